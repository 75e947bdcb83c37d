package unnamed;

/**
 * Representa o andarilho, personagem controlado pelo jogador.
 * Em jogos de plataforma, refere-se ao principal personagem.
 */
public final class Player2 extends Sprite {
	
	public short variant;
	private short timeLimit;
	private int elapsed;
	private int idleTicks;
	
	public short offsetY;
	public short maxHeight;
	public int height3;
	public boolean busy;
	public boolean active2;
	public boolean invulnerable;
	private int invulnerableTicks;
	
	public Player2(short variant, int screenX, int screenY) {
		this.variant = variant;
		this.screenX = screenX;
		this.screenY = screenY;
		this.invulnerable = false;
		this.invulnerableTicks = 0;
		//Posição em ponto fixo (10 bits de fração)
		velX = this.screenX << 10;
		velY = this.screenY << 10;
		this.active2 = false;
		this.idleTicks = 0; 
		this.worldX = 60;
		this.worldY = 100;
		if (variant == 0) {
			this.speed = 50;
			this.offsetY = 0;
			//Largura e altura
			this.width = 160;
			this.maxHeight = 220;
			// timer starts equal to the width and is the pool that onHitWall drains, so variant 0
			// takes 160 points of damage and the other variant takes 220.
			this.timer = width;
			// height3 starts at maxHeight, and jump() takes 20 from it each time, so variant 0 can
			// jump 11 times (220 / 20) before newHeight would go below zero.
			this.height3 = maxHeight;
		} else {
			this.speed = 50;
			this.offsetY = 100;
			//Largura e altura
			this.width = 220;
			this.maxHeight = 160;
			this.timer = width;
			this.height3 = maxHeight;
			this.shadowY = -2;
		}
	}
	
	/**
	 * This builds the 14 animation tracks; it must run before absValue or update(int), since both
	 * index frames[state + direction].
	 */
	public final void update() {
		this.active2 = true;
		//Duração dos quadros, um valor para cada par de animações
		short[] frameSeq = { 140, 140, 120, 150, 150, 100, 80, 100 };
		busy = false;
		state = 0;
		direction = 0;
		elapsed = 0;
		active = true;
		//Animações
		this.frames = new Sprite3[14];
		AnimationData ad;
		String image, image2;
		AnimatedSprite seq;
		short col, row;
		if (variant == 0) {
			this.timeLimit = 0;
			image = "15";
			image2 = "14";
			skeleton = new AnimSet("/13");
			ad = new AnimationData(image, image2, false);
			// i starts at -1 and goes up on every even j, so tracks 0 and 1 read frameSeq[0], 2
			// and 3 read frameSeq[1], and so on up to track 13 reading frameSeq[6].
			for (short i = -1, j = 0; j < frames.length; ++j) {
				frames[j] = new Sprite3(ad);
				frames[j].clearFrames();
				frames[j].setPosition(screenX, screenY);
				if (j % 2 == 0)
					++i;
				frames[j].frameDuration = frameSeq[i];
			}
			frames[ 0 ].addFrame(0, 0);
			frames[ 0 ].addFrame(1, 0);
			frames[ 0 ].addFrame(0, 0);
			frames[ 0 ].addFrame(2, 0);
			frames[ 0 ].loopFrom(0);
			frames[ 1 ].addFrame(3, 0);
			frames[ 1 ].addFrame(0, 1);
			frames[ 1 ].addFrame(3, 0);
			frames[ 1 ].addFrame(1, 1);
			frames[ 1 ].loopFrom(0);
			frames[ 2 ].addFrame(2, 1);
			frames[ 2 ].addFrame(3, 1);
			frames[ 2 ].addFrame(0, 2);
			frames[ 2 ].addFrame(3, 1);
			frames[ 2 ].loopFrom(0);
			frames[ 3 ].addFrame(1, 2);
			frames[ 3 ].addFrame(2, 2);
			frames[ 3 ].addFrame(3, 2);
			frames[ 3 ].addFrame(2, 2);
			frames[ 3 ].loopFrom(0);
			frames[ 4 ].addFrame(0, 3);
			frames[ 4 ].addFrame(1, 3);
			frames[ 4 ].addFrame(2, 3);
			frames[ 4 ].addFrame(3, 3);
			frames[ 5 ].addFrame(0, 4);
			frames[ 5 ].addFrame(1, 4);
			frames[ 5 ].addFrame(2, 4);
			frames[ 5 ].addFrame(3, 4);
			frames[ 6 ].addFrame(0, 6);
			frames[ 6 ].addFrame(0, 5);
			frames[ 6 ].addFrame(1, 5);
			frames[ 6 ].addFrame(0, 5);
			frames[ 7 ].addFrame(0, 7);
			frames[ 7 ].addFrame(2, 5);
			frames[ 7 ].addFrame(3, 5);
			frames[ 7 ].addFrame(2, 5);
			frames[ 8 ].addFrame(0, 6);
			frames[ 8 ].addFrame(1, 6);
			frames[ 8 ].addFrame(2, 6);
			frames[ 8 ].addFrame(3, 6);
			frames[ 9 ].addFrame(0, 7);
			frames[ 9 ].addFrame(1, 7);
			frames[ 9 ].addFrame(2, 7);
			frames[ 9 ].addFrame(3, 7);
			frames[ 10 ].addFrame(0, 8);
			frames[ 10 ].addFrame(1, 8);
			frames[ 10 ].addFrame(2, 8);
			frames[ 10 ].addFrame(3, 8);
			frames[ 11 ].addFrame(0, 9);
			frames[ 11 ].addFrame(1, 9);
			frames[ 11 ].addFrame(2, 9);
			frames[ 11 ].addFrame(3, 9);
			frames[ 12 ].addFrame(0, 0);
			frames[ 12 ].addFrame(0, 3);
			frames[ 12 ].addFrame(0, 10);
			frames[ 12 ].addFrame(1, 10);
			seq = frames[ 13 ];
			col = 2; row = 10;
		} else {
			// With timeLimit 500, state 10 stays busy for at least 500 ticks of factor in
			// update(int), even if its animation ends sooner; variant 0 has timeLimit 0, so only
			// the animation end matters.
			this.timeLimit = 500;
			image = "38";
			image2 = "37";
			skeleton = new AnimSet("/36");
			ad = new AnimationData(image, image2, false);
			for (short i = -1, j = 0; j < frames.length; ++j) {
				frames[j] = new Sprite3(ad);
				frames[j].clearFrames();
				frames[j].setPosition(screenX, screenY);
				if (j % 2 == 0)
					++i;
				frames[j].frameDuration = frameSeq[i];
				if (j < 4)
					frames[j].loopFrom(0);
			}
			frames[ 0 ].addFrame(0, 0);
			frames[ 0 ].addFrame(1, 0);
			frames[ 0 ].addFrame(0, 0);
			frames[ 0 ].addFrame(2, 0);
			frames[ 0 ].loopFrom(0);
			frames[ 1 ].addFrame(3, 0);
			frames[ 1 ].addFrame(0, 1);
			frames[ 1 ].addFrame(3, 0);
			frames[ 1 ].addFrame(1, 1);
			frames[ 1 ].loopFrom(0);
			frames[ 2 ].addFrame(2, 1);
			frames[ 2 ].addFrame(3, 1);
			frames[ 2 ].addFrame(0, 2);
			frames[ 2 ].addFrame(3, 1);
			frames[ 2 ].loopFrom(0);
			frames[ 3 ].addFrame(1, 2);
			frames[ 3 ].addFrame(2, 2);
			frames[ 3 ].addFrame(3, 2);
			frames[ 3 ].addFrame(2, 2);
			frames[ 3 ].loopFrom(0);
			frames[ 4 ].addFrame(0, 3);
			frames[ 4 ].addFrame(1, 3);
			frames[ 4 ].addFrame(2, 3);
			frames[ 4 ].addFrame(3, 3);
			frames[ 5 ].addFrame(0, 4);
			frames[ 5 ].addFrame(1, 4);
			frames[ 5 ].addFrame(2, 4);
			frames[ 5 ].addFrame(3, 4);
			frames[ 6 ].addFrame(2, 6);
			frames[ 6 ].addFrame(0, 5);
			frames[ 6 ].addFrame(1, 5);
			frames[ 6 ].addFrame(2, 5);
			frames[ 7 ].addFrame(2, 7);
			frames[ 7 ].addFrame(3, 5);
			frames[ 7 ].addFrame(0, 6);
			frames[ 7 ].addFrame(1, 6);
			frames[ 8 ].addFrame(2, 6);
			frames[ 8 ].addFrame(3, 6);
			frames[ 8 ].addFrame(0, 7);
			frames[ 8 ].addFrame(1, 7);
			frames[ 9 ].addFrame(2, 7);
			frames[ 9 ].addFrame(3, 7);
			frames[ 9 ].addFrame(0, 8);
			frames[ 9 ].addFrame(1, 8);
			frames[ 10 ].addFrame(2, 8);
			frames[ 10 ].addFrame(3, 8);
			frames[ 10 ].addFrame(0, 9);
			frames[ 10 ].addFrame(1, 9);
			frames[ 11 ].addFrame(2, 9);
			frames[ 11 ].addFrame(3, 9);
			frames[ 11 ].addFrame(0, 10);
			frames[ 11 ].addFrame(1, 10);
			frames[ 12 ].addFrame(0, 0);
			frames[ 12 ].addFrame(2, 8);
			frames[ 12 ].addFrame(3, 8);
			frames[ 12 ].addFrame(2, 10);
			seq = frames[ 13 ];
			col = 3; row = 9;
		}
		// For variant 0 track 13 gets cell (2,10) then (3,10); for the other variant it gets (3,9)
		// then (3,10).
		seq.addFrame(col, row);
		frames[ 13 ].addFrame(3, 10);
		this.height = skeleton.originY;
		this.health = skeleton.originX;
		super.update();
	}
	
	/**
	 * A state change that is ignored leaves the current animation running; the track is reset only
	 * for states 4, 6, 8, 10 and 12.
	 */
	public final void absValue(int newState) {
		if (newState != this.state) {
			//Estados 8 e 6 sempre interrompem o estado atual
			if (newState == 8 || newState == 6) {
				// 8 and 6 skip the busy check and set busy themselves, so a hit can cut into an
				// attack or jump.
				busy = true;
				this.state = newState;
				frames[this.state + this.direction ].reset();
				return;
			}
			
			//Ocupado: não aceita outro estado
			if (busy)
				return;
			
			if (newState != 4) {
				this.state = newState;
				if (newState == 10) {
					busy = true;
					frames[this.state + this.direction].reset();
				} else if (newState == 12)
					frames[this.state + this.direction].reset();
			} else if (idleTicks > 1000) {
				//O estado 4 só é aceito depois de idleTicks passar de 1000
				this.state = newState;
				busy = true;
				frames[this.state + this.direction].reset();
				idleTicks = 0;
			}
		}
	}
	
	public final void jump() {
		if (!busy) {
			short newHeight = (short) (this.height3 - 20);
			if (newHeight >= 0) {
				this.height3 = newHeight;
				// The 20 points of height3 are taken before absValue(10), and absValue may then
				// ignore the request if the player is busy.
				absValue(10);
				//Especial: invulnerabilidade temporária
				if (variant == 1)
					invulnerable = true;
				// The counter is reset for every variant, but only variant 1 turns the flag on; it
				// is cleared once 2000 ticks have passed in update(int).
				invulnerableTicks = 0;
			}
		}
	}
	
	public final void onHitWall(int hitPoints) {
		if (invulnerable)
			return;

		// No new damage while the player is already hurt, dying or in state 10.
		if (this.state != 8 && this.state != 6 && this.state != 10) {
			timer -= hitPoints;
			// Damage is clamped at zero and switches to state 8, which sets active false when its
			// animation ends.
			if (timer <= 0) {
				timer = 0;
				absValue(8);
			} else
				absValue(6);
		}
	}
	
	/**
	 * Returns true only once both integer coordinates equal the target. The step per call is
	 * speed * factor in 1/1024 pixel units; for example 50 * 20 = 1000, just under one
	 * pixel.
	 */
	public final boolean moveTowards(int factor, int targetX, int targetY) {
		//Definindo a direção em que olho está virado
		if (targetX < this.screenX) {
			// A dead zone of 3 pixels keeps the sprite from flipping back and forth while it is
			// almost lined up with the target.
			if (abs(targetX - this.screenX) > 3)
				setDirection(1);		  
		} else {
			if (abs(targetX - this.screenX) > 3)
				setDirection(0);		  	
		}
		int oldVelX = velX, oldVelY = velY;
		int targetDx = abs(velX - (targetX << 10));
		int targetDy = abs(velY - (targetY << 10));
		int delta = speed * factor;
		velX = (targetX < this.screenX) ? velX - delta : velX + delta;
		// If a step would pass the target, the position snaps onto the target instead of going
		// beyond it.
		if (abs(velX - oldVelX) > targetDx)
			velX = targetX << 10;
		velY = targetY > this.screenY ? velY + delta : velY - delta;
		if (abs(velY - oldVelY) > targetDy)
			velY = targetY << 10;
		this.screenX = velX >> 10;
		this.screenY = velY >> 10;
		absValue(2);
		return (this.screenX == targetX && this.screenY == targetY);
	}
	
	private static int abs(int val) {
		return (val < 0) ? -val : val;
	}
	
	/**
	 * Only the current track is advanced. States 4 and 6 end when their animation finishes; state
	 * 10 needs both timeLimit and the end of its animation; state 8 sets active false.
	 */
	public final void update(int factor) {
		this.frames[state + direction].update(factor);
		if (busy) {
			if (this.frames[state + direction].finished && (state == 4 || state == 6)) {
				this.state = 0;
				busy = false;
			} else if (state == 10) {
				this.elapsed += factor;
				if (this.elapsed >= this.timeLimit) {
					if (this.frames[state + direction].finished) {
						this.elapsed = 0;
						this.state = 0;
						busy = false;
					}
				}
			} else if (this.state == 8 && this.frames[state + direction].finished)
				this.active = false;
		}
		invulnerableTicks += factor;
		if (invulnerableTicks > 2000)
			invulnerable = false;
		idleTicks += factor;
	}
}
