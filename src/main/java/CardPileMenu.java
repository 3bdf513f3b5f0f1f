/*
 * Plays game 5 on a table of seven columns, a stock and a foundation pile of Integer cards dealt
 * by LevelData. handleKey moves a cursor over the columns and the stock, and on 5 puts a card onto
 * the foundation. draw paints the table and then works out the cursor frame's x and y, so those
 * two fields are current only after a draw.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CardPileMenu {
    private static final int COL_Y = 30;
    private static final int FOUND_X = 80;
    private static final int STOCK_X = 133;
    private static final int BOTTOM_Y = 150;

    public Vector[] columns = new Vector[7];
    public Vector stock = new Vector();
    public Vector foundation = new Vector();
    public int x;
    public int y;
    // 0..6 a column, 7 the stock
    public int cursor;

    public CardPileMenu() {
        for (int i = 0; i < 7; i++) {
            columns[i] = new Vector();
        }
    }

    public void handleKey(int keyCode) {
        switch (keyCode) {
            case -3:
            case Canvas.KEY_NUM4:
                // Left steps back with wrap-around: from column 0, (0 + 7) % 8 gives 7, the stock.
                cursor = (cursor + 7) % 8;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                cursor = (cursor + 1) % 8;
                break;
            case -5:
            case Canvas.KEY_NUM5:
                // The stock turns its top card onto the foundation whatever its rank and earns no
                // score; a column card must fit and earns one point.
                if (cursor == 7) {
                    if (stock.size() > 0) {
                        foundation.addElement(stock.lastElement());
                        stock.removeElementAt(stock.size() - 1);
                    }
                } else if (fits(columns[cursor])) {
                    foundation.addElement(columns[cursor].lastElement());
                    columns[cursor].removeElementAt(columns[cursor].size() - 1);
                    GameCanvas.score++;
                }
                break;
            default:
                break;
        }
    }

    // the column's top card is one rank above or below the foundation card
    private boolean fits(Vector column) {
        // Ranks are compared without suit and without wrapping, so a King (12) and an Ace (0)
        // differ by 12 and never fit. The foundation must hold a card, which setup deals.
        return column.size() > 0 && Math.abs(top(column) % 13 - top(foundation) % 13) == 1;
    }

    private static int top(Vector pile) {
        return ((Integer) pile.lastElement()).intValue();
    }

    public void draw(Graphics g) {
        for (int i = 0; i < 7; i++) {
            for (int row = 0; row < columns[i].size(); row++) {
                GameCanvas.drawCard(g, 6 + i * 33, COL_Y + row * 12, ((Integer) columns[i].elementAt(row)).intValue(), false);
            }
        }
        GameCanvas.drawCard(g, FOUND_X, BOTTOM_Y, top(foundation), false);
        if (stock.size() > 0) {
            g.drawImage(GameCanvas.cardImage, STOCK_X, BOTTOM_Y, 0);
        }
        // the cursor frame sits below the top card of its pile
        if (cursor == 7) {
            x = STOCK_X;
            y = BOTTOM_Y + 15;
        } else {
            x = 6 + cursor * 33;
            // On an empty column the frame stays at the first card's row instead of going to row
            // -1.
            y = COL_Y + Math.max(columns[cursor].size() - 1, 0) * 12 + 15;
        }
    }
}
