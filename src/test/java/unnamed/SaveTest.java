/*
 * Checks the single record in the "InferiDii" store. Creating a level with its flag set writes the
 * level name, the hero variant and both bars, and GameState.load rebuilds the level and hero from
 * that record. Before each test a host is started and the store is cleared. hero() puts a new hero
 * in GameState.player, and record() asserts that exactly one record exists and returns it.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class SaveTest {

    @Before
    public void setUp() {
        Host.start();
        Host.clearSave();
    }

    private static Hero hero(int variant, int health, int special) {
        GameState.player = new Hero((short) variant, 0, 80);
        GameState.player.health = health;
        GameState.player.special = special;
        return GameState.player;
    }

    private static byte[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("InferiDii", false);
        assertEquals(1, store.getNumRecords());
        byte[] data = store.getRecord(1);
        store.closeRecordStore();
        return data;
    }

    @Test
    public void continueRebuildsTheSavedLevelAndHero() {
        // Name 2b comes back as a BossLevel2, and 137 and 90 each fit in a byte, so they come back
        // unchanged.
        hero(1, 137, 90);
        LevelFactory.createLevel("2b", true);
        GameState.level = null;
        GameState.player = null;
        GameState.load();
        assertSame(BossLevel2.class, GameState.level.getClass());
        assertEquals("2b", GameState.level.levelName);
        assertEquals(1, GameState.player.variant);
        assertEquals(137, GameState.player.health);
        assertEquals(90, GameState.player.special);
    }

    @Test
    public void theRecordHoldsTheNameTheHeroAndBothHalvesOfEachBar() throws Exception {
        hero(1, 0xAB, 0x5C);
        LevelFactory.createLevel("1cg", true);
        // Health 0xAB is written as 0x0B then 0xA0, its low and high four bits each kept in place.
        // Special 0x5C is written the same way, as 0x0C and 0x50.
        assertArrayEquals(new byte[] {'1', 'c', 'g', 1, 0x0B, (byte) 0xA0, 0x0C, 0x50}, record());
        // a later save overwrites the one record; a short name is padded with zeros
        hero(0, 300, 7);
        LevelFactory.createLevel("3", true);
        // Health 300 (0x12C) keeps only its low byte, split into 0x0C and 0x20, so it loads back
        // as 44.
        assertArrayEquals(new byte[] {'3', 0, 0, 0, 12, 32, 7, 0}, record());
        GameState.load();
        assertEquals("3", GameState.level.levelName);
        assertEquals(44, GameState.player.health);
    }

    @Test
    public void withNoRecordLoadChangesNothing() {
        Hero player = hero(0, 160, 220);
        // With the flag false nothing is written, so load keeps the level and hero already in
        // GameState.
        GameLevel level = LevelFactory.createLevel("2", false);
        GameState.load();
        assertSame(level, GameState.level);
        assertSame(player, GameState.player);
    }
}
