package processing.core;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.DisplayCanvas;

/**
 * Base MIDlet of the drawing engine: shows a DisplayCanvas, runs the setup callback a() once and
 * then the draw callback b() every frame, and hands the drawing calls on to the canvas.
 */
public abstract class PMIDlet extends MIDlet implements Runnable {

    /* width & height of canvas */
    public int k, l;

    private DisplayCanvas canvas;
    private volatile Thread thread;
    private final Random random = new Random();

    /**
     * Setup runs on the first start only; every start runs the frame loop in a new thread.
     */
    protected void startApp() {
        if (canvas == null) {
            canvas = new DisplayCanvas(this);
            k = canvas.getWidth();
            l = canvas.getHeight();
            Display.getDisplay(this).setCurrent(canvas);
            a();
        }
        thread = new Thread(this);
        thread.start();
    }

    protected void pauseApp() {
        thread = null;
    }

    protected void destroyApp(boolean unconditional) {
        thread = null;
    }

    /**
     * The frame loop: it ends once pauseApp or destroyApp has cleared thread, or a new start has
     * replaced it.
     */
    public void run() {
        while (thread == Thread.currentThread()) {
            canvas.resetOrigin();
            b();
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Setup callback. */
    public void a() {
    }

    /** Draw callback, once a frame. */
    public void b() {
    }

    /** Press callback: a key or pointer press. */
    public void c() {
    }

    /**
     * Input from the canvas: 1 key pressed and 5 pointer pressed call c(); the other events have
     * no callback.
     */
    public void a(byte type, int value, Object data) {
        if (type == 1 || type == 5) {
            c();
        }
    }

    /** Background gray level or packed colour. */
    public final void b(int color) {
        canvas.fillBackground(color);
    }

    /** Stroke r, g, b. */
    public final void a(int r, int g, int b) {
        canvas.setStrokeRgb(r, g, b);
    }

    /** Stroke gray level or packed colour. */
    public final void c(int color) {
        canvas.setStrokeColor(color);
    }

    public final void b(int x, int y, int w, int h) {
        canvas.drawRect(x, y, w, h);
    }

    public final void a(int x0, int y0, int x1, int y1) {
        canvas.drawLine(x0, y0, x1, y1);
    }

    public final void a(int x, int y) {
        canvas.drawPoint(x, y);
    }

    /** No fill. */
    public final void g() {
        canvas.disableFill();
    }

    /**
     * Fixed-point multiply with 8 fraction bits.
     */
    public static final int b(int x, int y) {
        return (x * y) >> 8;
    }

    public static final int a_3(int x) {
        return Math.abs(x);
    }

    /**
     * A random whole number from 0 to n-1.
     */
    public final int b_2(int n) {
        return random.nextInt(n);
    }
}
