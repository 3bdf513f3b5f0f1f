import java.util.Vector;

public final class Field {
    public int[][] grid = new int[7][7];
    public int[] colX = new int[7];
    public int rowBaseY;
    public int baseX;
    public int baseY;
    public int selectedRow = -1;
    public int selectedCol = -1;
    // the stock and the waste
    public Vector stackA = new Vector();
    public Vector stackB = new Vector();
    public boolean highlight;
    public boolean stackSelected;
    public int rowIndex;
    public int colIndex;
    public int stackIndex;

    public static int cardValue(Object card) {
        return ((Integer) card).intValue();
    }

    public void handleKey(int keyCode) {
    }
}
