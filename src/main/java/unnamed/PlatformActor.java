package unnamed;

public final class PlatformActor extends Enemy2 {
    public PlatformActor(int xPos, int yHeight, AnimSet spriteSet, AnimationData snd) {
        super(xPos, yHeight, spriteSet, 242, 20);

            // define a seqüência estática de frames
			frameSeq = new short[] { 180, 200, 100, 100, 100 };

            // constrói as partes usando o animedata da plataforma
			setup(snd);
	}
}
