package unnamed;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game MIDlet in MicroEmulator without a window, with the SMS centre stand-in, and
 * presses its keys. The tests live in package unnamed so that they reach the canvas's key events.
 */
final class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, BACK = -7;

    /**
     * The menu item shown, as the presses so far have moved it.
     */
    static int item;

    static GameController start() {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "--impl", "sms.SmsCentre", "unnamed.GameMidlet"});
        waitFor(1);
        return DialogueText.mainCanvas;
    }

    static void press(int keyCode) {
        DialogueText.mainCanvas.keyPressed(keyCode);
        DialogueText.mainCanvas.keyReleased(keyCode);
        frames(2);
    }

    /**
     * Holds the key down for the given number of frames.
     */
    static void hold(int keyCode, int count) {
        DialogueText.mainCanvas.keyPressed(keyCode);
        frames(count);
        DialogueText.mainCanvas.keyReleased(keyCode);
        frames(2);
    }

    /**
     * What the canvas paints now.
     */
    static int[] picture() {
        Image screen = Image.createImage(240, 320);
        DialogueText.mainCanvas.paint(screen.getGraphics());
        return pixels(screen);
    }

    static int[] pixels(Image screen) {
        int[] pixels = new int[240 * 320];
        screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    /**
     * Moves the menu to the wanted item, RIGHT a press, and opens it.
     */
    static void open(int wanted) {
        while (item != wanted) {
            press(RIGHT);
            item = (item + 1) % 6;
        }
        press(OK);
    }

    static void frames(int count) {
        int end = GameController.frameCount + count;
        long deadline = System.currentTimeMillis() + 10000;
        while (GameController.frameCount < end && System.currentTimeMillis() < deadline) {
            sleep();
        }
    }

    static void waitFor(int state) {
        long deadline = System.currentTimeMillis() + 20000;
        while ((DialogueText.mainCanvas == null || GameController.state != state) && System.currentTimeMillis() < deadline) {
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
