package unnamed;

public final class SmallActor extends Enemy2 {

    public SmallActor(int xPos, int yHeight, AnimSet spriteSet, AnimationData buildSnd) {
        super(xPos, yHeight, spriteSet, 125, 20);

        // define a seqüência estática de frames
            frameSeq = new short[] { 180, 200, 100, 100, 100 };

        // usa o animedata para montar os inimigos

        setup(buildSnd);
    }
}
