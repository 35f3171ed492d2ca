package framework.struct.td;

import cat.platform.j2me.MainLet;

/**
 * The game MIDlet, started by name from SRActivity.
 */
public class TDLet extends MainLet {
}
