/*
 * Plays game 7: single cards go from the tops of 17 columns in three rows (A of seven, B of six, C
 * of four) onto one foundation when their rank is one above or below its top card. The selA, selB
 * and selC flags name the cursor's row, and idxA, idxB and idxC keep a column for each row.
 * handleKey reads these fields, and side, seek and select move them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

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
    public Vector foundation = new Vector();
    public boolean selA = true;
    public boolean selB;
    public boolean selC;
    public int idxA;
    public int idxB;
    public int idxC;

    public Inventory() {
        for (int i = 0; i < 7; i++) {
            colA[i] = new Vector();
            colAx[i] = 7 + i * 33;
            colAy[i] = 26;
        }
        for (int i = 0; i < 6; i++) {
            colB[i] = new Vector();
            // three on each side of the foundation (106, 154)
            colBx[i] = 7 + (i < 3 ? i : i + 1) * 33;
            colBy[i] = 96;
        }
        for (int i = 0; i < 4; i++) {
            colC[i] = new Vector();
            colCx[i] = 46 + i * 40;
            colCy[i] = 200;
        }
    }

    public static int cardValue(Object card) {
        return ((Integer) card).intValue();
    }

    public void handleKey(int keyCode) {
        // rows 0, 1, 2 are A, B, C
        int r = selB ? 1 : selC ? 2 : 0;
        int i = selB ? idxB : selC ? idxC : idxA;
        Vector[] cols = row(r);
        switch (keyCode) {
            case -3:
            case Canvas.KEY_NUM4:
                side(r, i, -1);
                break;
            case -4:
            case Canvas.KEY_NUM6:
                side(r, i, 1);
                break;
            case -1:
            case Canvas.KEY_NUM2:
                // Up starts one row above with wrap-around, and a step of 2 mod 3 keeps going up:
                // from A it tries C, then B, then A.
                seek((r + 2) % 3, i, 2);
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // Down tries the following rows in order; from A that is B, then C, then A.
                seek((r + 1) % 3, i, 1);
                break;
            case -5:
            case Canvas.KEY_NUM5:
                if (fits(cols[i])) {
                    foundation.addElement(cols[i].lastElement());
                    cols[i].removeElementAt(cols[i].size() - 1);
                    GameCanvas.score++;
                    if (cols[i].size() == 0) {
                        // An emptied column passes the cursor to the nearest column with cards in
                        // the same row, or else to a later row.
                        seek(r, i, 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    // true when no column's top card can go onto the foundation
    public boolean needsReshuffle() {
        for (int r = 0; r < 3; r++) {
            for (int i = 0; i < row(r).length; i++) {
                if (fits(row(r)[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean fits(Vector col) {
        // Ranks compare with no wrap, so a King and an Ace (12 apart) never fit. Setup puts the
        // club Ace on the foundation, so it is not empty.
        return col.size() > 0
                && Math.abs(cardValue(col.lastElement()) % 13 - cardValue(foundation.lastElement()) % 13) == 1;
    }

    private Vector[] row(int r) {
        return r == 0 ? colA : r == 1 ? colB : colC;
    }

    // the next column with cards to the left or right, wrapping
    private void side(int r, int i, int dir) {
        int n = row(r).length;
        for (int s = 1; s <= n; s++) {
            // The double modulo keeps j in range going left: from i = 0 in row A, (0 - 1) % 7 is
            // -1, and (-1 + 7) % 7 is 6.
            int j = ((i + s * dir) % n + n) % n;
            if (row(r)[j].size() > 0) {
                select(r, j);
                return;
            }
        }
    }

    // rows r, r + step, r + 2 * step (mod 3): the first with cards gets the cursor, nearest to column i
    private void seek(int r, int i, int step) {
        for (int k = 0; k < 3; k++) {
            int rr = (r + k * step) % 3;
            Vector[] cols = row(rr);
            for (int d = 0; d < 7; d++) {
                // At each distance the left column is tried before the right. Column i may lie
                // past a shorter row's end: from column 6 of A, row C first matches at distance 3,
                // column 3. If no row has cards, the cursor stays.
                if (i - d >= 0 && i - d < cols.length && cols[i - d].size() > 0) {
                    select(rr, i - d);
                    return;
                }
                if (i + d < cols.length && cols[i + d].size() > 0) {
                    select(rr, i + d);
                    return;
                }
            }
        }
    }

    private void select(int r, int j) {
        selA = r == 0;
        selB = r == 1;
        selC = r == 2;
        if (r == 0) {
            idxA = j;
        } else if (r == 1) {
            idxB = j;
        } else {
            idxC = j;
        }
    }
}
