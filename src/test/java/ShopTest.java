/*
 * Checks the shop (5, by LEFT from the menu), the goals screens (6, by RIGHT) and the settings (7,
 * by KEY_POUND), buying with the static money count and ownership arrays.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ShopTest {
    /**
     * FIRE on an unowned item shows a result view (shopScreen 1) that is gone again after 31
     * frames; purchaseSucceeded tells which outcome it shows.
     */
    private static void buy(Harness h, boolean succeeds) {
        h.keys(Harness.FIRE);
        assertEquals(1, h.num("shopScreen"));
        assertEquals(succeeds, h.flag("purchaseSucceeded"));
        h.paint(31);
        assertEquals(0, h.num("shopScreen"));
    }

    @Test
    public void theShopSellsBackgroundsAndCardsForTheMoneyWon() throws Exception {
        Harness h = Harness.menu();
        h.keys(Harness.LEFT);
        h.until(5, 30);
        GameCanvas.money = 30;
        // Cleared so the buys below start unowned whatever the stored state.
        GameCanvas.cardOwned[1] = false;
        GameCanvas.cardOwned[2] = false;
        GameCanvas.cityOwned[1] = false;
        h.keys(Harness.DOWN, Harness.RIGHT_ARROW);
        // Card 1 costs 20 (30 to 10); card 2 is refused with 10 left, and city 1 is refused with
        // 10 but bought for 100, leaving 0.
        buy(h, true);
        assertTrue(GameCanvas.cardOwned[1]);
        assertEquals(10, GameCanvas.money);
        h.keys(Harness.RIGHT_ARROW);
        buy(h, false);
        assertFalse(GameCanvas.cardOwned[2]);
        h.keys(Harness.LEFT_ARROW, Harness.FIRE); // an owned card is shown, not bought again
        assertEquals(1, h.num("shownCard"));
        assertEquals(10, GameCanvas.money);
        h.keys(Harness.UP, Harness.RIGHT_ARROW);
        buy(h, false);
        GameCanvas.money = 100;
        buy(h, true);
        assertTrue(GameCanvas.cityOwned[1]);
        assertEquals(0, GameCanvas.money);
        h.keys(Harness.FIRE);
        assertEquals(1, h.num("shownCity"));
        h.keys(Harness.RIGHT);
        h.until(4, 30);
    }

    @Test
    public void goalsShowTheEightGamesThenOneGamesGoals() throws Exception {
        Harness h = Harness.menu();
        h.keys(Harness.RIGHT);
        h.until(6, 30);
        // RIGHT_ARROW then DOWN moves 0 to 1 to 5, so the eight games sit in rows of four.
        h.keys(Harness.RIGHT_ARROW, Harness.DOWN);
        assertEquals(5, h.num("goalSelection"));
        h.keys(Harness.DOWN, Harness.UP, Harness.LEFT_ARROW, Harness.LEFT_ARROW);
        assertEquals(7, h.num("goalSelection"));
        // FIRE opens the chosen game's goals, where four DOWNs leave goalRow at 3; RIGHT goes back
        // one screen at a time.
        h.keys(Harness.FIRE);
        assertEquals(1, h.num("goalScreen"));
        assertEquals(7, h.num("goalGame"));
        h.keys(Harness.DOWN, Harness.DOWN, Harness.DOWN, Harness.DOWN);
        assertEquals(3, h.num("goalRow"));
        h.paint(100); // the goal texts scroll
        h.keys(Harness.RIGHT);
        assertEquals(0, h.num("goalScreen"));
        h.keys(Harness.RIGHT);
        h.until(4, 30);
    }

    @Test
    public void settingsSwitchTheSoundAndGoBack() throws Exception {
        Harness h = Harness.menu();
        h.keys(Canvas.KEY_POUND);
        assertEquals(7, h.state());
        h.keys(Harness.RIGHT_ARROW);
        assertTrue(h.flag("soundOn"));
        h.keys(Harness.LEFT_ARROW);
        assertFalse(h.flag("soundOn"));
        h.keys(Harness.RIGHT);
        assertEquals(4, h.state());
    }
}
