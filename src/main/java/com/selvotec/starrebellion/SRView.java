/*
 * Draws the game onto a SurfaceView and turns touches into key codes for the current Display.
 * repaint locks the surface canvas and clears it to black. It then has paint scale AndroidSystem's
 * off-screen bitmap from its game rectangle to its screen rectangle and overlay an on-screen
 * joystick when enabled; draw does the joystick overlay through OpenGL instead. Every touch first
 * goes to AndroidSystem.checkPointEvent. It then goes either to the joystick, whose hit areas map
 * to keys through reflectOrder and are held in keyPoint, or to a 3x5 keypad grid over the game
 * area, whose pressed key is held in screenKey.
 */
package com.selvotec.starrebellion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.catsoft.achieve.AndroidSystem;
import org.catsoft.animation.AnimPlayer;
import org.catsoft.animation.CollisionArea;
import org.catsoft.animation.Frame;
import org.catsoft.animation.Rectangle;
import org.catsoft.gl.ExtraRender;
import org.catsoft.gl.GLSprite;
import org.catsoft.gl.SimpleGLRenderer;
import org.catsoft.tool.multipoint.WrapMotionEvent;

public class SRView extends SurfaceView implements SurfaceHolder.Callback,
		ExtraRender {
	public SRView(Context context) {
		super(context);
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		// Graphics is created once; repaint later swaps each freshly locked canvas into g.canvas.
		g = new Graphics(mHolder.lockCanvas());
		// The joystick layout file depends on orientation; its frame 0 hit areas are moved to the
		// screen centre, the same point every frame is drawn at, so AndroidSystem's screen size
		// must already be set.
		if (AndroidSystem.useJoyStick) {
			if (AndroidSystem.landScape) {
				joystick = new AnimPlayer("/joystick/JoyStick.bin", true);
			} else {
				joystick = new AnimPlayer("/joystick/JoyStick2.bin", true);
			}
			collisions = Frame.reformCollisionAreas(joystick.getFrame(0)
					.getCollisionAreas(), AndroidSystem.SCREEN_WIDTH >> 1,
					AndroidSystem.SCREEN_HEIGHT >> 1);
		}

	}

	public Paint mPaint = new Paint();

	public void surfaceCreated(SurfaceHolder holder) {

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		;
	}

	@Override
	public void draw(Context mContext, GL10 gl) {
		if (AndroidSystem.showJoyStick) {
			paintJoyStickGl(mContext, gl);
		}
	}

	/**
	 * Frames 1 to 4 show the four directions, 5 to 8 the keys NUM1, NUM3, NUM7 and NUM9, and 10
	 * fire. Frame 0 is drawn when no slot holds a pad key, and frame 9 when none holds fire. E.g.
	 * keyPoint {KEY_LEFT, 0} draws frames 3 and 9.
	 */
	private void paintJoyStickGl(Context mContext, GL10 g) {
		boolean padPresssed = false, firePressed = false;

		for (int i = 0; i < keyPoint.length; i++) {
			int key = keyPoint[i];
			if (key == KEY_UP) {
				joystick.getFrame(1).drawGl(mContext, g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_DOWN) {
				joystick.getFrame(2).drawGl(mContext, g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_LEFT) {
				joystick.getFrame(3).drawGl(mContext, g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_RIGHT) {
				joystick.getFrame(4).drawGl(mContext, g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_NUM1) {
				joystick.getFrame(5).drawGl(mContext, g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_NUM3) {
				joystick.getFrame(6).drawGl(mContext, g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_NUM7) {
				joystick.getFrame(7).drawGl(mContext, g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_NUM9) {
				joystick.getFrame(8).drawGl(mContext, g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_FIRE) {
				joystick.getFrame(10).drawGl(mContext, g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				firePressed = true;
			}
		}
		if (!padPresssed) {
			joystick.getFrame(0).drawGl(mContext, g,
					AndroidSystem.SCREEN_WIDTH >> 1,
					AndroidSystem.SCREEN_HEIGHT >> 1);
		}
		if (!firePressed) {
			joystick.getFrame(9).drawGl(mContext, g,
					AndroidSystem.SCREEN_WIDTH >> 1,
					AndroidSystem.SCREEN_HEIGHT >> 1);
		}
	}

	public Graphics g;

	/**
	 * lockCanvas returns null while the surface is unavailable, and that frame is skipped. The
	 * whole screen is cleared first so any area outside the scaled game image stays black.
	 */
	public void repaint() {
		Canvas c = mHolder.lockCanvas();
		if (c != null) {
			g.canvas = c;
			g.setColor(0x000000);
			g.fillRect(0, 0, AndroidSystem.SCREEN_WIDTH,
					AndroidSystem.SCREEN_HEIGHT);
			paint(g);
			mHolder.unlockCanvasAndPost(c);
		}
	}

	/**
	 * Same frame choice as paintJoyStickGl, drawn on the Canvas with paintFrame.
	 */
	private void paintJoyStick(Graphics g) {
		boolean padPresssed = false, firePressed = false;

		for (int i = 0; i < keyPoint.length; i++) {
			int key = keyPoint[i];
			if (key == KEY_UP) {
				joystick.getFrame(1).paintFrame(g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_DOWN) {
				joystick.getFrame(2).paintFrame(g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_LEFT) {
				joystick.getFrame(3).paintFrame(g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_RIGHT) {
				joystick.getFrame(4).paintFrame(g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_NUM1) {
				joystick.getFrame(5).paintFrame(g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_NUM3) {
				joystick.getFrame(6).paintFrame(g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_NUM7) {
				joystick.getFrame(7).paintFrame(g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_NUM9) {
				joystick.getFrame(8).paintFrame(g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				padPresssed = true;
			} else if (key == KEY_FIRE) {
				joystick.getFrame(10).paintFrame(g,
						AndroidSystem.SCREEN_WIDTH >> 1,
						AndroidSystem.SCREEN_HEIGHT >> 1);
				firePressed = true;
			}
		}
		if (!padPresssed) {
			joystick.getFrame(0).paintFrame(g,
					AndroidSystem.SCREEN_WIDTH >> 1,
					AndroidSystem.SCREEN_HEIGHT >> 1);
		}
		if (!firePressed) {
			joystick.getFrame(9).paintFrame(g,
					AndroidSystem.SCREEN_WIDTH >> 1,
					AndroidSystem.SCREEN_HEIGHT >> 1);
		}
	}

	public void paint(Graphics g) {
		if (AndroidSystem.antiAlias) {
			g.canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		}
		// In landscape the bitmap is drawn unshifted; otherwise the canvas is moved by offx and
		// offy and moved back, so the joystick below is drawn in unshifted screen coordinates.
		if (AndroidSystem.landScape) {
			g.canvas.drawBitmap(system.buff.bitmap, system.game, system.screen,
					g.fillPaint);
		} else {
			g.canvas.translate(system.offx, system.offy);
			g.canvas.drawBitmap(system.buff.bitmap, system.game, system.screen,
					g.fillPaint);
			g.canvas.translate(-system.offx, -system.offy);
		}
		if (AndroidSystem.showJoyStick) {
			paintJoyStick(g);
		}

	}

	public final static int KEY_UP = -1;
	public final static int KEY_DOWN = -2;
	public final static int KEY_LEFT = -3;
	public final static int KEY_RIGHT = -4;
	public final static int KEY_FIRE = -5;
	public final static int KEY_CMDLEFT = -6;
	public final static int KEY_CMDRIGHT = -7;
	public final static int KEY_NUM0 = 48;
	public final static int KEY_NUM1 = 48 + 1;
	public final static int KEY_NUM2 = 48 + 2;
	public final static int KEY_NUM3 = 48 + 3;
	public final static int KEY_NUM4 = 48 + 4;
	public final static int KEY_NUM5 = 48 + 5;
	public final static int KEY_NUM6 = 48 + 6;
	public final static int KEY_NUM7 = 48 + 7;
	public final static int KEY_NUM8 = 48 + 8;
	public final static int KEY_NUM9 = 48 + 9;
	public final static int KEY_POUND = 35;
	public final static int KEY_STAR = 42;
	/**
	 * Indexed by digit, so KEY_NUMS[5] is KEY_NUM5; onScreenTouchEvent relies on that for grid
	 * cells 1 to 9 and 0.
	 */
	public final static int[] KEY_NUMS = { KEY_NUM0, KEY_NUM1, KEY_NUM2,
			KEY_NUM3, KEY_NUM4, KEY_NUM5, KEY_NUM6, KEY_NUM7, KEY_NUM8,
			KEY_NUM9 };

	/**
	 * Key pressed through the keypad grid; kept so the release reports the same key, and reset to
	 * 0 afterwards.
	 */
	private int screenKey;

	@Override
	@SuppressWarnings("deprecation")
	public boolean onTouchEvent(MotionEvent rawEvent) {
			// The raw event always reaches AndroidSystem first; returning true keeps this view
			// receiving the rest of each gesture.
			system.checkPointEvent(rawEvent);
		if (AndroidSystem.showJoyStick) {
			onJoyStickTouchEvent(rawEvent);
		} else {
			onScreenTouchEvent(rawEvent);
		}

		return true;
	}

	/**
	 * Only the first pointer's down and up are handled, always in slot 0; moves are ignored, so
	 * sliding a finger onto another button doesn't change the key.
	 */
	public void onJoyStickTouchEvent(MotionEvent rawEvent) {
		int x = (int) rawEvent.getX();
		int y = (int) rawEvent.getY();

		WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// Action 0 Pressed 按下
			checkJoyStickPointerEvent(true, 0, x, y);
			break;
		case MotionEvent.ACTION_UP:// Action 1 Released 放开
			checkJoyStickPointerEvent(false, 0, x, y);
			break;
		default:
			break;
		}

	}

	public void onScreenTouchEvent(MotionEvent rawEvent) {
		int x = (int) rawEvent.getX();
		int y = (int) rawEvent.getY();
		WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);

		// Touch position is shifted by the image offset and scaled from screen size to game size.
		// E.g. a 240x320 game shown at 480x640 with no offset: a touch at (300, 200) becomes (150,
		// 100), column 150/80 = 1, row 100/64 = 1, index 1 + 1 + 3 = 5, so KEY_NUM5.
		int screenx = x - system.offx;
		int screeny = y - system.offy;
		screenx = screenx * system.game.width() / system.screen.width();
		screeny = screeny * system.game.height() / system.screen.height();

		if (system.game.contains(screenx, screeny) || event.getAction() == MotionEvent.ACTION_UP) {
			// the game area is split into a 3x5 keypad grid
			int indexX = (screenx / (system.game.width() / 3));
			int indexY = (screeny / (system.game.height() / 5));
			int index = 1 + indexX + indexY * 3;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// Action 0 Pressed 按下
				// Rows one to four give 1 to 9, then star, 0 and pound; the fifth row (index 13 to
				// 15) is split into thirds for the left soft key, fire and the right soft key.
				if (index > 0 && index < 10) {// 输入键点击
					screenKey = KEY_NUMS[index];
				} else if (index == 10) {
					screenKey = KEY_STAR;
				} else if (index == 11) {
					screenKey = KEY_NUMS[0];
				} else if (index == 12) {
					screenKey = KEY_POUND;
				} else if (screenx < system.game.width() / 3
						&& (screeny > system.game.height() * 4 / 5)) {
					screenKey = KEY_CMDLEFT;
				} else if (screenx > system.game.width() / 3
						&& screenx < system.game.width() * 2 / 3
						&& (screeny > system.game.height() * 4 / 5)) {
					screenKey = KEY_FIRE;
				} else if (screenx > system.game.width() * 2 / 3
						&& (screeny > system.game.height() * 4 / 5)) {
					screenKey = KEY_CMDRIGHT;
				}
				Display.getCurrentDisplayAccess().keyPressed(screenKey);
				break;
			case MotionEvent.ACTION_UP:// Action 1 Released 放开
				// The key pressed goes up, wherever the finger is lifted.
				Display.getCurrentDisplayAccess().keyReleased(screenKey);
				screenKey = 0;
				break;
			}
		}
	}

	/**
	 * On press, the first hit area containing the point gives the key at the same index in
	 * reflectOrder, so collisions may hold no more areas than reflectOrder. A miss changes
	 * nothing, and a different key releases the old one first. E.g. with KEY_UP held, a hit on
	 * area 3 sends keyReleased(KEY_UP) then keyPressed(KEY_RIGHT). Release sends the held key and
	 * clears the slot.
	 */
	private void checkJoyStickPointerEvent(boolean press, int index, int x,
			int y) {
		if (AndroidSystem.showJoyStick) {
			if (press) {// Pressed
				int pressPt = 0;
				for (int i = 0; i < collisions.length; i++) {
					Rectangle rect = new Rectangle(collisions[i].x,
							collisions[i].y, collisions[i].width,
							collisions[i].height);
					if (rect.inside(x, y)) {
						pressPt = reflectOrder[i];
						break;
					}
				}
				if (pressPt != 0 && keyPoint[index] != pressPt) {
					Display.getCurrentDisplayAccess()
							.keyReleased(keyPoint[index]);
					keyPoint[index] = pressPt;
					Display.getCurrentDisplayAccess().keyPressed(pressPt);
				}
			} else {
				Display.getCurrentDisplayAccess().keyReleased(keyPoint[index]);
				keyPoint[index] = 0;
			}
		}
	}

	/**
	 * Key held per touch slot, 0 for none, read by both joystick painters; this class only writes
	 * slot 0.
	 */
	private int[] keyPoint = new int[2];

	SimpleGLRenderer spriteRenderer;
	public GLSprite background;

	/**
	 * Entry i is the key of the joystick's i-th hit area in collisions.
	 */
	public int[] reflectOrder = { KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT,
			KEY_FIRE, KEY_NUM1, KEY_NUM3, KEY_NUM7, KEY_NUM9 };

	/**
	 * Field initialisers run after super(context) but before the constructor body, so system and
	 * mHolder are ready when the constructor uses them.
	 */
	public AndroidSystem system = AndroidSystem.instance;
	public SurfaceHolder mHolder = this.getHolder();

	public AnimPlayer joystick;

	/**
	 * Hit areas in screen coordinates; SRActivity rebuilds them when the configuration changes.
	 */
	public CollisionArea[] collisions;

}
