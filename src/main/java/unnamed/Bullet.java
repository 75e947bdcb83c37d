package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Projétil que se move na horizontal e causa dano ao sprite atingido.
 * Nota: o sprite do tiro depende do sinal de sua velocidade.
 */
public final class Bullet extends Sprite {
	
	public int speed;
	
	public Bullet(int screenX, int screenY, int speed, AnimationData ad, AnimSet set) {
		this.screenX = screenX;
		this.screenY = screenY;
		this.speed = speed;
		fixedX = this.screenX << 10;
		fixedY = this.screenY << 10;
		// speed above zero chooses track 0, and zero or below chooses track 1; state stays 0, so
		// direction alone selects the track.
		this.direction = this.speed > 0 ? 0 : 1;
		this.skeleton = set;
		this.state = 0;
		this.inPlay = true;
		this.attackDamage = 20;
		this.bodyWidth = skeleton.width;
		this.height = skeleton.height;
		tracks = new ClippedSprite[2];
		//Sprite para velocidade positiva
		tracks[0] = new ClippedSprite(ad);
		tracks[0].clearFrames();
		tracks[0].addFrame(0, 0);
		tracks[0].setPosition(screenX, screenY);
		//Sprite para velocidade negativa
		tracks[1] = new ClippedSprite(ad);
		tracks[1].clearFrames();
		tracks[1].addFrame(0, 1);
		tracks[1].setPosition(screenX, screenY);
	}
	
	public final void move(int factor, Hero player) {
		fixedX += factor * speed;
		screenX = fixedX >> 10;
		// Clearing inPlay is the only trace of a hit that this class keeps.
		if (collidesWith(player))
			inPlay = false;
	}
	
	public final void paint(Graphics graphics, int cam) {
		tracks[state + direction].draw(graphics, screenX - cam, screenY);
	}
	
	public final boolean collidesWith(Sprite sprite) {
		boolean colliding = false;
		int idx = sprite.state + sprite.direction;
		// The target hitbox depends on the target's current animation cell; index [0..3] is the
		// body box and [4..7] is the second box. The bullet always uses cell 0 of its own box
		// [4..7].
		int n = sprite.tracks[idx].frameIndex;
		//No estado 6 o alvo não é atingido
		if (sprite.state != 6) {
			//Estado 12 com direção oposta: usa a segunda caixa do alvo (índices 4-7), sem dano
			if (sprite.state == 12 && sprite.direction != direction)
				colliding = CollisionUtil.overlaps(
					(screenX + skeleton.frames[direction][0][4]),
					(screenY + skeleton.frames[direction][0][5]),
					skeleton.frames[direction][0][6],
					skeleton.frames[direction][0][7],
					(sprite.screenX + sprite.skeleton.frames[idx][n][4]),
					(sprite.screenY + sprite.skeleton.frames[idx][n][5]),
					sprite.skeleton.frames[idx][n][6],
					sprite.skeleton.frames[idx][n][7]);
			else if (colliding = CollisionUtil.overlaps(
					(screenX + skeleton.frames[direction][0][4]),
					(screenY + skeleton.frames[direction][0][5]),
					skeleton.frames[direction][0][6],
					skeleton.frames[direction][0][7],
					(sprite.screenX + sprite.skeleton.frames[idx][n][0]),
					(sprite.screenY + sprite.skeleton.frames[idx][n][1]),
					sprite.skeleton.frames[idx][n][2],
					sprite.skeleton.frames[idx][n][3]))
				sprite.takeDamage(attackDamage);
		}
		return colliding;
	}
	
	public final void release() {
		skeleton = null;
		for (int i = 0; i < tracks.length; ++i) {
			// release may be called only once; after it, tracks is null and draw would fail.
			tracks[i].unload();
			tracks[i] = null;
		}
		tracks = null;
	}
}
