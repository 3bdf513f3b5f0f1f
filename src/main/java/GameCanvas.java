/*
 * Runs the whole game on one full-screen 240x320 canvas: a thread started by startThread repaints
 * at most once per 70 ms, and paint draws whichever screen the static state selects, with state 15
 * drawing a card round through drawScene and the per-game screen objects. Moving between screens
 * goes through state 11, whose paint calls updateState once per frame; that method raises
 * loadProgress by 5, loads or releases images in batches chosen by prevState, and at the end
 * switches to the destination that handleKey chose earlier through menuSelection, gameChosen,
 * pauseSelection and phase. Key and pointer events store a code in keyCode and call handleKey,
 * which dispatches on state and, inside a round, on phase. Progress, purchases, score and the deck
 * live in public static fields, and hideNotify parks the game in state 16 until the confirm key
 * restores the saved screen.
 */
import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Much of the game state is static: the static block below sets it once per class load, so
 * creating a new canvas does not reset those arrays, money or roundWon.
 * A final canvas that is also its own Runnable, so a thread can be started directly on this
 * instance.
 * Screens assume a fixed 240x320 display, and every helper restores that full clip before it
 * returns.
 * The canvas that runs the timed loading transitions between the menu and game screens and draws
 * digits from strip images.
 * Canvas for a fixed 240x320 screen. paint() clears the whole screen each call and draws whichever
 * screen the static state selects. Every animation counter here advances once per paint call, so
 * animation speed follows the repaint rate.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Screen selector read by paint and handleKey: 2 sound prompt, 3 intro effect, 4 main menu, 5
     * shop, 6 goals, 7 settings, 8 help, 9 about, 10 exit question, 11 loading, 12 city map, 13
     * trial select, 14 card slots, 15 round, 16 resume prompt, 17 and 18 network prompts. Changing
     * it through setState keeps the old value in prevState for the loader and the back keys.
     */
    private static int state = 0;
    /**
     * Screen shown before the current one. While state is 11, updateState switches on it to know
     * which transition to run, and states 7, 8, 9 and 16 read it to decide where the back or
     * confirm key leads.
     */
    private int prevState = 0;
    private int lives = 0;
    private int buttonIndex = 0;
    /**
     * The main menu shows three label rows at once, and these hold the label frame (0 to 6) of the
     * top, middle and bottom row. They start one apart and every up or down key moves all three
     * together with wrap at 7, so they always stay at slot, slot + 1 and slot + 2 modulo 7.
     */
    private int menuSlot = 0;
    private int menuSlotNext = 1;
    private int menuSlotAfterNext = 2;
    /**
     * Drawn position of the city-map cursor marker. Each city-map paint moves it by cityStepX and
     * cityStepY until it equals the target in cityX and cityY.
     */
    private int cityCursorX = 0;
    private int cityCursorY = 0;
    private int columnIndex = 0;
    private int animTick = 0;
    /**
     * Highlighted row (0 to 3) on the trial-select screen. It indexes levelUnlocked,
     * levelCompleted and the four-per-city block of levelGames, and the loader resets it to 0.
     */
    private int levelSelection = 0;
    private int pageIndex = 0;
    private int itemCount = 0;
    private int animTick2 = 0;
    /**
     * Read only by the bonus rule 2 scoring in drawScene, where values 0 to 3 set how many minutes
     * are free of penalty.
     */
    private int difficulty = 0;
    private int animFrame = 0, animFrame2 = 0, animStep = 0;
    private int delayCounter = 0;
    /**
     * Count the round's score must reach. Campaign levels set it to 16 + 9 * selectedCity in
     * handleKey, and free play takes levelTargets[currentGame] when its load completes; drawScene
     * moves to phase 4 once score reaches it.
     */
    public static int targetScore = 0;
    /**
     * Cards cleared in the current round. Every load into a round and every restart sets it to 0,
     * and the pair removals handled in this class add 2 at a time.
     */
    public static int score = 1;
    private boolean active = false;
    private boolean needsRedraw = false;
    /**
     * Chosen on the card-slot screen from optionIndex. Only while campaignMode is false does it
     * make drawScene count the clock down from levelTimes and end the round at 0:00.
     */
    private boolean timedRound = false;
    /**
     * Set together with phase 6 when the countdown runs out, so phase 6 shows the time-out text;
     * both answers on that screen clear it again.
     */
    private boolean roundEnded = false;
    /**
     * Flipped by the pound key on the card-slot screen. paint uses it to pick which of the two
     * mode buttons is lit, and bonus rule 1 on the results screen uses it to choose between its
     * two formulas.
     */
    private boolean timedOption = false;
    private boolean paused = false;
    /**
     * True when the round was entered from the city map (menu choice 0), false when it came from
     * the card slots (menu choice 6). It disables the countdown and decides whether the results
     * screen returns to trial select (13) or to the card slots (14).
     */
    private static boolean campaignMode = false;
    private boolean hintVisible = false;
    private boolean dialogOpen = false;
    private boolean transitioning = false;
    private int goalSelection = 0;
    /**
     * Written during painting: every city-map paint sets 2 and every card-slot paint sets 1.
     * Inside a round it therefore names the list screen last drawn, and the results screen picks
     * its bonus formula from it.
     */
    private int bonusRule;
    private String[] menuItems;
    private String[] aboutLines;
    private int coinCount;
    private int healthPoints;
    private int introScroll;
    /**
     * 1 while the pause menu shows the return-to-menu question in place of the item list; moving
     * in the menu or pressing the right soft key sets it back to 0.
     */
    private int confirmQuit;
    /**
     * Code of the key being handled. keyPressed and pointerPressed write it before calling
     * handleKey, which reads only this field, and every release puts back -1122.
     */
    private static int keyCode = -1122;
    private long deadlineMillis;
    private long startMillis;
    private long lastFrameMillis;
    private long frameStartMillis;
    private long pauseMillis;
    private long elapsedMillis;
    private long lastKeyMillis;
    private long timerMillis;
    private int gameState;
    /**
     * Clock parts shown in the round's top bar and on the results screen. During phase 2 drawScene
     * recomputes both on every paint from gameStartTime and pausedTime, and each start or restart
     * of play clears them.
     */
    public static int clockSeconds = 0;
    public static int clockMinutes = 0;
    private Thread gameThread;
    /**
     * Both tables are indexed [city][level], four by four. The results key handler opens the third
     * and then the fourth level of a city once its first two levels are marked completed.
     */
    public static boolean[][] levelUnlocked;
    public static boolean[][] levelCompleted;
    /**
     * Shop ownership flags: eight city backgrounds and ten card designs, indexed by shopCityIndex
     * and shopCardIndex.
     */
    public static boolean[] cityOwned;
    public static boolean[] cardOwned;
    /**
     * Eight rows of six counters, one row per game, shown by the goals screen beside goalTexts of
     * the same shape; initGame sets all of them to 0.
     */
    public static int[][] goalCounts;
    private int previousScreen;
    /**
     * Set once per round by drawScene when score reaches targetScore, and cleared before each
     * deal. It keeps the win screen to a single appearance and stops the Battle loss test from
     * firing after a win.
     */
    public static boolean roundWon;
    private int scrollOffset;
    private int slotCount;
    private static Image imgBoss;
    private static Image handHalfpassImage;
    private static Image cardHalfpassImage;
    private static Image imgLose;
    public static Image cityBigImage;
    public static Image cardSelectImage;
    public static Image cardSelectingImage;
    private static Image pokerSelectingImage;
    public static Image pokerNullImage;
    private static Image backdropImage;
    public static Image cardImage;
    private Image imgButton;
    private Image imgIcon;
    private Image cursorImage;
    private Image gameHelpImage;
    private Image finishIconImage;
    private Image tutorialTipsImage;
    private static Image starEffectImage;
    private Image imgArrow;
    private Image[] animFramesA;
    private Image[] numberImages;
    private Image signImage;
    private Image[] ropeFrames;
    private Image[] boardFrames;
    private Image jiemiBackImage;
    private Image winLoseImage;
    private Image imgGem;
    private Image imgDoor;
    private Image imgKey;
    private Image imgChest;
    private Image imgTitle;
    private int animOffset;
    private Image imgPanel;
    private Image imgBarFull;
    private Image imgBarEmpty;
    private int barWidth;
    private static Image pokerFaceImage;
    private static Image cardNumImage;
    private static Image cardSmallTypeImage;
    private int[] scoreTable;
    private int scoreX;
    private int scoreY;
    private int comboCount;
    private int bestScore;
    private int turnCount;
    private int moveCount;
    private int timeLeft;
    private int bonusCount;
    private int starCount;
    private Image imgFlame;
    private Image imgSmoke;
    private Image imgSpark;
    private Image[] explosionFrames;
    private Image[] onOffImages;
    private Image cityBackImage;
    private Image uiLineImage;
    private Image imgCoinStack;
    private Image[] softKeyImages;
    private Image ballImage;
    private Image boardImage;
    private Image[] cardBackImages;
    private Image imgPotion;
    private Image imgScroll;
    private Image hintImage;
    private Image bgImage;
    private int hintIndex;
    private Image imgLogo;
    private Image imgSplash;
    private Image[] gameIcons;
    private Image[] cardTypeImages;
    private Image[] monsterImages;
    private Image dialogImage2;
    private Image imgBat;
    private Image starImage;
    private Image rankTitleImage;
    private Image imgDragon;
    private Image badgeImage;
    private Image aboutImage2;
    private Image imgMenuBg;
    private Image imgSoundOn;
    private Image imgSoundOff;
    private boolean soundOn;
    private int elapsed;
    private int goalScreen;
    private int loadTotal;
    private int splashTick;
    private boolean hasSave;
    private boolean musicPlaying;
    private boolean vibrateOn;
    /**
     * Shared deck of 52 card values. shuffleDeck fills it with 0 to 51 and permutes it, drawCard
     * reads a value as suit * 13 + rank, and the Battle deal takes cards from its end downward
     * through deckPos.
     */
    public static int[] deck;
    private int deckIndex;
    /**
     * One screen object per game: currentGame 0 uses introView, 1 discView, 2 cursorController, 3
     * dialogScreen, 4 fieldScreen, 5 cardPileMenu, 6 battleScreen and 7 inventoryScreen. Only the
     * object of the current game is created when a round loads or restarts.
     */
    static CardPileMenu cardPileMenu;
    static Dialog dialogScreen;
    static Battle battleScreen;
    static Inventory inventoryScreen;
    static Cursor cursorController;
    static IntroView introView;
    static DiscView discView;
    static Field fieldScreen;
    private int buttonX;
    private int buttonY;
    /**
     * gameMusic is built in initGame and plays from the sound prompt through the intro; menuMusic
     * is created in the first loading batch after the intro, right after gameMusic is closed.
     */
    private MidiPlayer menuMusic;
    private MidiPlayer gameMusic;
    public static int lastKey;
    public static int keyRepeat;
    private Effects introEffect;
    private int effectTimer;
    private boolean effectsActive;
    private int blinkTick;
    private int[] effectX;
    private int[] effectY;
    private int progressPercent;
    private int loadingStep;
    /**
     * Small system font used for every text. lineHeight and charWidth are measured from it once in
     * the static block, so all text layout follows this size.
     */
    public static Font font;
    public static final int lineHeight;
    private static int charWidth;

    static {
        // Four cityUnlocked, and only the first starts set.
        boolean[] firstFlags = new boolean[4];
        firstFlags[0] = true;
        cityUnlocked = firstFlags;
        // Rows are cities and columns are levels. The first two levels of every city start open;
        // the other two open through the results handler.
        boolean[][] cells = new boolean[4][];
        boolean[] row0 = new boolean[4];
        row0[0] = true;
        row0[1] = true;
        cells[0] = row0;
        boolean[] row1 = new boolean[4];
        row1[0] = true;
        row1[1] = true;
        cells[1] = row1;
        boolean[] row2 = new boolean[4];
        row2[0] = true;
        row2[1] = true;
        cells[2] = row2;
        boolean[] row3 = new boolean[4];
        row3[0] = true;
        row3[1] = true;
        cells[3] = row3;
        levelUnlocked = cells;
        // All sixteen cells start unmarked, and the shape matches levelUnlocked, so both tables can
        // be indexed with the same row and column.
        levelCompleted = new boolean[][]{new boolean[4], new boolean[4], new boolean[4], new boolean[4]};
        // Only background 0 starts owned, the same index that shownCity starts on.
        boolean[] owned = new boolean[8];
        owned[0] = true;
        cityOwned = owned;
        // Ten card designs, one per cardCosts entry, with only design 0 owned at first.
        boolean[] buttons = new boolean[10];
        buttons[0] = true;
        cardOwned = buttons;
        // Points earned by won rounds and spent in the shop; the shop shows it with up to three
        // digits.
        money = 0;
        goalCounts = new int[8][6];
        roundWon = false;
        phase = 0;
        // Only allocated here; shuffleDeck fills it before any deal reads it.
        deck = new int[52];
        lastKey = 0;
        keyRepeat = 0;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        // lineHeight and scrollStep are final and get their values only in this block, from the
        // small font.
        lineHeight = font.getHeight();
        // the help text and the round intro scroll a line at a time
        scrollStep = lineHeight;
        // width of one full-width (CJK) character
        charWidth = font.charWidth('\u5218');
    }
    private String tipTitle = "小提示", vibrationTip = "当您开启震动时，请先确认您的手机震动模式已开启！";
    private String buyHint = "您可以通过赢得的积分购买，喜欢的背景和扑克牌。";
    /**
     * Index 0 is shown after a purchase and index 1 when money falls short, chosen by
     * purchaseSucceeded.
     */
    private String[] buyMessages = {
            "恭喜您，购买成功！",
            "很抱歉，您的积分不足！"};
    /**
     * Entries 0 and 1 are the first two help tabs; the third tab shows ruleTexts instead. initGame
     * passes entry 1 to Help as the controls text.
     */
    private String[] helpTexts = {
            "本游戏为棋牌类游戏。金字塔——法老智慧的象征，传说它会寻找有智慧的人来接受法老的考验，而你扮演被选中者，成功通过法老考验的人可以得到他最宝贵的财富，你需要从入口进入，通过走廊，穿过墓穴，最终一步步的走入金字塔的中心，当然，法老会在路中用纸牌编织八个谜题考验你的智慧。通过所有考验的人可以得到法老最宝贵的财富-智慧。你可以完成法老的考验吗？",
            "2，4，6，8上下左右对应光标四个方向移动，5键同确认键：拾取牌/放下牌，拾取后按8/下：再拾取一张，拾取多张后按2/上：放下一张，按住5/中键不放：连续拾取多张牌，0键：迅速将拾取的牌归位。"};
    /**
     * One rules text per game number 0 to 7, shown on the help screen's rules tab and given to
     * Help in initGame.
     */
    private String[] ruleTexts = {
            "目标：将牌按顺序排成数叠放入花色方框中（A-K）。在玩牌区里，可以将牌K-A黑红花色交叉向下排列（红桃方片为红花色，黑桃梅花为黑花色）。如果出现空列，可以将一张K移动至此（不分花色），归位的牌无法再移动到玩牌区！",
            "目标：按升序（A到K）分花色将牌归位到回收区。游戏规则：按降序和颜色轮流交替的方法将牌从一列移动至另一列。如果出现空列，则可以将K或以K开头的一列牌移动至空列处。已归位的牌可以再次被放回玩牌区",
            "目标：按升序的方式（A-K)分花色将所有牌归位到回收区。游戏规则：牌列底端的牌用以进行游戏。最右侧的一列牌作为牌库，您可以在任意时刻使用其中的牌。牌列：运用牌列作为中转，暂时放置牌。在玩牌区里牌可以按降序排列，无花色或颜色限制。并且您可以移动单张或整列牌（如果该列牌按降序排列）。桌面上的空列可以用任意牌或牌列来填充。以归位的牌无法被放回到桌面。",
            "目标：消除点数大小相等的一对牌，直至消除全部牌游戏规则：水平竖直或斜线相邻的点数大小相等的一对牌，都可以被消除（花色或颜色都无限制）牌堆若桌面上出现空位，您可以使用牌堆，桌面上的牌会转移位置，并且空位由牌堆中的牌填补满",
            "目标：消除所有点数为13点的牌牌面点数大小：A-1点.K-1点.Q-12点.J-11点，其余牌的点数就是他们的牌面数字，您只能消除金字塔中没有其他被压着的牌或一张金字塔中的牌和一张牌堆中的牌，K不需要配对，可直接被消除牌堆：当无牌可消除时可以使用牌堆，您可以两张牌使用牌堆中的牌进行消除牌堆只能重复使用3次",
            "目标：将牌区的所有牌归位到回收区游戏规则：您可以按基准牌位中的牌升序或降序放牌，无花色限制。牌堆中的牌：当无剩余牌可移动时，您可以从牌堆中拿取一张牌，替代基准牌位的牌，一次只能从牌堆中拿去一张，并且牌堆无法重复使用。",
            "目标：消除桌面上和牌堆中的所有牌，最后只剩余4张牌（每种花色一张）游戏规则：消除同花色的一对牌牌堆：您可以在任意时刻使用牌堆中的附加牌，每一列将会放入一张新",
            "目标：将所有牌按基准牌的升序或降序归位至回收区，无花色限制游戏规则，在每局游戏的开始，梅花A都被作为基准牌放置在回收区。您可以将任意牌列中最上层的的牌送入回收区，但不能在列与列之间移动。"};
    /**
     * One text per city, drawn on the city map only while that city is unlocked.
     */
    private String[] cityTexts = {
            "你来到金字塔的门口，想进去却并不那么容易，这是法老的第一个考验。",
            "你终于进入了金字塔，在这长长的走廊中，你碰上了法老的第二个考验。",
            "已经是金字塔的深处了，前进也越来越困难，面对第三个考验，你要退缩吗",
            "第四个谜题，也是最后一个，最难的一个，法老的宝藏就在你眼前。"};
    /**
     * entranceTexts, corridorTexts, tombTexts and centreTexts belong to cities 0 to 3 and hold one
     * intro per level, picked by selectedLevel in drawScene phase 0.
     */
    private String[] entranceTexts = {
            "阿努比斯：我是法老的守护者，墓地守护神阿努比斯，由我主持第一道考验。欢迎你，挑战者，这只是个小小的考验，如果连这个都完不成，就此止步吧。",
            "沃塔里特：我是法老的守护者，沃塔里特女神，第二道考验将由我来主持。看来你还是有点智慧的，不过这还不够，让我见到更多吧。",
            "何鲁斯：我是法老的守护者，鹰神何鲁斯，我来主持这道考验。\n你有了接受考验的资格，但仅仅是资格而已哦，还要更进一步吗？",
            "安努凯：我是法老的守护者，水神安努凯，入口的最后考验由我主持。\n这个是门口的最后一个考验，完成以后你就从这里走向走廊，被选中者，努力吧。"};
    private String[] corridorTexts = {
            "安努凯：我们又一次见面了，被选中者，接受考验吧。\n你通过了初步的考验，但是这里可比以前加起来都要难，这还仅仅是开始而已。",
            "荷鲁斯：这是我们的第二次见面了，我来主持这道考验。\n想通过走廊吗？你表现出的这点智慧还远远不足，让我看到更多吧。",
            "索贝克：我是法老的守护者，鳄鱼神索贝克，由我主持这个考验。\n你已经快走到走廊的尽头了，以后会越来越难，接受我的考验吧。",
            "沃塔里特：我们又见面了，希望你能顺利通过走廊的最后考验。\n这个是走廊的最后一关，通过了去墓穴的路上就会畅通无阻，努力吧，你会看到。"};
    private String[] tombTexts = {
            "索贝克：很高兴又见到你，这个考验由我来主持。\n单凭你以前展现的智慧远远不足以通过这里，如果你只有想要继续前进，你需要更高的智慧，展现你的智慧吧。",
            "塔沃里特女神：我是法老的守护者，塔沃里特女神，这个考验，由我主持。没想到你能通过那个考验，虽然只是个开胃菜，要想得到我的认可可不是那么容易的，看这个谜题吧。",
            "阿图母：我是法老的守护者被选中者，阿图母神，我来主持这个考验。\n你让我看到了希望，虽然你每次完成的并不是很漂亮，但是你坚韧的品质打动了我，请看这个谜题。",
            "赛斯：我是法老的守护者，邪恶之神赛斯，我来主持这道考验。\n你给我的惊喜越来越多了，这是墓穴中的最后一个谜题，完成后你就可以去迎接最终的挑战了。"};
    private String[] centreTexts = {
            "阿图母：又见到你了，被选中者，你的进步令我欣喜。\n恭喜你来到金字塔中心，这意味着你的智慧得到了我的认可，但是还不够，你需要完成我的挑战。",
            "赛斯：你的表现越来越让我们满意了，努力吧，胜利在等你。\n我的你离我的宝藏越来越近了，前进的道路也会越来越难，坚持下去吧，我相信你。",
            "塔沃里特女神：朋友，你的智慧使你赢得了我们的尊重。\n通过这个考验，你就有资格知道我的宝藏是什么了，当然，你还不能拥有它。",
            "阿努比斯：我是第一个考验你的人，也是最后一个。\n这是最后的考验，完成了，你就得到了我的宝藏——智慧，完不成，你以前的努力全部白费了，不要让我失望，被选中者。"};

    private String contactInfo = "运营商：示例互动网络有限公司\n简称：示例互动\n客服邮箱：service@support.example\n客服电话：010-00000000";
    /**
     * run sleeps for whatever part of this many milliseconds a paint did not use, so frames come
     * at most about 14 times per second; every counter that advances per paint runs at that rate.
     */
    private long frameDelay = 70L;//间隔时间
    private int currentStage = 1;
    /**
     * Game number for each city level, four per city at index city * 4 + level. For example, city
     * 1 level 2 reads index 6, which is game 5. The value becomes currentGame and picks the
     * card-type and monster images.
     */
    private int[] levelGames = {0, 6, 4, 3, 3, 4, 5, 6, 5, 2, 1, 7, 1, 7, 2, 0};
    /**
     * Eight entries, the same count as ruleTexts, levelTimes and the rows of goalTexts. Keep
     * these lengths equal when adding or removing a game.
     */
    private int[] levelTargets = {52, 52, 52, 52, 30, 33, 48, 51};
    /**
     * Countdown length in seconds per game for timed free play. Game 6 gives 90, which shows as
     * 1:30 at the start and counts down to 0:00.
     */
    private int[] levelTimes = {480, 180, 360, 300, 240, 600, 90, 300};
    /**
     * x positions of the three scrolling goal lines on the goal list; paintGoals moves each one
     * pixel left per paint.
     */
    private int[] goalTextX = {160, 160, 160};
    /**
     * Eight rows of six goal texts, one row per game. The goal list shows three consecutive
     * entries from goalRow, which handleKey keeps between 0 and 3.
     */
    private String[][] goalTexts = {
            {"在6分钟内将4个不同花色的6归位", "连续将牌按规则归位40次",
                    "在3分钟内将4个不同花色的3归位", "连续将牌按规则归位25次",
                    "在1分钟内将4个不同花色的A归位", "连续将牌按规则归位10次"},
            {"在50秒内归位48张牌", "玩家连续消牌15次",
                    "在1分钟内归位48张牌", "玩家连续消牌10次",
                    "在1分30秒内归位48张牌", "玩家连续消牌5次"},
            {"2分钟内消除所有牌", "连续消除桌面上的16张牌",
                    "4分钟内消除所有牌", "连续消除桌面上的10张牌",
                    "8分钟内消除所有牌", "连续消除桌面上的6张牌"},
            {"2分钟内消除所有牌", "连续消除桌面上的16张牌",
                    "4分钟内消除所有牌", "连续消除桌面上的10张牌",
                    "8分钟内消除所有牌", "连续消除桌面上的6张牌"},
            {"2分钟内归位所有的牌", "连续消除桌面上的8张牌",
                    "4分钟内归位所有牌", "连续消除桌面上的6张牌",
                    "8分钟内归位所有牌", "连续消除桌面上的3张牌"},
            {"在8分钟内将4个不同花色的10归位", "连续将牌按规则归位40次",
                    "在10分钟内将4个不同花色的6归位", "连续将牌按规则归位30次",
                    "在5分钟内将4个不同花色的4归位", "连续将牌按规则归位20次"},
            {"在7分钟内将4个不同花色的6归位", "连续将牌按规则归位40次",
                    "在7分钟内将4个不同花色的4归位", "连续将牌按规则归位30次",
                    "在7分钟内将4个不同花色的3归位", "连续将牌按规则归位20次"},
            {"5分钟将所有的牌归位", "5分钟内归位40张牌",
                    "6分钟将所有的牌归位", "5分钟内归位30张牌",
                    "7分钟将所有的牌归位", "5分钟内归位20张牌"}
    };
    public static boolean[] cityUnlocked;
    public static int money;
    private int scrollX = 0, scrollY = 0;
    private int currentGame = 0;
    private boolean dragging = false;
    private int boardLeft = 0, boardTop = 0;
    private int boardSpeed = 0;
    private int boardY = 80;
    /**
     * Shop price per card design by shopCardIndex; every background costs cityCost instead.
     */
    private int[] cardCosts = {20, 20, 20, 40, 40, 40, 60, 60, 60, 60};
    private int bonusIndex = 0;
    private Image animALogo[] = new Image[2];
    private Image explosion[] = new Image[2];
    private int frameA1 = 0;
    private int frameIndex = 0;
    /**
     * Pause menu row 0 to 5: resume, restart, sound, help, back to the list, return to the main
     * menu. The loader's round-exit branch also reads 4 and 5 from it to pick its destination.
     */
    private int pauseSelection = 0;
    /**
     * Four slots, the same count as cityX and cityY.
     */
    private int[] pileCounts = new int[4];
    private Image imgMenu2[] = new Image[2];
    private Image[] imgChessCase = new Image[2];
    private Image[] imgBtnUp = new Image[4];
    private Image imgCardAtt[] = new Image[4];
    private boolean hasSound = false;
    private boolean isMusic = true;
    private boolean hasVibra = false;
    private boolean loadingDone = false;
    private boolean send = false;
    private int boxX = 68;
    private int boxY = 19;
    private boolean showError = false;
    /**
     * Marker positions of the four cities on the map. Between neighbours, and between city 3 and
     * city 0, both coordinates differ by an even number, so the half-distance steps from handleKey
     * land exactly; from city 0 to 1 the step is (-29, -12), giving 97,168 and then 68,156.
     */
    private int[] cityX = {126, 68, 140, 180};
    private int[] cityY = {180, 156, 140, 130};
    /**
     * Bonus shown on the results screen. drawScene sets it only once score has reached
     * targetScore; before that it keeps the value from earlier paints.
     */
    private int bonusPoints = 0;

    /**
     * 构造方法
     */
    public GameCanvas() {
        setFullScreenMode(true);//全屏
        introEffect = new Effects();
        // introEffect has to exist first, because initGame calls introEffect.reset().
        initGame();
    }
	public static int lastKeyPressed;
	private int positionY;
    private static Image cardBigTypeImage;
    private Image loadingImage;
    private Image soundPromptImage;
    private Image logoImage;
    private Image menuCityBigImage;
	private Image aboutImage, panelBackgroundImage;
    private Image smallArrowImage;
    private Image lineImage;
    private Image gameSelectImage;
    private int goalGame;
    private int goalRow;
    private int frameTick;
	private int[] bandYPos;

	/**
	 * Prepares the first screens: it sets state 2 directly, so prevState keeps 0, and loads only
	 * the few images the sound prompt, the intro and the loader need. Images of every other screen
	 * come later from the loading batches in updateState.
	 */
	private void initGame() {
		effectTimer = 0;
		// arrays that the loaders fill slot by slot
		bandYPos = new int[4];
		softKeyImages = new Image[4];
		menuImages = new Image[2];
		onOffImages = new Image[2];
		citySmallImages = new Image[4];
		// the round's top bar spans the screen; the menu's three rows start here
		barWidth = 240;
		menuTop = 170;
		// one price for every background in the shop
		cityCost = 100;
		// Help reads the rules and controls texts from these static fields, so they must be set
		// before any help page is drawn.
		Help.rules = ruleTexts;
		Help.controls = helpTexts[1];
		MidiPlayer.loadProgress();
		introEffect.reset();
		state = 2;
		soundPromptImage = loadImage("biaoti");
		logoImage = loadImage("logo/GLOGO");
		elapsed = 0;
		positionY = 160;
		// Starting y of the four bands, 120 px apart above the screen: -100, -220, -340 and -460.
		for (int i = 0; i < 4; i++) {
			bandYPos[i] = -100 - i * 120;
		}
		// The counts are cleared on every construction even though the array is static.
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 6; j++) {
				goalCounts[i][j] = 0;
			}
		}
		loadingImage = loadImage("loading");
		aboutImage = loadImage("guanyu");
		panelBackgroundImage = loadImage("logo/Gbg");
		// handleKey starts this player when sound is chosen on the prompt, and the first loading
		// batch closes it.
		gameMusic = new MidiPlayer("/g.mid", "audio/midi", false);
	}

	/**
	 * Draws the selection frame image at a point; the frame's size comes from gameSelectImage
	 * itself.
	 */
	private void drawPanel(Graphics g, int x, int y) {
		g.drawImage(gameSelectImage, x, y, 0);
	}

	/**
	 * Builds a card from four sheets: the plain or selected face, the rank from cardNumImage, the
	 * small suit from cardSmallTypeImage and the large suit from cardBigTypeImage. Each sheet is
	 * shifted left by its cell index under a one-cell clip. For value 27, suit is 2 and rank 1, so
	 * the rank sheet moves 10 px left and 10 px up and both suit sheets move two cells left. The
	 * round's loading batches must have loaded all four.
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
		// Rank glyphs come in rows of two suits each, so suits 0 and 1 share row 0 and suits 2 and
		// 3 use row 1.
		int suitPair = suit / 2;
		g.setClip(0, 0, 240, 320);
		if (!selected) {
			g.drawImage(pokerFaceImage, x, y, 0);
		} else {
			g.drawImage(pokerSelectingImage, x, y, 0);
		}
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
	/**
	 * Draws an empty card place showing only the large sign of the given suit (0 to 3).
	 */
	public static void drawCardFace(Graphics g, int x, int y, int suit) {
		g.setClip(0, 0, 240, 320);
		g.drawImage(pokerNullImage, x, y, 0);
		g.setClip(x + 4, y + 8, 17, 17);
		g.drawImage(cardBigTypeImage, x + 4 - suit * 17, y + 8, 0);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Resets the deck to 0..51 and then swaps each position with a random one. Only swaps touch
	 * the array, so it stays a permutation of the 52 values. Math.abs is needed because
	 * Random.nextInt can be negative and Java's % keeps that sign: a remainder of -17 becomes
	 * index 17.
	 */
	private static void shuffleDeck() {
		Random rand = new Random();
		for (int i = 0; i < 52; i++) {
			deck[i] = i;
		}
		for (int i = 0; i < 52; i++) {
			int index = Math.abs(rand.nextInt() % 52);
			int temp = deck[i];
			deck[i] = deck[index];
			deck[index] = temp;
		}
	}

	/**
	 * Loads "/name.png" from the application resources. On an IOException it prints the trace and
	 * returns null, and a later drawImage of that null throws.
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
		// run loops only while running is nonzero, so it is set before the thread starts.
		running = 1;
		gameThread.start();
	}

	@SuppressWarnings("unused")
	private static void clipArea(Graphics g, int x, int y) {
		g.setClip(x, y, 38, 23);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Advances animTick2 on every fourth call and restores the full clip. frameTick is also
	 * advanced by paintGoals and by the phase 7 wait, so all three share one counter.
	 */
	private void updateAnimation(Graphics g) {
		if ((++frameTick % 4) == 0) {
			animTick2++;
		}
		g.setClip(0, 0, 240, 320);
	}
	/**
	 * Draws the goals screen. goalScreen 0 is a grid of the eight games in two rows with a preview
	 * under the cursor; goalScreen 1 lists three goals of goalGame from goalRow, each with its
	 * counter area and a scrolling text line, plus two bouncing arrows. Both views draw the back
	 * label.
	 */
	private void paintGoals(Graphics g) {
		int[] yPositions = { 50, 138, 226 };
		g.drawImage(menuCityBigImage, 0, 0, 0);

		switch (goalScreen) {
		case 0:
			// Cursors 0-3 are on the top row and 4 and up are on the second row. For example,
			// goalSelection 5 puts the panel at x 63, y 105.
			if (goalSelection < 4) {
				drawPanel(g, 15 + 53 * goalSelection - 5, 55);
			} else {
				drawPanel(g, 15 + 53 * (goalSelection - 4) - 5, 105);
			}
			// The preview window shows a 150x110 area of cityBigImage, framed by four copies of
			// the corner image turned 0, 90, 180 and 270 degrees.
			g.setClip(45, 175, 150, 110);
			g.drawImage(cityBigImage, 0, 0, 0);
			g.setClip(0, 0, 240, 320);
			g.drawImage(gameSelectImage, 40, 170, 0);

			g.drawRegion(gameSelectImage, 0, 0, gameSelectImage.getWidth(),
					gameSelectImage.getHeight(), Sprite.TRANS_ROT90, 178, 170,
					0);
			g.drawRegion(gameSelectImage, 0, 0, gameSelectImage.getWidth(),
					gameSelectImage.getHeight(), Sprite.TRANS_ROT180, 178, 268, 0);
			g
					.drawRegion(gameSelectImage, 0, 0,
							gameSelectImage.getWidth(), gameSelectImage
									.getHeight(), Sprite.TRANS_ROT270, 40, 268,
							0);
			// cardTypeImages needs eight entries here, one per goalSelection; the menu-to-goals
			// load fills all eight.
			g.drawImage(cardTypeImages[goalSelection], 120, 230, 3);
			break;
		case 1:
			// Widths are estimated as character count times charWidth, the width of one full-width
			// character, which fits these all-Chinese goal lines.
			int[] textWidths = new int[3];
			for (int i = 0; i < 3; i++) {
				// Three rows are shown from goalRow, so goalRow + 2 must stay inside the row.
				textWidths[i] = goalTexts[goalGame][goalRow + i]
						.length()
						* charWidth;
			}
			for (int i = 0; i < 3; i++) {
				g.setClip(17, yPositions[i], 206, 60);
				g.drawImage(cityBigImage, 0, 0, 0);
				g.setClip(89, yPositions[i] + 5, 64, 17);
				g.setClip(0, 0, 240, 320);
				g.drawImage(gameSelectImage, 12, yPositions[i] - 5, 0); // 绘制游戏选择图形
				g
						.drawRegion(gameSelectImage, 0, 0, gameSelectImage
								.getWidth(), gameSelectImage.getHeight(),
								Sprite.TRANS_ROT180, 206, yPositions[i] - 5 + 60 - 12,
								0);

				// This local positionY hides the field of the same name inside the loop.
				int positionY = yPositions[i] + 37;
				int goalCount = goalCounts[goalGame][goalRow + i];
				if (goalCount < 10) {
					g.setClip(185, positionY, 17, 16);
				} else if (goalCount > 9) {
					g.setClip(185, positionY, 17, 16);
					g.setClip(202, positionY, 17, 16);
				}
				g.setClip(0, 0, 240, 320);

				g.setColor(0xffdf00);
				g.setClip(72, 77 + i * 88, 95, 25);
				g.drawString(goalTexts[goalGame][goalRow + i],
						goalTextX[i], 77 + i * 88, 0);

				// The text scrolls one pixel left per frame and restarts at x 170 once its right
				// end passes the clip edge at 72. For example, 10 characters at charWidth 12
				// give a width of 120, so it resets below x -48.
				goalTextX[i]--;
				if (goalTextX[i] < 72 - textWidths[i]) {
					goalTextX[i] = 170;
				}
				// frameTick is advanced inside the row loop, so it grows by three per paint and
				// the arrows take their bounce offset from that.
				frameTick++;
				g.setClip(0, 0, 240, 320);
				g.drawRegion(smallArrowImage, 0, 0, smallArrowImage.getWidth(), smallArrowImage
						.getHeight(), Sprite.TRANS_ROT180, 116-smallArrowImage.getWidth(), 297
						- frameTick % 3, 0);

				g.drawImage(smallArrowImage, 124, 297 + frameTick % 3, 0);
			}
			break;
		}
		drawButtons(g, false, true, false, false);
	}

	/**
	 * Draws any mix of the four soft-key labels in the bottom corners. Confirm and continue use
	 * the size of softKeyImages[0], back and menu use fixed boxes; each label is clipped to its
	 * box and the full clip is restored at the end.
	 */
	private void drawButtons(Graphics g, boolean confirmKey, boolean backKey,
			boolean menuKey, boolean continueKey) {
		int width = softKeyImages[0].getWidth();
		int height = softKeyImages[0].getHeight();

		if (confirmKey) {
			g.setClip(4, 320 - height, width, height);
			g.drawImage(softKeyImages[0], 4, 320 - height, 0);
		}
		if (backKey) {
			g.setClip(191, 298, 45, 22);
			g.drawImage(softKeyImages[1], 191, 298, 0);
		}
		if (menuKey) {
			g.setClip(4, 297, 47, 23);
			g.drawImage(softKeyImages[2], 4, 297, 0);
		}
		if (continueKey) {
			g.setClip(240 - width - 4, 320 - height, width, height);
			g.drawImage(softKeyImages[3], 240 - width - 4, 320 - height, 0);
		}
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Draws image across the full width from yOffset, with lineImage just above and just below it.
	 * With yOffset 70 and imageHeight 180 the clip runs from y 64 to 262 and the lines sit at 64
	 * and 250.
	 */
	private void drawBand(Graphics g, Image image, int maxHeight, int yOffset,
			int imageHeight) {
		g.setClip(0, yOffset - 6, 240, imageHeight + 19);
		g.drawImage(image, 0, yOffset, 0);
		g.drawImage(lineImage, 0, yOffset - 6, 0);
		g.drawImage(lineImage, 0, yOffset + imageHeight, 0);

		g.setClip(0, 0, 240, 320);
	}

	private void drawGameIcon(Graphics g, Image image, int x, int y, int game) {
		// The icon strip is cut into 8 equal cells measured from gameIcons[0], whatever image
		// is passed in.
		int spriteWidth = gameIcons[0].getWidth() / 8;
		g.setClip(x, y, spriteWidth, gameIcons[0].getHeight());
		g.drawImage(image, x - game * spriteWidth, y, 0);

		g.setClip(0, 0, 240, 320);
	}

	/**
	 * The current screen is saved into prevState before it is overwritten, so this order must stay.
	 */
	private void setState(int newState) {
		prevState = state;
		state = newState;
	}
	private int menuSelection = 0;
    private int selection = 0;
    private int cityStepX = 0;
    private int loadProgress = 0;
    private int helpTab = 0;
    private boolean gameChosen = false;
	private boolean challengeMode = false;
    private boolean showModeChoice = false;
    private int cityStepY = 0;
    private int ruleScrollY;
    private int helpScroll;
    private long gameStartTime;
    private long lastTickTime;
    private long pausedTime;
	public static int stage;
	private int roundScore;
	private int moves;
    private static Image cityBackgroundImage;
	public static Image reIconImage;
    private Image helpMenuImage;
    private Image wideBarImage;
    private Image smallBarImage;
    private Image smallIconSelectImage;
    private Image smallIconImage;
    private Image[] yesImages;
    private Image[] ingameMenuImages;
	private Image[] statusIcons;
	private Image gameTotalImage;
	private Image gameTotalContentImage;
    private Image gameTotalNumImage;
	private int loadingOffset;
	private int loadingFrame;
    private Image dialogBoxImage;
    private Image menuBackImage;
    private Image overlayImage;
    private Image titleBarImage;
    private Image[] menuImages;
    private Image cityNameImage;
    private Image titleImage;
	private Image cityNameHighlightImage;
    private Image questionMarkImage;
    private Image[] citySmallImages;
    private Image menuArrowImage;
    private Image puzzleSelectBackImage;
    private Image modeSelectImage;
    private Image blinkingHintImage;
    private int selectedCity;
    private Image screenShadeImage;
    private Image arrowImage;
    private Image gameSelectFrameImage;
    private Image gameSelectLogoImage;
	/**
	 * 5 is the value the state 15 transition tests to route the return through campaignMode.
	 */
    public static int phase;
	private boolean splashActive;
    private boolean menuMusicLoaded;
	private int barHeight;
	private int[] pixelBuffer;
	private int scrollIndex;

	// Advances the loading transition of the current state; every 10 steps of progress loads one batch of resources.
	private void updateState()
	{
		// setState(11) put the screen being left into prevState, so each case is one transition.
		// Each call first adds 5 to loadProgress, so batches run on every second call, at 10, 20
		// and so on up to 90. The call that reaches 100 runs no batch; the next one takes the
		// completion branch and resets the counters, and the batch test then sees 0, which matches
		// nothing.
		switch (prevState)
		{
		case 3:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				// loadingOffset grows with the progress and loadingFrame cycles through 0 to 7;
				// every case keeps these three counters in step.
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				// The help screen's scroll positions are primed before the menu first appears: the
				// rules text starts at the bottom of its area (279), the other tabs at 110.
				if(helpTab == 2)
				{
					ruleScrollY = 279;
				} else
				{
					helpScroll = 110;
				}
				setState(4);
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (soundOn)
					menuMusic.play();
				splashActive = false;
			}
			if(loadProgress % 10 == 0)
			{
				if(loadProgress / 10 == 1)
				{
					// The intro player is closed before the menu track is created. Among the
					// transitions here, menuMusic is only assigned in this batch, yet every
					// other transition calls menuMusic.stop() in its first batch, so this batch
					// has to have run before any of them.
					gameMusic.close();
					menuMusic = new MidiPlayer("/menu.mid", "audio/midi", true);
					// The track starts stopped, so loading stays silent. The completion branch
					// plays it, and only when soundOn is true.
					menuMusic.stop();
					menuMusicLoaded = true;
					if(MidiPlayer.hasPending())
						MidiPlayer.flushPending();
				} else
				if(loadProgress / 10 == 2)
				{
					helpMenuImage = loadImage("help_menu");
					wideBarImage = loadImage("kuanchangtiao");
					smallBarImage = loadImage("xiaochaotiao");
					gameHelpImage = loadImage("gamehelp");
					cityBigImage = loadImage("shop/citybig");
					menuBackImage = loadImage("menu_back");
					// A 240x115 buffer filled with one constant becomes overlayImage with alpha
					// processing on; the menu paint places its lower arrow from this image's
					// height.
					pixelBuffer = new int[240 * 115];
					for(int i = 0; i < pixelBuffer.length; i++)
						pixelBuffer[i] = -1610580225;

					overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
				} else
				if(loadProgress / 10 == 3)
				{
					// These are the first loads of the soft-key and menu label images, which
					// drawButtons and the menu paint index without null checks.
					for(int i = 0; i < 4; i++)
						softKeyImages[i] = loadImage("soft_key_" + i);

					for(int i = 0; i < 2; i++)
						menuImages[i] = loadImage("menu_" + i);

					titleImage = loadImage("title_city");
					gameIcons = new Image[2];
					gameIcons[0] = loadImage("game_icon_0");
					gameIcons[1] = loadImage("game_icon_1");
					gameSelectImage = loadImage("game_select");
					smallArrowImage = loadImage("s_arrow");
				} else
				if(loadProgress / 10 == 4)
				{
					for(int i = 0; i < 2; i++)
						onOffImages[i] = loadImage("on_off_" + i);

					finishIconImage = loadImage("finish_icon");
				} else
				if(loadProgress / 10 == 5)
					cityBackImage = loadImage("city_back");
				else
				if(loadProgress / 10 == 6){
					System.out.println("1616aaaa66666");
					// The same buffer field is reused at full screen size for screenShadeImage,
					// drawn behind the state 18 prompt.
					pixelBuffer = new int[240 * 320];
					for(int i = 0; i < pixelBuffer.length ; i++)
						pixelBuffer[i] = -1610612736;

					screenShadeImage = Image.createRGBImage(pixelBuffer, 240, 320, true);
				} else
				if(loadProgress / 10 == 7)
				{
					smallIconSelectImage = loadImage("icon_selet_small");
					smallIconImage = loadImage("icon_small");
				} else
				if(loadProgress / 10 == 8)
				{
					for(int i = 0; i < 4; i++)
						citySmallImages[i] = loadImage("citysmall_" + i);

					titleBarImage = loadImage("biaoti");
				} else
				if(loadProgress / 10 == 9)
				{
					menuArrowImage = loadImage("menu_arrow");
					cityNameImage = loadImage("city_name");
					cityNameHighlightImage = loadImage("city_name_y");
					questionMarkImage = loadImage("wenhao");
					lineImage = loadImage("line");
				}
			}
			break;
		}
		// Leaving the main menu. menuSelection, set by handleKey before setState(11), picks both
		// the batches and the destination: 6 goes to the card slots (14) and clears challengeMode,
		// 2 to the shop (5), 3 to the goals (6) starting on the grid view.
		case 4:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
				loadingOffset += 8;
			} else
			{
				if(menuSelection == 6)
				{
					setState(14);
					challengeMode = false;
				} else
				if(menuSelection == 2)
					setState(5);
				else
				if(menuSelection == 3)
				{
					setState(6);
					goalScreen = 0;
				}
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (soundOn)
					menuMusic.play();
			}
			// Only the batch numbers listed for the chosen destination load anything; the empty
			// ones just let the bar move on.
			if(loadProgress % 10 == 0)
				if(menuSelection == 6)
				{
					if(loadProgress / 10 == 1)
					{
						System.out.println("141414141414");
						menuMusic.stop();
					} else
					if(loadProgress / 10 == 2);
					else
					if(loadProgress / 10 == 3)
					{
						cityBigImage = loadImage("shop/citybig");
						gameIcons = new Image[2];
						for(int i = 0; i < 2; i++)
							gameIcons[i] = loadImage("game_icon_" + i);

					} else
					if(loadProgress / 10 == 4)
					{
						// All eight card-type and monster images are loaded, since the card slots
						// and the goals screen index them by game number 0 to 7.
						cardTypeImages = new Image[8];
						for(int i = 0; i < 8; i++)
							cardTypeImages[i] = loadImage("cardtype/card_type_" + i);

						monsterImages = new Image[8];
						for(int i = 0; i < 8; i++)
							monsterImages[i] = loadImage("guaiwu_" + i);

					} else
					if(loadProgress / 10 == 5)
					{
						titleImage = loadImage("title_game1");
						gameSelectImage = loadImage("game_select");
						smallArrowImage = loadImage("s_arrow");
					} else
					if(loadProgress / 10 == 6)
						arrowImage = loadImage("arrow");
					else
					if(loadProgress / 10 == 7)
					{
						gameSelectFrameImage = loadImage("game_selet_kuang");
						gameSelectLogoImage = loadImage("game_selet_logo");
					} else
					if(loadProgress / 10 == 8)
					{
						puzzleSelectBackImage = loadImage("xuanzemiti_back");
						modeSelectImage = loadImage("moshi_selet");
						blinkingHintImage = loadImage("7");
						gameSelectImage = loadImage("game_select");
						smallArrowImage = loadImage("s_arrow");
					}
				} else
				if(menuSelection == 2)
				{
					if(loadProgress / 10 == 1)
					{
						System.out.println("13131313131313");
						menuMusic.stop();
						unloadStageImages(4);
					} else
					if(loadProgress / 10 == 2)
					{
						// the marks of the shown and the owned items (drawTile)
						cardHalfpassImage = loadImage("shop/card_halfpass");
						handHalfpassImage = loadImage("hand_halfpass");
					} else
					if(loadProgress / 10 == 3);
					else
					if(loadProgress / 10 == 4)
						gameTotalNumImage = loadImage("game_totalnum");
					else
					if(loadProgress / 10 == 5);
					else
					if(loadProgress / 10 == 6)
						menuCityBigImage = loadImage("shop/citybig");
					else
					if(loadProgress / 10 == 7)
					{
						// menuImages is rebuilt with only entry 0, which is the only one the shop
						// paint reads.
						menuImages = new Image[2];
						menuImages[0] = loadImage("menu_0");
					} else
					if(loadProgress / 10 == 8);
				} else
				if(menuSelection == 3)
					if(loadProgress / 10 == 1)
					{
						menuMusic.stop();
						unloadStageImages(4);
					} else
					if(loadProgress / 10 == 2)
						menuCityBigImage = loadImage("shop/citybig");
					else
					if(loadProgress / 10 == 3)
					{
						gameIcons = new Image[2];
						gameIcons[0] = loadImage("game_icon_0");
					} else
					if(loadProgress / 10 == 4)
					{
						gameSelectImage = loadImage("game_select");
						smallArrowImage = loadImage("s_arrow");
					} else
					if(loadProgress / 10 == 5);
					else
					if(loadProgress / 10 == 6)
					{
						cardTypeImages = new Image[8];
						for(int i = 0; i < 8; i++)
							cardTypeImages[i] = loadImage("cardtype/card_type_" + i);

						monsterImages = new Image[8];
						for(int i = 0; i < 8; i++)
							monsterImages[i] = loadImage("guaiwu_" + i);

					} else
					if(loadProgress / 10 == 7);
					else
					if(loadProgress / 10 == 8);
			break;
		}
		// Returning from the shop to the main menu. state is assigned directly rather than through
		// setState, so prevState keeps 5 after the menu appears; the goals return below does the
		// same with 6.
		case 5:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				state = 4;
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (soundOn)
					menuMusic.play();
			}
			if(loadProgress % 10 == 0)
			{
				System.out.println("777777777777777777");
				if(loadProgress / 10 == 1)
				{
					menuMusic.stop();
					// Releases the shop's number strip and background; the menu's images are
					// loaded again in the following batches.
					unloadStageImages(5);
				} else
				if(loadProgress / 10 == 2)
				{
					menuArrowImage = loadImage("menu_arrow");
					menuBackImage = loadImage("menu_back");
				} else
				if(loadProgress / 10 == 3)
				{
					pixelBuffer = new int[240 * 115];
					for(int i = 0; i < pixelBuffer.length; i++)
						pixelBuffer[i] = -1610580225;

					overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
				} else
				if(loadProgress / 10 == 4)
				{
					menuImages = new Image[2];
					for(int i = 0; i < 2; i++)
						menuImages[i] = loadImage("menu_" + i);

					onOffImages = new Image[2];
					for(int i = 0; i < 2; i++)
						onOffImages[i] = loadImage("on_off_" + i);

				} else
				if(loadProgress / 10 != 5)
					if(loadProgress / 10 == 6)
					{
						citySmallImages = new Image[4];
						for(int i = 0; i < 4; i++)
							citySmallImages[i] = loadImage("citysmall_" + i);

						titleBarImage = loadImage("biaoti");
					} else
					if(loadProgress / 10 == 7)
					{
						cityNameImage = loadImage("city_name");
						cityNameHighlightImage = loadImage("city_name_y");
					} else
					if(loadProgress / 10 == 8)
					{
						questionMarkImage = loadImage("wenhao");
						cityBackImage = loadImage("city_back");
					}
			}
			break;
		}
		case 6:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				state = 4;
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (soundOn)
					menuMusic.play();
			}
			if(loadProgress % 10 == 0)
			{
				System.out.println("6666666666666666");
				if(loadProgress / 10 == 1)
				{
					menuMusic.stop();
					unloadStageImages(6);
				} else
				if(loadProgress / 10 == 2)
				{
					menuArrowImage = loadImage("menu_arrow");
					menuBackImage = loadImage("menu_back");
				} else
				if(loadProgress / 10 == 3)
				{
					pixelBuffer = new int[240 * 115];
					for(int i = 0; i < pixelBuffer.length; i++)
						pixelBuffer[i] = -1610580225;

					overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
				} else
				if(loadProgress / 10 == 4)
				{
					menuImages = new Image[2];
					for(int i = 0; i < 2; i++)
						menuImages[i] = loadImage("menu_" + i);

					onOffImages = new Image[2];
					for(int i = 0; i < 2; i++)
						onOffImages[i] = loadImage("on_off_" + i);

				} else
				if(loadProgress / 10 != 5)
					if(loadProgress / 10 == 6)
					{
						citySmallImages = new Image[4];
						for(int i = 0; i < 4; i++)
							citySmallImages[i] = loadImage("citysmall_" + i);

						titleBarImage = loadImage("biaoti");
					} else
					if(loadProgress / 10 == 7)
					{
						cityNameImage = loadImage("city_name");
						cityNameHighlightImage = loadImage("city_name_y");
					} else
					if(loadProgress / 10 == 8)
					{
						questionMarkImage = loadImage("wenhao");
						cityBackImage = loadImage("city_back");
					}
			}
			break;
		}
		// From the city map to trial select (13). challengeMode becomes true on arrival, which
		// later sends a pause-menu return back to the city map.
		case 12:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				setState(13);
				challengeMode = true;
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (soundOn)
					menuMusic.play();
			}
			if(loadProgress % 10 == 0)
				if(loadProgress / 10 == 1)
				{
					System.out.println("15151515151515");
					menuMusic.stop();
					unloadStageImages(4);
					puzzleSelectBackImage = null;
				} else
				if(loadProgress / 10 == 2)
				{
					gameIcons = new Image[2];
					gameIcons[0] = loadImage("game_icon_0");
					gameIcons[1] = loadImage("game_icon_1");
					gameSelectImage = loadImage("game_select");
					finishIconImage = loadImage("finish_icon");
					levelSelection = 0;
				} else
				if(loadProgress / 10 == 3)
				{
					cityBigImage = loadImage("shop/citybig");
					gameIcons = new Image[2];
					for(int i = 0; i < 2; i++)
						gameIcons[i] = loadImage("game_icon_" + i);

				} else
				if(loadProgress / 10 == 4)
				{
					// Only the four games of selectedCity are loaded, so trial select can index
					// cardTypeImages and monsterImages by level 0 to 3. For selectedCity 1 these
					// are games 3, 3, 4 and 5 from levelGames entries 4 to 7.
					cardTypeImages = new Image[4];
					for(int i = 0; i < 4; i++)
						cardTypeImages[i] = loadImage("cardtype/card_type_" + levelGames[(selectedCity << 2) + i]);

					monsterImages = new Image[4];
					for(int i = 0; i < 4; i++)
						monsterImages[i] = loadImage("guaiwu_" + levelGames[(selectedCity << 2) + i]);

				} else
				if(loadProgress / 10 == 5)
				{
					titleImage = loadImage("title_game");
					gameSelectImage = loadImage("game_select");
					smallArrowImage = loadImage("s_arrow");
					starImage = loadImage("star");
					rankTitleImage = loadImage("chenghao");
				} else
				if(loadProgress / 10 == 6);
				else
				if(loadProgress / 10 == 7);
				else
				if(loadProgress / 10 == 8)
				{
					gameSelectFrameImage = loadImage("game_selet_kuang");
					gameSelectLogoImage = loadImage("game_selet_logo");
				} else
				if(loadProgress / 10 == 9)
					arrowImage = loadImage("arrow");
			break;
		}
		// Leaving trial select. gameChosen, set by the key that started the load, cannot change
		// while loading because state 11 ignores keys, so it selects either the round batches or
		// the city-map batches for the whole transition.
		case 13:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				// gameChosen picks between two paths. One starts a game in state 15 with roundScore,
				// moves, timers and clockSeconds cleared. The other returns to state 12 with the
				// cursor at its first entry, so cityX and cityY need at least one
				// element.
				if(gameChosen)
				{
					phase = 0;
					setState(15);
					roundScore = 0;
					moves = 0;
					pausedTime = 0L;
					lastTickTime = 0L;
					gameStartTime = 0L;
					clockSeconds = 0;
					clockMinutes = 0;
				} else
				{
					selection = 0;
					cityStepX = 0;
					cityStepY = 0;
					cityCursorX = cityX[0];
					cityCursorY = cityY[0];
					setState(12);
				}
				loadProgress = 0;
				loadingOffset = 0;
				loadingFrame = 0;
				if (soundOn)
					menuMusic.play();
			}
			if(gameChosen)
			{
				if(loadProgress % 10 == 0)
					if(loadProgress / 10 == 1)
					{
						System.out.println("121212121212121");
						// The level's intro text starts at y 130, and the start choice stays
						// hidden until that text has been scrolled away.
						introScroll = 130;
						showModeChoice = false;
						menuMusic.stop();
						unloadStageImages(13);
						starImage = loadImage("star");
						rankTitleImage = loadImage("chenghao");
						score = 0;
					} else
					if(loadProgress / 10 == 2)
					{
						tutorialTipsImage = loadImage("tutorialTips");
						yesImages = new Image[2];
						for(int i = 0; i < 2; i++)
							yesImages[i] = loadImage("yes_" + i);

						dialogBoxImage = loadImage("duihuakuang");
						reIconImage = loadImage("re_icon");
						pokerFaceImage = loadImage("poker_face");
						cardSmallTypeImage = loadImage("card_smalltype");
						cardImage = loadImage("shop/card");
					} else
					if(loadProgress / 10 == 3)
					{
						// The deck is shuffled here, six batches before the per-game setup in
						// batch 9 deals from it.
						shuffleDeck();
						cityBigImage = loadImage("shop/citybig");
						cardSelectingImage = loadImage("card_selecting");
						pokerSelectingImage = loadImage("poker_selecting");
					} else
					if(loadProgress / 10 == 4)
					{
						numberImages = new Image[2];
						for(int i = 0; i < 2; i++)
							numberImages[i] = loadImage("numbers_" + i);

						cardNumImage = loadImage("card_num");
						cardBigTypeImage = loadImage("card_bigtype");
						cardSelectImage = loadImage("card_select");
					} else
					if(loadProgress / 10 == 5)
					{
						starEffectImage = loadImage("star_effect");
						finishIconImage = loadImage("finish_icon");
						// The top-bar overlay is barWidth by barHeight, 240 by 19, filled with one
						// constant.
						barHeight = 19;
						pixelBuffer = new int[barWidth * barHeight];
						for(int i = 0; i < pixelBuffer.length; i++)
							pixelBuffer[i] = -1157627904;

						overlayImage = Image.createRGBImage(pixelBuffer, barWidth, barHeight, true);
						pokerNullImage = loadImage("poker_null");
					} else
					if(loadProgress / 10 == 6)
					{
						gameTotalImage = loadImage("game_total");
						cityNameImage = loadImage("city_name");
						gameTotalContentImage = loadImage("game_totalcon");
						gameTotalNumImage = loadImage("game_totalnum");
						jiemiBackImage = loadImage("jiemi_back");
						statusIcons = new Image[2];
						statusIcons[0] = loadImage("time_icon");
						statusIcons[1] = loadImage("num_icon");
						uiLineImage = loadImage("ui_line");
						cityBackgroundImage = loadImage("city_background");
					} else
					if(loadProgress / 10 == 7)
					{
						onOffImages = new Image[2];
						for(int i = 0; i < 2; i++)
							onOffImages[i] = loadImage("on_off_" + i);

					} else
					if(loadProgress / 10 == 8)
					{
						cardHalfpassImage = loadImage("shop/card_halfpass");
						handHalfpassImage = loadImage("hand_halfpass");
						gameIcons = new Image[2];
						for(int i = 0; i < 2; i++)
							gameIcons[i] = loadImage("game_icon_" + i);

						ingameMenuImages = new Image[2];
						for(int i = 0; i < 2; i++)
							ingameMenuImages[i] = loadImage("ingame_menu_" + i);

					} else
					if(loadProgress / 10 == 9)
					{
						signImage = loadImage("sign");
						winLoseImage = loadImage("win_lose");
						// step and roundWon are reset before the per-game setup below, so each
						// setup starts from step 0. A currentGame outside 0 to 7 creates no screen
						// object.
						LevelData.step = 0;
						roundWon = false;
						switch(currentGame)
						{
						case 0:
							introView = new IntroView();
							LevelData.setupIntroView();
							break;

						case 1:
							discView = new DiscView();
							LevelData.setupDiscView();
							break;

						case 2:
							cursorController = new Cursor();
							LevelData.setupCursor();
							break;

						case 3:
							dialogScreen = new Dialog();
							LevelData.setupDialog();
							break;

						case 4:
							fieldScreen = new Field();
							LevelData.setupField();
							break;

						case 5:
							cardPileMenu = new CardPileMenu();
							LevelData.setupCardPileMenu();
							break;

						case 6:
							battleScreen = new Battle();
							LevelData.setupBattle();
							break;

						case 7:
							inventoryScreen = new Inventory();
							LevelData.setupInventory();
							// needsReshuffle is asked after each setup, and every refusal shuffles
							// and deals again, so the loop ends only once the game accepts a deal.
							while(inventoryScreen.needsReshuffle())
							{
								shuffleDeck();
								LevelData.setupInventory();
							}
							break;
						}
					}
			} else
			if(loadProgress % 10 == 0)
				if(loadProgress / 10 == 1)
				{
					System.out.println("10101010101010");
					menuMusic.stop();
					unloadStageImages(13);
					titleImage = loadImage("title_city");
				} else
				if(loadProgress / 10 == 2)
				{
					menuBackImage = loadImage("menu_back");
					menuArrowImage = loadImage("menu_arrow");
				} else
				if(loadProgress / 10 == 3)
				{
					pixelBuffer = new int[240 * 115];
					for(int i = 0; i < pixelBuffer.length; i++)
						pixelBuffer[i] = -1610580225;

					overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
				} else
				if(loadProgress / 10 == 4)
				{
					menuImages = new Image[2];
					for(int i = 0; i < 2; i++)
						menuImages[i] = loadImage("menu_" + i);

					onOffImages = new Image[2];
					for(int i = 0; i < 2; i++)
						onOffImages[i] = loadImage("on_off_" + i);

				} else
				if(loadProgress / 10 == 5);
				else
				if(loadProgress / 10 == 6)
				{
					citySmallImages = new Image[4];
					for(int i = 0; i < 4; i++)
						citySmallImages[i] = loadImage("citysmall_" + i);

					titleBarImage = loadImage("biaoti");
				} else
				if(loadProgress / 10 == 7)
				{
					cityNameImage = loadImage("city_name");
					cityNameHighlightImage = loadImage("city_name_y");
					questionMarkImage = loadImage("wenhao");
				} else
				if(loadProgress / 10 == 8)
					cityBackImage = loadImage("city_back");
				else
				if(loadProgress / 10 == 9)
				{
					cityBigImage = loadImage("shop/citybig");
					cardSelectingImage = loadImage("card_selecting");
					pokerSelectingImage = loadImage("poker_selecting");
					cardImage = loadImage("shop/card");
				}
			break;
		}
		// Leaving the card slots: into a round when gameChosen is set, otherwise back to the main
		// menu.
		case 14:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				if(gameChosen)
				{
					phase = 0;
					setState(15);
					roundScore = 0;
					moves = 0;
					pausedTime = 0L;
					lastTickTime = 0L;
					gameStartTime = 0L;
					clockSeconds = 0;
					clockMinutes = 0;
					// levelTargets needs an entry for every currentGame that can reach this point.
					targetScore = levelTargets[currentGame];
				} else
				{
					setState(4);
				}
				loadingOffset = 0;
				loadProgress = 0;
				loadingFrame = 0;
				if (soundOn)
					menuMusic.play();
			}
			if(loadProgress % 10 == 0)
				if(gameChosen)
				{
					if(loadProgress / 10 == 1)
					{
						System.out.println("9999999999999999999");
						menuMusic.stop();
						dialogBoxImage = loadImage("duihuakuang");
						score = 0;
						winLoseImage = loadImage("win_lose");
						gameTotalImage = loadImage("game_total");
						starImage = loadImage("star");
						rankTitleImage = loadImage("chenghao");
					} else
					if(loadProgress / 10 == 2)
					{
						tutorialTipsImage = loadImage("tutorialTips");
						yesImages = new Image[2];
						for(int i = 0; i < 2; i++)
							yesImages[i] = loadImage("yes_" + i);

						reIconImage = loadImage("re_icon");
						pokerFaceImage = loadImage("poker_face");
						cardSmallTypeImage = loadImage("card_smalltype");
					} else
					if(loadProgress / 10 == 3)
					{
						shuffleDeck();
						cityBigImage = loadImage("shop/citybig");
						cardSelectingImage = loadImage("card_selecting");
						pokerSelectingImage = loadImage("poker_selecting");
						cardImage = loadImage("shop/card");
					} else
					if(loadProgress / 10 == 4)
					{
						numberImages = new Image[2];
						for(int i = 0; i < 2; i++)
							numberImages[i] = loadImage("numbers_" + i);

						cardNumImage = loadImage("card_num");
						cardBigTypeImage = loadImage("card_bigtype");
						cardSelectImage = loadImage("card_select");
					} else
					if(loadProgress / 10 == 5)
					{
						starEffectImage = loadImage("star_effect");
						finishIconImage = loadImage("finish_icon");
						barHeight = 19;
						pixelBuffer = new int[barWidth * barHeight];
						for(int i = 0; i < pixelBuffer.length; i++)
							pixelBuffer[i] = -1157627904;

						overlayImage = Image.createRGBImage(pixelBuffer, barWidth, barHeight, true);
						pokerNullImage = loadImage("poker_null");
					} else
					if(loadProgress / 10 == 6)
					{
						gameTotalImage = loadImage("game_total");
						gameTotalContentImage = loadImage("game_totalcon");
						jiemiBackImage = loadImage("jiemi_back");
						gameTotalNumImage = loadImage("game_totalnum");
						statusIcons = new Image[2];
						statusIcons[0] = loadImage("time_icon");
						statusIcons[1] = loadImage("num_icon");
						uiLineImage = loadImage("ui_line");
						cityBackgroundImage = loadImage("city_background");
						winLoseImage = loadImage("win_lose");
					} else
					if(loadProgress / 10 == 7);
					else
					if(loadProgress / 10 == 8)
					{
						cardHalfpassImage = loadImage("shop/card_halfpass");
						handHalfpassImage = loadImage("hand_halfpass");
						ingameMenuImages = new Image[2];
						// Free play takes pause-menu images 2 and 3, while the campaign load takes
						// images 0 and 1.
						for(int i = 0; i < 2; i++)
							ingameMenuImages[i] = loadImage("ingame_menu_" + (i + 2));

					} else
					if(loadProgress / 10 == 9)
					{
						signImage = loadImage("sign");
						LevelData.step = 0;
						roundWon = false;
						switch(currentGame)
						{
						case 0:
							introView = new IntroView();
							LevelData.setupIntroView();
							break;

						case 1:
							discView = new DiscView();
							LevelData.setupDiscView();
							break;

						case 2:
							cursorController = new Cursor();
							LevelData.setupCursor();
							break;

						case 3:
							dialogScreen = new Dialog();
							LevelData.setupDialog();
							break;

						case 4:
							fieldScreen = new Field();
							LevelData.setupField();
							break;

						case 5:
							cardPileMenu = new CardPileMenu();
							LevelData.setupCardPileMenu();
							break;

						case 6:
							battleScreen = new Battle();
							LevelData.setupBattle();
							break;

						case 7:
							inventoryScreen = new Inventory();
							LevelData.setupInventory();
							// A deal that cannot be played is dealt again, as in state 13.
							while(inventoryScreen.needsReshuffle())
							{
								shuffleDeck();
								LevelData.setupInventory();
							}
							break;
						}
					}
				} else
				if(loadProgress / 10 == 1)
				{
					System.out.println("888888888888888");
					menuMusic.stop();
					unloadStageImages(14);
					aboutImage = loadImage("guanyu");
					titleImage = loadImage("title_city");
				} else
				if(loadProgress / 10 == 2)
				{
					menuArrowImage = loadImage("menu_arrow");
					menuBackImage = loadImage("menu_back");
				} else
				if(loadProgress / 10 == 3)
				{
					pixelBuffer = new int[240 * 115];
					for(int i = 0; i < pixelBuffer.length; i++)
						pixelBuffer[i] = -1610580225;

					overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
				} else
				if(loadProgress / 10 == 4)
				{
					menuImages = new Image[2];
					for(int i = 0; i < 2; i++)
						menuImages[i] = loadImage("menu_" + i);

					onOffImages = new Image[2];
					for(int i = 0; i < 2; i++)
						onOffImages[i] = loadImage("on_off_" + i);

				} else
				if(loadProgress / 10 != 5)
					if(loadProgress / 10 == 6)
					{
						citySmallImages = new Image[4];
						for(int i = 0; i < 4; i++)
							citySmallImages[i] = loadImage("citysmall_" + i);

						titleBarImage = loadImage("biaoti");
					} else
					if(loadProgress / 10 == 7)
					{
						cityNameImage = loadImage("city_name");
						cityNameHighlightImage = loadImage("city_name_y");
					} else
					if(loadProgress / 10 == 8)
					{
						questionMarkImage = loadImage("wenhao");
						cityBackImage = loadImage("city_back");
					}
			break;
		}
		case 15:
		{
			if(loadProgress != 100)
			{
				loadProgress += 5;
				loadingOffset += 8;
				loadingFrame++;
				if(loadingFrame > 7)
					loadingFrame = 0;
			} else
			{
				// challengeMode is set true when state 12 completes and false when state 4 starts
				// a game through menuSelection 6. That lets a pauseSelection 4 go back to the list
				// the game came from.
				if(pauseSelection == 4)
					if(challengeMode)
						setState(12);
					else
						setState(14);
				else
				if(pauseSelection == 5)
					setState(4);
				// This runs after the pauseSelection choice, so phase 5 overrides it and the
				// second setState decides the destination.
				if(phase == 5)
					if(campaignMode)
						setState(13);
					else
						setState(14);
				if (soundOn)
					menuMusic.play();
				loadingFrame = 0;
				loadProgress = 0;
				loadingOffset = 0;
			}
			if(loadProgress % 10 == 0)
			{
				// Batches are chosen by phase 5 first, then pauseSelection 5, then
				// challengeMode. A return with phase 5 therefore loads its own set whatever
				// pauseSelection holds.
				if(phase == 5)
				{
					if(campaignMode)
					{
						if(loadProgress / 10 == 1)
						{
							System.out.println("5555555555555555");
							menuMusic.stop();
							unloadStageImages(15);
							// monsterImages is dropped here and rebuilt with four entries in batch
							// 4.
							monsterImages = null;
							scrollIndex = 0;
						} else
						if(loadProgress / 10 == 2)
							levelSelection = 0;
						else
						if(loadProgress / 10 == 3)
						{
							cityBigImage = loadImage("shop/citybig");
							gameIcons = new Image[2];
							for(int i = 0; i < 2; i++)
								gameIcons[i] = loadImage("game_icon_" + i);

						} else
						if(loadProgress / 10 == 4)
						{
							cardTypeImages = new Image[4];
							// This uses the same four-per-city indexing as the state 12 load, so
							// selectedCity must still hold the city chosen before the game.
							for(int i = 0; i < 4; i++)
								cardTypeImages[i] = loadImage("cardtype/card_type_" + levelGames[(selectedCity << 2) + i]);

							monsterImages = new Image[4];
							for(int i = 0; i < 4; i++)
								monsterImages[i] = loadImage("guaiwu_" + levelGames[(selectedCity << 2) + i]);

						} else
						if(loadProgress / 10 == 5)
						{
							gameSelectImage = loadImage("game_select");
							smallArrowImage = loadImage("s_arrow");
							starImage = loadImage("star");
							rankTitleImage = loadImage("chenghao");
						} else
						if(loadProgress / 10 == 6);
						else
						if(loadProgress / 10 == 7);
						else
						if(loadProgress / 10 == 8)
						{
							gameSelectFrameImage = loadImage("game_selet_kuang");
							gameSelectLogoImage = loadImage("game_selet_logo");
						} else
						if(loadProgress / 10 == 9)
							arrowImage = loadImage("arrow");
					} else
					{
						if(loadProgress / 10 == 1)
						{
							System.out.println("4444444444444444");
							scrollIndex = 0;
							menuMusic.stop();
							unloadStageImages(15);
						} else
						if(loadProgress / 10 == 2);
						else
						if(loadProgress / 10 == 3)
						{
							cityBigImage = loadImage("shop/citybig");
							gameIcons = new Image[2];
							for(int i = 0; i < 2; i++)
								gameIcons[i] = loadImage("game_icon_" + i);

						} else
						if(loadProgress / 10 == 4)
						{
							cardTypeImages = new Image[8];
							for(int i = 0; i < 8; i++)
								cardTypeImages[i] = loadImage("cardtype/card_type_" + i);

							monsterImages = new Image[8];
							for(int i = 0; i < 8; i++)
								monsterImages[i] = loadImage("guaiwu_" + i);

						} else
						if(loadProgress / 10 == 5)
						{
							gameSelectImage = loadImage("game_select");
							smallArrowImage = loadImage("s_arrow");
						} else
						if(loadProgress / 10 == 6)
							arrowImage = loadImage("arrow");
						else
						if(loadProgress / 10 == 7)
						{
							gameSelectFrameImage = loadImage("game_selet_kuang");
							gameSelectLogoImage = loadImage("game_selet_logo");
						} else
						if(loadProgress / 10 == 8);
					}
				} else
				if(pauseSelection == 5)
				{
					if(loadProgress / 10 == 1)
					{
						System.out.println("333333333333333");
						menuMusic.stop();
						aboutImage = loadImage("guanyu");
						titleImage = loadImage("title_city");
						unloadStageImages(15);
						monsterImages = null;
					} else
					if(loadProgress / 10 == 2)
					{
						menuArrowImage = loadImage("menu_arrow");
						menuBackImage = loadImage("menu_back");
						cityBackImage = loadImage("city_back");
					} else
					if(loadProgress / 10 == 3)
					{
						pixelBuffer = new int[240 * 115];
						for(int i = 0; i < pixelBuffer.length; i++)
							pixelBuffer[i] = -1610580225;

						overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
					} else
					if(loadProgress / 10 == 4)
					{
						menuImages = new Image[2];
						for(int i = 0; i < 2; i++)
							menuImages[i] = loadImage("menu_" + i);

						onOffImages = new Image[2];
						for(int i = 0; i < 2; i++)
							onOffImages[i] = loadImage("on_off_" + i);

					} else
					if(loadProgress / 10 != 5)
						if(loadProgress / 10 == 6)
						{
							citySmallImages = new Image[4];
							for(int i = 0; i < 4; i++)
								citySmallImages[i] = loadImage("citysmall_" + i);

							titleBarImage = loadImage("biaoti");
						} else
						if(loadProgress / 10 == 7)
						{
							cityNameImage = loadImage("city_name");
							cityNameHighlightImage = loadImage("city_name_y");
						} else
						if(loadProgress / 10 == 8)
						{
							questionMarkImage = loadImage("wenhao");
							cityBackImage = loadImage("city_back");
						}
				} else
				if(challengeMode)
				{
					if(loadProgress / 10 == 1)
					{
						System.out.println("22222222222");
						menuMusic.stop();
						unloadStageImages(15);
						monsterImages = null;
					} else
					if(loadProgress / 10 == 2)
					{
						menuArrowImage = loadImage("menu_arrow");
						menuBackImage = loadImage("menu_back");
					} else
					if(loadProgress / 10 == 3)
					{
						pixelBuffer = new int[240 * 115];
						for(int i = 0; i < pixelBuffer.length; i++)
							pixelBuffer[i] = -1610580225;

						overlayImage = Image.createRGBImage(pixelBuffer, 240, 115, true);
					} else
					if(loadProgress / 10 == 4)
					{
						menuImages = new Image[2];
						for(int i = 0; i < 2; i++)
							menuImages[i] = loadImage("menu_" + i);

						onOffImages = new Image[2];
						for(int i = 0; i < 2; i++)
							onOffImages[i] = loadImage("on_off_" + i);

					} else
					if(loadProgress / 10 != 5)
						if(loadProgress / 10 == 6)
						{
							citySmallImages = new Image[4];
							for(int i = 0; i < 4; i++)
								citySmallImages[i] = loadImage("citysmall_" + i);

							titleBarImage = loadImage("biaoti");
						} else
						if(loadProgress / 10 == 7)
						{
							cityNameImage = loadImage("city_name");
							cityNameHighlightImage = loadImage("city_name_y");
						} else
						if(loadProgress / 10 == 8)
						{
							questionMarkImage = loadImage("wenhao");
							cityBackImage = loadImage("city_back");
						}
				} else
				if(loadProgress / 10 == 1)
				{
					System.out.println("111111111111111");
					menuMusic.stop();
					unloadStageImages(15);
					monsterImages = null;
				} else
				if(loadProgress / 10 == 2);
				else
				if(loadProgress / 10 == 3)
				{
					cityBigImage = loadImage("shop/citybig");
					gameIcons = new Image[2];
					for(int i = 0; i < 2; i++)
						gameIcons[i] = loadImage("game_icon_" + i);

				} else
				if(loadProgress / 10 == 4)
				{
					cardTypeImages = new Image[8];
					for(int i = 0; i < 8; i++)
						cardTypeImages[i] = loadImage("cardtype/card_type_" + i);

					monsterImages = new Image[8];
					for(int i = 0; i < 8; i++)
						monsterImages[i] = loadImage("guaiwu_" + i);

				} else
				if(loadProgress / 10 == 5)
				{
					gameSelectImage = loadImage("game_select");
					smallArrowImage = loadImage("s_arrow");
				} else
				if(loadProgress / 10 == 6)
					arrowImage = loadImage("arrow");
				else
				if(loadProgress / 10 == 7)
				{
					gameSelectFrameImage = loadImage("game_selet_kuang");
					gameSelectLogoImage = loadImage("game_selet_logo");
				}
			}
			break;
		}
		}
	}

	// Releases the images of the screen being left.
	private void unloadStageImages(int screen)
	{
		// Clearing these references lets the images be collected before the next screen loads its
		// own. The cases cover the menu (4), shop (5), goals (6), trial select (13) and round
		// (15); any other value falls to default and changes nothing.
		switch(screen)
		{
		case 4:
			cityBackImage = null;
			titleBarImage = null;
			questionMarkImage = null;
			menuImages = null;
			onOffImages = null;
			menuBackImage = null;
			overlayImage = null;
			cityNameImage = null;
			break;

		case 5:
			gameTotalNumImage = null;
			menuCityBigImage = null;
			break;

		case 6:
			menuCityBigImage = null;
			gameIcons = null;
			cardTypeImages = null;
			break;

		case 13:
			gameSelectFrameImage = null;
			gameSelectLogoImage = null;
			arrowImage = null;
			cardTypeImages = null;
			cityBigImage = null;
			gameIcons = null;
			starImage = null;
			rankTitleImage = null;
			break;

		case 15:
			cityBackgroundImage = null;
			signImage = null;
			// Leaving a round also drops introView, the game 0 object.
			introView = null;
			pokerNullImage = null;
			pokerFaceImage = null;
			cardSmallTypeImage = null;
			cardSelectingImage = null;
			pokerSelectingImage = null;
			numberImages = null;
			cardNumImage = null;
			cardBigTypeImage = null;
			cardSelectImage = null;
			break;

		default:
			break;
		}
	}

	// Draws a two-digit number from the digit strip, 9 pixels per digit.
	private void drawNumber(Graphics graphics, int x, int y, int value)
	{
		// Each digit sits 9 pixels further along the strip. Clipping to a 9 x 13 window and
		// shifting the strip left by digit * 9 shows one digit. For 47 the tens draws the strip at
		// x - 36 and the units at x + 10 - 63. value must be 0 to 99, because value / 10 is used as a
		// single digit.
		graphics.setClip(x, y, 9, 13);
		graphics.drawImage(numberImages[0], x - (value / 10) * 9, y, 0);
		graphics.setClip(x + 10, y, 9, 13);
		graphics.drawImage(numberImages[0], (x + 10) - (value % 10) * 9, y, 0);
		graphics.setClip(0, 0, 240, 320);
	}

	// Draws a number below 100 at y = 4, leaving out the tens digit when it is zero.
	private static void drawSmallNumber(Graphics graphics, Image image, int x, int y, int value)
	{
		if(value > 9)
		{
			graphics.setClip(x, 4, 9, 13);
			graphics.drawImage(image, x - (value / 10) * 9, 4, 0);
		}
		graphics.setClip(x + 10, 4, 9, 13);
		graphics.drawImage(image, (x + 10) - (value % 10) * 9, 4, 0);
		graphics.setClip(0, 0, 240, 320);
	}

    private int modeChoice = 0;
    private long timeAfterPauseTime;
    public static Image cardFrameImage;
   
  
    /**
     * Paints the HUD, then the board of the current game (currentGame 0..7), then the overlay
     * chosen by phase. Painting also advances state: the clock, win and time-out
     * detection, the bonus score, showModeChoice and the state-7 timer. So the order of these steps
     * matters.
     */
    private void drawScene(Graphics graphics)
    {
        int[] yOffsets = {45, 160, 200, 275};        
        
        // The top bar is built from the city background, the 19 px overlay band and a shadow image
        // at each end, the left one mirrored.
        graphics.drawImage(cityBackgroundImage, 0, 0, 0);
        graphics.drawImage(overlayImage, 0, 0, 0);
        graphics.drawImage(starEffectImage, 240 - starEffectImage.getWidth(), 0, 0);
        graphics.drawImage(overlayImage, 240 - starEffectImage.getWidth(), 0, 0);
        // The left edge gets a mirrored copy of the right-hand shadow.
        graphics.drawRegion(starEffectImage, 0, 0, starEffectImage.getWidth(), starEffectImage.getHeight(), Sprite.TRANS_MIRROR, 0, 0, 0);
                        

        // Minutes at x 22 and seconds at x 47, each as two 9 px digits from numberImages[0].
        drawNumber(graphics, 22,4, clockMinutes);       
        drawNumber(graphics, 47,4, clockSeconds);       

        
        // The count switches to the second digit image once it reaches targetScore.
        if (score < targetScore) drawSmallNumber(graphics, numberImages[0], 175, 4, score);
       else drawSmallNumber(graphics, numberImages[1], 175, 4, score);
        drawSmallNumber(graphics, numberImages[0], 205, 4, targetScore);
        // signImage is drawn offset from its clip so that only one 12 px slice shows. Here the clip
        // starts 12 px into the image, so the second slice appears.
        graphics.setClip(195, 4, 12, 13);
        graphics.drawImage(signImage, 183, 4, 0);
        graphics.setClip(38, 4, 12, 13);
        // The first 12 px slice of signImage is drawn between the minute and second numbers.
        graphics.drawImage(signImage, 38, 4, 0);

        switch (currentGame) {
            case 0:
                introView.drawFrame(graphics);
                introView.drawOverlay(graphics);
                break;

            case 1:
            { 
                // Games 1 and 2 draw their own table first; the code here only adds the pile at
                // originX, originY. An empty pile shows the selection frame. Otherwise the top
                // value is drawn, and when a second card lies under it the same top value is first
                // drawn 3 px lower, so the pile looks thicker.
                discView.draw(graphics);
                DiscView view = discView;
                int x, y;                
                
                graphics.setClip(0, 0, 240, 320);
                if (view.cards.size() == 0) {
                    graphics.drawImage(cardSelectImage, view.originX, view.originY, 0);
                } else {
                    if (view.cards.size() > 1) {
                        x = view.originX + 2;
                        y = view.originY + 3;
                        drawCard(graphics, x, y, DiscView.cardValue(view.cards.elementAt(view.cards.size() - 1)), false);
                    }
                    drawCard(graphics, view.originX + 2, view.originY, DiscView.cardValue(view.cards.elementAt(view.cards.size() - 1)), false);
                    graphics.drawImage(cardSelectingImage, view.originX + 18, view.originY + 13, 0);
                }
                break;
            }               
            case 2:               
            {
                // Same pile drawing as game 1, with the marker 18 px down instead of 13.
                cursorController.draw(graphics);
                Cursor view = cursorController;
                int x, y;
                
                graphics.setClip(0, 0, 240, 320);
                if (view.cards.size() == 0) {
                    graphics.drawImage(cardSelectImage, view.originX, view.originY, 0);
                } else {
                    if (view.cards.size() > 1) { 
                        x = view.originX + 2;
                        y = view.originY + 3;
                        drawCard(graphics, x, y, Cursor.cardValue(view.cards.elementAt(view.cards.size() - 1)), false);
                    }
                    drawCard(graphics, view.originX + 2, view.originY, Cursor.cardValue(view.cards.elementAt(view.cards.size() - 1)), false);
                    graphics.drawImage(cardSelectingImage, view.originX + 18, view.originY + 18, 0);
                }
                break; 
            }
                
            case 3:
            {
                Dialog view = dialogScreen;
                int slot;
                // 5x5 grid of cards
                for (slot = 0; slot < 25; slot++) {
                    if (view.board[slot] != -1)
                        drawCard(graphics, view.originX + slot % 5 * 30, view.originY + slot / 5 * 38, view.board[slot], false);
                }
                // selectedCol of -1 means nothing is selected. The selected card is drawn again,
                // highlighted, on top of the grid, using the same row*5+col index.
                if (view.selectedCol != -1) {
                    drawCard(graphics, view.originX + view.selectedCol * 30, view.originY + view.selectedRow * 38, view.board[view.selectedRow * 5 + view.selectedCol], true);
                }
                
                // cardImage marks the remaining stock at popupX, popupY while cardsLeft is above
                // 0.
                if (view.cardsLeft > 0)  graphics.drawImage(cardImage, view.popupX, view.popupY, 0);                
                
                graphics.drawImage(cardSelectImage, view.originX + view.cursorCol * 30, view.originY + view.cursorRow * 38, 0);
                
                 // In play (phase 2) a button is drawn into the bottom-right 47x21 box.
                 if (phase == 2) {graphics.setClip(189, 299, 47, 21); graphics.drawImage(softKeyImages[3], 189, 299, 0);}                
                break;
            }
                
            case 4:
            {
                Field view = fieldScreen;
                int col, row;
                // pyramid: row n holds n + 1 cards
                for (row = 0; row < 7; row++) {
                    for (col = 0; col < row + 1; col++) {
                        if (view.grid[row][col] >= 0)
                            drawCard(graphics, view.colX[row] + col * 30, view.rowBaseY + row * 12, view.grid[row][col], false);
                    }
                } 
                if (view.selectedRow != -1) {
                    int idx = view.selectedCol;
                    row = view.colX[view.selectedRow] + idx * 30;
                    idx = view.rowBaseY + 12 * view.selectedRow;
                    drawCard(graphics, row, idx, view.grid[view.selectedRow][view.selectedCol], true);
                }
                // Top of the stock at baseX and top of the waste 30 px right of it; the waste card
                // is drawn highlighted while wasteSelected is set.
                if (view.stock.size() > 0) drawCard(graphics, view.baseX, view.baseY, Field.cardValue(view.stock.elementAt(view.stock.size() - 1)), false);
                if (view.waste.size() > 0)  drawCard(graphics, view.baseX + 30, view.baseY, Field.cardValue(view.waste.elementAt(view.waste.size() - 1)), view.wasteSelected);
                
                int x, y;
 
                // The marker goes 13 px below the top of either the pyramid card at rowIndex,
                // colIndex or, while stackSelected, the stock (stackIndex 0) or the waste (1).
                if (!view.stackSelected) {
                    x = view.colX[view.rowIndex] + 30 * view.colIndex;
                    y = view.rowBaseY + 12 * view.rowIndex + 13;
                } else {
                    x = view.baseX + 30 * view.stackIndex;
                    y = view.baseY + 13;
                }
                graphics.drawImage(cardSelectImage, x, y, 0);                
                break;            
            }           
          
            case 5: 
                cardPileMenu.draw(graphics);
                graphics.setColor(0xffffffff);
                graphics.drawImage(cardSelectImage, cardPileMenu.x, cardPileMenu.y, 0);
        
                break;
                
            case 6:
            {
                Battle view = battleScreen;
                int row,lane;
                // Four lanes 35 px apart, each pile fanned downward 12 px per card.
                for (lane = 0; lane < 4; lane++) {
                    for (row = 0; row < battleScreen.piles[lane].size(); row++) {
                        drawCard(graphics, view.baseX + lane * 35, view.baseY + row * 12, Battle.cardValue(view.piles[lane].elementAt(row)), false);
                    }
                }
                // selectedPile must name a non-empty lane, because its last element is read.
                if (view.selectedPile != -1){                    
                drawCard(graphics, view.baseX + 35 * view.selectedPile, view.baseY + 12 * (view.piles[view.selectedPile].size() - 1), Battle.cardValue(view.piles[view.selectedPile].elementAt(view.piles[view.selectedPile].size() - 1)), true);
                }
                if (view.deckPos > 0) {
                    graphics.setClip(0, 0, 240, 320);
                    graphics.drawImage(cardImage, view.popupX, view.popupY, 0);
                }               
                graphics.setColor(0xffffffff);
                // While dealing, the cursor follows the popup card 15 px below it instead of
                // cursorX and cursorY.
                if (!view.dealing)  graphics.drawImage(cardSelectImage, view.cursorX, view.cursorY, 0);
                else graphics.drawImage(cardSelectImage, view.popupX, view.popupY + 15, 0);
        
                break;
            } 
            case 7:
            {
                Inventory inv = inventoryScreen;
                int row, col;
                // Three groups of 7, 6 and 4 columns, each with its own x and y tables, all fanned
                // 12 px per card.
                for (col = 0; col < 7; col++) {
                    for (row = 0; row < inv.colA[col].size(); row++)  
                        drawCard(graphics, inv.colAx[col], inv.colAy[col] + row * 12, Inventory.cardValue(inv.colA[col].elementAt(row)), false);
                }
                for (col = 0; col < 6; col++) {
                    for (row = 0; row < inv.colB[col].size(); row++) 
                        drawCard(graphics, inv.colBx[col], inv.colBy[col] + row * 12, Inventory.cardValue(inv.colB[col].elementAt(row)), false);
                }
                for (col = 0; col < 4; col++) {
                    for (row = 0; row < inv.colC[col].size(); row++) 
                        drawCard(graphics, inv.colCx[col], inv.colCy[col] + row * 12, Inventory.cardValue(inv.colC[col].elementAt(row)), false);
                }                
                // The foundation is read without a size check, so it must hold at least one card here.
                drawCard(graphics, 106, 154, Inventory.cardValue(inv.foundation.elementAt(inv.foundation.size() - 1)), false);
                
                
                // cursor sits below the top card of the selected column
                if (inv.selB) {
                    graphics.drawImage(cardSelectImage, inv.colBx[inv.idxB], inv.colBy[inv.idxB] + (inv.colB[inv.idxB].size() - 1) * 12 + 15, 0);
                } else if (inv.selC) {
                    graphics.drawImage(cardSelectImage, inv.colCx[inv.idxC], inv.colCy[inv.idxC] + (inv.colC[inv.idxC].size() - 1) * 12 + 15, 0);
                } else if (inv.selA) {
                    graphics.drawImage(cardSelectImage, inv.colAx[inv.idxA], inv.colAy[inv.idxA] + (inv.colA[inv.idxA].size() - 1) * 12 + 15, 0);
                }
                break;
            }
        
        }
          
        
        // The win is detected while painting. The roundWon test lets phase 4 be entered only once
        // per game, even though this check runs every frame.
        if (score >= targetScore && !roundWon) {phase = 4; roundWon = true;}
        
        if (phase == 2) { 
            timeAfterPauseTime = System.currentTimeMillis();            
            // Play time is now minus gameStartTime minus pausedTime, so time held in pausedTime is excluded
            // from the clock. For example, 95000 ms after gameStartTime with pausedTime at 5000 gives 90
            // seconds.
            int totalSeconds = (int) ((timeAfterPauseTime - gameStartTime - pausedTime) / 1000L);
            // timed levels count down from the level's time limit
            if (timedRound && !campaignMode) totalSeconds = levelTimes[currentGame] - totalSeconds;            
            // The clock is split into seconds (clockSeconds) and minutes (clockMinutes). Minutes wrap at
            // 60, so 3725 s shows as 2:05.
            clockSeconds = totalSeconds % 60;
            clockMinutes = (totalSeconds / 60) % 60;            
            // A timed level fails only when the countdown reads exactly 0:00. Setting roundEnded makes
            // state 6 show the time-out message instead of the no-moves one.
            if (!campaignMode && clockSeconds == 0 && clockMinutes == 0 && timedRound && !roundWon && phase == 2) {phase = 6; roundEnded = true;}
            
            // During play only the menu label is drawn and the method returns, so no overlay
            // covers the board.
            drawButtons(graphics, false, false, true, false);
            return;
        }
        // Phase 3 is the pause menu branch further down. Every other phase is drawn over the board.
        if (phase != 3) {
            // Phase 8 shows the tutorial tip over a band with the confirm and back labels.
            if (phase == 8) {
                drawBand(graphics, cityBigImage, 0, 70, 180);
                // Integer division clips to the top twelfth of tutorialTipsImage; a height of 120 shows 10
                // px.
                graphics.setClip((240 - tutorialTipsImage.getWidth()) / 2, (320 - tutorialTipsImage.getHeight()) / 2, tutorialTipsImage.getWidth(), tutorialTipsImage.getHeight() / 2 / 6);
                graphics.drawImage(tutorialTipsImage, (240 - tutorialTipsImage.getWidth()) / 2, (320 - tutorialTipsImage.getHeight()) / 2, 0);
                drawButtons(graphics, true, true, false, false);
                
                return;
            }
            // Phase 1 draws the help of currentGame over a band; handleKey advances Help.page with
            // the right soft key until play starts.
            if (phase == 1) {
                drawBand(graphics, cityBigImage, 0, 70, 180);
                switch (currentGame) {
                    case 0:
                        Help.drawStage0(graphics);
                        break;
                    case 1:
                        Help.drawStage1(graphics);
                        break;
                    case 2:
                        Help.drawStage2(graphics);
                        break;
                    case 3:
                        Help.drawStage3(graphics);
                        break;
                    case 4:
                        Help.drawStage4(graphics);
                        break;
                    case 5:
                        Help.drawStage5(graphics);
                        break;
                    case 6:
                        Help.drawStage6(graphics);
                        break;
                    case 7:
                        Help.drawStage7(graphics);
                        break;
                    default:                     
                        break;
                }
                drawButtons(graphics, false, false, false, true);
                return;
            }                
            if (phase == 0) {
                // showModeChoice switches phase 0 from the scrolling intro to the start choice,
                // where row 0 leads to the help pages and row 1 straight to play.
                if (showModeChoice) {
                    graphics.setClip(0, 320 - dialogBoxImage.getHeight() - 80, dialogBoxImage.getWidth(), dialogBoxImage.getHeight());
                    graphics.drawImage(dialogBoxImage, 0, 320 - dialogBoxImage.getHeight() - 80, 0);
                    if (buttonIndex==0){
                    graphics.setClip(240 - monsterImages[selectedLevel].getWidth(), 320 - monsterImages[selectedLevel].getHeight(), monsterImages[selectedLevel].getWidth(), monsterImages[selectedLevel].getHeight());
                    graphics.drawImage(monsterImages[selectedLevel], 240 - monsterImages[selectedLevel].getWidth(), 320 - monsterImages[selectedLevel].getHeight(), 0);
                    }
                    if (buttonIndex==5){
                    graphics.setClip(240 - monsterImages[currentGame].getWidth(), 320 - monsterImages[currentGame].getHeight(), monsterImages[currentGame].getWidth(), monsterImages[currentGame].getHeight());
                    graphics.drawImage(monsterImages[currentGame], 240 - monsterImages[currentGame].getWidth(), 320 - monsterImages[currentGame].getHeight(), 0);
                    }
                    
                    graphics.setClip(15, 136, tutorialTipsImage.getWidth(), 27);
                    graphics.drawImage(tutorialTipsImage, 15, 136, 0);
                    for (int i = 0; i < 2; i++) {
                        graphics.setClip(80, 165, 22, 22);
                        graphics.drawImage(yesImages[0], 80, 165, 0);
                        graphics.setClip(80, 195, 22, 22);
                        graphics.drawImage(yesImages[0], 58, 195, 0);
                    }                    
                    // modeChoice 0 or 1 picks the row, 30 px apart. For row 1 the image also shifts
                    // 22 px left, showing its highlighted frame.
                    graphics.setClip(80, 165 + 30 * modeChoice, 22, 22);
                    graphics.drawImage(yesImages[1], 80 - 22 * modeChoice, 165 + 30 * modeChoice, 0);
                    return;
                }
                graphics.setClip(0, 320 - dialogBoxImage.getHeight() - 80, dialogBoxImage.getWidth(), dialogBoxImage.getHeight());
                graphics.drawImage(dialogBoxImage, 0, 320 - dialogBoxImage.getHeight() - 80, 0);
                
                // outlined label: dark copies around, colored copy on top
                graphics.setColor(0);
                graphics.setClip(0, 0, 240, 320);
                graphics.drawString("继续", 9, 245, 0);
                graphics.drawString("继续", 7, 245, 0);
                graphics.drawString("继续", 8, 246, 0);
                graphics.drawString("继续", 8, 244, 0);
                
                graphics.setColor(0xFFB400);
                graphics.drawString("继续",8,245,0);
                graphics.setClip(240 - monsterImages[selectedLevel].getWidth(), 320 - monsterImages[selectedLevel].getHeight(), monsterImages[selectedLevel].getWidth(), monsterImages[selectedLevel].getHeight());
                graphics.drawImage(monsterImages[selectedLevel], 240 - monsterImages[selectedLevel].getWidth(), 320 - monsterImages[selectedLevel].getHeight(), 0);
                graphics.setClip(10, 130, 150, 105);
                // selectedCity picks which text array to show for selectedLevel. introScroll is used as
                // the text's y, so changing it scrolls the text.
                if (selectedCity == 0) {  
                    // The level's intro text gets the same outline method as the label above; each
                    // city array has four texts, one per level.
                    TextRenderer.drawWrapped(graphics, entranceTexts[selectedLevel], 11, introScroll, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, entranceTexts[selectedLevel], 9, introScroll, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, entranceTexts[selectedLevel], 10, introScroll + 1, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, entranceTexts[selectedLevel], 10, introScroll - 1, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, entranceTexts[selectedLevel], 10, introScroll, 150, 0, 0x00f0ff, font);                    
                } else if (selectedCity == 1) {
                    TextRenderer.drawWrapped(graphics, corridorTexts[selectedLevel], 11, introScroll, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, corridorTexts[selectedLevel], 9, introScroll, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, corridorTexts[selectedLevel], 10, introScroll + 1, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, corridorTexts[selectedLevel], 10, introScroll - 1, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, corridorTexts[selectedLevel], 10, introScroll, 150, 0, 0x00f0ff, font);                    
                } else if (selectedCity == 2) {
                    TextRenderer.drawWrapped(graphics, tombTexts[selectedLevel], 11, introScroll, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, tombTexts[selectedLevel], 9, introScroll, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, tombTexts[selectedLevel], 10, introScroll + 1, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, tombTexts[selectedLevel], 10, introScroll - 1, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, tombTexts[selectedLevel], 10, introScroll, 150, 0, 0x00f0ff, font);                    
                } else if (selectedCity == 3) {
                    TextRenderer.drawWrapped(graphics, centreTexts[selectedLevel], 10, introScroll + 1, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, centreTexts[selectedLevel], 10, introScroll - 1, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, centreTexts[selectedLevel], 11, introScroll, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, centreTexts[selectedLevel], 9, introScroll, 150, 0, 0x000000, font);
                    TextRenderer.drawWrapped(graphics, centreTexts[selectedLevel], 10, introScroll, 150, 0, 0x00f0ff, font);
                    
                }                                
                // once the scrolling text has run through, switch to the choice view
                if (introScroll + lineHeight*5 >= 130 - (TextRenderer.lineCount - 105 / lineHeight) * lineHeight + (lineHeight << 1)) return;
                // showModeChoice is set during painting, so the choice view appears from the next
                // frame.
                showModeChoice = true;
            } else {                
                // Phase 4 announces the win; the left soft key in handleKey pays the reward and
                // moves to phase 5.
                if (phase == 4) {
                    drawBand(graphics, cityBigImage, 0, 117, 80);
                    TextRenderer.drawWrapped(graphics, "恭喜您，您已挑战成功！请按左软键继续!", 120, 160 - 2 * lineHeight + 10, 200, 17, 0xFFB400, font);
                    graphics.setColor(0xFFB400);
                    graphics.drawString("继续", 3, 197 - lineHeight, 0);
                } else {
                    if (phase == 5) {
                        
                        // Phase 5 is the results screen: play time, percent of the target reached,
                        // bonus, and a win or lose banner.
                        graphics.drawImage(jiemiBackImage, 0, 0, 0);
                        
                        graphics.drawImage(uiLineImage, 25, 10, 0);
                        graphics.drawRegion(uiLineImage, 0, 0, uiLineImage.getWidth(), uiLineImage.getHeight(), Sprite.TRANS_MIRROR, 186, 10, 0);

                        for (int i = 0; i < 3; i++) {
                            graphics.setClip(30, yOffsets[1] + 20 + i * 30, 59, 23);
                            graphics.drawImage(gameTotalContentImage, 30, yOffsets[1] + 20 + i * 30 - i * 23, 0);
                        }
                        
                        graphics.setClip(168, yOffsets[1] + 25, 12, 13);
                        graphics.drawImage(signImage, 168, yOffsets[1] + 25, 0);
                        drawNumber(graphics, 155, yOffsets[1] + 25, clockMinutes);
                        drawNumber(graphics, 180, yOffsets[1] + 25, clockSeconds);  
                        // Float division keeps fractions: 13 of 52 gives 25. Integer division
                        // would give 0 for any unfinished count. A targetScore of zero raises no
                        // exception here.
                        progressPercent = (int) ((float)score / targetScore * 100);

                        drawTotalNumber(graphics, 175, yOffsets[1] + 25+ 30, progressPercent);
                        graphics.setClip(120, yOffsets[1] + 22+ 60, 23, 22);
                        graphics.drawImage(starImage, 120, yOffsets[1] + 22+ 60, 0);
                        graphics.setClip(191, yOffsets[1] + 22+ 30, 19, 19);
                        // The clip is 38 px right of the image start, so the third 19 px frame of
                        // rankTitleImage shows.
                        graphics.drawImage(rankTitleImage, 153, yOffsets[1] + 22+ 30, 0);
                        graphics.setClip(143, yOffsets[1] + 22+ 64, 19, 19);
                        graphics.drawImage(rankTitleImage, 124, yOffsets[1] + 22+ 64, 0);
                        // Bonus is recomputed every paint and changes only once score
                        // reaches targetScore. Before that, bonusPoints keeps its previous value.
                        if (bonusRule==1) {
                        if (timedOption){
                            if (score >= targetScore) {
                                // For example, clockMinutes 3 and clockSeconds 25 give 3 + 5 = 8,
                                // then 8 + 25 / 10 = 10, which is also the cap.
                                if (clockMinutes > 0){bonusPoints= clockMinutes+5 ;
                                }
                                if (clockSeconds > 0) {bonusPoints= bonusPoints+clockSeconds/10;}                               
                                if( bonusPoints<0) bonusPoints= 0;
                                if( bonusPoints>10) bonusPoints= 10;
                            }
                            
                        } else {                            
                            // Untimed rule 1 keeps the full 10 up to 5 minutes and takes one point
                            // per further minute: 8 minutes gives 10 - 3 = 7, and 15 or more gives
                            // 0.
                            if (score >= targetScore) {
                                bonusPoints= 10;
                                if (clockMinutes > 4) bonusPoints -= clockMinutes-5 ;                                
                                if( bonusPoints<0) bonusPoints= 0;
                            }         
                        } } else if (bonusRule==2){System.out.println("wwwwwwwwwwwwwww");                        
                            if (score >= targetScore) {
                                bonusPoints= 10;
                                // Under bonus rule 2 the free minutes grow with difficulty: 2, 3, 4
                                // and 5 for difficulty 0 to 3. For example, difficulty 1 at 7
                                // minutes gives 10 - 4 = 6. Any other difficulty keeps the full
                                // 10.
                                if (difficulty==0){
                                if (clockMinutes > 1) {bonusPoints -= clockMinutes-2 ;}
                                } else if (difficulty==1){ System.out.println("33333333333");
                                if (clockMinutes > 2) {System.out.println("44444444444444");bonusPoints -= clockMinutes-3 ;}                                
                                } else if (difficulty==2) { if (clockMinutes > 3) {bonusPoints -= clockMinutes-4 ;}                               
                                } else if (difficulty==3) {if (clockMinutes > 4) {bonusPoints -= clockMinutes-5;}
                                }
                                if( bonusPoints<0) bonusPoints= 0;
                            }  }
                        drawTotalNumber(graphics, 175, yOffsets[1] + 25+ 62, bonusPoints); 
                        // The clip is fixed at y 95. Drawing at 66 instead of 95 shows the second
                        // 29 px band of winLoseImage rather than the first.
                        if (roundWon){graphics.setClip(50,95, 136, 29);  graphics.drawImage(winLoseImage, 50,95, 0);}
                        else {graphics.setClip(50,95, 136, 29); graphics.drawImage(winLoseImage, 50,66, 0);}
                        
                            
                        graphics.setClip(0, 0, 240, 320);
                        graphics.drawImage(gameTotalImage, 120, 10, 17);
                        
                        drawButtons(graphics, false, false, false, true);

                                                                        
                        return;
                        
                        
                        
                    }
                    if (phase == 6) {
                        drawBand(graphics, cityBigImage, 0, 120, 80);
                        // roundEnded is true only after a time-out, and picks the message for that
                        // case.
                        if (!roundEnded) {
                            TextRenderer.drawWrapped(graphics, "桌面已没有可消除的牌，是否重新开始游戏", 120, 160 - 2 * lineHeight + 10, 205, 17, 0xFFB400, font);
                        } else {
                            TextRenderer.drawWrapped(graphics, "您没有在规定的时间内完成本局游戏，游戏失败！是否重新开始游戏", 120, 160 - 2 * lineHeight + 10, 205, 17, 0xFFB400, font);
                        }                        
                        graphics.setColor(0xFFB400);
                        graphics.drawString("是", 3, 195 - lineHeight, 0);
                        graphics.drawString("否", 240 - charWidth - 4, 195 - lineHeight, 0);
                    } else {
                        // Phase 7 lasts about 31 paints, then the game returns to play, phase 2.
                        if (phase == 7 && ++frameTick > 30) {
                            frameTick = 0;
                            phase = 2;
                        }
                    }
                }
                
            }
        } else if (confirmQuit == 1) {
            // In the pause phase, confirmQuit 1 replaces the menu with a yes or no question: the
            // left key leaves through the loader with pauseSelection 5, the right key cancels.
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setColor(0xffffffff);
            graphics.drawString("确认返回主菜单？", 120, 170,17);
            graphics.drawString("是", 3, 320 - lineHeight - 3, 0);
            graphics.drawString("否", 240 - charWidth - 3, 320 - lineHeight - 3, 0);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            
            // Anchor 3 is HCENTER | VCENTER, so the menu image is centred on 120,160, and the
            // highlight clip below uses the same centring.
            graphics.drawImage(ingameMenuImages[0], 120, 160, 3);
            drawButtons(graphics, true, true, false, false);
            // The menu image holds six rows 23 px apart. The clip shows the highlighted copy only
            // on the row at pauseSelection.
            graphics.setClip((240 - ingameMenuImages[0].getWidth()) / 2, (320 - ingameMenuImages[0].getHeight()) / 2 + pauseSelection * 23, ingameMenuImages[0].getWidth(), ingameMenuImages[0].getHeight() / 6);
            graphics.drawImage(ingameMenuImages[1], 120, 160, 3);
            // Row 2 is the music toggle, and it uses the focused check image. soundOn shifts the
            // image 21 px left, showing its second frame.
            if (pauseSelection == 2) {
                if (soundOn) {
                    graphics.setClip(130, 138, 21, 22);
                    graphics.drawImage(onOffImages[0], 109, 138, 0);
                } else {
                    graphics.setClip(130, 138, 21, 22);
                    graphics.drawImage(onOffImages[0], 130, 138, 0);
                }
            } else if (soundOn) {
                graphics.setClip(130, 138, 21, 22);
                graphics.drawImage(onOffImages[1], 109, 138, 0);
            } else {
                graphics.setClip(130, 138, 21, 22);
                graphics.drawImage(onOffImages[1], 130, 138, 0);
            }
            graphics.setClip(0, 240, 0, 320);
        }
    }

	
	
	
	
	
	
	
	// Draws up to three digits right-aligned at a fixed column; x is not used
	private void drawTotalNumber(Graphics graphics, int x, int y, int value) {
        // Draw the units digit
		graphics.setClip(175, y, 16, 15);
		// Glyphs sit 16 px apart in gameTotalNumImage, so shifting the image left by digit*16 puts that
		// glyph under the clip; for example, 7 draws the image at x 63.
		graphics.drawImage(gameTotalNumImage, 175 - (value % 10 % 10 << 4), y, 0);

        // Draw the tens digit
        if (value > 9) {
        	// Tens sit 15 px left of the units and hundreds 30 px left. For 45 the units sheet is
        	// drawn at 95 and the tens sheet at 96.
        	graphics.setClip(175 - 15, y, 16, 15);
        	graphics.drawImage(gameTotalNumImage, 175 - 15 - (value / 10 % 10 << 4), y, 0);
        }

        // Draw the hundreds digit
        if (value > 99) {
        	graphics.setClip(175 - 30, y, 16, 15);
        	graphics.drawImage(gameTotalNumImage, 175 - 30 - (value / 100 << 4), y, 0);
        }
    }

	/**
	 * Draws a two-layer mark in a 25 px cell: cardHalfpassImage from y and handHalfpassImage from
	 * y + 15, both shifted to cell index. The shop passes 0 for the item in use and 1 for an owned
	 * one.
	 */
	public static void drawTile(Graphics graphics, int x, int y, int index) {
		int lowerY = y + 15;
		// Draw the top part of the image
		graphics.setClip(x, y, 25, 28);
        graphics.drawImage(cardHalfpassImage, x - (index * 25), y, 0);
        // Draw the bottom part of the image
        graphics.setClip(x, lowerY, 25, 28);
        graphics.drawImage(handHalfpassImage, x - (index * 25), lowerY, 0);

        // Reset clip region
        graphics.setClip(0, 0, 240, 320);
    }
	
	/**
	 * Places one of seven 21 px frames of imgLose: index 0 to 6 picks an offset from x, y and a
	 * frame running 3, 2, 1, 0, 1, 2, 3, so the frames mirror around index 3. index must stay
	 * within 0 to 6.
	 */
	public static void drawSprite(Graphics graphics, int x, int y, int index) {
        // Define horizontal and vertical offsets for positioning
        int[] xOffsets = {8, -1, -4, -9, 4, 14, 25};
        int[] yOffsets = {3, 10, 20, 23, 30, 34, 33};
        int[] frameIndexes = {3, 2, 1, 0, 1, 2, 3};

        // Set the clip region
        graphics.setClip(x + xOffsets[index], y + yOffsets[index], 21, 21);

        // Draw the image
        graphics.drawImage(imgLose, x + xOffsets[index] - (frameIndexes[index] * 21), y + yOffsets[index], 0);
    }


    /**
     * Column (0 to 3) of the highlight frame on the card-slot screen; left and right move it
     * together with selection.
     */
    private int selectionColumn = 0;
    private int leftArrowTick = 0;
    private int helpGame = 0;
    private boolean canScrollUp = false;
    private boolean canScrollDown = false;
    /**
     * Result of the last purchase attempt, choosing the popup text while shopScreen is 1.
     */
    private boolean purchaseSucceeded = false;

    private int loadingCounter;


    /**
     * Background and card design in use; confirming an owned item in the shop makes it the one in
     * use.
     */
    private int shownCity;
    private int shownCard;
    private boolean cityMoving;
    /**
     * 1 while the shop's purchase popup is open; handleKey ignores keys then, and paint closes it
     * after its timer.
     */
    private int shopScreen;

    /**
     * Top of the three-row menu, 170 from initGame; rows are placed 33 px apart below it with the
     * arrows above and below.
     */
    private int menuTop;
    /**
     * Items at the centre of the two shop rows, 0 to 7 for backgrounds and 0 to 9 for cards; left
     * and right wrap them.
     */
    private int shopCityIndex;
    private int shopCardIndex;

    /**
     * introPhase 0 plays the intro effect, counted by introFrame; introPhase 1 hands over to the
     * loader.
     */
    private int introPhase;

    private int introFrame;
    private boolean resetRuleScroll;
    private int rightArrowTick;



    /**
     * Clears the screen, then draws the screen for state. Several cases also change state or
     * counters while drawing (intro, loading, city marker, shop popup timer and the round logic in
     * drawScene), so paint is part of the game loop, not only drawing.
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
                // right-aligned using charWidth, which must match the width of that label in
                // this font.
                g.drawString("是", 3, 320 - lineHeight - 3, 0);
                g.drawString("否", 240 - charWidth - 3, 320 - lineHeight - 3, 0);
                break;

            case 3:  // intro effect, then loading
                // introFrame counts paints: the effect is drawn while it is below 60, and the 60th
                // paint finishes the effect, starts gameMusic when sound is on and moves to
                // introPhase 1.
                if (introPhase == 0) {
                    introFrame++;
                    if (introFrame < 60) {
                        introEffect.draw(g);
                        break;
                    }
                    introEffect.finish();
                    introPhase = 1;
                    if (soundOn) gameMusic.play();
                    break;
                }
                if (introPhase == 1) {
                    introEffect.finish();
                    // Going through setState leaves 3 in prevState, which selects the first-load
                    // batches in updateState.
                    setState(11);
                }
                break;

            case 4:  // main menu
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(menuBackImage, 0, 0, 0);
                g.drawImage(logoImage, 120 - logoImage.getWidth() / 2, 20, 0);
                animTick++;
                // The down arrow is the up arrow turned over.
                // animTick % 3 bounces both arrows by 0 to 2 px in opposite directions.
                g.drawRegion(menuArrowImage, 0, 0, menuArrowImage.getWidth(), menuArrowImage.getHeight(), Sprite.TRANS_ROT180, 160,
                        menuTop + overlayImage.getHeight() - 13 + animTick % 3, 17);
                g.drawImage(menuArrowImage, 160, menuTop - menuArrowImage.getHeight() - 4 - animTick % 3, 17);
                int labelWidth = menuImages[0].getWidth();
                // menuImages hold seven labels stacked; labelHeight is one seventh of the strip,
                // and each row's slot shifts the strip up by that many labels. The middle row uses
                // the highlighted strip menuImages[1] and sits 30 px further right.
                int labelHeight = menuImages[0].getHeight() / 7;
                g.setClip(120 - labelWidth / 2 + 30, menuTop + 7, labelWidth, labelHeight);
                g.drawImage(menuImages[0], 120 - labelWidth / 2 + 30, menuTop + 7 - menuSlot * labelHeight, 20);
                g.setClip(120 - labelWidth / 2 + 30 + 30, menuTop + 7 + 33, labelWidth, labelHeight);
                g.drawImage(menuImages[1], 120 - labelWidth / 2 + 30 + 30, menuTop + 7 + 33 - menuSlotNext * labelHeight, 20);
                g.setClip(120 - labelWidth / 2 + 30, menuTop + 7 + 66, labelWidth, labelHeight);
                g.drawImage(menuImages[0], 120 - labelWidth / 2 + 30, menuTop + 7 + 66 - menuSlotAfterNext * labelHeight, 20);
                // Because the three slots stay one apart, menuSlotNext is 3 exactly when menuSlot,
                // the choice the confirm key acts on, is 2, the sound toggle, so the switch
                // appears only then. With sound on the image is shifted 21 px left to show its
                // other frame.
                if (menuSlotNext == 3) {
                    if (soundOn) {
                        g.setClip(188, menuTop + 42, 21, 22);
                        g.drawImage(onOffImages[0], 167, menuTop + 42, 20);
                    } else {
                        g.setClip(188, menuTop + 42, 21, 22);
                        g.drawImage(onOffImages[0], 188, menuTop + 42, 20);
                    }
                }
                break;

            case 5:  // shop
                int[] rowY = {27, 140, 215, 290};
                int[] itemY = {53, 41, 53};
                int[] smallItemY = {165, 165, 157, 165, 165};
                int labelX = (240 - menuImages[0].getWidth()) / 2;
                g.drawImage(menuCityBigImage, 0, 0, 0);
                g.setClip(0, 0, 240, 290);
                g.drawImage(cityBigImage, 0, 0, 0);
                g.setClip(0, 0, 240, 320);
                // Lines divide the shop at y 27, 140, 215 and 290.
                for (int row = 0; row < 4; row++) {
                    g.drawImage(lineImage, 0, rowY[row], 0);
                }
                for (int i = 0; i < 3; i++) {
                    // wrap the visible item index into 0..7
                    int item;
                    // Java % keeps the sign of the dividend, so a negative remainder needs +8. For
                    // example, shopCityIndex 0 and i 0 give -1, which becomes item 7.
                    if ((item = (i + shopCityIndex - 1) % 8) < 0) {
                        item += 8;
                    }
                    // Only the centre cell (i == 1), which is shopCityIndex itself, gets the
                    // in-use or owned mark; the side cells show previews.
                    if (shownCity == item && i == 1) {
                        drawTile(g, 19 + i * 73 + 19, itemY[i] + 53, 0);
                    } else if (cityOwned[item] && i == 1) {
                        drawTile(g, 19 + i * 73 + 19, itemY[i] + 53, 1);
                    }
                    if (i != 1) {
                        g.setClip(19 + i * 73, itemY[i], 57, 76);
                        g.drawImage(cityBigImage, 19 + i * 73, itemY[i], 0);
                        g.setClip(0, 0, 240, 320);
                    }
                }
                for (int i = 0; i < 5; i++) {
                    // All five slots test the same shopCardIndex, but only the centre slot (i ==
                    // 2) can get a tile.
                    if (shownCard == shopCardIndex && i == 2) {
                        drawTile(g, 18 + i * 45 - 6, smallItemY[i] + 10, 0);
                    } else if (cardOwned[shopCardIndex] && i == 2) {
                        drawTile(g, 18 + i * 45 - 6, smallItemY[i] + 10, 1);
                    }
                    if (i != 2) {
                        g.setClip(18 + i * 45, smallItemY[i], 25, 33);
                        g.drawImage(cityBigImage, 18 + i * 45, smallItemY[i], 0);
                        g.setClip(0, 0, 240, 320);
                    }
                }
                g.setClip(5, 302, 54, 15);
                // coin counter: up to three 16px digits
                // The digit strip has 16 px frames, so digit d is drawn d << 4 px to the left. For
                // example, money 245 draws the hundreds frame at 63 - 32 = 31, with tens 4 and
                // ones 5.
                int tens = money % 100 / 10;
                int ones = money % 10;
                int hundreds = money / 100;
                if (money > 99) { g.setClip(63, 302, 16, 15); g.drawImage(gameTotalNumImage, 63 - (hundreds << 4), 302, 0); }
                if (money > 9)  { g.setClip(79, 302, 16, 15); g.drawImage(gameTotalNumImage, 79 - (tens << 4), 302, 0); }
                g.setClip(95, 302, 16, 15);
                g.drawImage(gameTotalNumImage, 95 - (ones << 4), 302, 0);
                g.setClip(0, 0, 240, 320);
                // The shop title is the part of menuImages[0] from 54 px down, shown through a 97
                // by 27 clip.
                g.setClip(labelX, 0, 97, 27);
                g.drawImage(menuImages[0], labelX, -54, 0);
                updateAnimation(g);
                g.setClip(0, 0, 240, 320);
                g.setColor(16768512);
                g.drawString(tipTitle, 120, rowY[2] + 5, 17);
                TextRenderer.drawWrapped(g, buyHint, 120, rowY[2] + 5 + lineHeight + 2, 200, 17, 16768512, font);
                drawButtons(g, false, true, false, false);
                // While the popup is open it is drawn over the shop on every paint.
                if (shopScreen == 1) {
                    drawBand(g, cityBigImage, 0, 120, 80);
                    if (purchaseSucceeded) {
                        TextRenderer.drawWrapped(g, buyMessages[0], 120, 125 + lineHeight + 2, 200, 17, 16768512, font);
                    } else {
                        TextRenderer.drawWrapped(g, buyMessages[1], 120, 125 + lineHeight + 2, 200, 17, 16768512, font);
                    }
                    // messageTimer is reset to 0 here, and the popup closes on the 31st paint after it
                    // opens.
                    if (++messageTimer > 30) { shopScreen = 0; messageTimer = 0; }
                }
                break;

            case 6:
                paintGoals(g);
                break;

            case 7:
                // Settings screen: the vibration tip plus a title taken from menuImages[0] 102 px
                // down; handleKey toggles sound with left or right here.
                int titleX = (240 - menuImages[0].getWidth()) / 2;
                g.setColor(14316575);
                g.fillRect(0, 0, 240, 320);
                g.setClip(0, 0, 240, 30);
                g.drawImage(cityBigImage, 0, 0, 0);
                g.setClip(0, 50, 240, 110);
                g.drawImage(cityBigImage, 0, 0, 0);
                g.setClip(0, 180, 240, 110);
                g.drawImage(cityBigImage, 0, 0, 0);
                g.setClip(titleX, 2, 88, 26);
                g.drawImage(menuImages[0], titleX, -102, 0);
                g.setClip(0, 0, 240, 320);
                g.drawImage(lineImage, 0, 30, 0);
                g.drawImage(lineImage, 0, 50, 0);
                g.drawImage(lineImage, 0, 160, 0);
                g.drawImage(lineImage, 0, 180, 0);
                g.drawImage(lineImage, 0, 290, 0);
                g.setClip(95, 84, 51, 15);
                updateAnimation(g);
                g.setColor(11184810);
                g.drawString(tipTitle, 120, 190, 17);
                TextRenderer.drawWrapped(g, vibrationTip, 120, 210, 200, 17, 11184810, font);
                drawButtons(g, false, true, false, false);
                break;

            case 8:  // help
                g.setClip(0, 0, 240, 320);
                g.drawImage(panelBackgroundImage, 0, 0, 0);
                g.setClip((240 - gameHelpImage.getWidth()) / 2, 4, gameHelpImage.getWidth(), gameHelpImage.getHeight());
                g.drawImage(gameHelpImage, (240 - gameHelpImage.getWidth()) / 2, 4, 0);
                g.setClip(13, 70, 216, 19);
                g.drawImage(helpMenuImage, 13, 51, 0);
                // The tab row shows the band of helpMenuImage that starts 19 px lower, then the
                // selected tab's 72 px cell is drawn again from the other band. For helpTab 1 the
                // clip covers x 85 to 156.
                g.setClip(13 + 72 * helpTab, 70, 72, 19);
                g.drawImage(helpMenuImage, 13, 70, 0);
                g.setClip(0, 0, 240, 320);
                g.drawImage(wideBarImage, 120 - wideBarImage.getWidth() / 2, 50, 0);
                g.drawImage(smallBarImage, 120 - smallBarImage.getWidth() / 2, 100, 0);
                g.drawImage(smallBarImage, 120 - smallBarImage.getWidth() / 2, 285, 0);
                // resetRuleScroll is set while another tab is shown. Entering the rules tab
                // therefore restarts its text at y 279, the bottom of the 120 to 280 clip.
                if (helpTab == 2 && resetRuleScroll) {
                    ruleScrollY = 279;
                }
                if (helpTab == 2) {
                    resetRuleScroll = false;
                    for (int row = 0; row < 4; row++) {
                        g.setClip(8, 120 + row * 27, 26, 25);
                        // smallIconImage is a strip of 26 px icons; the left column shows icons 0
                        // to 3 and the right column icons 4 to 7.
                        g.drawImage(smallIconImage, 8 - row * 26, 120 + row * 27, 0);
                        g.setClip(206, 120 + row * 27, 26, 25);
                        g.drawImage(smallIconImage, 206 - 26 * (row + 4), 120 + row * 27, 0);
                    }
                    g.setClip(0, 0, 240, 320);
                    // Items 0 to 3 are in the left column and 4 to 7 in the right, with a 27 px
                    // row pitch. helpGame must stay within 0 to 7 to index ruleTexts and place
                    // the cursor.
                    if (helpGame < 4) {
                        g.drawImage(smallIconSelectImage, 7, 120 + 27 * helpGame - 1, 0);
                    } else {
                        g.drawImage(smallIconSelectImage, 205, 120 + (helpGame - 4) * 27 - 1, 0);
                    }
                    g.setClip(0, 120, 240, 160);
                    TextRenderer.drawWrapped(g, ruleTexts[helpGame], 120, ruleScrollY, 160, 17, 16757760, font);
                    // The item text scrolls up 2 px per paint. With 5 lines of 16 px, it restarts
                    // once ruleScrollY reaches 40 or less.
                    ruleScrollY -= 2;
                    // restart the scroll once the text has left the area
                    if (120 - TextRenderer.lineCount * lineHeight >= ruleScrollY) {
                        ruleScrollY = 279;
                    }
                } else {
                    resetRuleScroll = true;
                    g.setClip(0, 110, 240, 160);
                    TextRenderer.drawWrapped(g, helpTexts[helpTab], 120, helpScroll, 225, 17, 16757760, font);
                    // 160 / lineHeight lines fit in the text area, 10 at a line height of 16; the
                    // arrows appear only for longer text.
                    if (TextRenderer.lineCount > 160 / lineHeight) {
                        if (helpScroll < 110) {
                            canScrollUp = true;
                        } else {
                            canScrollUp = false;
                        }
                        // The lowest useful position is 110 minus the overflow lines times
                        // lineHeight. For example, 14 lines at 16 px give 110 - 64 = 46.
                        // helpScroll is only read here.
                        if (helpScroll > 110 - (TextRenderer.lineCount - 160 / lineHeight) * lineHeight) {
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
                        g.drawImage(menuArrowImage, 124, 297, 0);
                    }
                    if (canScrollDown) {
                        g.drawRegion(menuArrowImage, 0, 0, menuArrowImage.getWidth(), menuArrowImage.getHeight(), Sprite.TRANS_ROT180,
                                116 - menuArrowImage.getWidth(), 297, 0);
                    }
                }
                drawButtons(g, false, true, false, false);
                break;

            case 9:  // about
                g.setColor(14316575);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(panelBackgroundImage, 0, 0, 0);
                g.drawImage(aboutImage, 120 - aboutImage.getWidth() / 2, 4, 0);
                g.setClip(0, 0, 240, 320);
                // Draws the contact text under the about title; handleKey returns to the menu or
                // the round from prevState.
                TextRenderer.drawWrapped(g, contactInfo, 120, 60, 220, 17, 16757760, font);
                drawButtons(g, false, true, false, false);
                break;

            case 10:  // exit confirmation
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(-1);
                g.drawString("是否退出游戏？", 120, 170, 17);
                g.drawString("是", 3, 320 - lineHeight - 3, 0);
                g.drawString("否", 240 - charWidth - 3, 320 - lineHeight - 3, 0);
                break;

            case 11:  // loading progress
                loadingCounter = 0;
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(loadingImage, 120 - loadingImage.getWidth() / 2, 240, 0);
                g.setClip(0, 0, 240, 320);
                g.setColor(-1);
                g.drawString(loadProgress + "%", 120, 265, 17);
                // Each paint advances the loader by one step, so a transition takes 21 paints,
                // about 1.5 s at the 70 ms frame time.
                updateState();
                serviceRepaints();
                break;

            case 12:  // city map
                // cityNameImage holds two markers side by side. Each city shows the right half,
                // drawn markerWidth to the left under its clip, and the cursor shows the left
                // half.
                int markerWidth = cityNameImage.getWidth() / 2;
                int markerHeight = cityNameImage.getHeight();
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(cityBackImage, 0, 0, 0);
                g.drawImage(titleImage, 120, 2, 17);
                g.drawImage(titleBarImage, 25, 5, 0);
                // The right ornament is a mirror of the left one.
                g.drawRegion(titleBarImage, 0, 0, titleBarImage.getWidth(), titleBarImage.getHeight(), Sprite.TRANS_MIRROR, 186, 5, 0);
                g.drawImage(questionMarkImage, 10, 50, 0);
                // The preview and the story text appear only for unlocked cities; locked ones keep
                // the question mark.
                if (cityUnlocked[selection]) {
                    g.setClip(0, 0, 240, 320);
                    g.drawImage(citySmallImages[selection], 10, 50, 0);
                    g.setColor(16711680);
                    // outline: four offset passes, then the text itself
                    TextRenderer.drawWrapped(g, cityTexts[selection], 16, 236, 206, 0, 0, font);
                    TextRenderer.drawWrapped(g, cityTexts[selection], 14, 236, 206, 0, 0, font);
                    TextRenderer.drawWrapped(g, cityTexts[selection], 15, 237, 206, 0, 0, font);
                    TextRenderer.drawWrapped(g, cityTexts[selection], 15, 235, 206, 0, 0, font);
                    TextRenderer.drawWrapped(g, cityTexts[selection], 15, 236, 206, 0, 61695, font);
                }
                g.setColor(0);
                bonusRule = 2;
                for (int i = 0; i < 4; i++) {
                    g.setClip(cityX[i], cityY[i], markerWidth, markerHeight);
                    g.drawImage(cityNameImage, cityX[i] - markerWidth, cityY[i], 0);
                }
                g.setClip(cityCursorX, cityCursorY, markerWidth, markerHeight);
                g.drawImage(cityNameImage, cityCursorX, cityCursorY, 0);
                g.setClip(0, 0, 240, 320);
                drawButtons(g, cityUnlocked[selection], true, false, false);
                // The cursor moves one step per paint and stops only on exact equality, so the
                // steps must land exactly on cityX/cityY. The Y block runs last, so
                // cityMoving ends up reflecting the Y axis.
                if (cityCursorX != cityX[selection]) {
                    cityMoving = true;
                    cityCursorX += cityStepX;
                } else {
                    cityCursorX = cityX[selection];
                    cityMoving = false;
                }
                if (cityCursorY != cityY[selection]) {
                    cityMoving = true;
                    cityCursorY += cityStepY;
                } else {
                    cityCursorY = cityY[selection];
                    cityMoving = false;
                }
                break;

            case 13:  // trial select
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(panelBackgroundImage, 0, 0, 0);
                g.drawImage(rankTitleImage, 150, 10, 0);
                g.drawImage(titleImage, 120, 2, 17);
                for (int i = 0; i < 4; i++) {
                    if (levelUnlocked[selectedCity][i]) {
                        // levelGames holds four entries per city, at index city * 4 + row. For
                        // example, city 2 row 1 uses index 9. Unlocked rows use frame set 0 and
                        // locked rows use frame set 1.
                        drawGameIcon(g, gameIcons[0], 20, 55 + i * 55, levelGames[(selectedCity << 2) + i]);
                    } else {
                        drawGameIcon(g, gameIcons[1], 20, 55 + i * 55, levelGames[(selectedCity << 2) + i]);
                    }
                    drawPanel(g, 17, 55 + levelSelection * 55 - 3);
                    // A finish icon marks each completed level.
                    if (levelCompleted[selectedCity][i]) {
                        g.drawImage(finishIconImage, 48, 55 + i * 55 + 30, 0);
                    }
                }
                animTick++;
                g.drawImage(gameSelectLogoImage, 100, 100, 0);
                g.drawImage(arrowImage, 150, 78 - animTick % 3, 0);
                g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(),
                        Sprite.TRANS_ROT180, 150, 260 + animTick % 3, 0);
                g.setClip(0, 0, 240, 320);
                g.drawImage(cardTypeImages[levelSelection], 160, 180, 3);
                // The confirm label appears only when the highlighted level is unlocked, matching
                // the test handleKey applies.
                drawButtons(g, levelUnlocked[selectedCity][levelSelection], true, false, false);
                break;

            case 14:  // card slots
                int[] slotX = {22, 101, 180, 180, 180, 101, 22, 22};
                int[] slotY = {52, 52, 52, 121, 190, 190, 190, 121};
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(puzzleSelectBackImage, 0, 0, 0);
                g.drawImage(titleImage, 120, 2, 17);
                // modeSelectImage is a vertical strip. The y offset picks the highlighted or plain
                // frame for each of the two options.
                if (!timedOption) {
                    g.setClip(15, 55, 83, 23);
                    g.drawImage(modeSelectImage, 15, 55, 0);
                } else {
                    g.setClip(15, 55, 83, 23);
                    g.drawImage(modeSelectImage, 15, 32, 0);
                }
                if (timedOption) {
                    g.setClip(140, 55, 83, 23);
                    g.drawImage(modeSelectImage, 140, 9, 0);
                } else {
                    g.setClip(140, 55, 83, 23);
                    g.drawImage(modeSelectImage, 140, -14, 0);
                }

                // hint blinks: shown for frames 0-9, hidden until 14
                blinkTick++;
                if (blinkTick < 10) {
                    g.setClip(120 - blinkingHintImage.getWidth() / 2, 78, 163, 19);
                    g.drawImage(blinkingHintImage, 120 - blinkingHintImage.getWidth() / 2, 78, 0);
                } else if (blinkTick > 14) {
                    blinkTick = 0;
                }
                g.setClip(0, 0, 240, 320);
                g.setColor(16759296);
                // Games 0 to 3 fill the icon row while selection is below 4, games 4 to 7
                // otherwise; the frame marks selectionColumn.
                if (selection < 4) {
                    for (int col = 0; col < 4; col++) {
                        drawGameIcon(g, gameIcons[0], 11 + col * 56, 109, col);
                    }
                } else if (selection >= 4) {
                    for (int col = 0; col < 4; col++) {
                        drawGameIcon(g, gameIcons[0], 11 + col * 56, 109, col + 4);
                    }
                }
                g.drawImage(gameSelectFrameImage, 8 + 56 * selectionColumn, 106, 0);
                // Both tick counters change every fourth paint, and % 2 moves each arrow by one
                // pixel; Java's % gives 0 or -1 for the falling counter, so that arrow moves the
                // other way.
                if (++animTick % 4 == 0) {
                    leftArrowTick++;
                    rightArrowTick--;
                }
                g.drawImage(smallArrowImage, 3 + 56 * selectionColumn + leftArrowTick % 2, 127, 0);
                g.drawRegion(smallArrowImage, 0, 0, smallArrowImage.getWidth(), smallArrowImage.getHeight(), Sprite.TRANS_ROT180,
                        8 + 56 * selectionColumn + 54 + rightArrowTick % 2, 127, 0);
                bonusRule = 1;
                // cardTypeImages needs all eight game images here, loaded in the
                // menu-to-card-slots transition.
                g.drawImage(cardTypeImages[selection], 120, 240, 3);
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
                g.drawString("否", 240 - charWidth - 3, 320 - lineHeight - 3, 0);
                break;

            case 18:  // more games
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.setColor(-1);
                g.drawImage(screenShadeImage, 120 - screenShadeImage.getWidth() / 2,
                        160 - screenShadeImage.getHeight() / 2, 0);
                g.drawString("更多精彩游戏", 120, 140, 17);
                g.drawString("尽在游戏频道", 120, 160, 17);
                g.drawString("wap.portal.example", 120, 180, 17);
                g.drawString("是", 3, 320 - lineHeight - 3, 0);
                g.drawString("否", 240 - charWidth - 3, 320 - lineHeight - 3, 0);
                break;

            default:
                break;
        }
    }
   /**
    * Second level of saved screen: hideNotify shifts prevState into it and the resume key restores
    * it, so the interrupted screen keeps its own back-key target.
    */
   private int prevPrevState = 0;
   /**
    * Main menu item the confirm key acts on, kept equal to menuSlot: 0 city map, 1 network prompt,
    * 2 sound, 3 help, 4 about, 5 exit question, 6 card slots.
    */
   private int menuChoice = 0;
   /**
    * Level picked on trial select and kept for the round; it picks the intro text, the portrait
    * and the levelCompleted entry.
    */
   private int selectedLevel = 0;
   private boolean freeMode = false;
   // -1122 means that no key is held
   private long frameStartTime;
   /**
    * Taken when play is paused or the canvas is hidden; resuming adds the time since then to
    * pausedTime, which the clock subtracts.
    */
   private long pauseStartTime;
   private long resumeTime;
   private long frameDuration;
   /**
    * Loop flag of run; startThread sets it to 1.
    */
   private int running;
   /**
    * Points paid on the win screen; rewardTotal, their sum, is added to money.
    */
   private int rewardBase;
   private int rewardTotal;
   private int rewardBonus;
   /**
    * Price of every city background, 100 from initGame.
    */
   private int cityCost;
   private int highlightedCity;
   private int highlightedLevel;
   private int shopRow;
   // phase of the round while in state 15
   private boolean menuLocked;
   /**
    * 0 or 1, flipped with timedOption by the pound key; confirming a game sets timedRound from it.
    */
   private int optionIndex;
   /**
    * Paint counter for the shop popup; starting play also clears it.
    */
   private int messageTimer;
   public static final int scrollStep;

   /**
    * Handles keyCode for the current screen. -6 and -7 are the left and right soft keys, matching
    * the labels drawn in the bottom corners; -1 to -4 are up, down, left and right, paired with 2,
    * 8, 4 and 6; -5 is the centre key, paired with 5. State 11 has no case, so keys are ignored
    * while loading.
    */
   private void handleKey() {
      switch (state) {
         case 1:
            return;
         case 2:
            // The left soft key answers yes, turning sound on and starting the music at once; the
            // right one answers no. Both go straight to the intro (state 3).
            if (keyCode == -6) {
               soundOn = true;
               prevState = state;
               state = 3;
               gameMusic.play();
               return;
            }
            if (keyCode == -7) {
               soundOn = false;
               prevState = state;
               state = 3;
               return;
            }
            break;
         case 3:
            return;
         case 4:
            if (!menuLocked) {
               // Up and 2 move the menu back, down and 8 forward, each wrapping over 7 labels;
               // menuChoice follows the top slot.
               if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                  if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                     menuSlot++;
                     menuSlot = menuSlot > 6 ? 0 : menuSlot;
                     menuSlotNext++;
                     menuSlotNext = menuSlotNext > 6 ? 0 : menuSlotNext;
                     menuSlotAfterNext++;
                     menuSlotAfterNext = menuSlotAfterNext > 6 ? 0 : menuSlotAfterNext;
                     menuChoice = menuSlot;
                  }
               } else {
                  menuSlot--;
                  menuSlot = menuSlot < 0 ? 6 : menuSlot;
                  menuSlotNext--;
                  menuSlotNext = menuSlotNext < 0 ? 6 : menuSlotNext;
                  menuSlotAfterNext--;
                  menuSlotAfterNext = menuSlotAfterNext < 0 ? 6 : menuSlotAfterNext;
                  menuChoice = menuSlot;
               }
               // The left soft key opens the shop and the right one the goals, through the loader's
               // leave-the-menu branch; '#' opens the settings.
               if (keyCode == -6 || keyCode == -7) {
                  menuSelection = keyCode == -6 ? 2 : 3;
                  setState(11);
                  return;
               }
               if (keyCode == Canvas.KEY_POUND) {
                  setState(7);
                  return;
               }
               if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
                  break;
               }
               // Entering the campaign puts the map cursor directly on city 0, with no movement to
               // play out.
               if (menuChoice == 0) {
                  setState(12);
                  campaignMode = true;
                  selection = 0;
                  cityCursorX = cityX[selection];
                  cityCursorY = cityY[selection];
                  return;
               }
               if (menuChoice == 1) {
                  state = 17;
                  return;
               }
               if (menuChoice == 2) {
                  soundOn = !soundOn;
                  if (soundOn) {
                     menuMusic.play();
                     return;
                  }
                  menuMusic.stop();
                  return;
               }
               // The card slots are reached through the loader (prevState 4, menuSelection 6),
               // which also clears challengeMode on arrival.
               if (menuChoice == 6) {
                  menuSelection = menuChoice;
                  campaignMode = false;
                  setState(11);
                  levelSelection = 0;
                  selection = 0;
                  return;
               }
               // Items 3, 4 and 5 map to help (8), about (9) and the exit question (10).
               setState(menuChoice + 5);
               return;
            }
            break;
         case 5:
            switch (shopScreen) {
               case 0:
                  // The right soft key leaves through the loader; -7 matches none of the tests
                  // below, so nothing else changes.
                  if (keyCode == -7) {
                     setState(11);
                  }
                  // Up and down pick row 0 (backgrounds) or row 1 (cards), clamped rather than
                  // wrapped.
                  if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                     if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
                        shopRow++;
                        shopRow = shopRow > 1 ? 1 : shopRow;
                     }
                  } else {
                     shopRow--;
                     shopRow = shopRow < 0 ? 0 : shopRow;
                  }
                  if (shopRow == 0) {
                     if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
                        if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                           shopCityIndex++;
                           shopCityIndex = shopCityIndex > 7 ? 0 : shopCityIndex;
                        }
                     } else {
                        shopCityIndex--;
                        shopCityIndex = shopCityIndex < 0 ? 7 : shopCityIndex;
                     }
                     if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
                        break;
                     }
                     // An owned item becomes the one in use; an unowned one is bought if money
                     // covers its price. For example, money 45 buys card 3 (40) and leaves 5,
                     // while 35 opens the failure popup.
                     if (cityOwned[shopCityIndex]) {
                        shownCity = shopCityIndex;
                        menuCityBigImage = loadImage("shop/citybig");
                        return;
                     }
                     if (money >= cityCost) {
                        cityOwned[shopCityIndex] = true;
                        money -= cityCost;
                        shopScreen = 1;
                        messageTimer = 0;
                        purchaseSucceeded = true;
                        return;
                     }
                     shopScreen = 1;
                     messageTimer = 0;
                     purchaseSucceeded = false;
                     return;
                  }
                  if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
                     if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                        shopCardIndex++;
                        shopCardIndex = shopCardIndex > 9 ? 0 : shopCardIndex;
                     }
                  } else {
                     shopCardIndex--;
                     shopCardIndex = shopCardIndex < 0 ? 9 : shopCardIndex;
                  }
                  if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
                     break;
                  }
                  if (cardOwned[shopCardIndex]) {
                     shownCard = shopCardIndex;
                     cardImage = loadImage("shop/card");
                     return;
                  }
                  if (money >= cardCosts[shopCardIndex]) {
                     cardOwned[shopCardIndex] = true;
                     money -= cardCosts[shopCardIndex];
                     shopScreen = 1;
                     messageTimer = 0;
                     purchaseSucceeded = true;
                     return;
                  }
                  shopScreen = 1;
                  messageTimer = 0;
                  purchaseSucceeded = false;
                  return;
               // While the popup is open (shopScreen 1) every key is ignored.
               default:
                  return;
            }
            break;
         case 6:
            switch (goalScreen) {
               case 0:
                  if (keyCode == -7) {
                     setState(11);
                  }
                  // Confirm opens the goal list of the highlighted game; goalRow is kept, so the
                  // list opens at the row last viewed.
                  if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
                     goalScreen = 1;
                     goalGame = goalSelection;
                  }
                  if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
                     if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                        goalSelection++;
                        goalSelection = goalSelection > 7 ? 0 : goalSelection;
                     }
                  } else {
                     goalSelection--;
                     goalSelection = goalSelection < 0 ? 7 : goalSelection;
                  }
                  // Down adds 4 to move from the top row to the bottom one and up subtracts 4,
                  // neither wrapping; left and right wrap over all eight.
                  if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                     if (keyCode != -2 && keyCode != Canvas.KEY_NUM8 || goalSelection >= 4) {
                        break;
                     }
                     goalSelection += 4;
                     return;
                  }
                  if (goalSelection > 3) {
                     goalSelection -= 4;
                     return;
                  }
                  break;
               case 1:
                  if (keyCode == -7) {
                     goalScreen = 0;
                  }
                  if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                     // goalRow runs from 0 to 3 without wrapping.
                     if (keyCode != -2 && keyCode != Canvas.KEY_NUM8 || goalRow >= 3) {
                        break;
                     }
                     goalRow++;
                     break;
                  }
                  if (goalRow > 0) {
                     goalRow--;
                     return;
                  }
                  break;
               default:
                  break;
            }
            break;
         case 7:
            // The right soft key returns to the round's pause menu (phase 3) when prevState is 15,
            // otherwise to the main menu; left or right toggles sound and the menu music with it.
            if (keyCode == -7) {
               if (prevState != 15) {
                  setState(4);
               } else {
                  setState(15);
                  phase = 3;
               }
            }
            if (keyCode != -3 && keyCode != Canvas.KEY_NUM4 && keyCode != -4 && keyCode != Canvas.KEY_NUM6) {
               break;
            }
            soundOn = !soundOn;
            if (soundOn) {
               menuMusic.play();
               return;
            }
            menuMusic.stop();
            return;
         case 8:
            // The back key returns to the round, or resets the help position and goes to the main
            // menu. Left and right switch tabs with wrap and restart their scroll.
            if (keyCode == -7) {
               if (prevState != 15) {
                  helpTab = 0;
                  helpScroll = 110;
                  helpGame = 0;
                  setState(4);
               } else {
                  setState(15);
               }
            }
            if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
               if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                  helpTab++;
                  helpTab = helpTab > 2 ? 0 : helpTab;
                  helpScroll = 110;
               }
            } else {
               helpTab--;
               helpTab = helpTab < 0 ? 2 : helpTab;
               helpScroll = 110;
            }
            // On the rules tab, up and down choose the game (0 to 7, wrapping) and restart the
            // rules scroll at 279.
            if (helpTab == 2) {
               if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                  if (keyCode != -2 && keyCode != Canvas.KEY_NUM8) {
                     break;
                  }
                  helpGame++;
                  helpGame = helpGame > 7 ? 0 : helpGame;
                  ruleScrollY = 279;
                  return;
               }
               helpGame--;
               helpGame = helpGame < 0 ? 7 : helpGame;
               ruleScrollY = 279;
               return;
            }
            // The other tabs scroll one line per key, only in the directions paint allowed through
            // canScrollUp and canScrollDown; up raises helpScroll, moving the text down.
            if (keyCode != -1 && keyCode != Canvas.KEY_NUM2 || !canScrollUp) {
               if (keyCode != Canvas.KEY_NUM8 && keyCode != -2 || !canScrollDown) {
                  break;
               }
               helpScroll -= scrollStep;
               return;
            }
            helpScroll += scrollStep;
            return;
         case 9:
            // The back key returns to the main menu when prevState is 4, otherwise to the round.
            if (keyCode == -7) {
               if (prevState == 4) {
                  setState(4);
                  return;
               }
               setState(15);
               return;
            }
            break;
         case 10:
            // Yes leads to the state 18 prompt, no back to the main menu.
            if (keyCode == -6) {
               setState(18);
               return;
            }
            if (keyCode == -7) {
               setState(4);
               return;
            }
            break;
         case 12:
            // Confirm on an unlocked city goes to the loader, which loads trial select (prevState
            // 12); selectedCity fixes which four games it loads.
            if (keyCode != -6 && keyCode != -5 && keyCode != Canvas.KEY_NUM5 || !cityUnlocked[selection]) {
               if (keyCode == -7) {
                  setState(4);
               }
            } else {
               setState(11);
               selectedCity = selection;
               highlightedCity = selection;
            }
            // While the marker is still moving, no new move starts. A move picks the neighbouring
            // city with wrap over four and sets the step to half the distance, so the marker
            // arrives after two paints.
            if (keyCode != -1 && keyCode != Canvas.KEY_NUM2 && keyCode != -3 && keyCode != Canvas.KEY_NUM4 || cityMoving) {
               if (keyCode != Canvas.KEY_NUM8 && keyCode != -2 && keyCode != -4 && keyCode != Canvas.KEY_NUM6 || cityMoving) {
                  break;
               }
               cityMoving = true;
               selection++;
               selection = selection > 3 ? 0 : selection;
               if (selection > 0) {
                  cityStepX = (cityX[selection] - cityX[selection - 1]) / 2;
                  cityStepY = (cityY[selection] - cityY[selection - 1]) / 2;
                  return;
               }
               cityStepX = (cityX[selection] - cityX[3]) / 2;
               cityStepY = (cityY[selection] - cityY[3]) / 2;
               return;
            }
            cityMoving = true;
            selection--;
            selection = selection < 0 ? 3 : selection;
            if (selection < 3) {
               cityStepX = (cityX[selection] - cityX[selection + 1]) / 2;
               cityStepY = (cityY[selection] - cityY[selection + 1]) / 2;
               return;
            }
            cityStepX = (cityX[selection] - cityX[0]) / 2;
            cityStepY = (cityY[selection] - cityY[0]) / 2;
            return;
         case 13:
            // Confirm on an unlocked level records it, looks up its game, and sets targetScore to
            // 16 + 9 * selectedCity: 16 for city 0 up to 43 for city 3. The right soft key goes
            // back to the city map with gameChosen false.
            if (keyCode != -6 && keyCode != -5 && keyCode != Canvas.KEY_NUM5 || !levelUnlocked[selectedCity][levelSelection]) {
               if (keyCode == -7) {
                  setState(11);
                  gameChosen = false;
               }
            } else {
               setState(11);
               menuMusic.stop();
               gameChosen = true;
               selectedLevel = levelSelection;
               highlightedLevel = levelSelection;
               currentGame = levelGames[(selectedCity << 2) + levelSelection];
               targetScore = 16 + 9 * selectedCity;
            }
            if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
               if (keyCode != -2 && keyCode != Canvas.KEY_NUM8) {
                  break;
               }
               levelSelection++;
               levelSelection = levelSelection > 3 ? 0 : levelSelection;
               return;
            }
            levelSelection--;
            levelSelection = levelSelection < 0 ? 3 : levelSelection;
            return;
         case 14:
            // Confirm is handled before the movement tests, so the game started is the one
            // highlighted when the key was pressed; timedRound follows optionIndex.
            if (keyCode != -6 && keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
               if (keyCode == -7) {
                  gameChosen = false;
                  setState(11);
               }
            } else {
               setState(11);
               if (optionIndex == 0) {
                  timedRound = false;
               } else {
                  timedRound = true;
               }
               gameChosen = true;
               currentGame = selection;
            }
            if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
               if (keyCode == -4 || keyCode == Canvas.KEY_NUM6) {
                  selectionColumn++;
                  selectionColumn = selectionColumn > 3 ? 0 : selectionColumn;
                  selection++;
                  selection = selection > 7 ? 0 : selection;
               }
            } else {
               selectionColumn--;
               selectionColumn = selectionColumn < 0 ? 3 : selectionColumn;
               selection--;
               selection = selection < 0 ? 7 : selection;
            }
            // The pound key flips between the two play options. optionIndex 0 later clears
            // timedRound, and 1 sets it.
            if (keyCode == Canvas.KEY_POUND) {
               timedOption = !timedOption;
               optionIndex--;
               optionIndex = optionIndex < 0 ? 1 : optionIndex;
               return;
            }
            if (keyCode == Canvas.KEY_POUND) {
               timedOption = !timedOption;
               optionIndex++;
               optionIndex = optionIndex > 1 ? 0 : optionIndex;
               return;
            }
            break;
         case 15:
            if (phase == 2) {
               switch (currentGame) {
                  case 0:
                     introView.handleKey(keyCode);
                     break;
                  case 1:
                     discView.handleKey(keyCode);
                     break;
                  case 2:
                     cursorController.handleKey(keyCode);
                     break;
                  case 3:
                     {
                        Dialog game = dialogScreen;
                        switch (keyCode) {
                           // The right soft key closes the grid: for each of the removedCount
                           // removed cards, every later board entry shifts one place left into the
                           // first gap, pulling later entries into the 25 visible slots, and
                           // cardsLeft drops by the same count. Then the board is searched for
                           // touching cards of equal rank, and none found means phase 6.
                           case -7:
                              {
                                 // close the gaps left by removed cards
                                 int gap = 0;
                                 game.cardsLeft -= game.removedCount;
                                 for (int n = 0; n < game.removedCount; n++) {
                                    for (int k = 0; k < 52; k++) {
                                       if (game.board[k] == -1) {
                                          gap = k;
                                          break;
                                       }
                                    }
                                    for (int k = gap; k < 51; k++) {
                                       game.board[k] = game.board[k + 1];
                                    }
                                    game.board[51 - n] = -1;
                                 }
                                 game.removedCount = 0;
                                 game.selectedCol = -1;
                                 game.selectedRow = -1;
                                 // look for any neighbouring pair of equal rank
                                 boolean noPairs = true;
                                 // The four searches compare k with k + 1 (same row), k + 5
                                 // (below), k + 6 (down-right) and k + 4 (down-left), stepping
                                 // over the edge columns where the neighbour would fall into
                                 // another row.
                                 for (int k = 0; k < 24; k++) {
                                    if (k == 4 || k == 9 || k == 14 || k == 19) {
                                       k++;
                                    }
                                    // -1 % 13 is -1 in Java, so an empty slot never equals a
                                    // card's rank 0 to 12, and the != -1 test covers the first
                                    // slot.
                                    if (noPairs && game.board[k] % 13 == game.board[k + 1] % 13 && game.board[k] != -1) {
                                       noPairs = false;
                                    }
                                 }
                                 if (noPairs) {
                                    for (int k = 0; k < 20; k++) {
                                       if (noPairs && game.board[k] % 13 == game.board[k + 5] % 13
                                             && game.board[k] != -1) {
                                          noPairs = false;
                                       }
                                    }
                                 }
                                 if (noPairs) {
                                    for (int k = 0; k < 19; k++) {
                                       if (k == 4 || k == 9 || k == 14 || k == 19) {
                                          k++;
                                       }
                                       if (noPairs && game.board[k] % 13 == game.board[k + 6] % 13
                                             && game.board[k] != -1) {
                                          noPairs = false;
                                       }
                                    }
                                 }
                                 if (noPairs) {
                                    for (int k = 0; k < 20; k++) {
                                       if (k == 0 || k == 5 || k == 10 || k == 15) {
                                          k++;
                                       }
                                       if (noPairs && game.board[k] % 13 == game.board[k + 4] % 13
                                             && game.board[k] != -1) {
                                          noPairs = false;
                                       }
                                    }
                                 }
                                 if (noPairs) {
                                    phase = 6;
                                 }
                                 break;
                              }
                           case -5:
                           case Canvas.KEY_NUM5:
                              // Confirm on a card selects it, or removes both cards when they have
                              // the same rank and sit in different cells at most one row and one
                              // column apart. For example, (1,1) and (2,2) are removed for 2
                              // points, while (1,1) and (3,1) just move the selection.
                              if (game.board[game.cursorRow * 5 + game.cursorCol] != -1) {
                                 if (game.selectedCol == -1) {
                                    game.selectedCol = game.cursorCol;
                                    game.selectedRow = game.cursorRow;
                                 } else {
                                    int first = game.board[game.selectedRow * 5 + game.selectedCol];
                                    int second = game.board[game.cursorRow * 5 + game.cursorCol];
                                    if (first % 13 == second % 13) {
                                       if (game.selectedCol == game.cursorCol && game.selectedRow == game.cursorRow
                                             || Math.abs(game.selectedRow - game.cursorRow) >= 2
                                             || Math.abs(game.selectedCol - game.cursorCol) >= 2) {
                                          game.selectedCol = game.cursorCol;
                                          game.selectedRow = game.cursorRow;
                                       } else {
                                          game.board[game.selectedRow * 5 + game.selectedCol] = -1;
                                          game.board[game.cursorRow * 5 + game.cursorCol] = -1;
                                          game.removedCount += 2;
                                          game.selectedCol = -1;
                                          game.selectedRow = -1;
                                          score += 2;
                                       }
                                    } else {
                                       game.selectedCol = game.cursorCol;
                                       game.selectedRow = game.cursorRow;
                                    }
                                 }
                              }
                              break;
                           case -4:
                           case Canvas.KEY_NUM6:
                              game.cursorCol++;
                              game.cursorCol = game.cursorCol > 4 ? 0 : game.cursorCol;
                              break;
                           case -3:
                           case Canvas.KEY_NUM4:
                              game.cursorCol--;
                              game.cursorCol = game.cursorCol < 0 ? 4 : game.cursorCol;
                              break;
                           case -2:
                           case Canvas.KEY_NUM8:
                              game.cursorRow++;
                              game.cursorRow = game.cursorRow > 4 ? 0 : game.cursorRow;
                              break;
                           case -1:
                           case Canvas.KEY_NUM2:
                              game.cursorRow--;
                              game.cursorRow = game.cursorRow < 0 ? 4 : game.cursorRow;
                              break;
                           default:
                              break;
                        }
                        break;
                     }
                  case 4:
                     fieldScreen.handleKey(keyCode);
                     break;
                  case 5:
                     cardPileMenu.handleKey(keyCode);
                     break;
                  case 6:
                     {
                        Battle game = battleScreen;
                        switch (keyCode) {
                           case -5:
                           case Canvas.KEY_NUM5:
                              // In dealing mode confirm deals the four cards below deckPos, one to
                              // each pile by n % 4: with deckPos 52 the cards at 48 to 51 go to
                              // piles 0 to 3.
                              if (game.dealing) {
                                 // deal four cards from the deck onto the piles
                                 game.deckPos -= 4;
                                 for (int n = game.deckPos; n < game.deckPos + 4; n++) {
                                    game.piles[n % 4].addElement(new Integer(deck[n]));
                                 }
                                 game.dealing = false;
                                 // After a deal every pile holds at least one card, so this loop
                                 // stops at once.
                                 while (game.piles[game.cursorPile].size() == 0) {
                                    game.cursorPile--;
                                    game.cursorPile = game.cursorPile < 0 ? 3 : game.cursorPile;
                                 }
                                 game.refresh();
                                 // The last deal may leave no pair, as a removal may.
                                 if (game.deckPos == 0 && game.noMovesLeft() && !roundWon) {
                                    phase = 6;
                                 }
                                 game.selectedPile = -1;
                                 break;
                              }
                              // Two top cards of the same suit (value / 13) on different piles are
                              // removed for 2 points; any other confirm on a non-empty pile
                              // selects it.
                              if (game.piles[game.cursorPile].size() > 0) {
                                 if (game.selectedPile != -1) {
                                    int selectedCard = Battle.cardValue(game.piles[game.selectedPile].elementAt(game.piles[game.selectedPile].size() - 1));
                                    int cursorCard = Battle.cardValue(game.piles[game.cursorPile].elementAt(game.piles[game.cursorPile].size() - 1));
                                    if (selectedCard / 13 == cursorCard / 13 && game.cursorPile != game.selectedPile) {
                                       game.piles[game.selectedPile].removeElementAt(game.piles[game.selectedPile].size() - 1);
                                       game.piles[game.cursorPile].removeElementAt(game.piles[game.cursorPile].size() - 1);
                                       game.selectedPile = -1;
                                       score += 2;
                                       // The cursor steps left to a pile with cards. emptyChecks
                                       // counts the steps, and past five every pile has been
                                       // tried, so the game switches to dealing mode.
                                       while (game.piles[game.cursorPile].size() == 0) {
                                          game.cursorPile--;
                                          game.cursorPile = game.cursorPile < 0 ? 3 : game.cursorPile;
                                          game.emptyChecks++;
                                          if (game.emptyChecks > 5) {
                                             game.dealing = true;
                                             break;
                                          }
                                       }
                                       game.emptyChecks = 0;
                                       // The round is lost only when the deck is used up (deckPos
                                       // 0) and noMovesLeft reports no pair. While
                                       // roundWon is set, the round keeps running.
                                       if (game.deckPos == 0 && game.noMovesLeft() && !roundWon) {
                                          phase = 6;
                                       }
                                       game.refresh();
                                       break;
                                    }
                                 }
                                 game.selectedPile = game.cursorPile;
                              }
                              break;
                           case -4:
                           case Canvas.KEY_NUM6:
                              game.cursorPile++;
                              game.cursorPile = game.cursorPile > 3 ? 0 : game.cursorPile;
                              // This skips empty piles, at most once round when every pile is empty.
                              for (int n = 0; n < 4 && game.piles[game.cursorPile].size() == 0; n++) {
                                 game.cursorPile++;
                                 game.cursorPile = game.cursorPile > 3 ? 0 : game.cursorPile;
                              }
                              game.refresh();
                              break;
                           case -3:
                           case Canvas.KEY_NUM4:
                              game.cursorPile--;
                              game.cursorPile = game.cursorPile < 0 ? 3 : game.cursorPile;
                              for (int n = 0; n < 4 && game.piles[game.cursorPile].size() == 0; n++) {
                                 game.cursorPile--;
                                 game.cursorPile = game.cursorPile < 0 ? 3 : game.cursorPile;
                              }
                              game.refresh();
                              break;
                           // Up or down toggles dealing mode, only while some pile holds cards and
                           // the deck is not used up; leaving dealing puts the cursor on the first
                           // non-empty pile.
                           case -2:
                           case -1:
                           case Canvas.KEY_NUM2:
                           case Canvas.KEY_NUM8:
                              {
                                 boolean anyCards = false;
                                 for (int n = 0; n < 4; n++) {
                                    if (game.piles[n].size() > 0) {
                                       anyCards = true;
                                       break;
                                    }
                                 }
                                 if (anyCards && game.deckPos != 0) {
                                    game.dealing = !game.dealing;
                                    if (!game.dealing) {
                                       for (int n = 0; n < 4; n++) {
                                          if (game.piles[n].size() > 0) {
                                             game.cursorPile = n;
                                             break;
                                          }
                                       }
                                    }
                                 }
                                 game.refresh();
                                 break;
                              }
                           default:
                              break;
                        }
                        break;
                     }
                  case 7:
                     inventoryScreen.handleKey(keyCode);
                     break;
                  default:
                     break;
               }
               // The left soft key pauses after the game's own handler has also seen it;
               // pauseStartTime marks the start of the time the clock will skip.
               if (keyCode == -6) {
                  pauseSelection = 0;
                  confirmQuit = 0;
                  phase = 3;
                  pauseStartTime = System.currentTimeMillis();
                  return;
               }
               break;
            }
            if (phase == 3) {
               // The right soft key closes the quit question or resumes play, adding the paused
               // time. For example, paused at 10000 ms and resumed at 13500 ms adds 3500 to
               // pausedTime, so the clock skips those 3.5 s.
               if (keyCode == -7) {
                  if (confirmQuit == 1) {
                     confirmQuit = 0;
                  } else {
                     confirmQuit = 0;
                     phase = 2;
                     resumeTime = System.currentTimeMillis();
                     pausedTime += resumeTime - pauseStartTime;
                  }
               }
               // Up and down move over the six rows with wrap and cancel any open quit question.
               if (keyCode != -2 && keyCode != Canvas.KEY_NUM8) {
                  if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                     confirmQuit = 0;
                     pauseSelection--;
                     pauseSelection = pauseSelection < 0 ? 5 : pauseSelection;
                  }
               } else {
                  confirmQuit = 0;
                  pauseSelection++;
                  pauseSelection = pauseSelection > 5 ? 0 : pauseSelection;
               }
               // The left soft key confirms here like the centre key.
               if (keyCode != -5 && keyCode != Canvas.KEY_NUM5 && keyCode != -6) {
                  break;
               }
               if (freeMode) {
                  switch (pauseSelection) {
                     case 0:
                        phase = 2;
                        resumeTime = System.currentTimeMillis();
                        pausedTime += resumeTime - pauseStartTime;
                        return;
                     case 1:
                        rewardBase = 0;
                        rewardTotal = 0;
                        phase = 5;
                        return;
                     case 2:
                        soundOn = !soundOn;
                        if (soundOn) {
                           menuMusic.play();
                           return;
                        }
                        menuMusic.stop();
                        return;
                     case 3:
                        setState(8);
                        return;
                     case 4:
                        setState(11);
                        return;
                     case 5:
                        if (confirmQuit == 1) {
                           setState(11);
                           return;
                        }
                        confirmQuit = 1;
                        break;
                     default:
                        break;
                  }
                  return;
               }
               // Row 4 leaves through the loader, which reads pauseSelection 4 and returns to the
               // city map or the card slots; row 5 needs two presses, the first showing the
               // question.
               switch (pauseSelection) {
                  case 0:
                     phase = 2;
                     resumeTime = System.currentTimeMillis();
                     pausedTime += resumeTime - pauseStartTime;
                     return;
                  case 1:
                     // Restart rebuilds only the current game's object, deals it again, then resets
                     // the score and all timers.
                     switch (currentGame) {
                        case 0:
                           introView = new IntroView();
                           break;
                        case 1:
                           discView = new DiscView();
                           break;
                        case 2:
                           cursorController = new Cursor();
                           break;
                        case 3:
                           dialogScreen = new Dialog();
                           break;
                        case 4:
                           fieldScreen = new Field();
                           break;
                        case 5:
                           cardPileMenu = new CardPileMenu();
                           break;
                        case 6:
                           battleScreen = new Battle();
                           break;
                        case 7:
                           inventoryScreen = new Inventory();
                           break;
                        default:
                           break;
                     }
                     resetGame();
                     phase = 2;
                     score = 0;
                     gameStartTime = 0L;
                     pausedTime = 0L;
                     clockSeconds = 0;
                     clockMinutes = 0;
                     gameStartTime = System.currentTimeMillis();
                     lastTickTime = gameStartTime;
                     pausedTime = 0L;
                     return;
                  case 2:
                     soundOn = !soundOn;
                     if (soundOn) {
                        menuMusic.play();
                        return;
                     }
                     menuMusic.stop();
                     return;
                  case 3:
                     setState(8);
                     return;
                  case 4:
                     setState(11);
                     return;
                  case 5:
                     if (confirmQuit == 1) {
                        setState(11);
                        return;
                     }
                     confirmQuit = 1;
                     break;
                  default:
                     break;
               }
               return;
            }
            // Games 3 to 7 have two help pages: the first right soft key turns the page, the
            // second starts play with a fresh clock. Games 0 to 2 have three pages, each turn
            // loading that page's content through Help.
            if (phase == 1) {
               if (currentGame != 0 && currentGame != 1 && currentGame != 2) {
                  if (keyCode == -7) {
                     if (Help.page <= 0) {
                        Help.page++;
                        return;
                     }
                     phase = 2;
                     messageTimer = 0;
                     gameStartTime = 0L;
                     pausedTime = 0L;
                     clockSeconds = 0;
                     clockMinutes = 0;
                     gameStartTime = System.currentTimeMillis();
                     lastTickTime = gameStartTime;
                     return;
                  }
                  break;
               }
               if (keyCode == -7) {
                  if (Help.page < 2) {
                     Help.page++;
                     switch (currentGame) {
                        case 0:
                           Help.loadIntroViewHelp();
                           return;
                        case 1:
                           Help.loadDiscViewHelp();
                           return;
                        case 2:
                           Help.loadCursorHelp();
                           break;
                        default:
                           break;
                     }
                     return;
                  }
                  phase = 2;
                  messageTimer = 0;
                  gameStartTime = 0L;
                  pausedTime = 0L;
                  clockSeconds = 0;
                  clockMinutes = 0;
                  gameStartTime = System.currentTimeMillis();
                  lastTickTime = gameStartTime;
                  return;
               }
               break;
            }
            // Before the choice appears, the left soft key scrolls the intro up five lines.
            // Afterwards up and down pick row 0 or 1, clamped, and confirm opens help (0) or
            // starts play (1).
            if (phase == 0) {
               if (!showModeChoice) {
                  if (keyCode == -6) {
                     introScroll -= scrollStep * 5;
                     return;
                  }
                  break;
               }
               if (keyCode != -2 && keyCode != Canvas.KEY_NUM8) {
                  if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
                     modeChoice--;
                     modeChoice = modeChoice < 0 ? 0 : modeChoice;
                  }
               } else {
                  modeChoice++;
                  modeChoice = modeChoice > 1 ? 1 : modeChoice;
               }
               if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
                  break;
               }
               if (modeChoice == 0) {
                  phase = 1;
                  Help.page = 0;
               } else {
                  phase = 2;
                  messageTimer = 0;
                  gameStartTime = 0L;
                  pausedTime = 0L;
                  clockSeconds = 0;
                  clockMinutes = 0;
                  gameStartTime = System.currentTimeMillis();
                  lastTickTime = gameStartTime;
               }
               highlightedCity = 0;
               return;
            }
            // The left soft key pays 20 + 15 * selectedCity plus 10, so city 2 earns 60, and opens
            // the results; in the campaign it also marks the level completed.
            if (phase == 4) {
               if (keyCode == -6) {
                  rewardBase = selectedCity * 15 + 20;
                  rewardBonus = 10;
                  rewardTotal = rewardBonus + rewardBase;
                  money += rewardTotal;
                  phase = 5;
                  if (campaignMode) {
                     levelCompleted[selectedCity][selectedLevel] = true;
                     return;
                  }
               }
               break;
            }
            // The right soft key leaves through the loader. When the target was reached and the
            // city's first two levels are completed, the next city opens unless this is city 3,
            // and level 2 of this city opens, or level 3 once 2 is open. MidiPlayer.saveProgress
            // is called on every such exit.
            if (phase == 5) {
               if (keyCode == -7) {
                  setState(11);
                  if (score >= targetScore && levelCompleted[selectedCity][0] && levelCompleted[selectedCity][1]) {
                     if (selectedCity < 3) cityUnlocked[selectedCity + 1] = true;
                     if (levelUnlocked[selectedCity][2]) {
                        levelUnlocked[selectedCity][3] = true;
                     } else {
                        levelUnlocked[selectedCity][2] = true;
                     }
                  }
                  MidiPlayer.saveProgress();
                  return;
               }
               break;
            }
            if (phase == 6) {
               // The left soft key (yes) rebuilds the game and deals again; the right one (no)
               // sets pauseSelection 4 so the loader returns to the list screen.
               if (keyCode == -6) {
                  switch (currentGame) {
                     case 0:
                        introView = new IntroView();
                        break;
                     case 1:
                        discView = new DiscView();
                        break;
                     case 2:
                        cursorController = new Cursor();
                        break;
                     case 3:
                        dialogScreen = new Dialog();
                        break;
                     case 4:
                        fieldScreen = new Field();
                        break;
                     case 5:
                        cardPileMenu = new CardPileMenu();
                        break;
                     case 6:
                        battleScreen = new Battle();
                        break;
                     case 7:
                        inventoryScreen = new Inventory();
                        break;
                     default:
                        break;
                  }
                  resetGame();
                  phase = 2;
                  roundEnded = false;
                  score = 0;
                  gameStartTime = System.currentTimeMillis();
                  lastTickTime = gameStartTime;
                  pausedTime = 0L;
                  return;
               }
               if (keyCode == -7) {
                  pauseSelection = 4;
                  roundEnded = false;
                  setState(11);
                  return;
               }
            }
            break;
         case 16:
            // The confirm key restores the interrupted screen and its saved prevState, and counts
            // the hidden time as paused.
            if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
               break;
            }
            state = prevState;
            prevState = prevPrevState;
            resumeTime = System.currentTimeMillis();
            pausedTime += resumeTime - pauseStartTime;
            // With sound on, the track that hideNotify stopped starts again.
            if (menuMusicLoaded && soundOn) {
               menuMusic.play();
               return;
            }
            if (soundOn) {
               gameMusic.play();
            }
            break;
         case 17:
            // Yes opens a web page through Midlet.openUrl and quits; no returns to the main menu.
            if (keyCode == -6) {
               String url = "http://portal.example/go/more";
               Midlet.openUrl(url);
               Midlet.quit();
               return;
            }
            if (keyCode == -7) {
               setState(4);
               return;
            }
            break;
         case 18:
            // Both answers quit; yes first opens the web page.
            if (keyCode == -6) {
               String url = "http://portal.example/go/more";
               Midlet.openUrl(url);
               Midlet.quit();
               return;
            }
            if (keyCode == -7) {
               Midlet.quit();
               return;
            }
            break;
         default:
            break;
      }
   }

   // Deals the current game again from a new shuffle, as the loader's last batch does.
   private void resetGame() {
      // The shuffle comes before setup so the deal reads the new deck, and step and roundWon are
      // cleared as in the loader; game 7 is dealt again until it accepts the deal.
      shuffleDeck();
      LevelData.step = 0;
      roundWon = false;
      LevelData.setup(currentGame);
      while (currentGame == 7 && inventoryScreen.needsReshuffle()) {
         shuffleDeck();
         LevelData.setupInventory();
      }
   }

   /**
    * Stores the code in the static keyCode and handles it at once.
    */
   public final void keyPressed(int code) {
      keyCode = code;
      handleKey();
   }

   // MicroEmulator's window sends every '#' after the first as a repeat; it counts as a press.
   public final void keyRepeated(int code) {
      if (code == Canvas.KEY_POUND) keyPressed(code);
   }

   /**
    * Puts back the no-key value and clears the held-key flag of the running game.
    */
   public final void keyReleased(int code) {
      keyCode = -1122;
      clearHeldKey();
   }

   /**
    * Acts only in a round during play (phase 2); games 0 to 2 keep a keyDown flag, the others have
    * none to clear here.
    */
   private void clearHeldKey() {
      if (state == 15 && phase == 2) {
         switch (currentGame) {
            case 0:
               introView.keyDown = false;
               return;
            case 1:
               discView.keyDown = false;
               return;
            case 2:
               cursorController.keyDown = false;
               break;
            default:
               break;
         }
      }
   }

   /**
    * Dragging only requests a repaint.
    */
   public final void pointerDragged(int x, int y) {
      repaint();
   }

   // touches in the bottom corners act as the soft keys
   public final void pointerPressed(int x, int y) {
      // The left box (x 1 to 30, y 298 to 319) acts as -6 and the right box (x 210 to 239) as -7;
      // a touch anywhere else only repaints.
      if (x > 0 && x < 31 && y > 297 && y < 320) {
         keyCode = -6;
         handleKey();
      }
      if (x > 209 && x < 240 && y > 297 && y < 320) {
         keyCode = -7;
         handleKey();
      }
      repaint();
   }

   /**
    * Release acts like a key release, then repaints.
    */
   public final void pointerReleased(int x, int y) {
      keyCode = -1122;
      clearHeldKey();
      repaint();
   }

   /**
    * Repaints and waits for the paint to finish, then sleeps the rest of frameDelay. A 20 ms paint
    * gives a 50 ms sleep; a paint of 70 ms or more, or a negative duration, skips the sleep. An
    * exception from the sleep is printed and the loop continues.
    */
   public final void run() {
      while (running != 0) {
         frameStartTime = System.currentTimeMillis();
         repaint();
         serviceRepaints();
         try {
            frameDuration = System.currentTimeMillis() - frameStartTime;
            if (frameDuration >= 0L && frameDuration < frameDelay) {
               Thread.sleep(frameDelay - frameDuration);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Nothing happens on showing; resuming is left to the confirm key on state 16.
    */
   public final void showNotify() {
   }

   /**
    * On hiding, the current screen and its prevState move into prevState and prevPrevState, the
    * time is noted, and state becomes 16. If state is already 16 the saved screens are kept, so a
    * second hide does not lose the return target.
    */
   public final void hideNotify() {
      if (state != 16) {
         prevPrevState = prevState;
         prevState = state;
         pauseStartTime = System.currentTimeMillis();
         if (soundOn) {
            // gameMusic plays until the first loading loads menuMusic; from then on menuMusic.
            if (menuMusicLoaded) {
               menuMusic.stop();
            } else {
               gameMusic.stop();
            }
         }
      }
      state = 16;
   }
}
