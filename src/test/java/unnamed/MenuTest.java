/*
 * Walks the menu of one emulated game: loading, wrap-around selection, help and info scrolling,
 * and the music switch. Each test returns to the menu with BACK. The shown item is tracked in
 * Emulator.item, so a test that moves it with direct presses must set it afterwards, as the wrap
 * test does.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    private static GameController canvas;
    @BeforeClass
    public static void start() {
        canvas = Emulator.start();
    }

    private static void press(int keyCode, int times) {
        for (int i = 0; i < times; ++i) {
            Emulator.press(keyCode);
        }
    }

    /**
     * Every screen tested here is expected to return to the menu, state 1, on BACK.
     */
    private static void back() {
        Emulator.press(Emulator.BACK);
        assertEquals(1, GameController.state);
    }

    @Test
    public void loadingEndsOnTheMenu() {
        assertEquals(1, GameController.state);
        // tickLoading adds one per call, so 10 means all ten loading steps ran before the menu.
        assertEquals(10, GameController.loadingProgress);
        assertNotNull(canvas.sprite);
    }

    @Test
    public void leftAndRightWrapAroundTheSixItems() {
        Emulator.open(4);
        back();
        // From settings, item 4, four RIGHT presses go 5, 0, 1, 2, reaching help; FIRE then
        // selects as OK does.
        press(Emulator.RIGHT, 4);
        Emulator.press(Emulator.FIRE);
        assertEquals("4 + 4 wraps to help, item 2", 5, GameController.state);
        back();
        // From help, four LEFT presses go 1, 0, 5, 4, back to settings.
        press(Emulator.LEFT, 4);
        Emulator.press(Emulator.FIRE);
        assertEquals("2 - 4 wraps to settings, item 4", 10, GameController.state);
        back();
        // Direct presses bypass Emulator.item, so it is set to the item now shown.
        Emulator.item = 4;
    }

    @Test
    public void helpScrollsEightPixelsAPressWithinTheText() {
        Emulator.open(2);
        assertEquals(5, GameController.state);
        int[] top = Emulator.picture();
        Emulator.press(Emulator.UP);
        assertArrayEquals("no scrolling above the first line", top, Emulator.picture());
        Emulator.press(Emulator.DOWN);
        int[] down = Emulator.picture();
        // Rows 50 to 290 are taken as the text band. Each scrolled row must equal the row 8 pixels
        // lower in the first picture.
        for (int y = 50; y < 290 - 8; ++y) {
            for (int x = 0; x < 240; ++x) {
                assertEquals("down moves the text up 8 px", top[(y + 8) * 240 + x], down[y * 240 + x]);
            }
        }
        Emulator.press(Emulator.UP);
        assertArrayEquals(top, Emulator.picture());
        // Forty presses, up to 320 pixels, are taken as enough to reach the end of the help text.
        press(Emulator.DOWN, 40);
        int[] bottom = Emulator.picture();
        assertFalse(java.util.Arrays.equals(top, bottom));
        Emulator.press(Emulator.DOWN);
        assertArrayEquals("no scrolling past the last line", bottom, Emulator.picture());
        back();
    }

    @Test
    public void infoShowsItsTextWithoutScrolling() {
        Emulator.open(2);
        // Help is left scrolled to its end first, so an offset carried over into info would push
        // its text out of the band checked below.
        press(Emulator.DOWN, 40);
        back();
        Emulator.open(3);
        assertEquals(6, GameController.state);
        int[] shown = Emulator.picture();
        // Some pixel in the band must be pure white.
        assertEquals("text in the band after help was scrolled", 0xFFFFFF, max(shown, 50, 290) & 0xFFFFFF);
        Emulator.press(Emulator.DOWN);
        assertArrayEquals("a short text does not scroll", shown, Emulator.picture());
        back();
    }

    private static int max(int[] pixels, int fromY, int toY) {
        int most = 0;
        for (int i = fromY * 240; i < toY * 240; ++i) {
            most = Math.max(most, pixels[i] & 0xFFFFFF);
        }
        return most;
    }

    @Test
    public void settingsFlipsTheLabelAndTheMusicTogether() {
        Emulator.open(4);
        assertEquals(10, GameController.state);
        int[] off = Emulator.picture();
        // Music starts muted, so OK unmutes it and the player must be running.
        Emulator.press(Emulator.OK);
        assertFalse(GameController.musicMuted);
        assertEquals("music on", Player.STARTED, canvas.player.getState());
        assertFalse("the label changed", java.util.Arrays.equals(off, Emulator.picture()));
        Emulator.press(Emulator.FIRE);
        assertTrue(GameController.musicMuted);
        // stopMusic closes the player and sets the field to null.
        assertNull("music off", canvas.player);
        assertArrayEquals(off, Emulator.picture());
        back();
    }
}
