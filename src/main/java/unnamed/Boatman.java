/*
 * Setup builds two looping tracks from one AnimationData, update advances only the one that state
 * picks, so state must be 0 or 1, and release unloads both.
 */
package unnamed;

/**
 * The boatman of the boat crossing: track 0 stands, track 1 rows.
 */
public final class Boatman extends Sprite {

    public Boatman() {
        // the shadow under his feet
        shadowY = 33;
    }

    public final void setup(AnimationData data) {
        tracks = new ClippedSprite[2];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = new ClippedSprite(data);
            tracks[i].clearFrames();
            tracks[i].frameDuration = 200;
            // Track i takes entries (0, i) and (1, i), at 200 ms each.
            tracks[i].addFrame(0, i);
            tracks[i].addFrame(1, i);
            tracks[i].loopFrom(0);
        }
    }

    public final void release() {
        for (int i = 0; i < tracks.length; i++) {
            tracks[i].unload();
        }
        tracks = null;
    }

    public final void update(int time) {
        tracks[state].update(time);
    }
}
