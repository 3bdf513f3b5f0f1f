import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    private int buttonIndex = 0;
    private int difficulty = 0;
    public static int keyState = 0; 
    public static int currentCount=1;
    private boolean pauseFlag=false;
    private static boolean bossMode = false;
    private boolean keyLocked=false;
    private boolean loaded=false; 
    private boolean bonusMode=false;
    private int cursorPos = 0;
    private int drawMode;
    private String[] hintTexts;
    private String[] chapterNames;
    private String[] buttonLabels;
    private String[] dialogLines;
    private int maxHealth;
    private int confirmState;  
    private long timeEnd;
    private long timeBegin;
    private long timeAfterPauseTime;
    public static int loadStep = 0;
    public static int frameCount = 0;
    private int[] levelTimes;
    public static boolean[] flags;
    public static int coins;    
    private int currentScreen;
    public static boolean gameOver;
    public static Image cardImage;
    public static Image cardSelectImage;
    public static Image cardSelectingImage;
    public static Image cardFrameImage;
    private static Image backgroundImage;
    private Image imgStar;
    private Image[] buttonImages2;
    private Image[] buttonImages3;
    private Image imgShadow;
    private Image[] animFramesB;
    private Image imgRope;
    private Image gameTotalImage, gameTotalConImage,boardImage2;
    private Image imgLock;
    private Image dialogImage;
    private int focusIndex,hitFlash, currentLevel;
    private Image overlayImage;
    private Image[] checkImages; 
    private Image chevronImage;
    private Image[] buttonImages;
    private Image[] bossFrames;
    private Image imgSpider;
    private Image imgWolf;
    private Image frameImage;    
    public static int currentScreen2; 
    private boolean hasMusic;
    private int animTick22;    
    private CardPileMenu cardPileMenu;
    private Dialog dialogScreen;
    private Battle battleScreen;
    private Inventory inventoryScreen;
    private Field fieldScreen;   
    private Cursor cursorController;
    private DiscView discView;    
    private IntroView introView;    
    private int bonusPoints;
    private int progressPercent;
    public static Font font;    
    public static final int lineHeight;
    private static int buttonWidth;
   
  
    /**
     * Paints the HUD, then the board of the current game (currentScreen 0..7), then the overlay
     * chosen by currentScreen2. Painting also advances state: the clock, win and time-out
     * detection, the bonus score, pauseFlag and the state-7 timer. So the order of these steps
     * matters.
     */
    private void drawScene(Graphics graphics)
    {
        int[] yOffsets = {45, 160, 200, 275};        
        
        graphics.drawImage(backgroundImage, 0, 0, 0);
        graphics.drawImage(overlayImage, 0, 0, 0);
        graphics.drawImage(imgShadow, 240 - imgShadow.getWidth(), 0, 0);
        graphics.drawImage(overlayImage, 240 - imgShadow.getWidth(), 0, 0);
        // Transform 2 is the mirror transform, so the left edge gets a flipped copy of the
        // right-hand shadow.
        graphics.drawRegion(imgShadow, 0, 0, imgShadow.getWidth(), imgShadow.getHeight(), 2, 0, 0, 0);
                        

        // These show values from the previous frame. The clock fields are only updated further
        // down, while in state 2.
        drawNumber(graphics, 22,4, frameCount);       
        drawNumber(graphics, 47,4, loadStep);       

        
        // The count switches to the second digit image once it reaches keyState.
        if (currentCount < keyState) drawSmallNumber(graphics, animFramesB[0], 175, 4, currentCount);
       else drawSmallNumber(graphics, animFramesB[1], 175, 4, currentCount);
        drawSmallNumber(graphics, animFramesB[0], 205, 4, keyState);
        // imgRope is drawn offset from its clip so that only one 12 px slice shows. Here the clip
        // starts 12 px into the image, so the second slice appears.
        graphics.setClip(195, 4, 12, 13);
        graphics.drawImage(imgRope, 183, 4, 0);
        graphics.setClip(38, 4, 12, 13);
        // Clip and image start together here, so the first slice shows.
        graphics.drawImage(imgRope, 38, 4, 0);

        switch (currentScreen) {
            case 0:
                introView.drawFrame(graphics);
                introView.drawOverlay(graphics);
                break;

            case 1:
            { 
                discView.draw(graphics);
                DiscView target = discView;
                Graphics gfx = graphics;
                DiscView view = target;
                int x, y;                
                
                // The clip left over from the HUD is a 12x13 box. Without widening it to the full
                // 240x320 screen, the cards below would be cut away.
                gfx.setClip(0, 0, 240, 320);
                // An empty pile shows only the selection frame at the pile origin.
                if (view.cards.size() == 0) {
                    gfx.drawImage(cardSelectImage, view.originX, view.originY, 0);
                } else {
                    // With two or more cards, the top card is drawn once more 3 px lower, so the
                    // pile shows a lower edge.
                    if (view.cards.size() > 1) {
                        x = view.originX + 2;
                        y = view.originY + 3;
                        drawCard(gfx, x, y, DiscView.cardValue(view.cards.elementAt(view.cards.size() - 1)), false);
                    }
                    drawCard(gfx, view.originX + 2, view.originY, DiscView.cardValue(view.cards.elementAt(view.cards.size() - 1)), false);
                    gfx.drawImage(cardSelectingImage, view.originX + 18, view.originY + 13, 0);
                }
                break;
            }               
            case 2:               
            {
                cursorController.draw(graphics);
                Cursor target = cursorController;
                Graphics gfx = graphics;
                Cursor view = target;
                int x, y;
                
                gfx.setClip(0, 0, 240, 320);
                if (view.cards.size() == 0) {
                    gfx.drawImage(cardSelectImage, view.originX, view.originY, 0);
                } else {
                    if (view.cards.size() > 1) { 
                        x = view.originX + 2;
                        y = view.originY + 3;
                        drawCard(gfx, x, y, Cursor.cardValue(view.cards.elementAt(view.cards.size() - 1)), false);
                    }
                    drawCard(gfx, view.originX + 2, view.originY, Cursor.cardValue(view.cards.elementAt(view.cards.size() - 1)), false);
                    gfx.drawImage(cardSelectingImage, view.originX + 18, view.originY + 18, 0);
                }
                break; 
            }
                
            case 3:
            {
                Dialog target = dialogScreen;
                Graphics gfx = graphics;
                Dialog view = target;
                int slot;
                // 5x5 grid of cards
                for (slot = 0; slot < 25; slot++) {
                    if (view.slots[slot] != -1)
                        drawCard(gfx, view.originX + slot % 5 * 30, view.originY + slot / 5 * 38, view.slots[slot], false);
                }
                // selCol of -1 means nothing is selected. The selected card is drawn again,
                // highlighted, on top of the grid, using the same row*5+col index.
                if (view.selCol != -1) {
                    drawCard(gfx, view.originX + view.selCol * 30, view.originY + view.selRow * 38, view.slots[view.selRow * 5 + view.selCol], true);
                }
                
                if (view.selCount > 0)  gfx.drawImage(cardImage, view.popupX, view.popupY, 0);                
                
                target = dialogScreen;
                gfx = graphics;
                view = target;
                gfx.drawImage(cardSelectImage, view.boardX + view.cursorCol * 30, view.boardY + view.cursorRow * 38, 0);
                
                 // In play state 2 a button is drawn into the bottom-right 47x21 box.
                 if (currentScreen2 == 2) {graphics.setClip(189, 299, 47, 21); graphics.drawImage(buttonImages[3], 189, 299, 0);}                
                break;
            }
                
            case 4:
            {
                Field target = fieldScreen;
                Graphics gfx = graphics;
                Field view = target;
                int col, row;
                // pyramid: row n holds n + 1 cards
                for (row = 0; row < 7; row++) {
                    for (col = 0; col < row + 1; col++) {
                        // Negative grid values are empty places. colX gives each row its own start
                        // x, and rows overlap by 12 px vertically.
                        if (view.grid[row][col] >= 0)
                            drawCard(gfx, view.colX[row] + col * 30, view.rowBaseY + row * 12, view.grid[row][col], false);
                    }
                } 
                if (view.selRow != -1) {
                    int idx = view.selCol;
                    // row and idx are reused here to hold the x and y pixel positions of the
                    // selected card, not indices.
                    row = view.colX[view.selRow] + idx * 30;
                    idx = view.rowBaseY + 12 * view.selRow;
                    drawCard(gfx, row, idx, view.grid[view.selRow][view.selCol], true);
                }
                if (view.stackA.size() > 0) drawCard(gfx, view.baseX, view.baseY, Field.cardValue(view.stackA.elementAt(view.stackA.size() - 1)), false);
                if (view.stackB.size() > 0)  drawCard(gfx, view.baseX + 30, view.baseY, Field.cardValue(view.stackB.elementAt(view.stackB.size() - 1)), view.highlight);
                
                Field target1 = fieldScreen;
                Graphics gfx1 = graphics;
                Field view1 = target1;
                int x, y;
 
                // The cursor sits 13 px below either the chosen pyramid card or one of the two
                // stacks. The stacks are 30 px apart.
                if (!target1.stackSelected) {
                    x = view1.colX[view1.rowIndex] + 30 * view1.colIndex;
                    y = view1.rowBaseY + 12 * view1.rowIndex + 13;
                } else {
                    x = view1.baseX + 30 * view1.stackIndex;
                    y = view1.baseY + 13;
                }
                gfx1.drawImage(cardSelectImage, x, y, 0);                
                break;            
            }           
          
            case 5: 
                cardPileMenu.draw(graphics);
                Graphics gfx13 = graphics;
                CardPileMenu menu = cardPileMenu;
                // MIDP ignores the high byte of setColor, so this is plain white.
                gfx13.setColor(0xffffffff);
                gfx13.drawImage(cardSelectImage, menu.x, menu.y, 0);
        
                break;
                
            case 6:
            {
                Battle target = battleScreen;
                Graphics gfx = graphics;
                Battle view = target;
                int row,lane;
                for (lane = 0; lane < 4; lane++) {
                    // Lanes are 35 px apart, and cards in a lane overlap by 12 px.
                    for (row = 0; row < battleScreen.lanes[lane].size(); row++) {
                        drawCard(gfx, view.baseX + lane * 35, view.baseY + row * 12, Battle.cardValue(view.lanes[lane].elementAt(row)), false);
                    }
                }
                // selLane must name a non-empty lane, because its last element is read.
                if (view.selLane != -1){                    
                drawCard(gfx, view.baseX + 35 * view.selLane, view.baseY + 12 * (view.lanes[view.selLane].size() - 1), Battle.cardValue(view.lanes[view.selLane].elementAt(view.lanes[view.selLane].size() - 1)), true);
                }
                if (view.popupTimer > 0) {
                    gfx.setClip(0, 0, 240, 320);
                    gfx.drawImage(cardImage, view.popupX, view.popupY, 0);
                }               
                Battle target1 = battleScreen;
                Graphics gfx1 = graphics;
                Battle view1 = target1;
                gfx1.setColor(0xffffffff);
                // While locked, the cursor follows the popup card 15 px below it instead of
                // cursorX and cursorY.
                if (!view1.locked)  gfx1.drawImage(cardSelectImage, view1.cursorX, view1.cursorY, 0);
                else gfx1.drawImage(cardSelectImage, view1.popupX, view1.popupY + 15, 0);
        
                break;
            } 
            case 7:
            {
                Inventory target = inventoryScreen;
                Graphics gfx = graphics;
                Inventory inv = target;
                int row, col;
                for (col = 0; col < 7; col++) {
                    for (row = 0; row < inv.colA[col].size(); row++)  
                        drawCard(gfx, inv.colAx[col], inv.colAy[col] + row * 12, Inventory.cardValue(inv.colA[col].elementAt(row)), false);
                }
                for (col = 0; col < 6; col++) {
                    for (row = 0; row < inv.colB[col].size(); row++) 
                        drawCard(gfx, inv.colBx[col], inv.colBy[col] + row * 12, Inventory.cardValue(inv.colB[col].elementAt(row)), false);
                }
                for (col = 0; col < 4; col++) {
                    for (row = 0; row < inv.colC[col].size(); row++) 
                        drawCard(gfx, inv.colCx[col], inv.colCy[col] + row * 12, Inventory.cardValue(inv.colC[col].elementAt(row)), false);
                }                
                // The stack is read without a size check, so it must hold at least one card here.
                drawCard(gfx, 106, 154, Inventory.cardValue(inv.stack.elementAt(inv.stack.size() - 1)), false);
                
                
                Inventory target1 = inventoryScreen;
                Graphics gfx1 = graphics;
                Inventory inv1 = target1;
                // cursor sits below the top card of the selected column
                if (target1.selB) {
                    gfx1.drawImage(cardSelectImage, inv1.colBx[inv1.idxB], inv1.colBy[inv1.idxB] + (inv1.colB[inv1.idxB].size() - 1) * 12 + 15, 0);
                } else if (inv1.selC) {
                    gfx1.drawImage(cardSelectImage, inv1.colCx[inv1.idxC], inv1.colCy[inv1.idxC] + (inv1.colC[inv1.idxC].size() - 1) * 12 + 15, 0);
                } else if (inv1.selA) {
                    gfx1.drawImage(cardSelectImage, inv1.colAx[inv1.idxA], inv1.colAy[inv1.idxA] + (inv1.colA[inv1.idxA].size() - 1) * 12 + 15, 0);
                }
                break;
            }
        
        }
          
        
        // The win is detected while painting. The gameOver test lets state 4 be entered only once
        // per game, even though this check runs every frame.
        if (currentCount >= keyState && !gameOver) {currentScreen2 = 4; gameOver = true;}
        
        if (currentScreen2 == 2) { 
            GameCanvas target = this;
            target.timeAfterPauseTime = System.currentTimeMillis();            
            // Play time is now minus timeBegin minus timeEnd, so time held in timeEnd is excluded
            // from the clock. For example, 95000 ms after timeBegin with timeEnd at 5000 gives 90
            // seconds.
            int totalSeconds = (int) ((target.timeAfterPauseTime - timeBegin - target.timeEnd) / 1000L);
            // timed levels count down from the level's time limit
            if (keyLocked && !bossMode) totalSeconds = target.levelTimes[currentScreen] - totalSeconds;            
            // The clock is split into seconds (loadStep) and minutes (frameCount). Minutes wrap at
            // 60, so 3725 s shows as 2:05.
            loadStep = totalSeconds % 60;
            frameCount = (totalSeconds / 60) % 60;            
            // A timed level fails only when the countdown reads exactly 0:00. Setting loaded makes
            // state 6 show the time-out message instead of the no-moves one.
            if (!bossMode && loadStep == 0 && frameCount == 0 && keyLocked && !gameOver && currentScreen2 == 2) {currentScreen2 = 6; loaded = true;}
            
            drawButtons(graphics, false, false, true, false);
            return;
        }
        // State 3 is the menu branch further down. Every other state is drawn over the board.
        if (currentScreen2 != 3) {
            if (currentScreen2 == 8) {
                drawBand(graphics, frameImage, 0, 70, 180);
                // Integer division clips to the top twelfth of imgStar; a height of 120 shows 10
                // px.
                graphics.setClip((240 - imgStar.getWidth()) / 2, (320 - imgStar.getHeight()) / 2, imgStar.getWidth(), imgStar.getHeight() / 2 / 6);
                graphics.drawImage(imgStar, (240 - imgStar.getWidth()) / 2, (320 - imgStar.getHeight()) / 2, 0);
                drawButtons(graphics, true, true, false, false);
                
                return;
            }
            if (currentScreen2 == 1) {
                drawBand(graphics, frameImage, 0, 70, 180);
                switch (currentScreen) {
                    case 0:
                        ModeSequence.drawStage0(graphics);
                        break;
                    case 1:
                        ModeSequence.drawStage1(graphics);
                        break;
                    case 2:
                        ModeSequence.drawStage2(graphics);
                        break;
                    case 3:
                        ModeSequence.drawStage3(graphics);
                        break;
                    case 4:
                        ModeSequence.drawStage4(graphics);
                        break;
                    case 5:
                        ModeSequence.drawStage5(graphics);
                        break;
                    case 6:
                        ModeSequence.drawStage6(graphics);
                        break;
                    case 7:
                        ModeSequence.drawStage7(graphics);
                        break;
                    default:                     
                        break;
                }
                drawButtons(graphics, false, false, false, true);
                return;
            }                
            if (currentScreen2 == 0) {
                if (pauseFlag) {
                    graphics.setClip(0, 320 - dialogImage.getHeight() - 80, dialogImage.getWidth(), dialogImage.getHeight());
                    graphics.drawImage(dialogImage, 0, 320 - dialogImage.getHeight() - 80, 0);
                    if (buttonIndex==0){
                    graphics.setClip(240 - bossFrames[currentLevel].getWidth(), 320 - bossFrames[currentLevel].getHeight(), bossFrames[currentLevel].getWidth(), bossFrames[currentLevel].getHeight());
                    graphics.drawImage(bossFrames[currentLevel], 240 - bossFrames[currentLevel].getWidth(), 320 - bossFrames[currentLevel].getHeight(), 0);
                    }
                    if (buttonIndex==5){
                    graphics.setClip(240 - bossFrames[currentScreen].getWidth(), 320 - bossFrames[currentScreen].getHeight(), bossFrames[currentScreen].getWidth(), bossFrames[currentScreen].getHeight());
                    graphics.drawImage(bossFrames[currentScreen], 240 - bossFrames[currentScreen].getWidth(), 320 - bossFrames[currentScreen].getHeight(), 0);
                    }
                    
                    graphics.setClip(15, 136, imgStar.getWidth(), 27);
                    graphics.drawImage(imgStar, 15, 136, 0);
                    for (int i = 0; i < 2; i++) {
                        graphics.setClip(80, 165, 22, 22);
                        graphics.drawImage(buttonImages2[0], 80, 165, 0);
                        graphics.setClip(80, 195, 22, 22);
                        // The clip stays at x 80 while the image moves 22 px left, so the second
                        // 22 px frame shows.
                        graphics.drawImage(buttonImages2[0], 58, 195, 0);
                    }                    
                    // cursorPos 0 or 1 picks the row, 30 px apart. For row 1 the image also shifts
                    // 22 px left, showing its highlighted frame.
                    graphics.setClip(80, 165 + 30 * cursorPos, 22, 22);
                    graphics.drawImage(buttonImages2[1], 80 - 22 * cursorPos, 165 + 30 * cursorPos, 0);
                    return;
                }
                graphics.setClip(0, 320 - dialogImage.getHeight() - 80, dialogImage.getWidth(), dialogImage.getHeight());
                graphics.drawImage(dialogImage, 0, 320 - dialogImage.getHeight() - 80, 0);
                
                // outlined label: dark copies around, colored copy on top
                graphics.setColor(0);
                graphics.setClip(0, 0, 240, 320);
                graphics.drawString("继续", 9, 245, 0);
                graphics.drawString("继续", 7, 245, 0);
                graphics.drawString("继续", 8, 246, 0);
                graphics.drawString("继续", 8, 244, 0);
                
                graphics.setColor(0xFFB400);
                graphics.drawString("继续",8,245,0);
                graphics.setClip(240 - bossFrames[currentLevel].getWidth(), 320 - bossFrames[currentLevel].getHeight(), bossFrames[currentLevel].getWidth(), bossFrames[currentLevel].getHeight());
                graphics.drawImage(bossFrames[currentLevel], 240 - bossFrames[currentLevel].getWidth(), 320 - bossFrames[currentLevel].getHeight(), 0);
                graphics.setClip(10, 130, 150, 105);
                // hitFlash picks which text array to show for currentLevel. maxHealth is used as
                // the text's y, so changing it scrolls the text.
                if (hitFlash == 0) {  
                    TextRenderer.drawText(graphics, hintTexts[currentLevel], 11, maxHealth, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, hintTexts[currentLevel], 9, maxHealth, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, hintTexts[currentLevel], 10, maxHealth + 1, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, hintTexts[currentLevel], 10, maxHealth - 1, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, hintTexts[currentLevel], 10, maxHealth, 150, 0, 0x00f0ff, font);                    
                } else if (hitFlash == 1) {
                    TextRenderer.drawText(graphics, chapterNames[currentLevel], 11, maxHealth, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, chapterNames[currentLevel], 9, maxHealth, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, chapterNames[currentLevel], 10, maxHealth + 1, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, chapterNames[currentLevel], 10, maxHealth - 1, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, chapterNames[currentLevel], 10, maxHealth, 150, 0, 0x00f0ff, font);                    
                } else if (hitFlash == 2) {
                    TextRenderer.drawText(graphics, buttonLabels[currentLevel], 11, maxHealth, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, buttonLabels[currentLevel], 9, maxHealth, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, buttonLabels[currentLevel], 10, maxHealth + 1, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, buttonLabels[currentLevel], 10, maxHealth - 1, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, buttonLabels[currentLevel], 10, maxHealth, 150, 0, 0x00f0ff, font);                    
                } else if (hitFlash == 3) {
                    TextRenderer.drawText(graphics, dialogLines[currentLevel], 10, maxHealth + 1, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, dialogLines[currentLevel], 10, maxHealth - 1, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, dialogLines[currentLevel], 11, maxHealth, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, dialogLines[currentLevel], 9, maxHealth, 150, 0, 0x000000, font);
                    TextRenderer.drawText(graphics, dialogLines[currentLevel], 10, maxHealth, 150, 0, 0x00f0ff, font);
                    
                }                                
                // once the scrolling text has run through, switch to the choice view
                if (maxHealth + lineHeight*5 >= 130 - (TextRenderer.textOffset - 105 / lineHeight) * lineHeight + (lineHeight << 1)) return;
                // pauseFlag is set during painting, so the choice view appears from the next
                // frame.
                pauseFlag = true;
            } else {                
                if (currentScreen2 == 4) {
                    drawBand(graphics, frameImage, 0, 117, 80);
                    // Anchor 17 is HCENTER | TOP, so x 120 centres the text on the 240 px screen.
                    TextRenderer.drawText(graphics, "恭喜您，您已挑战成功！请按左软键继续!", 120, 160 - 2 * lineHeight + 10, 200, 17, 0xFFB400, font);
                    graphics.setColor(0xFFB400);
                    graphics.drawString("继续", 3, 197 - lineHeight, 0);
                } else {
                    if (currentScreen2 == 5) {
                        
                        graphics.drawImage(boardImage2, 0, 0, 0);
                        
                        graphics.drawImage(chevronImage, 25, 10, 0);
                        graphics.drawRegion(chevronImage, 0, 0, chevronImage.getWidth(), chevronImage.getHeight(), 2, 186, 10, 0);

                        for (int i = 0; i < 3; i++) {
                            graphics.setClip(30, yOffsets[1] + 20 + i * 30, 59, 23);
                            graphics.drawImage(gameTotalConImage, 30, yOffsets[1] + 20 + i * 30 - i * 23, 0);
                        }
                        
                        graphics.setClip(168, yOffsets[1] + 25, 12, 13);
                        graphics.drawImage(imgRope, 168, yOffsets[1] + 25, 0);
                        drawNumber(graphics, 155, yOffsets[1] + 25, frameCount);
                        drawNumber(graphics, 180, yOffsets[1] + 25, loadStep);  
                        // Float division keeps fractions: 13 of 52 gives 25. Integer division
                        // would give 0 for any unfinished count. A keyState of zero raises no
                        // exception here.
                        progressPercent = (int) ((float)currentCount / keyState * 100);

                        drawNumber2(graphics, 175, yOffsets[1] + 25+ 30, progressPercent);
                        graphics.setClip(120, yOffsets[1] + 22+ 60, 23, 22);
                        graphics.drawImage(imgSpider, 120, yOffsets[1] + 22+ 60, 0);
                        graphics.setClip(191, yOffsets[1] + 22+ 30, 19, 19);
                        // The clip is 38 px right of the image start, so the third 19 px frame of
                        // imgWolf shows.
                        graphics.drawImage(imgWolf, 153, yOffsets[1] + 22+ 30, 0);
                        graphics.setClip(143, yOffsets[1] + 22+ 64, 19, 19);
                        // Here the offset is 19 px, so the second frame shows.
                        graphics.drawImage(imgWolf, 124, yOffsets[1] + 22+ 64, 0);
                        // Bonus is recomputed every paint and changes only once currentCount
                        // reaches keyState. Before that, bonusPoints keeps its previous value.
                        if (drawMode==1) {
                        if (bonusMode){
                            if (currentCount >= keyState) {
                                // In bonus mode the score is minutes + 5 plus tens of seconds,
                                // clamped to 0..10. For example, 2:35 gives 7 + 3 = 10.
                                if (frameCount > 0){bonusPoints= frameCount+5 ;
                                }
                                if (loadStep > 0) {bonusPoints= bonusPoints+loadStep/10;}                               
                                if( bonusPoints<0) bonusPoints= 0;
                                if( bonusPoints>10) bonusPoints= 10;
                            }
                            
                        } else {                            
                            GameCanvas target = this;
                            if (currentCount >= keyState) {
                                target.bonusPoints= 10;
                                // Outside bonus mode the first five minutes are free. After that,
                                // each further minute costs a point: 8 minutes gives 10 - 3 = 7.
                                if (frameCount > 4) target.bonusPoints -= frameCount-5 ;                                
                                if( target.bonusPoints<0) target.bonusPoints= 0;
                            }         
                        } } else if (drawMode==2){System.out.println("wwwwwwwwwwwwwww");                        
                            GameCanvas target = this;
                            if (currentCount >= keyState) {
                                target.bonusPoints= 10;
                                // In draw mode 2 the free minutes grow with difficulty: 2, 3, 4
                                // and 5 for difficulty 0 to 3. For example, difficulty 1 at 7
                                // minutes gives 10 - 4 = 6. Any other difficulty keeps the full
                                // 10.
                                if (difficulty==0){
                                if (frameCount > 1) {target.bonusPoints -= frameCount-2 ;}
                                } else if (difficulty==1){ System.out.println("33333333333");
                                if (frameCount > 2) {System.out.println("44444444444444");target.bonusPoints -= frameCount-3 ;}                                
                                } else if (difficulty==2) { if (frameCount > 3) {target.bonusPoints -= frameCount-4 ;}                               
                                } else if (difficulty==3) {if (frameCount > 4) {target.bonusPoints -= frameCount-5;}
                                }
                                if( target.bonusPoints<0) target.bonusPoints= 0;
                            }  }
                        drawNumber2(graphics, 175, yOffsets[1] + 25+ 62, bonusPoints); 
                        // The clip is fixed at y 95. Drawing at 66 instead of 95 shows the second
                        // 29 px band of imgLock rather than the first.
                        if (gameOver){graphics.setClip(50,95, 136, 29);  graphics.drawImage(imgLock, 50,95, 0);}
                        else {graphics.setClip(50,95, 136, 29); graphics.drawImage(imgLock, 50,66, 0);}
                        
                            
                        graphics.setClip(0, 0, 240, 320);
                        graphics.drawImage(gameTotalImage, 120, 10, 17);
                        
                        drawButtons(graphics, false, false, false, true);

                                                                        
                        return;
                        
                        
                        
                    }
                    if (currentScreen2 == 6) {
                        drawBand(graphics, frameImage, 0, 120, 80);
                        // loaded is true only after a time-out, and picks the message for that
                        // case.
                        if (!loaded) {
                            TextRenderer.drawText(graphics, "桌面已没有可消除的牌，是否重新开始游戏", 120, 160 - 2 * lineHeight + 10, 205, 17, 0xFFB400, font);
                        } else {
                            TextRenderer.drawText(graphics, "您没有在规定的时间内完成本局游戏，游戏失败！是否重新开始游戏", 120, 160 - 2 * lineHeight + 10, 205, 17, 0xFFB400, font);
                        }                        
                        graphics.setColor(0xFFB400);
                        graphics.drawString("是", 3, 195 - lineHeight, 0);
                        graphics.drawString("否", 240 - buttonWidth - 4, 195 - lineHeight, 0);
                    } else {
                        // State 7 lasts about 31 paints, then the game returns to play state 2.
                        if (currentScreen2 == 7 && ++animTick22 > 30) {
                            animTick22 = 0;
                            currentScreen2 = 2;
                        }
                    }
                }
                
            }
        } else if (confirmState == 1) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setColor(0xffffffff);
            graphics.drawString("确认返回主菜单？", 120, 170,17);
            graphics.drawString("是", 3, 320 - lineHeight - 3, 0);
            graphics.drawString("否", 240 - buttonWidth - 3, 320 - lineHeight - 3, 0);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            
            // Anchor 3 centres the image on the screen point 120,160.
            graphics.drawImage(buttonImages3[0], 120, 160, 3);
            drawButtons(graphics, true, true, false, false);
            // The menu image holds six rows 23 px apart. The clip shows the highlighted copy only
            // on the row at focusIndex.
            graphics.setClip((240 - buttonImages3[0].getWidth()) / 2, (320 - buttonImages3[0].getHeight()) / 2 + focusIndex * 23, buttonImages3[0].getWidth(), buttonImages3[0].getHeight() / 6);
            graphics.drawImage(buttonImages3[1], 120, 160, 3);
            // Row 2 is the music toggle, and it uses the focused check image. hasMusic shifts the
            // image 21 px left, showing its second frame.
            if (focusIndex == 2) {
                if (hasMusic) {
                    graphics.setClip(130, 138, 21, 22);
                    graphics.drawImage(checkImages[0], 109, 138, 0);
                } else {
                    graphics.setClip(130, 138, 21, 22);
                    graphics.drawImage(checkImages[0], 130, 138, 0);
                }
            } else if (hasMusic) {
                graphics.setClip(130, 138, 21, 22);
                graphics.drawImage(checkImages[1], 109, 138, 0);
            } else {
                graphics.setClip(130, 138, 21, 22);
                graphics.drawImage(checkImages[1], 130, 138, 0);
            }
            graphics.setClip(0, 240, 0, 320);
        }
    }

}
