import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.app.Headless;

public class GameTest {
    // Starts the real Game the way the host does, in this JVM, with a record store in memory
    static void start() {
        Headless.main(new String[]{"--appclassloader", "system", "Game"});
    }

    @Test
    public void startLoadsDefaultRecordAndEveryResource() {
        start();
        assertEquals(GameData.DATA_SIZE, GameData.data.length);
        assertEquals(0, GameData.getMode());
        assertEquals(1, GameData.getUnlockedLevels());
        for (int index = 0; index < GameData.levels.length; ++index) {
            assertNotNull(GameData.levels[index]);
        }
        assertNotNull(GameData.players[0]);
        for (int index = 0; index < GameData.images.length; ++index) {
            assertNotNull(GameData.images[index].image);
        }
    }
}
