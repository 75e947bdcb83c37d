package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TowerActor extends BaseEnemy {

    /**
     * elevationFixed is 22.10 fixed point; elevation is its integer pixel part, the tower's drawn lift.
     */
    private int elevationFixed, elevation;
    private boolean dead;

    public TowerActor(int x, int y, AnimSet spriteSet, AnimationData animationData) {
        super(x, y, spriteSet, 200, 20);

        // define a seqüência estática de frames
            frameDurations = new short[] { 180, 200, 100, 100, 120 };

        // usa o animedata para montar os inimigos

        buildParts(animationData);
        // define a altura inicial e o timer
		elevation = 30;
		// 30 pixels in fixed point, matching the initial elevation of 30.
		elevationFixed = (30<<10);

        // a torre ainda não baixou
		dead = false;
    }

    /**
     * Builds trackCount parts, two per frameDurations entry: parts 0 and 1 use duration 180, 2 and 3
     * use 200, and so on. addFrames indexes up to 9, so trackCount must be at least 10 and
     * frameDurations needs at least 5 entries.
     */
    public final void buildParts(AnimationData builder) {

        tracks = new ClippedSprite[trackCount];

        // agora adiciona cada parte, de acordo com a animação

        short seqIndex = -1;

        for(short index = 0; index < tracks.length; ++index) {

            // crie o frame atual

            tracks[index] = new ClippedSprite(builder);

            // apaga a animação padrão
            tracks[index].clearFrames();

            // posiciona
            tracks[index].setPosition(screenX, screenY);

            // atualiza o índice do frameDurations
            if(index%2==0)
                seqIndex++;

            // define a duração dos frames
            tracks[index].frameDuration = frameDurations[seqIndex];
        }

        addFrames();
    }

    /**
     * Parts are indexed by state plus direction, so each even/odd pair is one state facing two
     * ways. Only the first four parts loop.
     */
    private void addFrames(){
        tracks[0].addFrame(0, 0);
        tracks[0].addFrame(1, 0);
        tracks[0].addFrame(2, 0);
        tracks[0].addFrame(3, 0);

        tracks[0].loopFrom(0);

        tracks[1].addFrame(0, 1);
        tracks[1].addFrame(1, 1);
        tracks[1].addFrame(2, 1);
        tracks[1].addFrame(3, 1);

        tracks[1].loopFrom(0);

        tracks[2].addFrame(0, 0);
        tracks[2].addFrame(1, 0);
        tracks[2].addFrame(2, 0);
        tracks[2].addFrame(3, 0);

        tracks[2].loopFrom(0);

        tracks[3].addFrame(0, 1);
        tracks[3].addFrame(1, 1);
        tracks[3].addFrame(2, 1);
        tracks[3].addFrame(3, 1);

        tracks[3].loopFrom(0);

        tracks[4].addFrame(0, 2);
        tracks[4].addFrame(1, 2);
        tracks[4].addFrame(2, 2);
        tracks[4].addFrame(3, 2);

        tracks[5].addFrame(0, 3);
        tracks[5].addFrame(1, 3);
        tracks[5].addFrame(2, 3);
        tracks[5].addFrame(3, 3);

        tracks[6].addFrame(0, 0);
        tracks[6].addFrame(1, 4);
        tracks[6].addFrame(0, 4);
        tracks[6].addFrame(1, 4);

        tracks[7].addFrame(0, 1);
        tracks[7].addFrame(3, 4);
        tracks[7].addFrame(2, 4);
        tracks[7].addFrame(3, 4);

        tracks[8].addFrame(0, 5);
        tracks[8].addFrame(0, 4);
        tracks[8].addFrame(2, 0);
        tracks[8].addFrame(1, 5);

        tracks[9].addFrame(2, 5);
        tracks[9].addFrame(2, 4);
        tracks[9].addFrame(2, 1);
        tracks[9].addFrame(3, 5);

        // Set to null after building as nothing further needs it. Rebuilding needs a fresh
        // sequence.
        frameDurations = null;

        super.placeShadow();
        setDirection(1);
    }

    public final void paint(Graphics grap, int cameraX) {
        // desenha a sombra primeiro

        
        if(state != 8 || shadowWhenDead)
            Sprite.shadow.draw(grap, screenX-cameraX + (bodyWidth>>1) - (Sprite.shadow.imageWidth>>1), screenY + height - Sprite.shadow.imageHeight - 3);
		
        // Drawn raised by elevation, so the tower sinks as elevation falls.
        tracks[state+direction].draw(grap, screenX-cameraX, screenY-elevation);
	}

    public final Bullet update(int deltaTime, Hero player) {

		super.update(deltaTime, player);

        if(state == 8 && !dead) {
			active = true;

            // In state 8 the tower lowers at deltaTime*2*speed fixed-point units per step
            // until elevation reaches 0, then it stays dead and inactive.
            elevationFixed -= deltaTime * (speed<<1);

            // converte o timer para a altura restante
			elevation = elevationFixed >> 10;

			if(elevation<=0) {
				elevation = 0;
				active = false;
				dead = true;

            } 
        } else if(state == 2) {
            tracks[0+direction].update(deltaTime);
        } else if(state == 0) {
            tracks[2+direction].update(deltaTime);
        }

		return null;
    }
}
