import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for a fixed 240x320 screen. paint() clears the whole screen each call and draws whichever
 * screen the static state selects. Every animation counter here advances once per paint call, so
 * animation speed follows the repaint rate.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private static int state = 0;

    private int menuDigitA = 0;
    private int menuDigitB = 1;
    private int menuDigitC = 2;
    private int cardIndex = 0;
    private int slotColumn = 0;
    private int loadPercent = 0;
    private int stageRow = 0;
    private int leftArrowTick = 0;
    private int helpTab = 0;
    private int helpItem = 0;
    private boolean canScrollUp = false;
    private boolean canScrollDown = false;
    private boolean purchaseSucceeded = false;
    private boolean altOptionSelected = false;
    private int drawMode;

    private String titleText;
    private String message;
    private String buyHint;
    private String[] buyMessages;
    private String[] helpPages;
    private String[] helpItemTexts;
    private String[] cardDescriptions;
    private String aboutText;
    private int itemScrollY;
    private int pageScrollY;
    private int loadingCounter;

    public static int frameCount = 0;
    private int[] slotValues;
    public static boolean[] cardUnlocked;
    public static boolean[][] stageUnlocked;
    public static boolean[][] stageCompleted;
    public static boolean[] itemOwned;
    public static boolean[] smallItemOwned;
    public static int coins;

    private int equippedItem;
    private int equippedSmallItem;
    private boolean cursorMoving;
    private int purchasePopup;

    private Image tabImage;
    private Image helpHeaderImage;
    private Image dividerImage;
    private Image itemCursorImage;
    private Image itemIconsImage;
    private Image helpTitleImage;
    private Image completedBadgeImage;
    private Image digitImage;
    private Image loadingImage;
    private Image aboutTitleImage;
    private Image shopBackgroundImage;
    private int menuTop;
    private int cursorX;
    private int cursorY;
    private int cursorStepX;
    private int cursorStepY;
    private int itemScroll;
    private int smallItemIndex;
    private Image menuBackgroundImage;
    private Image menuFrameImage;
    private Image logoImage;
    private Image[] labelImages;
    private Image[] toggleImages;
    private Image mapBackgroundImage;
    private Image mapOrnamentImage;
    private Image headerImage;
    private Image markerImage;
    private Image mapImage;
    private Image[] cardImages;
    private Image arrowImage;
    private Image slotBackgroundImage;
    private Image optionImage;
    private Image blinkHintImage;
    private int stage;
    private Image separatorImage;
    private Image panelBackgroundImage;
    private Image[] slotFrames;
    private Image[] previewImages;
    private Image soundPromptImage;
    private Image slotCursorImage;
    private Image sideArrowImage;
    private Image shopForegroundImage;
    private Image stageArrowImage;
    private Image stageCharacterImage;
    private Image stageTitleImage;
    private Image moreGamesImage;

    private int introPhase;
    private boolean soundOn;
    private int animTick;

    private MidiPlayer musicPlayer;
    private Effects introEffect;
    private int introFrame;
    private boolean resetItemScroll;
    private int rightArrowTick;

    private int[] markerX;
    private int[] markerY;
    private int blinkTick;

    public static Font font;
    public static final int lineHeight;
    private static int rightLabelWidth;

    /**
     * States 1 and 6 to 18 each draw one screen. States 3 and 12 also change fields (intro phase,
     * cursor position) while painting, so extra repaints speed them up.
     */
    protected final void paint(Graphics g) {

        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);

        switch (state) {

            case 1:
                break;

            case 2:  // sound prompt
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(-1);
                g.drawImage(soundPromptImage, 120 - soundPromptImage.getWidth() / 2, 200, 0);
                g.drawImage(logoImage, 120 - logoImage.getWidth() / 2, 20, 0);
                g.drawString("是否开启声音？", 120, 180, 17);
                // The bottom labels sit lineHeight + 3 px above the bottom edge. The right one is
                // right-aligned using rightLabelWidth, which must match the width of that label in
                // this font.
                g.drawString("是", 3, 320 - lineHeight - 3, 0);
                g.drawString("否", 240 - rightLabelWidth - 3, 320 - lineHeight - 3, 0);
                break;

            case 3:  // intro effect, then loading
                if (introPhase == 0) {
                    introFrame++;
                    // introFrame counts paint calls. After 59 frames of the effect, the 60th call
                    // finishes the effect and starts the music. The following call switches to the
                    // loading screen, state 11.
                    if (introFrame < 60) {
                        introEffect.draw(g);
                        break;
                    }
                    introEffect.finish();
                    introPhase = 1;
                    musicPlayer.play();
                    break;
                }
                if (introPhase == 1) {
                    introEffect.finish();
                    changeState(11);
                }
                break;

            case 4:  // main menu
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(menuBackgroundImage, 0, 0, 0);
                g.drawImage(logoImage, 120 - logoImage.getWidth() / 2, 20, 0);
                animTick++;
                // Transform 3 is TRANS_ROT180, so the down arrow is the up arrow turned over.
                // animTick % 3 bounces both arrows by 0 to 2 px in opposite directions.
                g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 3, 160,
                        menuTop + menuFrameImage.getHeight() - 13 + animTick % 3, 17);
                g.drawImage(arrowImage, 160, menuTop - arrowImage.getHeight() - 4 - animTick % 3, 17);
                int labelWidth = labelImages[0].getWidth();
                // Each label image is a vertical strip of 7 equal frames.
                int labelHeight = labelImages[0].getHeight() / 7;
                toggleImages[0].getWidth();
                g.setClip(120 - labelWidth / 2 + 30, menuTop + 7, labelWidth, labelHeight);
                // The image is shifted up by index * labelHeight so the clip shows one frame. For
                // example, index 2 with 20 px frames is drawn 40 px higher.
                g.drawImage(labelImages[0], 120 - labelWidth / 2 + 30, menuTop + 7 - menuDigitA * labelHeight, 20);
                g.setClip(120 - labelWidth / 2 + 30 + 30, menuTop + 7 + 33, labelWidth, labelHeight);
                g.drawImage(labelImages[1], 120 - labelWidth / 2 + 30 + 30, menuTop + 7 + 33 - menuDigitB * labelHeight, 20);
                g.setClip(120 - labelWidth / 2 + 30, menuTop + 7 + 66, labelWidth, labelHeight);
                g.drawImage(labelImages[0], 120 - labelWidth / 2 + 30, menuTop + 7 + 66 - menuDigitC * labelHeight, 20);
                // The sound toggle is shown only when the middle row shows frame 3.
                if (menuDigitB == 3) {
                    if (soundOn) {
                        // The toggle image holds two 21 px states side by side. Drawing it at 167
                        // puts its right half inside the clip at 188, and drawing it at 188 shows
                        // the left half.
                        g.setClip(188, menuTop + 42, 21, 22);
                        g.drawImage(toggleImages[0], 167, menuTop + 42, 20);
                    } else {
                        g.setClip(188, menuTop + 42, 21, 22);
                        g.drawImage(toggleImages[0], 188, menuTop + 42, 20);
                    }
                }
                break;

            case 5:  // shop
                int[] rowY = {27, 140, 215, 290};
                int[] itemY = {53, 41, 53};
                int[] smallItemY = {165, 165, 157, 165, 165};
                int labelX = (240 - labelImages[0].getWidth()) / 2;
                int[] unusedRows = {85, 177};
                int unusedOffset = 0;
                g.drawImage(shopBackgroundImage, 0, 0, 0);
                g.setClip(0, 0, 240, 290);
                g.drawImage(shopForegroundImage, 0, 0, 0);
                g.setClip(0, 0, 240, 320);
                for (int row = 0; row < 4; row++) {
                    g.drawImage(separatorImage, 0, rowY[row], 0);
                }
                for (int i = 0; i < 3; i++) {
                    // wrap the visible item index into 0..7
                    int item;
                    // Java % keeps the sign of the dividend, so a negative remainder needs +8. For
                    // example, itemScroll 0 and i 0 give -1, which becomes item 7.
                    if ((item = (i + itemScroll - 1) % 8) < 0) {
                        item += 8;
                    }
                    // Only the centre slot (i == 1) gets the equipped/owned tile. The side slots
                    // only get the foreground patch.
                    if (equippedItem == item && i == 1) {
                        drawTile(g, 19 + i * 73 + 19, itemY[i] + 53);
                    } else if (itemOwned[item] && i == 1) {
                        drawTile(g, 19 + i * 73 + 19, itemY[i] + 53);
                    }
                    if (i != 1) {
                        g.setClip(19 + i * 73, itemY[i], 57, 76);
                        g.drawImage(shopForegroundImage, 19 + i * 73, itemY[i], 0);
                        g.setClip(0, 0, 240, 320);
                    }
                }
                for (int i2 = 0; i2 < 5; i2++) {
                    // All five slots test the same smallItemIndex, but only the centre slot (i2 ==
                    // 2) can get a tile.
                    if (equippedSmallItem == smallItemIndex && i2 == 2) {
                        drawTile(g, 18 + i2 * 45 - 6, smallItemY[i2] + 10);
                    } else if (smallItemOwned[smallItemIndex] && i2 == 2) {
                        drawTile(g, 18 + i2 * 45 - 6, smallItemY[i2] + 10);
                    }
                    if (i2 != 2) {
                        g.setClip(18 + i2 * 45, smallItemY[i2], 25, 33);
                        g.drawImage(shopForegroundImage, 18 + i2 * 45, smallItemY[i2], 0);
                        g.setClip(0, 0, 240, 320);
                    }
                }
                g.setClip(5, 302, 54, 15);
                // coin counter: up to three 16px digits
                int tmp = coins;
                // The digit strip has 16 px frames, so digit d is drawn d << 4 px to the left. For
                // example, coins 245 draws the hundreds frame at 63 - 32 = 31, with tens 4 and
                // ones 5.
                int tens = tmp % 100 / 10;
                int ones = tmp % 10;
                int hundreds = tmp / 100;
                // Leading zeros are skipped by the > 99 and > 9 tests. The layout has three digit
                // frames, so it covers 0 to 999.
                if (tmp > 99) { g.setClip(63, 302, 16, 15); g.drawImage(digitImage, 63 - (hundreds << 4), 302, 0); }
                if (tmp > 9)  { g.setClip(79, 302, 16, 15); g.drawImage(digitImage, 79 - (tens << 4), 302, 0); }
                g.setClip(95, 302, 16, 15);
                g.drawImage(digitImage, 95 - (ones << 4), 302, 0);
                g.setClip(0, 0, 240, 320);
                g.setClip(labelX, 0, 97, 27);
                g.drawImage(labelImages[0], labelX, -54, 0);
                updateAnimation(g);
                g.setClip(0, 0, 240, 320);
                g.setColor(16768512);
                g.drawString(titleText, 120, rowY[2] + 5, 17);
                TextRenderer.drawWrapped(g, buyHint, 120, rowY[2] + 5 + lineHeight + 2, 200, 17, 16768512, font);
                drawButtons(g, false, true, false, false);
                if (purchasePopup == 1) {
                    drawBand(g, shopForegroundImage, 0, 120, 80);
                    if (purchaseSucceeded) {
                        TextRenderer.drawWrapped(g, buyMessages[0], 120, 125 + lineHeight + 2, 200, 17, 16768512, font);
                    } else {
                        TextRenderer.drawWrapped(g, buyMessages[1], 120, 125 + lineHeight + 2, 200, 17, 16768512, font);
                    }
                    // animTick is reset to 0 here, and the popup closes on the 31st paint after it
                    // opens.
                    if (++animTick > 30) { purchasePopup = 0; animTick = 0; }
                }
                break;

            case 6:
                paintGame(g);
                break;

            case 7:
                int[] unusedY = {86, 119};
                int titleX = (240 - labelImages[0].getWidth()) / 2;
                g.setColor(14316575);
                g.fillRect(0, 0, 240, 320);
                g.setClip(0, 0, 240, 30);
                g.drawImage(shopForegroundImage, 0, 0, 0);
                g.setClip(0, 50, 240, 110);
                g.drawImage(shopForegroundImage, 0, 0, 0);
                g.setClip(0, 180, 240, 110);
                g.drawImage(shopForegroundImage, 0, 0, 0);
                g.setClip(titleX, 2, 88, 26);
                g.drawImage(labelImages[0], titleX, -102, 0);
                g.setClip(0, 0, 240, 320);
                g.drawImage(separatorImage, 0, 30, 0);
                g.drawImage(separatorImage, 0, 50, 0);
                g.drawImage(separatorImage, 0, 160, 0);
                g.drawImage(separatorImage, 0, 180, 0);
                g.drawImage(separatorImage, 0, 290, 0);
                boolean sound = soundOn;
                g.setClip(95, 84, 51, 15);
                updateAnimation(g);
                g.setColor(11184810);
                g.drawString(titleText, 120, 190, 17);
                TextRenderer.drawWrapped(g, message, 120, 210, 200, 17, 11184810, font);
                drawButtons(g, false, true, false, false);
                break;

            case 8:  // help
                g.setClip(0, 0, 240, 320);
                g.drawImage(panelBackgroundImage, 0, 0, 0);
                g.setClip((240 - helpTitleImage.getWidth()) / 2, 4, helpTitleImage.getWidth(), helpTitleImage.getHeight());
                g.drawImage(helpTitleImage, (240 - helpTitleImage.getWidth()) / 2, 4, 0);
                g.setClip(13, 70, 216, 19);
                // The tab image has two 19 px rows. The first draw fills all three tabs from the
                // lower row. The second draw shows the upper row only inside the selected tab's 72
                // px column, and 3 * 72 = 216 matches the clip width.
                g.drawImage(tabImage, 13, 51, 0);
                g.setClip(13 + 72 * helpTab, 70, 72, 19);
                g.drawImage(tabImage, 13, 70, 0);
                g.setClip(0, 0, 240, 320);
                g.drawImage(helpHeaderImage, 120 - helpHeaderImage.getWidth() / 2, 50, 0);
                g.drawImage(dividerImage, 120 - dividerImage.getWidth() / 2, 100, 0);
                g.drawImage(dividerImage, 120 - dividerImage.getWidth() / 2, 285, 0);
                // resetItemScroll is set while another tab is shown. Entering the item tab
                // therefore restarts its text at y 279, the bottom of the 120 to 280 clip.
                if (helpTab == 2 && resetItemScroll) {
                    itemScrollY = 279;
                }
                if (helpTab == 2) {
                    resetItemScroll = false;
                    for (int row = 0; row < 4; row++) {
                        g.setClip(8, 120 + row * 27, 26, 25);
                        // The icon strip has 26 px frames. Rows 0 to 3 show frames 0 to 3 on the
                        // left and frames 4 to 7 on the right.
                        g.drawImage(itemIconsImage, 8 - row * 26, 120 + row * 27, 0);
                        g.setClip(206, 120 + row * 27, 26, 25);
                        g.drawImage(itemIconsImage, 206 - 26 * (row + 4), 120 + row * 27, 0);
                    }
                    g.setClip(0, 0, 240, 320);
                    // Items 0 to 3 are in the left column and 4 to 7 in the right, with a 27 px
                    // row pitch. helpItem must stay within 0 to 7 to index helpItemTexts and place
                    // the cursor.
                    if (helpItem < 4) {
                        g.drawImage(itemCursorImage, 7, 120 + 27 * helpItem - 1, 0);
                    } else {
                        g.drawImage(itemCursorImage, 205, 120 + (helpItem - 4) * 27 - 1, 0);
                    }
                    g.setClip(0, 120, 240, 160);
                    TextRenderer.drawWrapped(g, helpItemTexts[helpItem], 120, itemScrollY, 160, 17, 16757760, font);
                    // The item text scrolls up 2 px per paint. With 5 lines of 16 px, it restarts
                    // once itemScrollY reaches 40 or less.
                    itemScrollY -= 2;
                    // restart the scroll once the text has left the area
                    if (120 - TextRenderer.lineCount * lineHeight >= itemScrollY) {
                        itemScrollY = 279;
                    }
                } else {
                    resetItemScroll = true;
                    int unusedIndex = 0;
                    g.setClip(0, 110, 240, 160);
                    TextRenderer.drawWrapped(g, helpPages[helpTab], 120, pageScrollY, 225, 17, 16757760, font);
                    // The box holds 160 / lineHeight lines, which is 10 at 16 px. The scroll
                    // arrows appear only when the page is longer than that.
                    if (TextRenderer.lineCount > 160 / lineHeight) {
                        if (pageScrollY < 110) {
                            canScrollUp = true;
                        } else {
                            canScrollUp = false;
                        }
                        // The lowest useful position is 110 minus the overflow lines times
                        // lineHeight. For example, 14 lines at 16 px give 110 - 64 = 46.
                        // pageScrollY is only read here.
                        if (pageScrollY > 110 - (TextRenderer.lineCount - 160 / lineHeight) * lineHeight) {
                            canScrollDown = true;
                        } else {
                            canScrollDown = false;
                        }
                    } else {
                        canScrollUp = false;
                        canScrollDown = false;
                    }
                    g.setClip(0, 0, 240, 320);
                    if (canScrollUp) {
                        g.drawImage(arrowImage, 124, 297, 0);
                    }
                    if (canScrollDown) {
                        // The down arrow is the rotated up arrow, placed just left of centre,
                        // mirroring the up arrow at 124.
                        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 3,
                                116 - arrowImage.getWidth(), 297, 0);
                    }
                }
                drawButtons(g, false, true, false, false);
                break;

            case 9:  // about
                labelImages[0].getWidth();
                g.setColor(14316575);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(panelBackgroundImage, 0, 0, 0);
                g.drawImage(aboutTitleImage, 120 - aboutTitleImage.getWidth() / 2, 4, 0);
                g.setClip(0, 0, 240, 320);
                TextRenderer.drawWrapped(g, aboutText, 120, 60, 220, 17, 16757760, font);
                drawButtons(g, false, true, false, false);
                break;

            case 10:  // exit confirmation
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(-1);
                g.drawString("是否退出游戏？", 120, 170, 17);
                g.drawString("是", 3, 320 - lineHeight - 3, 0);
                g.drawString("否", 240 - rightLabelWidth - 3, 320 - lineHeight - 3, 0);
                break;

            case 11:  // loading progress
                loadingCounter = 0;
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(loadingImage, 120 - loadingImage.getWidth() / 2, 240, 0);
                g.setClip(0, 0, 240, 320);
                g.setColor(-1);
                g.drawString(new StringBuffer().append(loadPercent).append("%").toString(), 120, 265, 17);
                paintSimpleRPG();
                serviceRepaints();
                break;

            case 12:  // card map
                // The marker image holds two frames of markerWidth side by side.
                int markerWidth = markerImage.getWidth() / 2;
                int markerHeight = markerImage.getHeight();
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(mapBackgroundImage, 0, 0, 0);
                g.drawImage(headerImage, 120, 2, 17);
                g.drawImage(mapOrnamentImage, 25, 5, 0);
                // Transform 2 is TRANS_MIRROR, so the right ornament is a mirror of the left one.
                g.drawRegion(mapOrnamentImage, 0, 0, mapOrnamentImage.getWidth(), mapOrnamentImage.getHeight(), 2, 186, 5, 0);
                g.drawImage(mapImage, 10, 50, 0);
                if (cardUnlocked[cardIndex]) {
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(cardImages[cardIndex], 10, 50, 0);
                    g.setColor(16711680);
                    // outline: four offset passes, then the text itself
                    TextRenderer.drawWrapped(g, cardDescriptions[cardIndex], 16, 236, 206, 0, 0, font);
                    TextRenderer.drawWrapped(g, cardDescriptions[cardIndex], 14, 236, 206, 0, 0, font);
                    TextRenderer.drawWrapped(g, cardDescriptions[cardIndex], 15, 237, 206, 0, 0, font);
                    TextRenderer.drawWrapped(g, cardDescriptions[cardIndex], 15, 235, 206, 0, 0, font);
                    TextRenderer.drawWrapped(g, cardDescriptions[cardIndex], 15, 236, 206, 0, 61695, font);
                }
                g.setColor(0);
                drawMode = 2;
                for (int k2 = 0; k2 < 4; k2++) {
                    g.setClip(markerX[k2], markerY[k2], markerWidth, markerHeight);
                    // Drawing at x - markerWidth puts the right frame in the clip for the four
                    // fixed markers. The moving cursor below shows the left frame.
                    g.drawImage(markerImage, markerX[k2] - markerWidth, markerY[k2], 0);
                }
                g.setClip(cursorX, cursorY, markerWidth, markerHeight);
                g.drawImage(markerImage, cursorX, cursorY, 0);
                g.setClip(0, 0, 240, 320);
                drawButtons(g, cardUnlocked[cardIndex], true, false, false);
                // The cursor moves one step per paint and stops only on exact equality, so the
                // steps must land exactly on markerX/markerY. The Y block runs last, so
                // cursorMoving ends up reflecting the Y axis.
                if (cursorX != markerX[cardIndex]) {
                    cursorMoving = true;
                    cursorX += cursorStepX;
                } else {
                    cursorX = markerX[cardIndex];
                    cursorMoving = false;
                }
                if (cursorY != markerY[cardIndex]) {
                    cursorMoving = true;
                    cursorY += cursorStepY;
                } else {
                    cursorY = markerY[cardIndex];
                    cursorMoving = false;
                }
                break;

            case 13:  // stage select
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(panelBackgroundImage, 0, 0, 0);
                g.drawImage(stageTitleImage, 150, 10, 0);
                g.drawImage(headerImage, 120, 2, 17);
                for (int k3 = 0; k3 < 4; k3++) {
                    if (stageUnlocked[stage][k3]) {
                        // slotValues holds four entries per stage, at index stage * 4 + row. For
                        // example, stage 2 row 1 uses index 9. Unlocked rows use frame set 0 and
                        // locked rows use frame set 1.
                        drawDigits(g, slotFrames[0], 20, 55 + k3 * 55, slotValues[(stage << 2) + k3]);
                    } else {
                        drawDigits(g, slotFrames[1], 20, 55 + k3 * 55, slotValues[(stage << 2) + k3]);
                    }
                    drawPanel(g, 17, 55 + stageRow * 55 - 3);
                    if (stageCompleted[stage][k3]) {
                        g.drawImage(completedBadgeImage, 48, 55 + k3 * 55 + 30, 0);
                    }
                }
                animTick++;
                g.drawImage(stageCharacterImage, 100, 100, 0);
                g.drawImage(stageArrowImage, 150, 78 - animTick % 3, 0);
                g.drawRegion(stageArrowImage, 0, 0, stageArrowImage.getWidth(), stageArrowImage.getHeight(),
                        3, 150, 260 + animTick % 3, 0);
                g.setClip(0, 0, 240, 320);
                g.drawImage(previewImages[stageRow], 160, 180, 3);
                drawButtons(g, stageUnlocked[stage][stageRow], true, false, false);
                break;

            case 14:  // card slots
                int[] slotX = {22, 101, 180, 180, 180, 101, 22, 22};
                int[] slotY = {52, 52, 52, 121, 190, 190, 190, 121};
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(slotBackgroundImage, 0, 0, 0);
                g.drawImage(headerImage, 120, 2, 17);
                // optionImage is a vertical strip. The y offset picks the highlighted or plain
                // frame for each of the two options.
                if (!altOptionSelected) {
                    g.setClip(15, 55, 83, 23);
                    g.drawImage(optionImage, 15, 55, 0);
                } else {
                    g.setClip(15, 55, 83, 23);
                    g.drawImage(optionImage, 15, 32, 0);
                }
                if (altOptionSelected) {
                    g.setClip(140, 55, 83, 23);
                    g.drawImage(optionImage, 140, 9, 0);
                } else {
                    g.setClip(140, 55, 83, 23);
                    g.drawImage(optionImage, 140, -14, 0);
                }

                // hint blinks: shown for frames 0-9, hidden until 14
                blinkTick++;
                if (blinkTick < 10) {
                    g.setClip(120 - blinkHintImage.getWidth() / 2, 78, 163, 19);
                    g.drawImage(blinkHintImage, 120 - blinkHintImage.getWidth() / 2, 78, 0);
                } else if (blinkTick > 14) {
                    blinkTick = 0;
                }
                g.setClip(0, 0, 240, 320);
                g.setColor(16759296);
                // Cards 0 to 3 show columns 0 to 3, and cards 4 to 7 show columns 4 to 7.
                if (cardIndex < 4) {
                    for (int col = 0; col < 4; col++) {
                        drawDigits(g, slotFrames[0], 11 + col * 56, 109, col);
                    }
                } else if (cardIndex >= 4) {
                    for (int col = 0; col < 4; col++) {
                        drawDigits(g, slotFrames[0], 11 + col * 56, 109, col + 4);
                    }
                }
                g.drawImage(slotCursorImage, 8 + 56 * slotColumn, 106, 0);
                // The arrows step every 4th paint. rightArrowTick keeps falling, and Java gives -1
                // for a negative odd % 2. So the right arrow alternates between 0 and -1 px while
                // the left one alternates between 0 and +1, and both arrows move together.
                if (++animTick % 4 == 0) {
                    leftArrowTick++;
                    rightArrowTick--;
                }
                g.drawImage(sideArrowImage, 3 + 56 * slotColumn + leftArrowTick % 2, 127, 0);
                g.drawRegion(sideArrowImage, 0, 0, sideArrowImage.getWidth(), sideArrowImage.getHeight(), 3,
                        8 + 56 * slotColumn + 54 + rightArrowTick % 2, 127, 0);
                drawMode = 1;
                g.drawImage(previewImages[cardIndex], 120, 240, 3);
                drawButtons(g, true, true, false, false);
                break;

            case 15:
                drawScene(g);
                break;

            case 16:  // press-confirm prompt
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(-1);
                g.drawString("按确认键继续", 120, 160, 17);
                break;

            case 17:  // network prompt
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(-1);
                g.drawString("是否联网？", 120, 140, 17);
                g.drawString("是", 3, 320 - lineHeight - 3, 0);
                g.drawString("否", 240 - rightLabelWidth - 3, 320 - lineHeight - 3, 0);
                break;

            case 18:  // more games
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(-1);
                g.drawImage(moreGamesImage, 120 - moreGamesImage.getWidth() / 2,
                        160 - moreGamesImage.getHeight() / 2, 0);
                g.drawString("更多精彩游戏", 120, 140, 17);
                g.drawString("尽在游戏频道", 120, 160, 17);
                g.drawString("wap.portal.example", 120, 180, 17);
                g.drawString("是", 3, 320 - lineHeight - 3, 0);
                g.drawString("否", 240 - rightLabelWidth - 3, 320 - lineHeight - 3, 0);
                break;

            default:
                break;
        }
    }
}
