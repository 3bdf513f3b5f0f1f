import java.util.Vector;

public final class Inventory {
    public Vector[] colA = new Vector[7];
    public Vector[] colB = new Vector[6];
    public Vector[] colC = new Vector[4];
    public int[] colAx = new int[7];
    public int[] colAy = new int[7];
    public int[] colBx = new int[6];
    public int[] colBy = new int[6];
    public int[] colCx = new int[4];
    public int[] colCy = new int[4];
    // the foundation
    public Vector stack = new Vector();
    public boolean selA = true;
    public boolean selB;
    public boolean selC;
    public int idxA;
    public int idxB;
    public int idxC;

    public Inventory() {
        for (int i = 0; i < 7; i++) {
            colA[i] = new Vector();
        }
        for (int i = 0; i < 6; i++) {
            colB[i] = new Vector();
        }
        for (int i = 0; i < 4; i++) {
            colC[i] = new Vector();
        }
    }

    public static int cardValue(Object card) {
        return ((Integer) card).intValue();
    }

    public void handleKey(int keyCode) {
    }

    public boolean needsReshuffle() {
        return false;
    }
}
