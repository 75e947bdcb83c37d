package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import jbase.core.GameBase;

import unnamed.BitmapFont;
import unnamed.SoundStop;
import unnamed.GameUtil;
import unnamed.SoundBank;
import unnamed.MainMenu;
import unnamed.GameCanvasView;
import unnamed.Screen;
import unnamed.FrameAnimation;

/**
 * Holds the shared fonts and the two looping music tracks, and tracks whether the music is muted for
 * the whole game.
 */
public class Game extends GameBase {
    public static BitmapFont percentFont;
    public static BitmapFont labelFont;
    public static BitmapFont speakerFont;

    private int[] soundIds;
    private SoundStop sound;
    private boolean musicOn;

    public boolean muted;
    private final String[] splashImages = {"91"};

    /**
     * Fixed logical width. The layout math elsewhere scales against this size, not the device
     * size.
     */
    public final int getWidth() {
        return 176;
    }

    public final int getHeight() {
        return 204;
    }

    public final void initGame() {
        // Loading screen drawing is handled by paintLoading instead of the base class.
        super.customLoading = true;

        percentFont = new BitmapFont("51");
        labelFont = new BitmapFont("52");
        speakerFont = new BitmapFont("52");

        // Slot 0 is played by playMusicA and slot 1 by playMusicB. Both loop.
        soundIds = new int[2];
        sound = new SoundStop();
        soundIds[0] = sound.register("90");
        soundIds[1] = sound.register("89");

        muted = false;
        musicOn = false;

        System.gc();
    }

    /**
     * Unmuting always restarts track A, whichever track was playing before.
     */
    public final void toggleMusic() {
        muted = !muted;
        if (!muted) {
            playMusicA();
            musicOn = true;
        } else {
            stopMusic();
            musicOn = false;
        }
    }

    /**
     * Stopping only happens when musicOn is set, so a second call does nothing.
     */
    public final void stopMusic() {
        if (musicOn) {
            sound.stopCurrent();
        }
    }

    /**
     * Has no effect while muted. Any current track is stopped first so that two tracks never
     * overlap.
     */
    public final void playMusicA() {
        if (!muted) {
            if (musicOn) {
                stopMusic();
            }
            sound.play(soundIds[0], true);
            musicOn = true;
        }
    }

    public final void playMusicB() {
        if (!muted) {
            if (musicOn) {
                stopMusic();
            }
            sound.play(soundIds[1], true);
            musicOn = true;
        }
    }

    public final Canvas createCanvas() {
        return new GameCanvasView(this);
    }

    public final SoundBank createSoundBank() {
        // The sound bank is built in initGame, so the result is null.
        return null;
    }

    /**
     * Shows the splash images on white for 2500 ms, then moves to MainMenu.
     */
    public final Screen createLoader() {
        FrameAnimation animLoader = new FrameAnimation(splashImages, 2500, new MainMenu(true));
        animLoader.setBackgroundColor(GameUtil.COLOR_WHITE);
        return animLoader;
    }

    public final void collectGarbage() {
        System.gc();
    }

    public final void paintLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, super.screenWidth, super.screenHeight);
        paintBackground(g);

        int w = GameUtil.scaleWidth(800);
        int h = GameUtil.scaleHeight(80);
        // Centers the bar. Subtraction binds tighter than the shift, so this is (screenWidth - w)
        // / 2.
        int x = super.screenWidth - w >> 1;
        int y = super.screenHeight - h >> 1;
        // Integer percent. For example, 3 of 9 steps gives 33. This needs totalSteps to be nonzero.
        int pct = 100 * super.loadedSteps / super.totalSteps;

        drawProgressBar(g, x, y, w, h, super.loadedSteps, super.totalSteps, GameUtil.COLOR_BLACK, GameUtil.COLOR_WHITE, -10197916, -10197916);

        percentFont.setColor(GameUtil.COLOR_LIGHT_GRAY);
        percentFont.drawCentered(g, String.valueOf(pct) + "%", y + h - 15);
        labelFont.setColor(GameUtil.COLOR_WHITE);
        labelFont.drawCentered(g, "Loading...", y - 15);
        labelFont.drawCentered(g, "www.gamestudio.example", super.screenHeight - 12);
    }
}
