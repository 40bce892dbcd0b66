package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {

    public static int arrowWidth = 12;
    public static int arrowHeight = 10;

    public static Image load(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            System.out.println(e + " " + name);
            return null;
        }
    }

    /**
     * Breaks the text at spaces and line breaks into lines no wider than width pixels in
     * Fonts.font; a word wider than that stands alone on its line.
     */
    public static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        String line = null;
        for (int start = 0; start <= text.length(); ) {
            int end = start;
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
                ++end;
            }
            String word = text.substring(start, end);
            String joined = line == null ? word : line + " " + word;
            if (line != null && Fonts.font.stringWidth(joined) > width) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            if (end == text.length() || text.charAt(end) == '\n') {
                lines.addElement(line);
                line = null;
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Draws the region (x, y, w, h) of the image with its anchor point at (dx, dy).
     */
    public static void drawSubImage(Graphics g, Image img, int x, int y, int w, int h, int dx, int dy, int anchor) {
        g.drawRegion(img, x, y, w, h, 0, dx, dy, anchor);
    }

    /**
     * A soft-key arrow with its top-left corner at (x, y): direction 0 points left, 1 right; a lit
     * arrow is white, another grey.
     */
    public static void drawArrow(Graphics g, int direction, int x, int y, boolean lit) {
        g.setColor(lit ? 0xFFFFFF : 0x808080);
        int tip = direction == 0 ? x : x + arrowWidth;
        int back = direction == 0 ? x + arrowWidth : x;
        g.fillTriangle(tip, y + arrowHeight / 2, back, y, back, y + arrowHeight);
    }
}
