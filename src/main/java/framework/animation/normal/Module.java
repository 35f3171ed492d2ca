/*
 * Loads one drawable unit of an animation frame from a binary stream and paints it as either a
 * rectangle cut from an image or a shape or string. read() must run first: it links the owning
 * ActionGroup and sets the type and the fields that type uses. paint and paintAlf then switch on
 * the type. Image modules take their picture from the group's cache, and with Sys.BFF_REGION each
 * rotation 0-7 is drawn once into its own off-screen image and reused. paintAlf does the same but
 * fades the buffered image by the group's alfLv.
 */
package framework.animation.normal;

import framework.Sys;
import framework.util.CatLog;
import framework.util.ImageEffect;
import framework.util.Painter;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动作模块（动作组内帧数据的单元）
 */
public class Module {
    protected int type;//模块类型:图片、直线、矩形、实心矩形、三边形、实心三边形、圆弧、实心圆弧、圆角矩形、实心圆角矩形、文字...
    /**
     * Per-rotation buffers indexed by rotate (0-7), built lazily in paint only when Sys.BFF_REGION
     * is set; a slot is never rebuilt, so later changes to x, y, width or height do not reach an
     * already buffered rotation.
     */
    protected Image[] regionImg = new Image[8];
    protected Image[] alfRegionImg = new Image[8];
    protected Image img, alfImg;//模块使用的图片(由所在的ActionGroup提供)
    protected ActionGroup ag;//引用模块所在的动作组
    protected int id;//模块标识
    protected String str;//文字内容
    protected int color = 0xffffffff;
    /**
     * Extra pair read for triangles (third vertex), arcs (start and arc angle) and round
     * rectangles (corner arc width and height).
     */
    protected int attr3x, attr3y;
    protected int anchor;
    /**图片分割位置的起始与宽度高度*/
    public short x, y, width, height;
    /**
     * level is only filled from the stream when Sys.ENABLE_AVATAR is set.
     */
    protected byte index, level;//模块使用的图片索引,模块所在渲染层

    protected static final int TYPE_IMG = 0, TYPE_LINE = 1, TYPE_RECT = 2, TYPE_RECT_FILL = 3, TYPE_TRI = 4, TYPE_TRI_FILL = 5,
            TYPE_ARC = 6, TYPE_ARC_FILL = 7, TYPE_R_RECT = 8, TYPE_R_RECT_FILL = 9, TYPE_STR = 10;//模块类型

    /**
     *渲染模块
     * @param x 绘制位置x
     * @param y 绘制位置y
     * @param rotate 旋转方向 0-7
     */
    public void paint(Graphics g, int x, int y, byte rotate) {
        // The lookup runs on every paint until img is set: a picture already in the group's shared
        // array is reused, otherwise one load is attempted and stored back so sibling modules with
        // the same index share it; imgSourceBuffed keeps a failed load from being retried each
        // frame.
        if (img == null) {
            if (ag.imgSource[index] != null) {
                img = ag.imgSource[index];
            } else if (!ag.imgSourceBuffed[index]) {
                ag.imgSourceBuffed[index] = true;
                img = ag.getImage(ag.imgPath[index]);
                ag.imgSource[index] = img;
            }
        }
        // If the picture could not be obtained nothing is drawn this call.
        if (img == null) {
            return;
        }
        g.setColor(color);
        switch (type) {
            case TYPE_IMG:
                if (Sys.BFF_REGION) {
                    if (this.regionImg[rotate] == null) {
                        // Rotations 4-7 get a buffer with swapped sides, e.g. a 20x10 region at
                        // rotate 5 gets a 10x20 image.
                        if (rotate < 4) {
                            regionImg[rotate] = Image.createImage(width, height);
                        } else {
                            regionImg[rotate] = Image.createImage(height, width);
                        }
                        Graphics gra = regionImg[rotate].getGraphics();
                        // Magenta fills the buffer first so that pixels the region leaves
                        // uncovered keep a known key colour, removed below.
                        gra.setColor(0xff00ff);
                        gra.fillRect(0, 0, regionImg[rotate].getWidth(), regionImg[rotate].getHeight());
                        // The region is drawn at 0,0 in the buffer with the rotation already
                        // applied, so the buffer is later drawn unrotated.
                        Painter.drawRegion(gra, id, img != null ? img : ag.getBuffedModuleImg(this), 0, 0, this.x, this.y, width, height, rotate);
                        // Only on J2ME builds is the magenta key turned transparent; otherwise the
                        // buffer keeps its magenta background.
                        if (Sys.DEFINE_J2ME) {
                            int w = regionImg[rotate].getWidth(), h = regionImg[rotate].getHeight();
                            int[] rgb = new int[w * h];
                            regionImg[rotate].getRGB(rgb, 0, w, 0, 0, w, h);
                            for (int i = 0; i < rgb.length; i++) {
                                // Pixels of the magenta key background become 0, which is fully
                                // transparent because createRGBImage below processes alpha.
                                if (rgb[i] == 0xffff00ff) {
                                    rgb[i] &= 0;
                                }
                            }
                            // Rebuilding with processAlpha true makes the zeroed pixels
                            // see-through.
                            regionImg[rotate] = Image.createRGBImage(rgb, w, h, true);
                        }
                    }
                    // The cached buffer is anchored at its top-left corner at the caller's
                    // position.
                    g.drawImage(regionImg[rotate], x, y, Graphics.LEFT | Graphics.TOP);
                } else {
                    // Without buffering the region is cut and rotated from the source picture on
                    // every call.
                    Painter.drawRegion(g, id, img, x, y, this.x, this.y, width, height, rotate);

                }


                break;

            case TYPE_LINE:
                // Shapes use the caller's x/y as their first point; width/height are the line's
                // end point as read.
                g.drawLine(x, y, width, height);
                break;

            case TYPE_RECT:
                g.drawRect(x, y, width, height);
                break;

            case TYPE_RECT_FILL:
                g.fillRect(x, y, width, height);
                break;

            // Outline from three lines; only the first vertex follows the caller's position, the
            // other two are used as read from the stream.
            case TYPE_TRI:
                g.drawLine(x, y, width, height);
                g.drawLine(attr3x, attr3y, width, height);
                g.drawLine(x, y, attr3x, attr3y);
                break;

            case TYPE_TRI_FILL:
                g.fillTriangle(x, y, width, height, attr3x, attr3y);
                break;

            case TYPE_ARC:
                // attr3x and attr3y are passed as the start angle and arc angle in degrees, as
                // Graphics.drawArc expects.
                g.drawArc(x, y, width, height, attr3x, attr3y);
                break;

            case TYPE_ARC_FILL:
                g.fillArc(x, y, width, height, attr3x, attr3y);
                break;

            case TYPE_R_RECT:
                // attr3x and attr3y give the corner arc width and height.
                g.drawRoundRect(x, y, width, height, attr3x, attr3y);
                break;

            case TYPE_R_RECT_FILL:
                g.fillRoundRect(x, y, width, height, attr3x, attr3y);
                break;

            case TYPE_STR:
                // The anchor comes straight from the stream.
                Painter.drawString(g, str, x, y, anchor);
                break;
        }
    }

    /**
     *渲染模块（简单的残影）
     * @param x 绘制位置x
     * @param y 绘制位置y
     * @param rotate 旋转方向 0-7
     */
    protected void paintAlf(Graphics g, int x, int y, byte rotate) {
        // Unlike paint there is no lazy image lookup here; the image path relies on alfImg or on
        // the group's buffered images.
        g.setColor(color);
        switch (type) {
            case TYPE_IMG:
                if (Sys.BFF_REGION) {
                    if (this.alfRegionImg[rotate] == null) {
                        if (rotate < 4) {
                            alfRegionImg[rotate] = Image.createImage(width, height);
                        } else {
                            alfRegionImg[rotate] = Image.createImage(height, width);
                        }
                        Graphics gra = alfRegionImg[rotate].getGraphics();
                        gra.setColor(0xff00ff);
                        gra.fillRect(0, 0, alfRegionImg[rotate].getWidth(), alfRegionImg[rotate].getHeight());
                        // When alfImg has not been set yet, the group's buffered image for this
                        // module is used as the source.
                        Painter.drawRegion(gra, id, alfImg != null ? alfImg : ag.getBuffedModuleImg(this), 0, 0, this.x, this.y, width, height, rotate);
                        if (Sys.DEFINE_J2ME) {
                            int w = alfRegionImg[rotate].getWidth(), h = alfRegionImg[rotate].getHeight();
                            int[] rgb = new int[w * h];
                            alfRegionImg[rotate].getRGB(rgb, 0, w, 0, 0, w, h);
                            for (int i = 0; i < rgb.length; i++) {
                                if (rgb[i] == 0xffff00ff) {
                                    rgb[i] &= 0;
                                }
                            }
                            alfRegionImg[rotate] = Image.createRGBImage(rgb, w, h, true);
                        }
                        // Fading happens after the key is made transparent, with the group's alfLv
                        // at the time of the first build; later changes to alfLv do not affect the
                        // cached buffer.
                        alfRegionImg[rotate] = ImageEffect.alfImage(alfRegionImg[rotate], ag.alfLv);
                    }
                    g.drawImage(alfRegionImg[rotate], x, y, Graphics.LEFT | Graphics.TOP);
                } else {
                    // The faded picture is taken from the group's array by index once and then
                    // kept.
                    if (alfImg == null) {
                        alfImg = ag.alfImgSource[index];
                    }
                    Painter.drawRegion(g, id, alfImg, x, y, this.x, this.y, width, height, rotate);
                }


                break;

            case TYPE_LINE:
                g.drawLine(x, y, width, height);
                break;

            case TYPE_RECT:
                g.drawRect(x, y, width, height);
                break;

            case TYPE_RECT_FILL:
                g.fillRect(x, y, width, height);
                break;

            case TYPE_TRI:
                g.drawLine(x, y, width, height);
                g.drawLine(attr3x, attr3y, width, height);
                g.drawLine(x, y, attr3x, attr3y);
                break;

            case TYPE_TRI_FILL:
                g.fillTriangle(x, y, width, height, attr3x, attr3y);
                break;

            case TYPE_ARC:
                g.drawArc(x, y, width, height, attr3x, attr3y);
                break;

            case TYPE_ARC_FILL:
                g.fillArc(x, y, width, height, attr3x, attr3y);
                break;

            case TYPE_R_RECT:
                g.drawRoundRect(x, y, width, height, attr3x, attr3y);
                break;

            case TYPE_R_RECT_FILL:
                g.fillRoundRect(x, y, width, height, attr3x, attr3y);
                break;

            case TYPE_STR:
                Painter.drawString(g, str, x, y, anchor);
                break;
        }
    }

    /**
     * Stream layout per module: a type byte, a level byte when Sys.ENABLE_AVATAR is set, then
     * fields depending on type; the order must match the writer exactly or every following module
     * is read misaligned.
     */
    protected void read(int id, DataInputStream din, ActionGroup data) {
        ag = data;
        try {
            this.id = id;
            // A type outside 0-10 reads no further bytes.
            type=din.readByte();
            
            if (Sys.ENABLE_AVATAR) {
                // This byte exists only in data written with the avatar option, so the flag must
                // agree with the data.
                level = din.readByte();
            }
            switch (type) {
                case TYPE_IMG:
                    x = din.readShort();
                    y = din.readShort();
                    width = din.readShort();
                    height = din.readShort();
                    index = din.readByte();
                    // May still be null at load time; paint fills it in lazily.
                    img=data.imgSource[index];
                    break;

                case TYPE_LINE:
                    // Shape layout starts with a 4-byte colour handed to setColor, followed by
                    // 16-bit shorts; no position is stored.
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    break;

                case TYPE_RECT:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    break;

                case TYPE_RECT_FILL:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    break;

                // Triangles, arcs and round rectangles share one layout: colour int, then width,
                // height, attr3x and attr3y as shorts.
                case TYPE_TRI:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;

                case TYPE_TRI_FILL:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;

                case TYPE_ARC:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;

                case TYPE_ARC_FILL:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;

                case TYPE_R_RECT:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;

                case TYPE_R_RECT_FILL:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;

                case TYPE_STR:
                    color = din.readInt();
                    // readUTF takes a 2-byte length followed by modified UTF-8 bytes.
                    str = din.readUTF();
                    anchor = din.readInt();
                    break;
            }

        } catch (Exception e) {
            // On any error the module keeps whatever fields were read before it and the exception
            // is only logged.
            CatLog.printError(e);
        }
    }
}
