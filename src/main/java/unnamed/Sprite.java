package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A figure drawn from one frame of an image. Its data file holds the frame's x, y, width and
 * height in the image, one byte each.
 */
public final class Sprite {

    private Image image;
    private int frameX;
    private int frameY;
    private int frameWidth;
    private int frameHeight;

    public Sprite(String dataFile, String imageFile) {
        image = ImageUtil.load(imageFile);
        try {
            InputStream in = getClass().getResourceAsStream(dataFile);
            frameX = in.read();
            frameY = in.read();
            frameWidth = in.read();
            frameHeight = in.read();
            in.close();
        } catch (IOException e) {
            System.out.println(e + " " + dataFile);
        }
    }

    /**
     * Draws the frame with the middle of its bottom edge at (x, y).
     */
    public void draw(Graphics g, int x, int y) {
        g.drawRegion(image, frameX, frameY, frameWidth, frameHeight, 0, x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Draws a region of the image with one of MIDP's transforms: 1 TRANS_MIRROR_ROT180, 2
     * TRANS_MIRROR, 3 TRANS_ROT180.
     */
    public static void drawTransformed(Graphics g, Image img, int x, int y, int w, int h, int transform, int dx, int dy, int anchor) {
        g.drawRegion(img, x, y, w, h, transform, dx, dy, anchor);
    }
}
