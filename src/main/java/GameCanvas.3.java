import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screens assume a fixed 240x320 display, and every helper restores that full clip before it
 * returns.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public static int lastKeyPressed;
	private int positionY;
	private int animTick2 = 0;
	private int cursor = 0;
	private Thread gameThread;
	private int[] hitCounts;
	private String[][] dialogTable;
	public static int[][] tileMap;
	private static Image cardBackImage;
	private static Image cardNumImage;
	private static Image cardSmallTypeImage;
	private static Image cardBigTypeImage;
	private static Image cardSelectedImage;
	public static Image cardFrameImage;
	private Image imgSpike;
	private Image imgFlame;
	private Image dialogImage;
	private Image backgroundImage2;
	private Image aboutImage, aboutImage2;
	private Image arrowImage;
	private Image[] buttonImages;
	private Image edgeImage;
	private Image frameImage;
	private Image gameSelectImage;
	private Image[] cardTypeImages;
	private Image[] digitImages;
	private int cardIndex;
	private int elapsed;
	private static int buttonWidth;
	public static int[] cardValues;
	private int groupIndex;
	private int itemIndex;
	private int animTick22;
	private int[] bandYPos;
	private MidiPlayer midiPlayer;
	private Effects activeScreen;
	private static int pendingScreen = 0;
	private int level = 0;
	private int effectTimer;

	private void initGame() {
		effectTimer = 0;
		activeScreen.reset();
		pendingScreen = 2;
		imgFlame = loadImage("biaoti");
		dialogImage = loadImage("logo/GLOGO");
		elapsed = 0;
		positionY = 160;
		for (int i = 0; i < 4; i++) {
			// Bands start staggered above the screen at -100, -220, -340 and -460.
			bandYPos[i] = -100 - i * 120;
		}
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 6; j++) {
				tileMap[i][j] = 0;
			}
		}
		imgSpike = loadImage("loading");
		aboutImage = loadImage("guanyu");
		aboutImage2 = loadImage("logo/Gbg");
		midiPlayer = new MidiPlayer("/g.mid", "audio/midi", false);
	}

	private void drawPanel(Graphics g, int x, int y) {
		g.drawImage(gameSelectImage, x, y, 0);
	}

	/**
	 * value must be 0..51: suit = value / 13 and rank = value % 13. For example, 27 gives suit 2,
	 * rank 1 and suitPair 1, so the number sheet is shifted 10 px left and 10 px up to bring that
	 * cell into the 10x10 window.
	 */
	public static void drawCard(Graphics g, int x, int y, int value, boolean selected) {
		int numOffsetX = x + 13;
		int numOffsetY = y + 1;
		int typeOffsetX = x + 4;
		int typeOffsetY = y + 13;
		int cardOffsetX = x + 2;
		int cardOffsetY = y + 2;
		int suit = value / 13;
		int rank = value % 13;
		int suitPair = suit / 2;
		g.setClip(0, 0, 240, 320);
		if (!selected) {
			g.drawImage(cardBackImage, x, y, 0);
		} else {
			g.drawImage(cardSelectedImage, x, y, 0);
		}
		// Each sprite is cut from a sheet by clipping a window and drawing the sheet offset so
		// only the wanted cell shows through.
		g.setClip(cardOffsetX, cardOffsetY, 10, 10);
		g.drawImage(cardNumImage, cardOffsetX - rank * 10, cardOffsetY - 10
				* suitPair, 0);
		g.setClip(numOffsetX, numOffsetY, 11, 12);
		g.drawImage(cardSmallTypeImage, numOffsetX - suit * 11, numOffsetY,
				0);
		g.setClip(typeOffsetX, typeOffsetY, 17, 17);
		g.drawImage(cardBigTypeImage, typeOffsetX - suit * 17, typeOffsetY,
				0);
		g.setClip(0, 0, 240, 320);
	}
	public static void drawCardFace(Graphics g, int x, int y, int suit) {
		g.setClip(0, 0, 240, 320);
		g.drawImage(cardFrameImage, x, y, 0);
		g.setClip(x + 4, y + 8, 17, 17);
		g.drawImage(cardBigTypeImage, x + 4 - suit * 17, y + 8, 0);
		g.setClip(0, 0, 240, 320);
	}

	private static void shuffleDeck() {
		Random rand = new Random();
		for (int i = 0; i < 52; i++) {
			cardValues[i] = i;
		}
		for (int i = 0; i < 52; i++) {
			// The remainder can be -51..51, so abs keeps the swap index in 0..51.
			int index = Math.abs(rand.nextInt() % 52);
			int temp = cardValues[i];
			cardValues[i] = cardValues[index];
			cardValues[index] = temp;
		}
	}

	/**
	 * Returns null when the resource cannot be read, so callers get no exception.
	 */
	private static Image loadImage(String fileName) {
		Image image = null;
		try {
			image = Image.createImage("/" + fileName + ".png");
		} catch (IOException io) {
			io.printStackTrace();
		}
		return image;
	}

	public final void startThread() {
		gameThread = new Thread(this);
		gameThread.start();
	}

	@SuppressWarnings("unused")
	private static void clipArea(Graphics g, int x, int y) {
		g.setClip(x, y, 38, 23);
		g.setClip(0, 0, 240, 320);
	}

	private void updateAnimation(Graphics g) {
		// animTick2 advances once every fourth call.
		if ((++animTick22 % 4) == 0) {
			animTick2++;
		}
		g.setClip(0, 0, 240, 320);
	}
	private void paintGame(Graphics g) {
		int[] yPositions = { 50, 138, 226 };
		g.drawImage(backgroundImage2, 0, 0, 0);

		switch (cardIndex) {
		case 0:
			// Cursors 0-3 are on the top row and 4 and up are on the second row. For example,
			// cursor 5 puts the panel at x 63, y 105.
			if (cursor < 4) {
				drawPanel(g, 15 + 53 * cursor - 5, 55);
			} else {
				drawPanel(g, 15 + 53 * (cursor - 4) - 5, 105);
			}
			g.setClip(45, 175, 150, 110);
			g.drawImage(frameImage, 0, 0, 0);
			g.setClip(0, 0, 240, 320);
			g.drawImage(gameSelectImage, 40, 170, 0);

			g.drawRegion(gameSelectImage, 0, 0, gameSelectImage.getWidth(),
					gameSelectImage.getHeight(), 5, 178, 170,
					0);
			g.drawRegion(gameSelectImage, 0, 0, gameSelectImage.getWidth(),
					gameSelectImage.getHeight(), 3, 178, 268, 0);
			g
					.drawRegion(gameSelectImage, 0, 0,
							gameSelectImage.getWidth(), gameSelectImage
									.getHeight(), 6, 40, 268,
							0);
			g.drawImage(cardTypeImages[cursor], 120, 230, 3);
			break;
		case 1:
			int[] textWidths = new int[3];
			for (int i = 0; i < 3; i++) {
				// Three rows are shown from itemIndex, so itemIndex + 2 must stay inside the row.
				textWidths[i] = dialogTable[groupIndex][itemIndex + i]
						.length()
						* buttonWidth;
			}
			for (int i = 0; i < 3; i++) {
				g.setClip(17, yPositions[i], 206, 60);
				g.drawImage(frameImage, 0, 0, 0);
				g.setClip(89, yPositions[i] + 5, 64, 17);
				g.setClip(0, 0, 240, 320);
				g.drawImage(gameSelectImage, 12, yPositions[i] - 5, 0); // 绘制游戏选择图形
				g
						.drawRegion(gameSelectImage, 0, 0, gameSelectImage
								.getWidth(), gameSelectImage.getHeight(),
								3, 206, yPositions[i] - 5 + 60 - 12,
								0);

				int positionY = yPositions[i] + 37;
				int caseValue = tileMap[groupIndex][itemIndex + i];
				if (caseValue < 10) {
					g.setClip(185, positionY, 17, 16);
				} else if (caseValue > 9) {
					g.setClip(185, positionY, 17, 16);
					g.setClip(202, positionY, 17, 16);
				}
				g.setClip(0, 0, 240, 320);

				g.setColor(0xffdf00);
				g.setClip(72, 77 + i * 88, 95, 25);
				g.drawString(dialogTable[groupIndex][itemIndex + i],
						hitCounts[i], 77 + i * 88, 0);

				// The text scrolls one pixel left per frame and restarts at x 170 once its right
				// end passes the clip edge at 72. For example, 10 characters at buttonWidth 12
				// give a width of 120, so it resets below x -48.
				hitCounts[i]--;
				if (hitCounts[i] < 72 - textWidths[i]) {
					hitCounts[i] = 170;
				}
				animTick22++;
				g.setClip(0, 0, 240, 320);
				// The two arrows bob in opposite directions through a 3-pixel cycle.
				g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage
						.getHeight(), 3, 116-arrowImage.getWidth(), 297
						- animTick22 % 3, 0);

				g.drawImage(arrowImage, 124, 297 + animTick22 % 3, 0);
			}
			break;
		}
		drawButtons(g, false, true, false, false);
	}

	private void drawButtons(Graphics g, boolean leftBtn, boolean centerBtn,
			boolean rightBtn, boolean extraBtn) {
		int width = buttonImages[0].getWidth();
		int height = buttonImages[0].getHeight();

		if (leftBtn) {
			g.setClip(4, 320 - height, width, height);
			g.drawImage(buttonImages[0], 4, 320 - height, 0);
		}
		if (centerBtn) {
			g.setClip(191, 298, 45, 22);
			g.drawImage(buttonImages[1], 191, 298, 0);
		}
		if (rightBtn) {
			g.setClip(4, 297, 47, 23);
			g.drawImage(buttonImages[2], 4, 297, 0);
		}
		if (extraBtn) {
			g.setClip(240 - width - 4, 320 - height, width, height);
			g.drawImage(buttonImages[3], 240 - width - 4, 320 - height, 0);
		}
		g.setClip(0, 0, 240, 320);
	}

	private void drawBand(Graphics g, Image image, int maxHeight, int yOffset,
			int imageHeight) {
		// The clip spans 6 px above the band and 13 px below it, so both edge strips show.
		g.setClip(0, yOffset - 6, 240, imageHeight + 19);
		g.drawImage(image, 0, yOffset, 0);
		g.drawImage(edgeImage, 0, yOffset - 6, 0);
		g.drawImage(edgeImage, 0, yOffset + imageHeight, 0);

		g.setClip(0, 0, 240, 320);
	}

	private void drawDigits(Graphics g, Image image, int x, int y, int digit) {
		// The digit strip is cut into 8 equal cells measured from digitImages[0], whatever image
		// is passed in.
		int spriteWidth = digitImages[0].getWidth() / 8;
		g.setClip(x, y, spriteWidth, digitImages[0].getHeight());
		g.drawImage(image, x - digit * spriteWidth, y, 0);

		g.setClip(0, 0, 240, 320);
	}

	/**
	 * The current screen is saved into level before it is overwritten, so this order must stay.
	 */
	private void setState(int state) {
		level = pendingScreen;
		pendingScreen = state;
	}
}
