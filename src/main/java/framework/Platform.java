package framework;

/**
 * The host canvas the engine runs on.
 */
public interface Platform {
}
