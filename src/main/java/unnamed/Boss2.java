package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Inimigo usado como chefão de fase. Ao morrer, afunda aos poucos
 * até sumir.
 */
public final class Boss2 extends BaseEnemy {
	
	private int elevationFixed;
	private int elevation;
	private boolean dead;

	public Boss2(int screenX, int screenY, AnimSet set, AnimationData animationData) {
		super(screenX, screenY, set, 200, 20);
		this.frameDurations = new short[] { 180, 200, 100, 100, 120 };
		loadFrames(animationData);
		elevation = 30;
		// The sink depth is kept in fixed point with 10 fractional bits: 30 pixels gives 30720.
		elevationFixed = elevation << 10;
		dead = false;
	}
	
	/**
	 * frameDurations is set to null at the end, so this method can run only once per instance; a second
	 * call would fail at frameDurations[i].
	 */
	public final void loadFrames(AnimationData animationData) {
		this.tracks = new ClippedSprite[trackCount];
		for (short i = -1, j = 0; j < tracks.length; ++j) {
			this.tracks[j] = new ClippedSprite(animationData);
			tracks[j].clearFrames();
			tracks[j].setPosition(screenX, screenY);
			if (j % 2 == 0)
				++i;
			tracks[j].frameDuration = frameDurations[i];
		}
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
		//Libera sequência de animação de memória
		this.frameDurations = null;
		super.placeShadow();
		setDirection(1);
	}
	
	public final void paint(Graphics graphics, int cam) {
	    if (state != 8 || shadowWhenDead) {
	    	//Sombra
			shadow.draw(graphics, screenX - cam + (bodyWidth >> 1) - (shadow.imageWidth >> 1), screenY + height - shadow.imageHeight - 3);
		}
	    tracks[state + direction].draw(graphics, screenX - cam, screenY - elevation);
	}
	
	public final Bullet update(int elapsed, Hero player) {
		super.update(elapsed, player);
		if (this.state == 8 && !dead) {
			active = true;
			// The boss sinks by speed * 2 / 1024 pixels per tick of factor, and it stays
			// active until the depth reaches 0.
			elevationFixed -= elapsed * (speed << 1);
			elevation = elevationFixed >> 10;
			if (elevation <= 0) {
				elevation = 0;
				active = false;
				dead = true;
			}
		} else if (this.state == 2) {
			// In states 2 and 0 it also advances tracks 0 or 2, because update in BaseEnemy may be
			// driving a different track.
			tracks[0 + direction].update(elapsed);
		} else if (this.state == 0) {
			tracks[2 + direction].update(elapsed);
		}
		return null;
	}
	
}
