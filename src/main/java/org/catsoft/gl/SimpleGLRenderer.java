package org.catsoft.gl;

/**
 * Stand-in: the GL renderer is not rebuilt and nothing creates a GL surface; SRView only keeps an
 * unused field of this type.
 */
public class SimpleGLRenderer {
}
