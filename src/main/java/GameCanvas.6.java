import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	
	public static boolean[] flags;
	
	public static int coins;
	
	private Image digitImage;
	
	private static Image handHalfpassImage;
	
	private static Image cardHalfpassImage;
	
	private static Image imgLose;
	
	// Draws up to three digits right-aligned at a fixed column; x is not used
	private void drawNumber2(Graphics graphics, int x, int y, int value) {
        // Draw the units digit
		graphics.setClip(175, y, 16, 15);
		// Glyphs sit 16 px apart in digitImage, so shifting the image left by digit*16 puts that
		// glyph under the clip; for example, 7 draws the image at x 63.
		graphics.drawImage(digitImage, 175 - (value % 10 % 10 << 4), y, 0);

        // Draw the tens digit
        if (value > 9) {
        	graphics.setClip(175 - 15, y, 16, 15);
        	graphics.drawImage(digitImage, 175 - 15 - (value / 10 % 10 << 4), y, 0);
        }

        // Draw the hundreds digit
        if (value > 99) {
        	graphics.setClip(175 - 30, y, 16, 15);
        	graphics.drawImage(digitImage, 175 - 30 - (value / 100 << 4), y, 0);
        }
    }

	public static void drawTile(Graphics graphics, int x, int y, int index) {
		int lowerY = y + 15;
		// Draw the top part of the image
		graphics.setClip(x, y, 25, 28);
        graphics.drawImage(cardHalfpassImage, x - (index * 25), y, 0);
        // Draw the bottom part of the image
        graphics.setClip(x, lowerY, 25, 28);
        // The bottom strip starts 15 px lower and is drawn second, so it covers the top image
        // below that line.
        graphics.drawImage(handHalfpassImage, x - (index * 25), lowerY, 0);

        // Reset clip region
        graphics.setClip(0, 0, 240, 320);
    }
	
	public static void drawSprite(Graphics graphics, int x, int y, int index) {
        // Define horizontal and vertical offsets for positioning
        int[] xOffsets = {8, -1, -4, -9, 4, 14, 25};
        int[] yOffsets = {3, 10, 20, 23, 30, 34, 33};
        // index must be 0 to 6. Frames run 3, 2, 1, 0 and back, each 21 px wide in imgLose.
        int[] frameIndexes = {3, 2, 1, 0, 1, 2, 3};

        // Set the clip region
        graphics.setClip(x + xOffsets[index], y + yOffsets[index], 21, 21);

        // Draw the image
        graphics.drawImage(imgLose, x + xOffsets[index] - (frameIndexes[index] * 21), y + yOffsets[index], 0);
    }
}
