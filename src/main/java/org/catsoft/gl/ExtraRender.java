package org.catsoft.gl;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * Extra drawing a GL renderer calls after its own.
 */
public interface ExtraRender {
	void draw(Context context, GL10 gl);
}
