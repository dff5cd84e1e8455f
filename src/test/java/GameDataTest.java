import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameDataTest {
    @BeforeClass
    public static void start() {
        GameTest.start();
    }

    @Test
    public void loadResourcesAgainSkipsFilledSlots() {
        GameData.releaseResources();
        GameData.requestResource(0, false);
        GameData.requestResource(50, false);
        GameData.requestResource(51, false);
        GameData.loadResources();
        Level level = GameData.levels[0];
        Player player = GameData.players[0];
        GameImage image = GameData.images[0];
        GameData.requestResource(52, false);
        GameData.loadResources();
        assertNotNull(GameData.images[1]);
        assertSame(level, GameData.levels[0]);
        assertSame(player, GameData.players[0]);
        assertSame(image, GameData.images[0]);
    }
}
