import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Much of the game state is static: the static block below sets it once per class load, so
 * creating a new canvas does not reset those arrays, coins or gameOver.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private static int pendingScreen = 0;
    private int level = 0;
    private int lives = 0;
    private int buttonIndex = 0;
    private int cursorRow = 0;
    private int cursorOffsetA = 1;
    private int cursorOffsetB = 2;
    private int cursorX = 0;
    private int cursorY = 0;
    private int columnIndex = 0;
    private int animTick = 0;
    private int selectedIndex = 0;
    private int pageIndex = 0;
    private int itemCount = 0;
    private int animTick2 = 0;
    private int difficulty = 0;
    private int animFrame = 0;
    private int delayCounter = 0;
    public static int keyState = 0;
    public static int gameMode = 1;
    private boolean active = false;
    private boolean needsRedraw = false;
    private boolean keyLocked = false;
    private boolean loaded = false;
    private boolean bonusMode = false;
    private boolean paused = false;
    private static boolean bossMode = false;
    private boolean hintVisible = false;
    private boolean dialogOpen = false;
    private boolean transitioning = false;
    private int cursor = 0;
    private int drawMode;
    private String playerName;
    private String message;
    private String buyHint;
    private String[] buyMessages;
    private String[] helpTexts;
    private String[] menuItems;
    private String[] itemNames;
    private String[] hintTexts;
    private String[] buttonLabels;
    private String[] dialogLines;
    private String[] aboutLines;
    private String contactInfo;
    private int coinCount;
    private int healthPoints;
    private int maxHealth;
    private int confirmState;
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
    public static int stageIndex = 0;
    public static int roundIndex = 0;
    private Thread gameThread;
    private int[] cardIds;
    private int[] levelMoves;
    private int[] levelTimes;
    private int[] hitCounts;
    private String[][] dialogTable;
    public static boolean[] flags;
    public static boolean[][] blockedCells;
    public static boolean[][] cellMarked;
    public static boolean[] cityOwned;
    public static boolean[] buttonActive;
    public static int coins;
    public static int[][] tileMap;
    private int currentScreen;
    private int previousScreen;
    private int menuCursor;
    private boolean dragging;
    private int boardLeft;
    private int boardSpeed;
    private int boardY;
    public static boolean gameOver;
    private int scrollOffset;
    private int[] slotValues;
    private int slotCount;
    private static Image imgBoss;
    private static Image handHalfpassImage;
    private static Image cardHalfpassImage;
    private static Image imgLose;
    public static Image frameImage;
    public static Image cardSelectImage;
    public static Image cardSelectingImage;
    private static Image cardSelectedImage;
    public static Image cardFrameImage;
    private static Image backdropImage;
    public static Image cardImage;
    private Image imgButton;
    private Image imgIcon;
    private Image cursorImage;
    private Image gameHelpImage;
    private Image finishIconImage;
    private Image imgStar;
    private Image imgShadow;
    private Image imgArrow;
    private Image[] animFramesA;
    private Image[] animFramesB;
    private Image imgRope;
    private Image[] ropeFrames;
    private Image[] boardFrames;
    private Image boardImage2;
    private Image imgLock;
    private Image imgGem;
    private Image imgDoor;
    private Image imgKey;
    private Image imgChest;
    private Image imgTitle;
    private int animOffset;
    private int frameIndex;
    private Image imgPanel;
    private Image imgBarFull;
    private Image imgBarEmpty;
    private int barWidth;
    private static Image cardBackImage;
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
    private int targetScore;
    private int starCount;
    private Image imgFlame;
    private Image imgSmoke;
    private Image imgSpark;
    private Image[] explosionFrames;
    private Image[] checkImages;
    private Image cityBackImage;
    private Image chevronImage;
    private Image imgCoinStack;
    private Image[] buttonImages;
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
    private Image[] digitImages;
    private Image[] cardTypeImages;
    private Image[] bossFrames;
    private Image dialogImage2;
    private Image imgBat;
    private Image imgSpider;
    private Image imgWolf;
    private Image imgDragon;
    private Image badgeImage;
    private Image aboutImage2;
    private Image imgMenuBg;
    private Image imgSoundOn;
    private Image imgSoundOff;
    private boolean loadingDone;
    public static int currentScreen2;
    private boolean musicOn;
    private int elapsed;
    private int cardIndex;
    private int loadProgress;
    private int loadTotal;
    private int splashTick;
    private boolean hasSave;
    private boolean musicPlaying;
    private boolean vibrateOn;
    public static int[] deckCards;
    private int deckIndex;
    private CardPileMenu cardPileMenu;
    private Dialog dialogScreen;
    private Battle battleScreen;
    private Inventory inventoryScreen;
    private Cursor cursorController;
    private StageView stageView;
    private MenuView menuView;
    private HelpView helpView;
    private int buttonX;
    private int buttonY;
    private int[] pileX;
    private MidiPlayer musicPlayer;
    private MidiPlayer gameStage;
    public static int lastKey;
    public static int keyRepeat;
    private Effects activeScreen;
    private int effectTimer;
    private boolean effectsActive;
    private int blinkTick;
    private int[] effectX;
    private int[] effectY;
    private int bonusPoints;
    private int progressPercent;
    private int loadingStep;
    /**
     * This is not final, so assigning a different font later leaves lineHeight at the small font's
     * height.
     */
    public static Font font;
    /**
     * A blank static final, so it must be assigned exactly once, in the static block, and can
     * never be changed afterwards.
     */
    public static final int lineHeight;
    private static int buttonWidth;

    static {
        // Four flags, and only the first starts set.
        boolean[] firstFlags = new boolean[4];
        firstFlags[0] = true;
        flags = firstFlags;
        // Each of the four rows has four cells, with columns 0 and 1 set and columns 2 and 3
        // clear, so every row starts with the same pattern.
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
        blockedCells = cells;
        // All sixteen cells start unmarked, and the shape matches blockedCells, so both tables can
        // be indexed with the same row and column.
        cellMarked = new boolean[][]{new boolean[4], new boolean[4], new boolean[4], new boolean[4]};
        // Eight entries, with only index 0 owned at the start.
        boolean[] owned = new boolean[8];
        owned[0] = true;
        cityOwned = owned;
        // Ten entries, with only the first button active at the start.
        boolean[] buttons = new boolean[10];
        buttons[0] = true;
        buttonActive = buttons;
        coins = 0;
        // Eight rows of six columns, all zero until filled in.
        tileMap = new int[8][6];
        gameOver = false;
        currentScreen2 = 0;
        // Room for 52 cards, all zero until the deck is filled.
        deckCards = new int[52];
        lastKey = 0;
        keyRepeat = 0;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        // This must stay after font is assigned, since it reads font's height; moving it earlier
        // would dereference a null font while the class loads.
        lineHeight = font.getHeight();
        // width of one full-width (CJK) character
        buttonWidth = font.charWidth('\u5218');
    }
}
