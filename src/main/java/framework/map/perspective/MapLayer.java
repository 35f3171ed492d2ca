/*
 * Reads a layer's image name, offset, step intervals and a flag from a stream, then on each paint
 * draws the image at double scale and drifts it along each axis. When Sys.enableBg is off, paint
 * releases the image; when it is back on, paint reloads the image. A layer that has fully left the
 * map's real width or height is moved to the opposite side, so it scrolls in a loop. read must run
 * first, because paint builds the image path from layerName.
 */
package framework.map.perspective;

import framework.Global;
import framework.Sys;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapLayer {

	public boolean isBg;
	public String layerName;
	public int xDef;
	public int yDef;
	/**
	 * The sign sets the direction and the magnitude sets how many paint calls pass per one-unit
	 * step; zero keeps that axis still.
	 */
	public int xDelay;
	public int yDelay;
	/**
	 * Counts paint calls since the last step on this axis.
	 */
	public int xDur;
	public int yDur;
	public Image layerImg;
	public PMap map;

	public MapLayer(PMap map) {
		this.map = map;
	}

	public void paint(Graphics g) {

		if (!Sys.enableBg) {
			if (layerImg != null) {
				this.clear();
			}
		} else {
			if (layerImg == null) {
				layerImg = Tool.getImage("/rpg/img/" + layerName);
			}

			if (layerImg != null) {
				int x = xDef;
				int y = yDef;
				// Skips drawing when the image lies wholly off screen on either axis, but movement
				// below still advances.
				if (x + layerImg.getWidth() >= 0 && x <= Global.scrWidth) {
					if (y + layerImg.getHeight() >= 0 && y <= Global.scrHeight) {

						// save and restore keep the 2x scale from reaching later drawing.
						g.canvas.save(); 
						g.canvas.scale(2.0F, 2.0F);
						g.drawImage(layerImg, x, y, Graphics.LEFT | Graphics.TOP);
						g.canvas.restore();
					}
				}
				xDur++;
				yDur++;
				// With xDelay -3, every third paint resets xDur and lowers xDef by one.
				if (xDelay != 0 && xDur == Math.abs(xDelay)) {
					xDur = 0;
					if (xDelay > 0) {
						xDef++;
					} else {
						xDef--;
					}
				}
				if (yDelay != 0 && yDur == Math.abs(yDelay)) {
					yDur = 0;
					if (yDelay > 0) {
						yDef++;
					} else {
						yDef--;
					}
				}

				// wrap the scrolling layer around the map bounds
				if (xDef + layerImg.getWidth() < 0) {
					// With an image 100 wide, xDef at -101 jumps to mapRealWidth.
					xDef = map.mapRealWidth;
				} else if (xDef > map.mapRealWidth) {
					// and a layer past the right edge reappears at the left edge
					xDef = -layerImg.getWidth();
				}

				if (yDef + layerImg.getHeight() < 0) {
					yDef = map.mapRealHeight;
				} else if (yDef > map.mapRealHeight) {
					yDef = -layerImg.getHeight();
				}
			}
		}
	}

	public void read(DataInputStream din) throws IOException {
		layerName = din.readUTF();
		if (Sys.enableBg) {
			// With backgrounds off, the image stays null here and paint loads it later.
			layerImg = Tool.getImage("/rpg/img/" + layerName);
		}
		// The field order must match the record: name, two shorts, two bytes, then the flag.
		xDef = din.readShort();
		yDef = din.readShort();
		xDelay = din.readByte();
		yDelay = din.readByte();
		isBg = din.readBoolean();
	}

	/**
	 * Nulling after recycle lets paint reload the image on demand.
	 */
	public void clear() {
		if (layerImg != null) {
			layerImg.recycle();
			layerImg = null;
		}
	}
}
