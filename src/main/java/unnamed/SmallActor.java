package unnamed;

public final class SmallActor extends BaseEnemy {

    public SmallActor(int x, int y, AnimSet spriteSet, AnimationData animationData) {
        super(x, y, spriteSet, 125, 20);

        // define a seqüência estática de frames
            frameDurations = new short[] { 180, 200, 100, 100, 100 };

        // usa o animedata para montar os inimigos

        setup(animationData);
    }
}
