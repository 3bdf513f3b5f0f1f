import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text wrapped to a width, one line under the other; '\n' starts a new line. lineCount keeps
 * the number of lines of the last text drawn, so callers can tell how far it reaches.
 */
public final class TextRenderer {
    public static int lineCount;

    public static void drawWrapped(Graphics g, String text, int x, int y, int width, int anchor, int color, Font font) {
        g.setColor(color);
        g.setFont(font);
        int lines = 0;
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            int charWidth = c == '\n' ? 0 : font.charWidth(c);
            if (c == '\n' || lineWidth + charWidth > width) {
                g.drawString(text.substring(start, i), x, y + lines * font.getHeight(), anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
                lines++;
                start = c == '\n' ? i + 1 : i;
                lineWidth = 0;
            }
            lineWidth += charWidth;
        }
        lineCount = lines;
    }
}
