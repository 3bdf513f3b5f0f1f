/*
 * Walks the opening: LEFT at the sound prompt (2) turns sound on and starts the intro (3), which
 * becomes the loading (11) between 59 and 61 frames later.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundPromptIntroAndLoadingLeadToTheMenu() throws Exception {
        Harness h = Harness.start();
        assertEquals(2, h.state());
        h.paint(3);
        h.key(Harness.LEFT);
        assertTrue(h.flag("soundOn"));
        assertEquals(3, h.state());
        h.paint(59);
        assertEquals(3, h.state());
        h.paint(2);
        assertEquals(11, h.state());
        h.paint(5);
        assertEquals(25, h.num("loadProgress"));
        h.until(4, 30);
    }
}
