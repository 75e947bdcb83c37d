/*
 * A sprite with a single looping track that shows AnimationData frames 0, 1, 2, 1 at 200 ms each,
 * so it steps forward and then back. state stays 0, which selects that track in update. setup must
 * run before update, and release drops the track.
 */
package unnamed;

public final class ScenePanel extends Sprite {

    public ScenePanel() {
        state = 0;
        shadowX += 9;
        shadowY = 35;
    }

    public final void setup( AnimationData in_data ) {
        tracks = new ClippedSprite[1];
        tracks[0] = new ClippedSprite( in_data );
        tracks[0].clearFrames();
        tracks[0].setPosition( screenX, screenY );
        tracks[0].frameDuration = 200;
        tracks[0].addFrame( 0, 0 );
        tracks[0].addFrame( 1, 0 );
        tracks[0].addFrame( 2, 0 );
        tracks[0].addFrame( 1, 0 );
        tracks[0].loopFrom( 0 );
    }
    public final void release() {
        tracks[0].unload();
        tracks[0] = null;
        tracks = null;
    }
    public final  void update( int in_time ) {
        tracks[state].update( in_time );
    }
}
