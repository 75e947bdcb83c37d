/*
 * Drives a real Game's key handling and per-frame dropping of presses: held keys outlive a frame,
 * presses last one update, and a set clearInput swallows presses made before the next update.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import main.Game;

public class FrameworkTest {

    @Test
    public void keysSetTheFlagsAndAPressLastsOneUpdate() throws Exception {
        Game game = Host.start();
        // Keypad 4, 2 and 5 map to LEFT, UP and FIRE; star sets pause and star, pound sets back
        // and pound.
        game.handleKeyPressed(Canvas.KEY_NUM4);
        game.handleKeyPressed(Canvas.KEY_NUM2);
        game.handleKeyPressed(Canvas.KEY_NUM5);
        game.handleKeyPressed(Canvas.KEY_STAR);
        game.handleKeyPressed(Canvas.KEY_POUND);
        assertEquals(-1, game.moveX);
        assertEquals(-1, game.moveY);
        assertEquals(-1, game.dirKey);
        assertTrue(game.keyDown[4] && game.keyDown[2] && game.keyDown[5]);
        assertTrue(game.actionPressed && game.pausePressed && game.backPressed && game.starPressed && game.poundPressed);
        assertTrue(game.fireHeld());
        // The update drops the presses and dirKey, but moveX and the held FIRE stay until release.
        game.frame(0);
        assertFalse(game.actionPressed || game.pausePressed || game.backPressed || game.starPressed || game.poundPressed);
        assertEquals(0, game.dirKey);
        assertEquals(-1, game.moveX);
        assertTrue(game.fireHeld());
        game.handleKeyReleased(Canvas.KEY_NUM4);
        game.handleKeyReleased(Canvas.KEY_NUM5);
        assertEquals(0, game.moveX);
        assertFalse(game.keyDown[4]);
        assertFalse(game.fireHeld());
        game.handleKeyPressed(Canvas.KEY_NUM6);
        game.handleKeyPressed(Canvas.KEY_NUM8);
        assertEquals(1, game.moveX);
        assertEquals(1, game.moveY);
        assertEquals(1, game.dirKey);
    }

    @Test
    public void clearInputDropsThePressesMadeBeforeTheUpdate() throws Exception {
        Game game = Host.menu();
        // The first FIRE is dropped before the menu's update sees it, so no screen is asked for;
        // the second reaches it and opens ModeSelectScreen.
        game.clearInput = true;
        Host.press(game, Host.FIRE, 30);
        assertNull(game.nextScreen);
        assertFalse(game.clearInput);
        Host.press(game, Host.FIRE, 30);
        assertTrue(game.nextScreen instanceof ModeSelectScreen);
    }
}
