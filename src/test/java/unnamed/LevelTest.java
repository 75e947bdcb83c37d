package unnamed;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import main.Game;

public class LevelTest {

    /** level id loaded through the framework, with a new hero of the given kind */
    private static Game play(String id, int hero) throws Exception {
        Game game = Host.start();
        // Host.start clears GameState.player, so the hero is set before the level is built.
        GameState.player = new Hero((short) hero, 0, 80);
        game.setScreen(LevelFactory.createLevel(id, false));
        // One frame makes the level current, which level() reads from game.current.
        game.frame(30);
        return game;
    }

    private static GameLevel level(Game game) {
        return (GameLevel) game.current;
    }

    /** frames of 30 ms until the condition holds */
    private static void until(Game game, BooleanSupplier condition) throws Exception {
        // Capped at 2000 frames, 60 s of game time; the assert then fails instead of looping
        // forever.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            game.frame(30);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** level "1" after its walk-in and dialogue (skipped with FIRE), with the fight on */
    private static Game fight() throws Exception {
        Game game = play("1", 0);
        GameLevel level = level(game);
        until(game, () -> level.player.screenX >= 40);
        game.frame(30);
        Host.press(game, Host.FIRE, 30);
        Host.press(game, Host.FIRE, 30);
        // 20 frames of 30 ms are 600 ms, past the 496 ms the letterbox takes to open.
        Host.run(game, 20, 30);
        assertFalse(level.transitioning);
        return game;
    }

    @Test
    public void levelsFollowEachOtherInOrderAndEndAfterTheLast() {
        Host.start();
        Host.clearSave();
        GameState.player = new Hero((short) 0, 0, 80);
        // Nine levels in this order; after "4b" nextLevel returns null, and GameState.load
        // restores "4b" as the last level reached.
        String[] ids = {"1", "1cg", "1b", "2", "2b", "3", "3b", "4", "4b"};
        Class<?>[] kinds = {LevelTwo.class, BoatLevel.class, BossLevel.class, EnemyLevel.class, BossLevel2.class,
            LevelOne.class, BossStage.class, LevelScreen.class, LevelScene.class};
        GameLevel level = LevelFactory.nextLevel(null);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], level.levelName);
            assertSame(kinds[i], level.getClass());
            assertSame(level, GameState.level);
            level = LevelFactory.nextLevel(level);
        }
        assertNull(level);
        GameState.level = null;
        GameState.load();
        assertEquals("4b", GameState.level.levelName);
    }

    @Test
    public void fireSkipsTheDialogueAndTheLetterboxOpens() throws Exception {
        fight();
    }

    @Test
    public void pauseFreezesTheLevelAndHashLeavesForTheMenu() throws Exception {
        Game game = fight();
        GameLevel level = level(game);
        // Left is held, so the hero's x shows whether the level is running.
        game.handleKeyPressed(Canvas.KEY_NUM4);
        Host.press(game, Canvas.KEY_STAR, 30);
        assertTrue(level.paused);
        int x = level.player.screenX;
        Host.run(game, 10, 30);
        assertEquals(x, level.player.screenX);
        Host.press(game, Canvas.KEY_STAR, 30);
        Host.run(game, 10, 30);
        assertTrue(level.player.screenX < x);
        Host.press(game, Canvas.KEY_STAR, 30);
        // Pause again, then '#' leaves for the menu and clears GameState.player.
        Host.press(game, Canvas.KEY_POUND, 30);
        assertTrue(game.nextScreen instanceof MainMenu);
        assertNull(GameState.player);
    }

    @Test
    public void eachKillRaisesTheBarsAndTheLastCheckpointLeadsOut() throws Exception {
        Game game = fight();
        GameLevel level = level(game);
        level.player.health = 50;
        level.player.special = 50;
        // One section's pair per frame; the eight kills give +8 health and +12 special each, so 50
        // + 64 and 50 + 96.
        for (int i = 0; i < level.enemies.length; i += 2) {
            level.enemies[i].active = false;
            level.enemies[i + 1].active = false;
            game.frame(30);
        }
        assertEquals(50 + 8 * 8, level.player.health);
        assertEquals(50 + 8 * 12, level.player.special);
        assertEquals(5, level.checkpointIndex);
        until(game, () -> game.nextScreen != null);
        assertTrue(game.nextScreen instanceof BoatLevel);
        assertSame(GameState.level, game.nextScreen);
    }

    @Test
    public void skippingTheBoatRideFillsHealthUpToItsMaximumOnly() throws Exception {
        Game game = play("1cg", 1);
        GameLevel level = level(game);
        // 10 below maximum, so a refill that overshoots would show.
        level.player.health = level.player.maxHealth - 10;
        for (int i = 0; i < 1000 && game.nextScreen == null; i++) {
            Host.press(game, Host.FIRE, 30);
        }
        assertTrue(game.nextScreen instanceof BossLevel);
        assertEquals(level.player.maxHealth, GameState.player.health);
    }

    @Test
    public void theBossLetterboxOpensGradually() throws Exception {
        Game game = play("2b", 0);
        GameLevel level = level(game);
        until(game, () -> level.player.screenX >= 810);
        Host.press(game, Host.FIRE, 30);
        // The first height below 62 must still be above 50, so the letterbox does not open in one
        // step.
        until(game, () -> level.letterboxHeight < 62);
        assertTrue(level.letterboxHeight > 50);
        until(game, () -> !level.transitioning);
        assertEquals(0, level.letterboxHeight);
    }

    /** level "3b" with the hero's health set, its dialogue skipped with FIRE up to the fight */
    private static GameLevel bossBonus(int health) throws Exception {
        Game game = play("3b", 0);
        GameLevel level = level(game);
        level.player.health = health;
        for (int i = 0; i < 300 && level.transitioning; i++) {
            Host.press(game, Host.FIRE, 30);
            // No step of the refill may go over the maximum.
            assertTrue(level.player.health <= level.player.maxHealth);
        }
        assertFalse(level.transitioning);
        return level;
    }

    @Test
    public void theHealthBonusBeforeTheBossIsSeventyInAllUpToTheMaximum() throws Exception {
        assertEquals(50 + 70, bossBonus(50).player.health);
        // skipped this fast, the refill has paid 60 when the rest is handed over at once
        bossBonus(160 - 74);
    }

    @Test
    public void shootersKeepTheirBulletDataOnceTheLevelHasLoaded() throws Exception {
        Game game = play("4", 0);
        GameLevel level = level(game);
        // 100 px in << 10 fixed point, which is 102400.
        level.setScrollFixed(100 << 10);
        Shooter shooter = (Shooter) level.enemies[0];
        Hero hero = level.player;
        hero.setPosition(60 << 10, shooter.fixedY);
        // 2000 ms since the last attack, so chase starts an attack at once (state 4).
        shooter.ticksSinceAttack = 2000;
        shooter.chase(hero, 90, 0);
        assertEquals(4, shooter.state);
        Bullet bullet = null;
        // Up to 20 updates of 30 ms, 600 ms, for the shot to leave.
        for (int i = 0; i < 20 && bullet == null; i++) {
            bullet = shooter.update(30, hero);
        }
        assertNotNull(bullet);
        // Painting uses the bullet's data after the level has loaded, on a 176 x 204 off-screen
        // image.
        bullet.paint(Image.createImage(176, 204).getGraphics(), GameLevel.cameraX);
    }
}
