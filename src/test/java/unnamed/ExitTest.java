/*
 * Checks that choosing the exit item stops the game loop and hands the emulator back from the
 * MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheLoopAndTheMidlet() throws InterruptedException {
        Emulator.start();
        assertSame(DialogueText.midlet, MIDletBridge.getCurrentMIDlet());
        // LEFT from the first item wraps around to the last one, exit.
        Emulator.press(Emulator.LEFT);
        // No frame wait here, because the loop is meant to stop.
        DialogueText.mainCanvas.keyPressed(Emulator.OK);
        Thread.sleep(500);
        int frames = GameController.frameCount;
        Thread.sleep(200);
        assertEquals("the loop has stopped", frames, GameController.frameCount);
        assertNotSame("the emulator has gone back to its launcher", DialogueText.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
