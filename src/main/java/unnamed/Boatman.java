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
        frames = new Sprite3[2];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new Sprite3(data);
            frames[i].clearFrames();
            frames[i].frameDuration = 200;
            frames[i].addFrame(0, i);
            frames[i].addFrame(1, i);
            frames[i].loopFrom(0);
        }
    }

    public final void release() {
        for (int i = 0; i < frames.length; i++) {
            frames[i].unload();
        }
        frames = null;
    }

    public final void update(int time) {
        frames[state].update(time);
    }
}
