package unnamed;

public final class PlatformActor extends BaseEnemy {
    public PlatformActor(int x, int y, AnimSet spriteSet, AnimationData animationData) {
        super(x, y, spriteSet, 242, 20);

            // define a seqüência estática de frames
			frameDurations = new short[] { 180, 200, 100, 100, 100 };

            // constrói as partes usando o animedata da plataforma
			setup(animationData);
	}
}
