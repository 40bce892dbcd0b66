/*
 * Drives one emulated game through the menu and map view. Its pixels are compared with maps drawn
 * directly by MapRenderer.render at the same offsets. The numbered tests depend on the map and
 * offsets left by earlier ones. The scroll test needs only the canvas.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The numbered tests share one running game and go in order: Continue comes before any game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    private static GameController canvas;

    @BeforeClass
    public static void start() {
        canvas = Emulator.start();
    }

    @Test
    public void test1ContinueBeforeAnyGameStartsOne() {
        // Item 1 is Continue; with no map yet, continueGame calls startNewGame, which loads the
        // 30-column field map.
        Emulator.open(1);
        assertEquals(GameController.GAME, GameController.state);
        assertEquals(30, canvas.map.mapCols);
        Emulator.press(Emulator.BACK);
        assertEquals(1, GameController.state);
    }

    @Test
    public void test2NewGameShowsTheMapAndTheArrowsScrollIt() {
        MapRenderer before = canvas.map;
        // Item 0 is New game; it builds a new MapRenderer even though one exists.
        Emulator.open(0);
        assertEquals(GameController.GAME, GameController.state);
        assertNotSame(before, canvas.map);
        assertArrayEquals(picture(loaded(), 0, 0), Emulator.picture());
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.DOWN);
        // A single press scrolls by TILE_SIZE / 2, so -8 means 16-pixel tiles; RIGHT and DOWN make
        // the offsets more negative.
        assertEquals(-8, canvas.offsetX);
        assertEquals(-8, canvas.offsetY);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.UP);
        assertEquals(0, canvas.offsetX);
        assertEquals(0, canvas.offsetY);
        Emulator.hold(Emulator.RIGHT, 5);
        Emulator.hold(Emulator.DOWN, 3);
        // While held, a key scrolls 8 pixels each frame, so 5 frames give at least -40. An extra
        // frame before the release is seen can add more, hence the comparison rather than
        // equality.
        assertTrue("held keys go on scrolling", canvas.offsetX <= -40 && canvas.offsetY <= -24);
        assertArrayEquals(picture(loaded(), canvas.offsetX, canvas.offsetY), Emulator.picture());
        Emulator.press(Emulator.BACK);
        assertEquals(1, GameController.state);
    }

    @Test
    public void test3ContinueReturnsToTheSameView() {
        MapRenderer map = canvas.map;
        int x = canvas.offsetX;
        int y = canvas.offsetY;
        // With a map present, continueGame only sets the state, so the map and its offsets must be
        // unchanged.
        Emulator.open(1);
        assertEquals(GameController.GAME, GameController.state);
        assertSame(map, canvas.map);
        assertEquals(x, canvas.offsetX);
        assertEquals(y, canvas.offsetY);
    }

    @Test
    public void test4TheViewStaysWithinTheMap() {
        // Holding LEFT and UP pushes past the top left, and updateGame clamps each offset at 0.
        Emulator.hold(Emulator.LEFT, 20);
        Emulator.hold(Emulator.UP, 20);
        assertEquals(0, canvas.offsetX);
        assertEquals(0, canvas.offsetY);
        Emulator.hold(Emulator.RIGHT, 40);
        Emulator.hold(Emulator.DOWN, 50);
        // The far clamp is the screen size minus the map size: 240 - 30 * 16 = -240, and 320 - 40
        // * 16 = -320, which takes 30 and 40 steps of 8. The 40 and 50 held frames cover that.
        assertEquals(240 - 30 * 16, canvas.offsetX);
        assertEquals(320 - 40 * 16, canvas.offsetY);
        Emulator.press(Emulator.BACK);
    }

    /**
     * A fresh field map, separate from the canvas's map, used for the expected picture.
     */
    private static MapRenderer loaded() {
        MapRenderer map = new MapRenderer(canvas);
        map.loadMap("/map/field.map");
        return map;
    }

    /**
     * Renders onto a 240 x 320 image, the emulated screen size, and returns its pixels.
     */
    private static int[] picture(MapRenderer map, int offsetX, int offsetY) {
        Image screen = Image.createImage(240, 320);
        map.render(screen.getGraphics(), offsetX, offsetY);
        return Emulator.pixels(screen);
    }

    /**
     * The field map with a sheet of four tiles whose every pixel differs, laid with all four flips
     * in two layers, the upper one with many empty cells.
     */
    private static MapRenderer patterned() {
        MapRenderer map = loaded();
        map.layerCount = 2;
        map.tileIndices = new byte[2][map.mapCols][map.mapRows];
        map.tileFlags = new byte[2][map.mapCols][map.mapRows];
        // The 32 x 32 sheet holds four 16-pixel tiles. The red and green values run 0 to 248 with
        // x and y, so every pixel's colour is distinct and a misplaced or wrongly flipped pixel
        // shows.
        map.tileSheet = Image.createImage(32, 32);
        Graphics g = map.tileSheet.getGraphics();
        for (int x = 0; x < 32; ++x) {
            for (int y = 0; y < 32; ++y) {
                g.setColor(x * 8, y * 8, 128);
                g.fillRect(x, y, 1, 1);
            }
        }
        for (int x = 0; x < map.mapCols; ++x) {
            for (int y = 0; y < map.mapRows; ++y) {
                // The lower layer's (x * 7 + y * 3) % 5 - 1 spans -1 to 3. The upper layer's (x *
                // 3 + y * 5) % 9 - 5 spans -5 to 3, so more of its cells fall below 0. The flags
                // span 0 to 3, with different steps in each layer.
                map.tileIndices[0][x][y] = (byte) ((x * 7 + y * 3) % 5 - 1);
                map.tileFlags[0][x][y] = (byte) ((x + 2 * y) % 4);
                map.tileIndices[1][x][y] = (byte) ((x * 3 + y * 5) % 9 - 5);
                map.tileFlags[1][x][y] = (byte) ((2 * x + y) % 4);
            }
        }
        return map;
    }

    @Test
    public void scrollingByPartAndWholeTilesDrawsWhatAFullRedrawDraws() {
        // A single map is scrolled through every move. After each step it is compared with a fresh
        // map drawn at the same offset, so whatever render keeps between calls must give a full
        // redraw's pixels.
        MapRenderer scrolled = patterned();
        // Each move is applied five times. x goes from -16 to -56 and back, and the 40-pixel moves
        // take it to -216, inside the -240 limit. y reaches -216 and, on the mixed move, -136.
        int[][] moves = {{-8, 0}, {0, -8}, {8, 0}, {0, 8}, {-8, -8}, {8, 8},
            {-40, 0}, {0, -40}, {40, 0}, {0, 40}, {-40, -24}, {40, 24}};
        int x = -16;
        int y = -16;
        // This first render only prepares the scrolled map at -16, -16; its pixels are not
        // checked.
        picture(scrolled, x, y);
        for (int m = 0; m < moves.length; ++m) {
            for (int step = 0; step < 5; ++step) {
                x += moves[m][0];
                y += moves[m][1];
                assertArrayEquals("at " + x + "," + y, picture(patterned(), x, y), picture(scrolled, x, y));
            }
        }
        // A jump straight to the most negative offset updateGame allows.
        x = 240 - scrolled.mapCols * 16;
        y = 320 - scrolled.mapRows * 16;
        assertArrayEquals("at the far corner", picture(patterned(), x, y), picture(scrolled, x, y));
    }
}
