package unnamed;

import jbase.core.GameBase;

/**
 * Gives every part of the game the running GameBase and the logical screen size, which GameBase
 * sets before the first screen is built.
 */
public abstract class BaseScreen {
    /**
     * Set in GameBase.init before any screen or sprite reads it.
     */
    public static GameBase game;
    public static int screenWidth;
    public static int screenHeight;
}
