/*
 * Drives the game the way a player would, through the Host helpers. Each test starts a game and
 * feeds it frames with their times and key presses, then checks which screen is current or queued
 * in nextScreen. A queued screen becomes current only on a later frame, which is why an extra
 * frame call follows each switch. The tests share the static GameState and the "InferiDii" record
 * store, so the tests that depend on the save clear it first.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import main.Game;

public class MainMenuTest {

    @Test
    public void theLoaderHandsOverToTheTitleAfterItsTime() throws Exception {
        Game game = Host.start();
        // After frames of 0 and 2400 the loader has queued nothing yet. Another 200 queues the
        // menu, and the next frame makes it current.
        game.frame(0);
        assertTrue(game.current instanceof FrameAnimation);
        game.frame(2400);
        assertNull(game.nextScreen);
        game.frame(200);
        assertTrue(game.nextScreen instanceof MainMenu);
        game.frame(30);
        assertTrue(game.current instanceof MainMenu);
        // Once the menu shows, all three load steps count as done.
        assertEquals(3, game.totalSteps);
        assertEquals(3, game.loadedSteps);
    }

    @Test
    public void anyKeyOpensTheMenuOnlyAfterTheFirstSecond() throws Exception {
        Game game = Host.start();
        game.frame(0);
        game.frame(2500);
        game.frame(30);
        // This key comes 500 after the menu appears, inside its first second, so it must be
        // ignored.
        Host.press(game, Canvas.KEY_NUM1, 500);
        // Twenty frames of 30, 600 in all, carry the menu past its first second.
        Host.run(game, 20, 30);
        // this press opens the menu; had the early one done so, it would start a new game
        Host.press(game, Host.FIRE, 30);
        assertNull(game.nextScreen);
        Host.press(game, Host.FIRE, 30);
        assertTrue(game.nextScreen instanceof ModeSelectScreen);
    }

    @Test
    public void newGameChoosesTheHeroAndStartsLevelOne() throws Exception {
        Host.clearSave();
        Game game = Host.menu();
        // Up wraps to the last entry, Down wraps back to the first
        Host.press(game, Host.UP, 30);
        Host.press(game, Host.DOWN, 30);
        Host.press(game, Host.FIRE, 30);
        // Fire on the first entry queues the hero choice.
        assertTrue(game.nextScreen instanceof ModeSelectScreen);
        game.frame(30);
        Host.press(game, Host.DOWN, 30);
        // Down then Fire picks the second hero, variant 1, and queues the level named "1".
        Host.press(game, Host.FIRE, 30);
        assertEquals(1, GameState.heroVariant);
        assertEquals(1, GameState.player.variant);
        assertTrue(game.nextScreen instanceof LevelTwo);
        assertEquals("1", ((GameLevel) game.nextScreen).levelName);
        RecordStore store = RecordStore.openRecordStore("InferiDii", false);
        // Starting the level writes the save, and byte 3 of the record holds the hero variant,
        // after the three name bytes.
        assertEquals(1, store.getRecord(1)[3]);
        store.closeRecordStore();
        game.frame(30);
        // The level holds the very hero object kept in GameState.player.
        assertSame(GameState.player, ((GameLevel) game.current).player);
        assertEquals(game.totalSteps, game.loadedSteps);
    }

    @Test
    public void theHeroChoiceGoesBackToTheMenuOnHash() throws Exception {
        Game game = Host.menu();
        Host.press(game, Host.FIRE, 30);
        game.frame(30);
        // KEY_POUND backs out of the hero choice to the menu and also clears GameState.player.
        Host.press(game, Canvas.KEY_POUND, 30);
        assertTrue(game.nextScreen instanceof MainMenu);
        assertNull(GameState.player);
    }

    @Test
    public void continueOpensTheSavedLevelOrNothing() throws Exception {
        Host.clearSave();
        Game game = Host.menu();
        Host.press(game, Host.DOWN, 30);
        Host.press(game, Host.FIRE, 30);
        // With the store cleared, Fire on the second entry queues nothing.
        assertNull(game.nextScreen);

        GameState.player = new Hero((short) 1, 0, 80);
        // createLevel with true writes a save of level "2" with hero variant 1. Clearing GameState
        // afterwards leaves only that record for the menu to rebuild from.
        LevelFactory.createLevel("2", true);
        GameState.player = null;
        GameState.level = null;
        Host.press(game, Host.FIRE, 30);
        assertTrue(game.nextScreen instanceof EnemyLevel);
        assertEquals(1, GameState.player.variant);
    }

    @Test
    public void musicEntryTurnsTheMusicOffAndOn() throws Exception {
        Game game = Host.menu();
        // Fire on the third entry flips game.muted each time.
        Host.press(game, Host.DOWN, 30);
        Host.press(game, Host.DOWN, 30);
        Host.press(game, Host.FIRE, 30);
        assertTrue(game.muted);
        Host.press(game, Host.FIRE, 30);
        assertFalse(game.muted);
    }

    /** the entry reached with count presses of key opens the text of resource id */
    private static TextPanel openText(Game game, int key, int count, String id) throws Exception {
        for (int i = 0; i < count; i++) {
            Host.press(game, key, 30);
        }
        Host.press(game, Host.FIRE, 30);
        // One frame makes the queued text panel current, so it can be cast.
        game.frame(30);
        TextPanel panel = (TextPanel) game.current;
        assertEquals(GameUtil.readText(id), panel.sourceText);
        return panel;
    }

    @Test
    public void helpAndAboutOpenTheirTextsAndHashOrFireComesBack() throws Exception {
        Game game = Host.menu();
        Screen menu = game.current;
        // Three Ups from the first entry, wrapping past the last, reach the text with id 1. Hash
        // then queues the same menu object, not a new one.
        openText(game, Host.UP, 3, "1");
        Host.press(game, Canvas.KEY_POUND, 30);
        assertSame(menu, game.nextScreen);
        game.frame(30);
        // Four Downs reach the text with id 63, and Fire leaves it just as Hash does.
        openText(game, Host.DOWN, 4, "63");
        Host.press(game, Host.FIRE, 30);
        assertSame(menu, game.nextScreen);
        game.frame(30);
        assertSame(menu, game.current);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Game game = Host.menu();
        // Up wraps to the last entry, and Fire on it clears game.running.
        Host.press(game, Host.UP, 30);
        Host.press(game, Host.FIRE, 30);
        assertFalse(game.running);
    }
}
