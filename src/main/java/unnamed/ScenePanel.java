package unnamed;

public final class ScenePanel extends Sprite {

    public ScenePanel() {
        state = 0;
        shadowX += 9;
        shadowY = 35;
    }

    public final void setup( AnimationData in_data ) {
        frames = new Sprite3[1];
        frames[0] = new Sprite3( in_data );
        frames[0].clearFrames();
        frames[0].setPosition( screenX, screenY );
        frames[0].frameDuration = 200;
        frames[0].addFrame( 0, 0 );
        frames[0].addFrame( 1, 0 );
        frames[0].addFrame( 2, 0 );
        frames[0].addFrame( 1, 0 );
        frames[0].loopFrom( 0 );
    }
    public final void release() {
        frames[0].unload();
        frames[0] = null;
        frames = null;
    }
    public final  void update( int in_time ) {
        frames[state].update( in_time );
    }
}
