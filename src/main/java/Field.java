/*
 * Plays game 4: cards leave a seven-row pyramid and the waste two at a time when their ranks plus
 * two make 13, or alone when the card is a King. handleKey keeps the cursor either on an open
 * pyramid card (rowIndex, colIndex) or, while stackSelected, on the stock or waste (stackIndex 0
 * or 1). Pressing 5 turns the stock or calls fire, which selects a first card and removes the pair
 * on the next play.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class Field {
    public int[][] grid = new int[7][7];
    public int[] colX = new int[7];
    public int rowBaseY;
    public int baseX;
    public int baseY;
    public int selectedRow = -1;
    public int selectedCol = -1;
    public Vector stock = new Vector();
    public Vector waste = new Vector();
    public boolean wasteSelected;
    public boolean stackSelected;
    public int rowIndex;
    public int colIndex;
    public int stackIndex;
    // times the waste has been turned back into the stock
    public int redeals;

    public Field() {
        for (int r = 0; r < 7; r++) {
            // Row r starts 15 px further left than the row above: row 0 at 105, row 6 at 15.
            colX[r] = 120 - 15 * (r + 1);
        }
        rowBaseY = 40;
        baseX = 92;
        baseY = 170;
        // The cursor starts on the bottom row, where every card is open.
        rowIndex = 6;
    }

    public static int cardValue(Object card) {
        return ((Integer) card).intValue();
    }

    public void handleKey(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2:
                if (stackSelected) {
                    // From the stack, up searches the pyramid from the bottom row upward and
                    // leaves the stack only if it finds an open card.
                    stackSelected = !find(6, -1);
                } else {
                    find(rowIndex - 1, -1);
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // Down goes to the stack only when no lower row holds an open card; pressed on the
                // stack it does nothing.
                if (!stackSelected && !find(rowIndex + 1, 1)) {
                    stackSelected = true;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (stackSelected) {
                    stackIndex = 0;
                } else {
                    for (int c = colIndex - 1; c >= 0; c--) {
                        if (open(rowIndex, c)) {
                            colIndex = c;
                            break;
                        }
                    }
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                if (stackSelected) {
                    stackIndex = 1;
                } else {
                    for (int c = colIndex + 1; c <= rowIndex; c++) {
                        if (open(rowIndex, c)) {
                            colIndex = c;
                            break;
                        }
                    }
                }
                break;
            case -5:
            case Canvas.KEY_NUM5:
                if (stackSelected && stackIndex == 0) {
                    turn();
                } else {
                    fire();
                }
                break;
            default:
                break;
        }
    }

    // present and covered by no card of the row below
    private boolean open(int r, int c) {
        // Grid cells past a row's own cards hold -1, and row 6 has no row below to cover it.
        return grid[r][c] >= 0 && (r == 6 || grid[r + 1][c] < 0 && grid[r + 1][c + 1] < 0);
    }

    // moves the cursor to the open card nearest colIndex in the first row from `from` (by step) that has one
    private boolean find(int from, int step) {
        for (int r = from; r >= 0 && r < 7; r += step) {
            int best = -1;
            for (int c = 0; c <= r; c++) {
                if (open(r, c) && (best < 0 || Math.abs(c - colIndex) < Math.abs(best - colIndex))) {
                    best = c;
                }
            }
            if (best >= 0) {
                rowIndex = r;
                colIndex = best;
                return true;
            }
        }
        return false;
    }

    private void turn() {
        if (stock.size() > 0) {
            waste.addElement(stock.lastElement());
            stock.removeElementAt(stock.size() - 1);
        } else if (redeals < 3 && waste.size() > 0) {
            while (waste.size() > 0) {
                stock.addElement(waste.lastElement());
                waste.removeElementAt(waste.size() - 1);
            }
            redeals++;
        }
        // The waste top may have changed, so a waste selection is dropped.
        wasteSelected = false;
    }

    private void fire() {
        int card;
        if (stackSelected) {
            if (waste.size() == 0) {
                return;
            }
            card = cardValue(waste.lastElement());
        } else {
            card = grid[rowIndex][colIndex];
        }
        // sel is the card chosen by the previous play, or -1 if there is none. Ranks count from 0,
        // so face values sum to 13 when the ranks plus two do: a Five (4) and an Eight (7) give 4
        // + 7 + 2 = 13.
        int sel = -1;
        if (selectedRow != -1) {
            sel = grid[selectedRow][selectedCol];
        } else if (wasteSelected) {
            sel = cardValue(waste.lastElement());
        }
        // a card never pairs with itself: two equal values cannot make 13
        if (card % 13 != 12 && (sel < 0 || card % 13 + sel % 13 + 2 != 13)) {
            // With no pair and no King, the card under the cursor replaces any earlier selection:
            // a waste card by flag, a grid card by its position.
            if (stackSelected) {
                wasteSelected = true;
                selectedRow = -1;
                selectedCol = -1;
            } else {
                wasteSelected = false;
                selectedRow = rowIndex;
                selectedCol = colIndex;
            }
            return;
        }
        // A non-King gets here only with a selection, so its partner is removed first and scores a
        // point.
        if (card % 13 != 12) {
            if (selectedRow != -1) {
                grid[selectedRow][selectedCol] = -1;
            } else {
                waste.removeElementAt(waste.size() - 1);
            }
            GameCanvas.score++;
        }
        if (stackSelected) {
            waste.removeElementAt(waste.size() - 1);
        } else {
            grid[rowIndex][colIndex] = -1;
            // A removal can open cards in the rows above, so the search tries this row and then
            // the rows above before the rows below. If neither search finds a card, the cursor
            // goes to the stack.
            if (!find(rowIndex, -1) && !find(rowIndex + 1, 1)) {
                stackSelected = true;
            }
        }
        GameCanvas.score++;
        selectedRow = -1;
        selectedCol = -1;
        wasteSelected = false;
    }
}
