/*
 * Draws into an off-screen image sized to the canvas and copies that image to the screen in paint,
 * so drawing calls change nothing visible until a repaint. The drawing methods share the current
 * stroke and fill colors and their on/off flags, which the setters update. Small values without an
 * alpha byte are expanded to gray levels through packArgb's clipping and packing. Key and pointer
 * events go to the owning PMIDlet's a method with an event code, and showNotify rebuilds the
 * buffer when the canvas size has changed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import processing.core.PMIDlet;

/**
 * Displays rendered artwork and handles user interaction.
 */
public final class DisplayCanvas extends Canvas{
    
	
    private PMIDlet midlet;
    private Image buffer;
    /**
     * Graphics of buffer, not of the screen; resize replaces it together with buffer.
     */
    private Graphics g;
    
    /* width & height of canvas */
    private int width, height;
    
    /* color mode */
    private int colorMode, maxR, maxG, maxB, maxA;

    private boolean outlineEnabled;
    private int strokeColor;
    private int lineWidth;
   
    private boolean fillEnabled;
    private int fillColor;
    /**
     * Mode 0 makes drawRect treat x, y as the center; the default 2 leaves them as the top-left
     * corner.
     */
    private int cornermode;
    /**
     * While true, packArgb skips all scaling and HSB conversion and packs the clipped components
     * as given.
     */
    private boolean colormode;
    
    
        public DisplayCanvas(PMIDlet midlet){
        this.midlet=midlet;
        width = super.getWidth();
        height = super.getHeight();
        // The buffer size is fixed from the canvas size here; showNotify compares width and height
        // against the current size to detect a change.
        buffer = Image.createImage(width, height);
        g = buffer.getGraphics();
        
        colorMode = 0;
        colormode=true;
        maxR = maxG = maxB = maxA = 255;
        
        outlineEnabled = true;
        strokeColor = 0;
        lineWidth = 1;
      
        fillEnabled = true;
        fillColor = 0xffffff;
        cornermode=2;

        // Starts with a gray background: 200 has no alpha byte and is at most maxR, so it becomes
        // 0xFFC8C8C8.
        fillBackground(200);
    }
    
    public final void paint(Graphics g){
        // Only blits the buffer; every drawing method works on the buffer's Graphics.
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void keyPressed(int keyCode) {
        // Forwards event code 1 and the key code, with no object argument.
        midlet.a((byte) 1, keyCode, null);
    }

    public final void keyReleased(int keyCode) {
    	// Event code 2 marks a release, so it can be told apart from the press.
    	midlet.a((byte) 2, keyCode, null);
    }
    
    public final void pointerPressed(int x, int y) {
        // Both coordinates travel in one int, x in the high 16 bits and y masked into the low 16:
        // x 3, y 5 gives 0x00030005. Codes 5, 6 and 7 tell press, drag and release apart.
        midlet.a((byte) 5, (x<<16) | (y & 0xFFFF), null);
    }

    public final void pointerDragged(int x, int y) {
        midlet.a((byte) 6, (x<<16) | (y & 0xFFFF), null);
    }
    
    public final void pointerReleased(int x, int y) {
        midlet.a((byte) 7, (x<<16) | (y & 0xFFFF), null);
    }

    
    public final void drawPoint(int x, int y) {
        if (outlineEnabled) {
            g.setColor(strokeColor);
            // A line whose endpoints coincide draws a single pixel.
            g.drawLine(x, y, x, y);
        }
    }

    /**
     * Draw line segment using outline color
     *
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     */
    public final void drawLine(int x0, int y0, int x1, int y1) {
        if (outlineEnabled) {
            g.setColor(strokeColor);
            g.drawLine(x0, y0, x1, y1);
        }
    }

    public final void drawRect(int x, int y, int w, int h) {
        switch (cornermode) {
            case 0:
                // Mode 0 takes x, y as the center: x 50 with w 20 gives a left edge of 40.
                x -= (w / 2);
                y -= (h / 2);
                break;
            case 3:
                int oldX = x;
                x = Math.min(x, w);
                w = Math.abs(x - oldX);
                int oldY = y;
                y = Math.min(y, h);
                h = Math.abs(y - oldY);
                break;
        }
        // Fill comes first so the outline lands on top; MIDP's drawRect spans w+1 by h+1 pixels,
        // one more than fillRect on the right and bottom.
        if (fillEnabled) {
            g.setColor(fillColor);
            g.fillRect(x, y, w, h);
        }
        if (outlineEnabled) {
            g.setColor(strokeColor);
            g.drawRect(x, y, w, h);
        }
    }

    /**
     * Resets origin to top left corner of display
     *
     */
    public final void resetOrigin(){
        // Translating by the negative of the current offset brings the accumulated translation
        // back to zero, whatever translations came before.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }
    
    /**
     * Fills background of display with a color.
     *
     * @param color 
     */
    public final void fillBackground(int color) {
        // A value with no alpha byte and no larger than maxR is a gray level; anything else, such
        // as 0xffffff, is passed to setColor as a raw RGB value.
        if ((color & 0xff000000) == 0 && color <= maxR) {
            fillBackgroundRgb(color, color, color);
        } else {
            g.setColor(color);
            g.fillRect(0, 0, width, height);
        }
    }

    private void fillBackgroundRgb(int r, int g, int b) {
        this.g.setColor(toArgb(r, g, b));
        this.g.fillRect(0, 0, width, height);
    }

    /**
     * Packs (alpha, red, green, blue) color components into a single 
     * <code>int<code/> in the sRGB color space and scales them if necessary.
     *
     * @param r value in range [0..maxR]
     * @param g value in range [0..maxG]
     * @param b value in range [0..maxB]
     *
     * @return the corresponding color, with the alpha field set to maxA
     *
     */
    private int toArgb(int r, int g, int b) {
        return packArgb(r, g, b, maxA);
    }

    /**
     * Each component is clamped to 0..its maximum and alpha to 0..maxA before any conversion; with
     * the default maxima of 255 every value then fits its own byte.
     */
    private int packArgb(int r, int g, int b, int a) {

        // clip intensity values
        if (r < 0) {
            r = 0;
        }

        if (r > maxR) {
            r = maxR;
        }

        if (g < 0) {
            g = 0;
        }

        if (g > maxG) {
            g = maxG;
        }

        if (b < 0) {
            b = 0;
        }

        if (b > maxB) {
            b = maxB;
        }

        // clip alpha
        if (a < 0) {
            a = 0;
        }

        if (a > maxA) {
            a = maxA;
        }

        // The conversion runs only when colormode is false; mode 0 rescales each component from
        // 0..max to 0..255, so 50 with maxR 100 becomes 127.
        if (!colormode) {
            if (colorMode == 0) {
                // scale
                r = r * 255 / maxR;
                g = g * 255 / maxG;
                b = b * 255 / maxB;
            } else // color mode is HSB
            {
                // Zero saturation gives a gray whose level is the brightness scaled to 0..255.
                if (g == 0) {
                    r = b * 255 / maxB;
                    g = b * 255 / maxB;
                    b = b * 255 / maxB;
                } else {
                    // scale saturation and brightness components to the 
                    // [0..256] range in preparation for RGB conversion
                    g = (g << 8) / maxG;
                    b = (b << 8) / maxB;
                    // i is the sixth of the hue circle, 0 to 5, and c the position within that
                    // sixth in 256ths: hue 150 with maxR 360 gives i 2 and c 128.
                    int i = r * 6 / maxR % 6,
                     c = (r << 8) * 6 / maxR - (i << 8);
                    int x = PMIDlet.b(b, (1 << 8) - g);
                    int y = PMIDlet.b(b, (1 << 8) - PMIDlet.b(g, c));
                    int z = PMIDlet.b(b, (1 << 8) - PMIDlet.b(g, (1 << 8) - c));
                    // Each case routes the brightness and the values x, y and z to the channels
                    // for that sixth, then * 255 >> 8 maps the 0..256 range back to 0..255.
                    switch (i) {
                        case 0:
                            r = b * 255 >> 8;
                            g = z * 255 >> 8;
                            b = x * 255 >> 8;
                            break;
                        case 1:
                            r = y * 255 >> 8;
                            g = b * 255 >> 8;
                            b = x * 255 >> 8;
                            break;
                        case 2:
                            r = x * 255 >> 8;
                            g = b * 255 >> 8;
                            b = z * 255 >> 8;
                            break;
                        case 3:
                            r = x * 255 >> 8;
                            g = y * 255 >> 8;
                            b = b * 255 >> 8;
                            break;
                        case 4:
                            r = z * 255 >> 8;
                            g = x * 255 >> 8;
                            b = b * 255 >> 8;
                            break;
                        case 5:
                            r = b * 255 >> 8;
                            g = x * 255 >> 8;
                            b = y * 255 >> 8;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Alpha is rescaled from 0..maxA unless it is already 255; with maxA 255 the value is the
        // same either way.
        if (a != 255) {
            a = a * 255 / maxA;
        }

        // Packed as 0xAARRGGBB: toArgb(200, 200, 200) with the defaults gives 0xFFC8C8C8.
        return a << 24 | r << 16 | g << 8 | b;
    }
        
        
        /**
         * Uses the same gray rule as fillBackground; otherwise the int is kept as given. Either
         * path turns the outline back on.
         */
        public final void setStrokeColor(int color) {
        // small non-negative values without alpha are treated as gray levels
        if ((color & 0xff000000) == 0 && color <= maxR) {
            setStrokeRgb(color, color, color);
            return;
        }

        outlineEnabled = true;
        strokeColor = color;

    }

    public final void setStrokeRgb(int r, int g, int b) {
        outlineEnabled = true;
        // Goes through toArgb, so the components are clipped and alpha is set to maxA.
        strokeColor = toArgb(r, g, b);
    }

    
    /**
     * Only fill is switched off; drawRect then draws just the outline.
     */
    public final void disableFill() {
        fillEnabled = false;
    }

    /**
     * Set by hideNotify and cleared again in showNotify.
     */
    private boolean paused;

    public final void showNotify() {
        int w = super.getWidth(),
         h = super.getHeight();
        // The size can change while the canvas is hidden; the buffer is rebuilt only when the size
        // differs.
        if (width != w || height != h) {
            resize(w, h);
        }
        if (paused) {
            paused = false;
                }
    }

public final void hideNotify() {
        paused = true;

    }

    private void resize(int w, int h) {
        midlet.k = w;
        width = w;
        midlet.l = h;
        height = h;
        // A fresh image replaces the old one, so everything drawn earlier is lost.
        buffer = Image.createImage(w, h);
        g = buffer.getGraphics();
    }

    
}
