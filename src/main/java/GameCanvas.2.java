import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * A final canvas that is also its own Runnable, so a thread can be started directly on this
 * instance.
 */
public final class GameCanvas extends Canvas
  implements Runnable
{
    private String playerName = "小提示", message = "当您开启震动时，请先确认您的手机震动模式已开启！";
    private String buyHint = "您可以通过赢得的积分购买，喜欢的背景和扑克牌。";
    private String[] buyMessages = {
            "恭喜您，购买成功！",
            "很抱歉，您的积分不足！"};
    private String[] helpTexts = {
            "本游戏为棋牌类游戏。金字塔——法老智慧的象征，传说它会寻找有智慧的人来接受法老的考验，而你扮演被选中者，成功通过法老考验的人可以得到他最宝贵的财富，你需要从入口进入，通过走廊，穿过墓穴，最终一步步的走入金字塔的中心，当然，法老会在路中用纸牌编织八个谜题考验你的智慧。通过所有考验的人可以得到法老最宝贵的财富-智慧。你可以完成法老的考验吗？",
            "2，4，6，8上下左右对应光标四个方向移动，5键同确认键：拾取牌/放下牌，拾取后按8/下：再拾取一张，拾取多张后按2/上：放下一张，按住5/中键不放：连续拾取多张牌，0键：迅速将拾取的牌归位。"};
    private String[] ruleTexts = {
            "目标：将牌按顺序排成数叠放入花色方框中（A-K）。在玩牌区里，可以将牌K-A黑红花色交叉向下排列（红桃方片为红花色，黑桃梅花为黑花色）。如果出现空列，可以将一张K移动至此（不分花色），归位的牌无法再移动到玩牌区！",
            "目标：按升序（A到K）分花色将牌归位到回收区。游戏规则：按降序和颜色轮流交替的方法将牌从一列移动至另一列。如果出现空列，则可以将K或以K开头的一列牌移动至空列处。已归位的牌可以再次被放回玩牌区",
            "目标：按升序的方式（A-K)分花色将所有牌归位到回收区。游戏规则：牌列底端的牌用以进行游戏。最右侧的一列牌作为牌库，您可以在任意时刻使用其中的牌。牌列：运用牌列作为中转，暂时放置牌。在玩牌区里牌可以按降序排列，无花色或颜色限制。并且您可以移动单张或整列牌（如果该列牌按降序排列）。桌面上的空列可以用任意牌或牌列来填充。以归位的牌无法被放回到桌面。",
            "目标：消除点数大小相等的一对牌，直至消除全部牌游戏规则：水平竖直或斜线相邻的点数大小相等的一对牌，都可以被消除（花色或颜色都无限制）牌堆若桌面上出现空位，您可以使用牌堆，桌面上的牌会转移位置，并且空位由牌堆中的牌填补满",
            "目标：消除所有点数为13点的牌牌面点数大小：A-1点.K-1点.Q-12点.J-11点，其余牌的点数就是他们的牌面数字，您只能消除金字塔中没有其他被压着的牌或一张金字塔中的牌和一张牌堆中的牌，K不需要配对，可直接被消除牌堆：当无牌可消除时可以使用牌堆，您可以两张牌使用牌堆中的牌进行消除牌堆只能重复使用3次",
            "目标：将牌区的所有牌归位到回收区游戏规则：您可以按基准牌位中的牌升序或降序放牌，无花色限制。牌堆中的牌：当无剩余牌可移动时，您可以从牌堆中拿取一张牌，替代基准牌位的牌，一次只能从牌堆中拿去一张，并且牌堆无法重复使用。",
            "目标：消除桌面上和牌堆中的所有牌，最后只剩余4张牌（每种花色一张）游戏规则：消除同花色的一对牌牌堆：您可以在任意时刻使用牌堆中的附加牌，每一列将会放入一张新",
            "目标：将所有牌按基准牌的升序或降序归位至回收区，无花色限制游戏规则，在每局游戏的开始，梅花A都被作为基准牌放置在回收区。您可以将任意牌列中最上层的的牌送入回收区，但不能在列与列之间移动。"};
    private String[] itemNames = {
            "你来到金字塔的门口，想进去却并不那么容易，这是法老的第一个考验。",
            "你终于进入了金字塔，在这长长的走廊中，你碰上了法老的第二个考验。",
            "已经是金字塔的深处了，前进也越来越困难，面对第三个考验，你要退缩吗",
            "第四个谜题，也是最后一个，最难的一个，法老的宝藏就在你眼前。"};
    private String[] hintTexts = {
            "阿努比斯：我是法老的守护者，墓地守护神阿努比斯，由我主持第一道考验。欢迎你，挑战者，这只是个小小的考验，如果连这个都完不成，就此止步吧。",
            "沃塔里特：我是法老的守护者，沃塔里特女神，第二道考验将由我来主持。看来你还是有点智慧的，不过这还不够，让我见到更多吧。",
            "何鲁斯：我是法老的守护者，鹰神何鲁斯，我来主持这道考验。\n你有了接受考验的资格，但仅仅是资格而已哦，还要更进一步吗？",
            "安努凯：我是法老的守护者，水神安努凯，入口的最后考验由我主持。\n这个是门口的最后一个考验，完成以后你就从这里走向走廊，被选中者，努力吧。"};
    private String[] chapterNames = {
            "安努凯：我们又一次见面了，被选中者，接受考验吧。\n你通过了初步的考验，但是这里可比以前加起来都要难，这还仅仅是开始而已。",
            "荷鲁斯：这是我们的第二次见面了，我来主持这道考验。\n想通过走廊吗？你表现出的这点智慧还远远不足，让我看到更多吧。",
            "索贝克：我是法老的守护者，鳄鱼神索贝克，由我主持这个考验。\n你已经快走到走廊的尽头了，以后会越来越难，接受我的考验吧。",
            "沃塔里特：我们又见面了，希望你能顺利通过走廊的最后考验。\n这个是走廊的最后一关，通过了去墓穴的路上就会畅通无阻，努力吧，你会看到。"};
    private String[] buttonLabels = {
            "索贝克：很高兴又见到你，这个考验由我来主持。\n单凭你以前展现的智慧远远不足以通过这里，如果你只有想要继续前进，你需要更高的智慧，展现你的智慧吧。",
            "塔沃里特女神：我是法老的守护者，塔沃里特女神，这个考验，由我主持。没想到你能通过那个考验，虽然只是个开胃菜，要想得到我的认可可不是那么容易的，看这个谜题吧。",
            "阿图母：我是法老的守护者被选中者，阿图母神，我来主持这个考验。\n你让我看到了希望，虽然你每次完成的并不是很漂亮，但是你坚韧的品质打动了我，请看这个谜题。",
            "赛斯：我是法老的守护者，邪恶之神赛斯，我来主持这道考验。\n你给我的惊喜越来越多了，这是墓穴中的最后一个谜题，完成后你就可以去迎接最终的挑战了。"};
    private String[] dialogLines = {
            "阿图母：又见到你了，被选中者，你的进步令我欣喜。\n恭喜你来到金字塔中心，这意味着你的智慧得到了我的认可，但是还不够，你需要完成我的挑战。",
            "赛斯：你的表现越来越让我们满意了，努力吧，胜利在等你。\n我的你离我的宝藏越来越近了，前进的道路也会越来越难，坚持下去吧，我相信你。",
            "塔沃里特女神：朋友，你的智慧使你赢得了我们的尊重。\n通过这个考验，你就有资格知道我的宝藏是什么了，当然，你还不能拥有它。",
            "阿努比斯：我是第一个考验你的人，也是最后一个。\n这是最后的考验，完成了，你就得到了我的宝藏——智慧，完不成，你以前的努力全部白费了，不要让我失望，被选中者。"};

    private String contactInfo = "运营商：示例互动网络有限公司\n简称：示例互动\n客服邮箱：service@support.example\n客服电话：010-00000000";
    private long delay = 70L;//间隔时间
    private int currentStage = 1;
    /**
     * Sixteen entries in which each value from 0 to 7 occurs exactly twice, e.g. 3 at positions 3
     * and 4, and 0 at positions 0 and 15.
     */
    private int[] cardIds = {0, 6, 4, 3, 3, 4, 5, 6, 5, 2, 1, 7, 1, 7, 2, 0};
    /**
     * Eight entries, the same count as ruleTexts, levelTimes and the rows of dialogTable. Keep
     * these lengths equal when adding or removing a game.
     */
    private int[] levelMoves = {52, 52, 52, 52, 30, 33, 48, 51};
    private int[] levelTimes = {480, 180, 360, 300, 240, 600, 90, 300};
    private int[] hitCounts = {160, 160, 160};
    /**
     * Each row holds three pairs of goal texts, a time goal followed by a streak goal. Rows 2 and
     * 3 are identical.
     */
    private String[][] dialogTable = {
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
    /**
     * Static, so the value is shared by every GameCanvas. It starts null and must be assigned
     * before it is indexed.
     */
    public static boolean[] flags;
    /**
     * Static, so the balance outlives any single canvas instance.
     */
    public static int coins;
    private int scrollX = 0, scrollY = 0;
    private int currentScreen = 0;
    private boolean dragging = false;
    private int boardLeft = 0, boardTop = 0;
    private int boardSpeed = 0;
    private int boardY = 80;
    /**
     * Ten entries: three 20s, three 40s and four 60s, 440 in total. bonusIndex must stay in the
     * range 0 to 9.
     */
    private int[] bonusTable = {20, 20, 20, 40, 40, 40, 60, 60, 60, 60};
    private int bonusIndex = 0;
    /**
     * The slots in these image arrays are null until an image is stored in them.
     */
    private Image animALogo[] = new Image[2];
    private Image explosion[] = new Image[2];
    private int frameA1 = 0;
    private int frameIndex = 0;
    private int focusIndex = 0;
    /**
     * Four slots, the same count as pileX and colOffsets.
     */
    private int[] pileCounts = new int[4];
    private int animFrame = 0, animFrame2 = 0, animStep = 0;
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
    private Effects activeScreen;
    private boolean showError = false;
    private int[] pileX = {126, 68, 140, 180};
    private int[] colOffsets = {180, 156, 140, 130};
    private int bonusPoints = 0;

    /**
     * 构造方法
     */
    public GameCanvas() {
        String[] menu = {"城市之旅", "快速游戏", "更多游戏", "排行榜", "游戏设置", "游戏关于", "游戏帮助", "退出游戏"};
        String[] lvlStrs = {"游戏1", "游戏2", "游戏3", "游戏4", "游戏5",
                "游戏6", "游戏7", "游戏8", "游戏9"};
        int[] menuWidths = {56, 50, 50, 66};
        int[] iconX = {7, 65, 126, 185, 150};
        int[] iconWidths = {67, 55, 64, 79, 116};
        int[] stepAccelerate = {0, 2, 4, 6};
        // Switch to full screen first. MIDP may report a different getWidth and getHeight
        // afterwards, so any sizing has to come after this call.
        setFullScreenMode(true);//全屏
        // Created before initGame so the field is already non-null while initGame runs.
        activeScreen = new Effects();
        initGame();
    }
}
