/*
 * Tests start the tron2 game in MicroEmulator's headless host and check it through its fields and
 * through what its canvas paints. The test class starts the game once for all tests, and each test
 * leaves it running again afterwards. Pixel checks first pause the game so the frame loop has
 * stopped, then paint the canvas into an offscreen image and read single pixels or count colours
 * in the central 99 by 99 square.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts tron2 in MicroEmulator's headless host, as the emulator starts it, and checks what the
 * canvas paints.
 */
public class Tron2Test {

    private static tron2 game;
    private static MIDletAccess host;
    private static DisplayCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        // The host starts the game on its own, so the loop polls up to 100 times, 50 ms apart,
        // until the current displayable is the canvas; the extra 300 ms lets several 40 ms frames
        // run before any test.
        Headless.main(new String[] {"--appclassloader", "system", "unnamed.tron2"});
        for (int i = 0; i < 100 && canvas == null; i++) {
            Thread.sleep(50);
            game = (tron2) MIDletBridge.getCurrentMIDlet();
            canvas = (DisplayCanvas) Display.getDisplay(game).getCurrent();
        }
        host = MIDletBridge.getMIDletAccess(game);
        Thread.sleep(300);
    }

    @After
    public void resume() throws Exception {
        // Paused tests need their frames back. If a test already restarted, this start replaces
        // the running thread and the older loop exits, because it only runs while it is the
        // current thread.
        host.startApp();
    }

    /** Pauses the app so that no frame is half drawn, then copies what the canvas paints. */
    private static Image paused() throws Exception {
        host.pauseApp();
        // 200 ms is longer than one 40 ms frame sleep, so the loop has seen the cleared thread and
        // stopped before the canvas is copied.
        Thread.sleep(200);
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        return screen;
    }

    private static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so results compare against plain 0xRRGGBB values.
        return argb[0] & 0xFFFFFF;
    }

    /** Counts black and blue pixels inside the inner square. */
    private static int[] inside(Image image) {
        int black = 0, blue = 0;
        for (int x = game.centerX - 49; x < game.centerX + 50; x++) {
            for (int y = game.centerY - 49; y < game.centerY + 50; y++) {
                int c = pixel(image, x, y);
                if (c == 0) {
                    black++;
                } else if ((c & 0xFF) == 0xFF && c != 0xFFFFFF) {
                    blue++;
                }
            }
        }
        return new int[] {black, blue};
    }

    private static int[] heads() {
        // Flat array of x, y pairs, one pair per trail head, so two snapshots can be compared with
        // Arrays.equals.
        int[] heads = new int[2 * game.trails.length];
        for (int i = 0; i < game.trails.length; i++) {
            heads[2 * i] = game.trails[i].xs[game.trails[i].head];
            heads[2 * i + 1] = game.trails[i].ys[game.trails[i].head];
        }
        return heads;
    }

    @Test
    public void startDrawsTheSquaresAndTheTrailsMove() throws Exception {
        assertEquals(canvas.getWidth() >> 1, game.centerX);
        int[] before = heads();
        Thread.sleep(300);
        assertFalse(Arrays.equals(before, heads()));
        Image screen = paused();
        int x = game.centerX, y = game.centerY;
        assertEquals(0xFFFFFF, pixel(screen, 0, 0));
        // The squares are drawn 50 and 60 pixels out from the centre, with a white gap between
        // them, as the offset of 55 shows.
        assertEquals(0x6464FF, pixel(screen, x - 50, y - 50));
        assertEquals(0x6464FF, pixel(screen, x + 50, y + 50));
        assertEquals(0xC8C8FF, pixel(screen, x - 60, y));
        assertEquals(0xC8C8FF, pixel(screen, x + 60, y + 60));
        assertEquals(0xFFFFFF, pixel(screen, x - 55, y));
        int[] cells = inside(screen);
        assertTrue(cells[1] > 0);
        assertEquals(0, cells[0]);
        int occupied = 0;
        for (int i = 0; i < game.gridWidth; i++) {
            for (int j = 0; j < game.gridHeight; j++) {
                occupied += game.occupied[i][j] ? 1 : 0;
            }
        }
        assertTrue(occupied >= 10);
    }

    @Test
    public void pauseStopsTheFramesAndStartGoesOnWithoutSetup() throws Exception {
        TronTrail[] trails = game.trails;
        boolean[][] occupied = game.occupied;
        paused();
        int[] stopped = heads();
        Thread.sleep(300);
        assertArrayEquals(stopped, heads());
        host.startApp();
        Thread.sleep(300);
        assertFalse(Arrays.equals(stopped, heads()));
        // Same arrays prove that the second start skipped the setup callback.
        assertSame(trails, game.trails);
        assertSame(occupied, game.occupied);
    }

    @Test
    public void aPressTogglesBetweenTrailsAndOccupiedCells() throws Exception {
        // A key press reaches the press callback; afterwards the square holds black occupied cells
        // and no blue trail pixels.
        canvas.keyPressed(Canvas.KEY_NUM5);
        Thread.sleep(200);
        int[] cells = inside(paused());
        assertTrue(cells[0] > 0);
        assertEquals(0, cells[1]);
        host.startApp();

        canvas.keyReleased(Canvas.KEY_NUM5);
        canvas.pointerDragged(10, 20);
        canvas.pointerReleased(10, 20);
        // Release and drag events have no callback, so the game stays in the state the key press
        // left it in.
        assertFalse(game.running);

        canvas.pointerPressed(10, 20);
        Thread.sleep(200);
        int[] trails = inside(paused());
        assertEquals(0, trails[0]);
        assertTrue(trails[1] > 0);
    }

    @Test
    public void aBlockedHeadTurnsClockwiseAndAHeadPastTheBorderWraps() throws Exception {
        tron2 grid = new tron2();
        grid.occupied = new boolean[50][50];
        TronTrail trail = new TronTrail(grid, 10, 10, 0);
        // The cell to the right of the head is blocked, so the step keeps x at 10 and turns from
        // direction 0 to 1, and the next step then moves y from 10 to 11.
        grid.occupied[11][10] = true;
        trail.step();
        assertEquals(10, trail.xs[trail.head]);
        assertEquals(1, trail.direction);
        trail.step();
        assertEquals(11, trail.ys[trail.head]);

        TronTrail edge = new TronTrail(grid, 48, 20, 0);
        edge.step();
        // Stepping right from x 48 wraps to x 2, and stepping from y 2 in direction 3 wraps to y
        // 48.
        assertEquals(2, edge.xs[edge.head]);
        TronTrail top = new TronTrail(grid, 20, 2, 3);
        top.step();
        assertEquals(48, top.ys[top.head]);
    }

    @Test
    public void aSmallValueIsAGrayLevelAndALargerOneAPackedColour() throws Exception {
        DisplayCanvas fresh = new DisplayCanvas(game);
        Image screen = Image.createImage(fresh.getWidth(), fresh.getHeight());
        // Values up to 0xFF are gray levels, so 0xFF paints white and 0x80 paints 0x808080; 0x100
        // is already read as a packed colour.
        fresh.fillBackground(0xFF);
        fresh.setStrokeColor(0x80);
        fresh.drawPoint(1, 1);
        fresh.setStrokeColor(0x123456);
        fresh.drawPoint(2, 2);
        fresh.paint(screen.getGraphics());
        assertEquals(0xFFFFFF, pixel(screen, 0, 0));
        assertEquals(0x808080, pixel(screen, 1, 1));
        assertEquals(0x123456, pixel(screen, 2, 2));
        fresh.fillBackground(0x100);
        fresh.paint(screen.getGraphics());
        assertEquals(0x000100, pixel(screen, 0, 0));
    }
}
