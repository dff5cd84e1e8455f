/*
 * Drives GameData through the real Game, started once in a headless emulator with a record store
 * in memory, so all tests share the same static record and resource arrays. The tests check
 * loading and saving of the 411-byte record, reset rules and per-mode progress. They also cover
 * best-time ranking, which resource-pack entries get loaded and into which slots, and language
 * choice.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameDataTest {
    @BeforeClass
    public static void start() {
        // Runs Game.startApp, so the record and every resource are already loaded when each test
        // begins.
        GameTest.start();
    }

    @Test
    public void loadReadsTheSavedRecordOrDefaults() throws Exception {
        // Saves 3 as the sound byte, then changes only memory to 4, so a load that returns 3
        // proves it overwrites memory from the store.
        GameData.save();
        GameData.setByte(3, GameData.SOUND_OFFSET);
        GameData.save();
        GameData.setByte(4, GameData.SOUND_OFFSET);
        GameData.load();
        assertEquals(3, GameData.getByte(GameData.SOUND_OFFSET));

        // A record of another length is ignored
        RecordStore store = RecordStore.openRecordStore("FF records", true);
        // Replaces the record with 10 bytes, so load must skip it and leave the in-memory 4 in
        // place.
        store.setRecord(1, new byte[10], 0, 10);
        store.closeRecordStore();
        GameData.setByte(4, GameData.SOUND_OFFSET);
        GameData.load();
        assertEquals(4, GameData.getByte(GameData.SOUND_OFFSET));

        // A fresh store loads the defaults
        RecordStore.deleteRecordStore("FF records");
        // With no store, load falls back to defaults: mode 0 and sound byte 1, whatever mode was
        // set before.
        GameData.setMode(1);
        GameData.load();
        assertEquals(0, GameData.getMode());
        assertEquals(1, GameData.getByte(GameData.SOUND_OFFSET));
    }

    @Test
    public void closeSavesTheRecordAndReleasesResources() throws Exception {
        GameData.setByte(3, GameData.BACKGROUND_OFFSET);
        Game.instance.destroyApp(true);
        RecordStore store = RecordStore.openRecordStore("FF records", true);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        // destroyApp saves before releasing, so the record holds the background byte and images[0]
        // is already null afterwards.
        assertEquals(411, record.length);
        assertEquals(3, record[GameData.BACKGROUND_OFFSET]);
        assertNull(GameData.images[0]);
    }

    @Test
    public void resetUnlocksAndKeepsSettingsAsAsked() {
        GameData.setByte(5, GameData.LANGUAGE_OFFSET);
        GameData.setByte(0, GameData.SOUND_OFFSET);
        GameData.setByte(1, GameData.BACKGROUND_OFFSET);
        GameData.setMode(1);
        // With both flags true, 50 levels are unlocked in both modes and the language, sound and
        // background bytes survive. With both false, one level is unlocked and every setting
        // returns to its default.
        GameData.resetData(true, true);
        assertEquals(0, GameData.getMode());
        assertEquals(50, GameData.getUnlockedLevels());
        GameData.setMode(1);
        assertEquals(50, GameData.getUnlockedLevels());
        assertEquals(5, GameData.getByte(GameData.LANGUAGE_OFFSET));
        assertEquals(0, GameData.getByte(GameData.SOUND_OFFSET));
        assertEquals(1, GameData.getByte(GameData.BACKGROUND_OFFSET));

        GameData.resetData(false, false);
        assertEquals(1, GameData.getUnlockedLevels());
        assertEquals(0, GameData.getByte(GameData.LANGUAGE_OFFSET));
        assertEquals(1, GameData.getByte(GameData.SOUND_OFFSET));
        assertEquals(2, GameData.getByte(GameData.VIBRATION_OFFSET));
        assertEquals(0, GameData.getByte(GameData.BACKGROUND_OFFSET));
        // Default best times differ per mode: 600 << 10 in mode 0 and 21 << 10 in mode 1.
        assertEquals(600 << 10, GameData.getBestTime(0, 0));
        GameData.setMode(1);
        assertEquals(1, GameData.getUnlockedLevels());
        assertEquals(21 << 10, GameData.getBestTime(0, 0));
    }

    @Test
    public void progressIsKeptPerMode() {
        GameData.setMode(0);
        GameData.setCurrentLevel(3);
        GameData.setUnlockedLevels(4);
        GameData.setScore(5);
        GameData.setMode(1);
        GameData.setCurrentLevel(6);
        GameData.setUnlockedLevels(7);
        GameData.setScore(8);
        // Unlocked counts are one byte per mode at UNLOCKED_OFFSET + mode, so mode 1 writes the
        // next byte.
        assertEquals(7, GameData.data[GameData.UNLOCKED_OFFSET + 1]);
        assertEquals(6, GameData.getCurrentLevel());
        assertEquals(7, GameData.getUnlockedLevels());
        assertEquals(8, GameData.getScore());
        GameData.setMode(0);
        assertEquals(3, GameData.getCurrentLevel());
        assertEquals(4, GameData.getUnlockedLevels());
        assertEquals(5, GameData.getScore());

        // setInt stores the high byte first, so 0x80 lands at the lowest offset and the negative
        // value reads back unchanged.
        GameData.setInt(0x80818283, GameData.RECORDS_OFFSET);
        assertEquals((byte)0x80, GameData.data[GameData.RECORDS_OFFSET]);
        assertEquals(0x80818283, GameData.getInt(GameData.RECORDS_OFFSET));
    }

    @Test
    public void insertBestTimeKeepsTheBetterTime() {
        GameData.setMode(1);
        GameData.setCurrentLevel(2);
        // Zeroes the slot read by getBestTime(2, 0) in mode 1 before the inserts.
        GameData.setInt(0, GameData.RECORDS_OFFSET + 200 + 8);
        // An empty slot takes any time
        assertEquals(0, GameData.insertBestTime(1000, true));
        // With true, a lower time ranks 0 and replaces the best. An equal or higher time gets rank
        // 1 and the best stays 900.
        assertEquals(0, GameData.insertBestTime(900, true));
        assertEquals(900, GameData.getBestTime(2, 0));
        assertEquals(1, GameData.insertBestTime(1000, true));
        assertEquals(1, GameData.insertBestTime(900, true));
        assertEquals(900, GameData.getBestTime(2, 0));

        // With false, the ranking flips: 800 ranks 1, and 950 beats 900 and becomes the best.
        assertEquals(1, GameData.insertBestTime(800, false));
        assertEquals(0, GameData.insertBestTime(950, false));
        assertEquals(950, GameData.getBestTime(2, 0));
    }

    @Test
    public void loadResourcesReadsOnlyRequestedEntries() {
        // Entry 51 starts with the PNG signature, so images begin at entry 51.
        assertArrayEquals(new byte[]{(byte)0x89, 'P', 'N', 'G'}, Arrays.copyOf(GameData.readResource(51), 4));

        GameData.releaseResources();
        GameData.requestResource(0, false);
        GameData.requestResource(50, false);
        GameData.loadResources();
        GameData.releaseResources();
        assertNull(GameData.levels[0]);
        assertNull(GameData.players[0]);
        // Requests are consumed by a load: loading again without new requests fills nothing, even
        // after release.
        GameData.loadResources();
        assertNull(GameData.levels[0]);
        assertNull(GameData.players[0]);

        // Entry 53 fills images[2], while the unrequested entry 52 leaves images[1] null.
        GameData.requestResource(53, false);
        GameData.loadResources();
        assertNotNull(GameData.images[2]);
        assertNull(GameData.images[1]);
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
        // A second load keeps the existing objects in slots that are already filled.
        assertSame(level, GameData.levels[0]);
        assertSame(player, GameData.players[0]);
        assertSame(image, GameData.images[0]);
    }

    @Test
    public void languageFollowsTheLocaleAndLanguageByte() {
        // Only the locale's language prefix counts: fr gives 1, de gives 3, and an unknown or
        // missing locale gives 0.
        System.setProperty("microedition.locale", "fr-FR");
        assertEquals(1, GameData.detectLanguage());
        System.setProperty("microedition.locale", "de");
        assertEquals(3, GameData.detectLanguage());
        System.setProperty("microedition.locale", "ja-JP");
        assertEquals(0, GameData.detectLanguage());
        System.clearProperty("microedition.locale");
        assertEquals(0, GameData.detectLanguage());

        GameData.setByte(3, GameData.LANGUAGE_OFFSET);
        // localize returns the array element indexed by the language byte itself, so entry 3 is
        // both "Punkte" and the same object.
        assertEquals("Punkte", GameData.localize(GameData.SCORE_LABELS));
        assertSame(GameData.MENU_ITEMS[3], GameData.localize(GameData.MENU_ITEMS));
    }
}
