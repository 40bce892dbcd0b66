/*
 * Creates the canvas and starts its loop thread only on the first startApp. destroyApp just sets a
 * flag, so the loop ends the MIDlet itself once it sees that flag.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game: shows the canvas full screen and runs its loop.
 */
public final class GameMidlet extends MIDlet {

    protected void startApp() {
        // A later startApp, after a pause for example, only shows the existing canvas again.
        if (DialogueText.mainCanvas == null) {
            DialogueText.midlet = this;
            DialogueText.mainCanvas = new GameController();
            DialogueText.mainCanvas.setFullScreenMode(true);
            new Thread(DialogueText.mainCanvas).start();
        }
        Display.getDisplay(this).setCurrent(DialogueText.mainCanvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        DialogueText.mainCanvas.exitRequested = true;
    }
}
