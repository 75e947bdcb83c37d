package jbase.core;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseScreen;
import unnamed.FontTextRenderer;
import unnamed.GameUtil;
import unnamed.Screen;
import unnamed.TextRenderer;

/**
 * The game's framework: a MIDlet that runs one Screen at a time on its own thread. Each frame the
 * current screen gets update(dt) and render into an off-screen buffer that the canvas shows. A
 * screen change asked for during a frame takes effect before the next one: the old screen is
 * unloaded, then the new one loads while the loading painter shows its steps. Keys from the canvas
 * set the flags the screens read; a press is kept for one update only.
 */
public abstract class GameBase extends MIDlet implements Runnable {
    /**
     * Target frame length in ms. run sleeps for what is left of it after a frame, but never less
     * than 5 ms.
     */
    public static final int FRAME_MS = 30;

    public int screenWidth, screenHeight, canvasWidth, canvasHeight;
    public boolean doubleBuffered = true;
    public Image bufferImage;
    public Graphics screenGraphics;
    public Canvas canvas;

    public TextRenderer defaultFont;
    public long tick;
    public boolean soundEnabled = true;
    public int fixedShift = 10;
    /**
     * Computed once, at construction, from the starting fixedShift (1 << 10 = 1024). Changing
     * fixedShift later does not update it.
     */
    public int fixedScale = 1 << fixedShift;

    /** loading progress: set by beginLoading and advanceLoading, painted at each step */
    public boolean customLoading;
    public int loadedSteps, totalSteps;
    public boolean showMemory;
    public long usedMemory;

    /** held keys */
    public int moveX, moveY;
    public boolean[] keyDown = new boolean[10];
    private boolean fireDown;

    /** presses: each is read once, and dropped after the update that could read it */
    public boolean actionPressed, pausePressed, backPressed, starPressed, poundPressed;
    public int dirKey, lastKey;
    /** asks the base to drop every pending press before the next update */
    public boolean clearInput;

    /**
     * Indexed by digit (key - KEY_NUM0). The zero entries match no case in the key switches, so
     * those digits only set keyDown.
     */
    private static final int[] DIGIT_ACTIONS = {0, 0, Canvas.UP, 0, Canvas.LEFT, Canvas.FIRE, Canvas.RIGHT, 0, Canvas.DOWN, 0};

    /** the screen shown, and the one asked for, which replaces it before the next frame */
    public Screen current, nextScreen;
    private Thread thread;
    /** set by init, cleared when the game ends */
    public boolean running;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void initGame();

    public abstract Canvas createCanvas();

    /** the first screen to show */
    public abstract Screen createLoader();

    public void collectGarbage() {
        System.gc();
    }

    public void paintLoading(Graphics g) {
    }

    protected void startApp() {
        // startApp can run again after pauseApp. The guard makes init and the game thread start
        // only once.
        if (thread == null) {
            init();
            thread = new Thread(this);
            thread.start();
        }
    }

    /** sets up the shared state, the game, its canvas and the first screen */
    public void init() {
        // Set first, because screens and sprites reach the game and the screen size through
        // BaseScreen.
        BaseScreen.game = this;
        BaseScreen.screenWidth = screenWidth = canvasWidth = getWidth();
        BaseScreen.screenHeight = screenHeight = canvasHeight = getHeight();
        GameUtil.random = new Random();
        defaultFont = new FontTextRenderer();
        initGame();
        canvas = createCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        // The first screen is only created here. Its load happens in the first frame, on the game
        // thread.
        current = createLoader();
        // Set last, so the loop in run starts only once everything above is in place.
        running = true;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            try {
                // After a load, now is read again. The load time is then not counted in the next
                // frame's dt.
                if (frame((int) (now - last))) {
                    now = System.currentTimeMillis();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            last = now;
            try {
                Thread.sleep(Math.max(5, FRAME_MS - (System.currentTimeMillis() - now)));
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the loop.
                running = false;
            }
        }
    }

    /**
     * One frame of dt ms: a pending screen change (the old screen is unloaded), the load of a new
     * screen, whose first update then gets no time, the update and the render. Returns whether a
     * screen loaded.
     */
    public boolean frame(int dt) throws Exception {
        // A null request, for example dismiss with no parent, changes nothing.
        if (nextScreen != null) {
            Screen old = current;
            current = nextScreen;
            nextScreen = null;
            // The new screen is already current before the old one is unloaded and reset.
            old.unload();
            old.reset();
            collectGarbage();
        }
        boolean loading = !current.loaded;
        if (loading) {
            current.load();
            current.loaded = true;
            // Loading can take long, so the first update after it gets dt 0 instead of the load
            // time.
            dt = 0;
        }
        if (clearInput) {
            // Runs before update, so presses that arrived during a load or a switch are never
            // seen.
            dropPresses();
            clearInput = false;
        }
        current.update(dt);
        // Presses last for exactly one update, even if the screen did not read them.
        dropPresses();
        tick++;
        // A screen that asked to leave may have freed what its render draws; an ended game draws no more.
        if (nextScreen == null && running) {
            resetClip(screenGraphics);
            current.drawBackground(screenGraphics);
            current.render(screenGraphics);
            showBuffer();
        }
        return loading;
    }

    private void showBuffer() {
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public void paintScreen(Graphics g) {
        if (bufferImage != null) {
            g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** the switch takes effect between frames */
    public void setScreen(Screen screen) {
        nextScreen = screen;
    }

    public void pushScreen(Screen screen) {
        // The parent is what dismiss returns to.
        screen.parent = current;
        setScreen(screen);
    }

    public void dismiss() {
        setScreen(current.parent);
    }

    public void exitGame() {
        running = false;
        notifyDestroyed();
    }

    public void beginLoading(int steps) {
        totalSteps = steps;
        loadedSteps = 0;
        // Paints step 0 straight away. The current screen must be set when customLoading is false.
        paintLoadingStep();
    }

    public void advanceLoading() {
        loadedSteps++;
        paintLoadingStep();
    }

    private void paintLoadingStep() {
        resetClip(screenGraphics);
        if (customLoading) {
            paintLoading(screenGraphics);
        } else {
            current.drawLoading(screenGraphics);
        }
        showBuffer();
    }

    public void paintBackground(Graphics g) {
        current.drawBackground(g);
    }

    /** a framed bar: back colour, frame colour, then value/max of the inner width in the fill colour with its edge */
    public void drawProgressBar(Graphics g, int x, int y, int w, int h, int value, int max, int back, int frame, int fill, int edge) {
        g.setColor(back);
        g.fillRect(x, y, w, h);
        // A max of 0 throws ArithmeticException. Example: w 104, value 30, max 60 gives (100 * 30)
        // / 60 = 50 pixels.
        int fillWidth = (w - 4) * value / max;
        g.setColor(fill);
        g.fillRect(x + 2, y + 2, fillWidth, h - 4);
        g.setColor(edge);
        // drawRect covers height + 1 rows, so h - 5 spans the same h - 4 rows as the fill.
        g.drawRect(x + 2, y + 2, fillWidth, h - 5);
        g.setColor(frame);
        // w - 1 and h - 1 keep the outline inside the w by h area.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static String formatMemory(long bytes) {
        // Rounds down, for example 5000 bytes gives "4 KB".
        return (bytes >> 10) + " KB";
    }

    /** limits drawing to a rectangle until resetClip */
    public void setClipRect(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public void resetClip(Graphics g) {
        // Uses the canvas size, so anything drawn after setClipRect can reach the whole buffer
        // again.
        g.setClip(0, 0, canvasWidth, canvasHeight);
    }

    public boolean fireHeld() {
        return fireDown;
    }

    private void dropPresses() {
        actionPressed = pausePressed = backPressed = starPressed = poundPressed = false;
        dirKey = lastKey = 0;
    }

    /** the game action of a key; the keypad's 2, 4, 5, 6 and 8 stand for the directions and FIRE */
    private int actionOf(int key) {
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            return DIGIT_ACTIONS[key - Canvas.KEY_NUM0];
        }
        return canvas.getGameAction(key);
    }

    public void handleKeyPressed(int key) {
        lastKey = key;
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            keyDown[key - Canvas.KEY_NUM0] = true;
        } else if (key == Canvas.KEY_STAR) {
            // Star sets both flags, and pound sets both of its own, so screens may read either
            // name.
            pausePressed = starPressed = true;
        } else if (key == Canvas.KEY_POUND) {
            backPressed = poundPressed = true;
        }
        // Digit keys fall through to here as well, so 2, 4, 5, 6 and 8 also move or fire.
        switch (actionOf(key)) {
            case Canvas.UP:
                // Only up and down set dirKey.
                moveY = dirKey = -1;
                break;
            case Canvas.DOWN:
                moveY = dirKey = 1;
                break;
            case Canvas.LEFT:
                moveX = -1;
                break;
            case Canvas.RIGHT:
                moveX = 1;
                break;
            case Canvas.FIRE:
                fireDown = actionPressed = true;
                break;
        }
    }

    public void handleKeyReleased(int key) {
        if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
            keyDown[key - Canvas.KEY_NUM0] = false;
        }
        switch (actionOf(key)) {
            // Releasing either vertical key zeroes moveY, whichever of the two is held.
            case Canvas.UP:
            case Canvas.DOWN:
                moveY = 0;
                break;
            case Canvas.LEFT:
            case Canvas.RIGHT:
                moveX = 0;
                break;
            case Canvas.FIRE:
                fireDown = false;
                break;
        }
    }
}
