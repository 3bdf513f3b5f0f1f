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

    public Dialog() {
        // the 147x188 grid on the left, the stock to its right at the height of the first row
        originX = 22;
        originY = 62;
        popupX = 191;
        popupY = 62;
    }
}
