public final class Dialog {
    // 25 grid cells, then the stock; -1 is an empty cell
    public int[] board = new int[52];
    public int cardsLeft;
    public int removedCount;
    public int cursorRow;
    public int cursorCol;
    public int selectedRow = -1;
    public int selectedCol = -1;
    public int originX;
    public int originY;
    public int popupX;
    public int popupY;
}
