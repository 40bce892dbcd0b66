package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's canvas. Its loop updates the current state, repaints and counts frames; key presses
 * reach the states as flags that last one frame.
 */
public final class GameController extends Canvas implements Runnable {

    /**
     * 8 loading, 1 menu, 5 help, 6 info, 10 settings, GAME the map view.
     */
    public static int state = 8;
    public static final int GAME = 2;
    public static int frameCount;
    public static int loadingProgress;
    /**
     * Music is off when the game starts; the settings screen shows "Đóng" for true.
     */
    public static boolean musicMuted = true;
    public static boolean upPressed;
    public static boolean downPressed;
    public static boolean prevPressed;
    public static boolean nextPressed;
    public static boolean okPressed;
    public static boolean fireKeyPressed;
    public static boolean menuKeyPressed;

    public Sprite sprite;
    public boolean exitRequested;
    MainMenu menu;
    Player player;
    MapRenderer map;
    /**
     * The map's pixel position on the screen, 0 or less.
     */
    int offsetX;
    int offsetY;
    /**
     * Keys pressed since the last frame, one bit per game action; bits 16 and 17 are the soft keys.
     */
    private int pressedKeys;
    private int heldAction;

    public void run() {
        menu = new MainMenu();
        while (!exitRequested) {
            takeKeys();
            switch (state) {
                case 8: menu.updateState(); break;
                case 1: menu.updateMenu(); break;
                case 5:
                case 6: menu.scrollHelp(); break;
                case 10: MainMenu.onSelect(); break;
                case GAME: updateGame(); break;
            }
            repaint();
            serviceRepaints();
            ++frameCount;
            pause(50);
        }
        stopMusic();
        DialogueText.midlet.notifyDestroyed();
    }

    protected void paint(Graphics g) {
        switch (state) {
            case 8: MainMenu.paintSplash(g); break;
            case 10: menu.paintOptions(g); break;
            case GAME: map.render(g, offsetX, offsetY); break;
            default: menu.paint(g);
        }
    }

    private int action(int keyCode) {
        return keyCode == -6 ? 16 : keyCode == -7 ? 17 : getGameAction(keyCode);
    }

    protected synchronized void keyPressed(int keyCode) {
        heldAction = action(keyCode);
        pressedKeys |= 1 << heldAction;
    }

    protected synchronized void keyReleased(int keyCode) {
        if (action(keyCode) == heldAction) {
            heldAction = 0;
        }
    }

    private synchronized void takeKeys() {
        upPressed = (pressedKeys & 1 << UP) != 0;
        downPressed = (pressedKeys & 1 << DOWN) != 0;
        prevPressed = (pressedKeys & 1 << LEFT) != 0;
        nextPressed = (pressedKeys & 1 << RIGHT) != 0;
        fireKeyPressed = (pressedKeys & 1 << FIRE) != 0;
        okPressed = (pressedKeys & 1 << 16) != 0;
        menuKeyPressed = (pressedKeys & 1 << 17) != 0;
        pressedKeys = 0;
    }

    public static void clearKeys() {
        upPressed = downPressed = prevPressed = nextPressed = okPressed = fireKeyPressed = menuKeyPressed = false;
    }

    /**
     * Scrolls half a tile a frame while an arrow key is pressed or held, and keeps the view within
     * the map.
     */
    private void updateGame() {
        if (menuKeyPressed) {
            state = 1;
            return;
        }
        int step = map.TILE_SIZE / 2;
        if (upPressed || heldAction == UP) offsetY += step;
        if (downPressed || heldAction == DOWN) offsetY -= step;
        if (prevPressed || heldAction == LEFT) offsetX += step;
        if (nextPressed || heldAction == RIGHT) offsetX -= step;
        offsetX = Math.min(0, Math.max(240 - map.mapCols * map.tileWidth, offsetX));
        offsetY = Math.min(0, Math.max(320 - map.mapRows * map.tileHeight, offsetY));
    }

    public void paintStrip(Graphics g, int x, int y, int w, int h, int offsetX, int offsetY) {
        g.setColor(0x204020);
        g.fillRect(x, y, w, h);
    }

    public void startNewGame() {
        map = new MapRenderer(this);
        map.loadMap("/map/field.map");
        offsetX = 0;
        offsetY = 0;
        state = GAME;
    }

    public void continueGame() {
        if (map == null) {
            startNewGame();
        }
        state = GAME;
    }

    public void changeScreen(int newState) {
        state = newState;
    }

    /**
     * One tenth of the loading: the splash is shown at the new progress before loading goes on.
     */
    public void tickLoading() {
        ++loadingProgress;
        repaint();
        serviceRepaints();
        pause(100);
    }

    public void playMusic(String name) {
        stopMusic();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(name), "audio/midi");
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            System.out.println(e + " " + name);
        }
    }

    public void stopMusic() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
