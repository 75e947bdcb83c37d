/*
 * Loads the named images, shows each for an equal share of the duration by choosing from elapsed
 * time, then asks for the next screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows its images one after another over the background colour for the given time, then moves
 * on to the next screen.
 */
public final class FrameAnimation extends Screen {
    private String[] imageNames;
    private Image[] images;
    private int duration;
    private int elapsed;
    private Screen next;

    public FrameAnimation(String[] imageNames, int ms, Screen next) {
        this.imageNames = imageNames;
        this.duration = ms;
        this.next = next;
    }

    public final void load() {
        images = new Image[imageNames.length];
        for (int i = 0; i < images.length; i++) {
            images[i] = GameUtil.loadImage(imageNames[i]);
        }
        elapsed = 0;
    }

    public final void unload() {
        images = null;
        clearImage();
    }

    public final void update(int dt) {
        elapsed += dt;
        // A duration of zero ends at the first update, so the division below never sees it.
        if (elapsed >= duration) {
            game.setScreen(next);
        } else {
            // Three images over 900 ms: elapsed 300 gives 300 * 3 / 900 = 1, and 899 gives 2.
            image = images[elapsed * images.length / duration];
        }
    }

    public final void render(Graphics g) {
    }
}
