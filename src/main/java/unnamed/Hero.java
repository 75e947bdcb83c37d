package unnamed;

/**
 * Representa o andarilho, personagem controlado pelo jogador.
 * Em jogos de plataforma, refere-se ao principal personagem.
 */
public final class Hero extends Sprite {
	
	public short variant;
	private short timeLimit;
	private int elapsed;
	private int ticksSinceAttack;
	
	public short specialSpeed;
	public short maxSpecial;
	public int special;
	public boolean busy;
	/**
	 * Set by setup. It stays false until the tracks exist.
	 */
	public boolean loaded;
	public boolean invulnerable;
	private int invulnerableTicks;
	
	public Hero(short variant, int screenX, int screenY) {
		this.variant = variant;
		this.screenX = screenX;
		this.screenY = screenY;
		this.invulnerable = false;
		this.invulnerableTicks = 0;
		//Posição em ponto fixo (10 bits de fração)
		fixedX = this.screenX << 10;
		fixedY = this.screenY << 10;
		this.loaded = false;
		this.ticksSinceAttack = 0; 
		this.attackDamage = 60;
		this.specialDamage = 100;
		// Any variant other than 0 takes this branch, but jump turns on invulnerability only for
		// variant 1.
		if (variant == 0) {
			this.speed = 50;
			this.specialSpeed = 0;
			//Largura e altura
			this.maxHealth = 160;
			this.maxSpecial = 220;
			// health starts equal to maxHealth and is the pool that takeDamage drains, so variant 0
			// takes 160 points of damage and the other variant takes 220.
			this.health = maxHealth;
			// special starts at maxSpecial, and jump() takes 20 from it each time, so variant 0 can
			// jump 11 times (220 / 20) before newSpecial would go below zero.
			this.special = maxSpecial;
		} else {
			this.speed = 50;
			this.specialSpeed = 100;
			//Largura e altura
			this.maxHealth = 220;
			this.maxSpecial = 160;
			this.health = maxHealth;
			this.special = maxSpecial;
			this.shadowY = -2;
		}
	}
	
	/**
	 * This builds the 14 animation tracks; it must run before setState or update(int), since both
	 * index tracks[state + direction].
	 */
	public final void setup() {
		this.loaded = true;
		//Duração dos quadros, um valor para cada par de animações
		short[] frameSeq = { 140, 140, 120, 150, 150, 100, 80, 100 };
		busy = false;
		state = 0;
		direction = 0;
		elapsed = 0;
		active = true;
		//Animações
		this.tracks = new ClippedSprite[14];
		AnimationData ad;
		AnimatedSprite seq;
		short col, row;
		if (variant == 0) {
			this.timeLimit = 0;
			skeleton = new AnimSet("/13");
			ad = new AnimationData("15", "14", false);
			// i starts at -1 and goes up on every even j, so tracks 0 and 1 read frameSeq[0], 2
			// and 3 read frameSeq[1], and so on up to track 13 reading frameSeq[6].
			for (short i = -1, j = 0; j < tracks.length; ++j) {
				tracks[j] = new ClippedSprite(ad);
				tracks[j].clearFrames();
				tracks[j].setPosition(screenX, screenY);
				if (j % 2 == 0)
					++i;
				tracks[j].frameDuration = frameSeq[i];
			}
			tracks[ 0 ].addFrame(0, 0);
			tracks[ 0 ].addFrame(1, 0);
			tracks[ 0 ].addFrame(0, 0);
			tracks[ 0 ].addFrame(2, 0);
			// Tracks 0 to 3 loop. Tracks 4 to 13 play once, so their finished flag ends states 4,
			// 6 and 8.
			tracks[ 0 ].loopFrom(0);
			tracks[ 1 ].addFrame(3, 0);
			tracks[ 1 ].addFrame(0, 1);
			tracks[ 1 ].addFrame(3, 0);
			tracks[ 1 ].addFrame(1, 1);
			tracks[ 1 ].loopFrom(0);
			tracks[ 2 ].addFrame(2, 1);
			tracks[ 2 ].addFrame(3, 1);
			tracks[ 2 ].addFrame(0, 2);
			tracks[ 2 ].addFrame(3, 1);
			tracks[ 2 ].loopFrom(0);
			tracks[ 3 ].addFrame(1, 2);
			tracks[ 3 ].addFrame(2, 2);
			tracks[ 3 ].addFrame(3, 2);
			tracks[ 3 ].addFrame(2, 2);
			tracks[ 3 ].loopFrom(0);
			tracks[ 4 ].addFrame(0, 3);
			tracks[ 4 ].addFrame(1, 3);
			tracks[ 4 ].addFrame(2, 3);
			tracks[ 4 ].addFrame(3, 3);
			tracks[ 5 ].addFrame(0, 4);
			tracks[ 5 ].addFrame(1, 4);
			tracks[ 5 ].addFrame(2, 4);
			tracks[ 5 ].addFrame(3, 4);
			tracks[ 6 ].addFrame(0, 6);
			tracks[ 6 ].addFrame(0, 5);
			tracks[ 6 ].addFrame(1, 5);
			tracks[ 6 ].addFrame(0, 5);
			tracks[ 7 ].addFrame(0, 7);
			tracks[ 7 ].addFrame(2, 5);
			tracks[ 7 ].addFrame(3, 5);
			tracks[ 7 ].addFrame(2, 5);
			tracks[ 8 ].addFrame(0, 6);
			tracks[ 8 ].addFrame(1, 6);
			tracks[ 8 ].addFrame(2, 6);
			tracks[ 8 ].addFrame(3, 6);
			tracks[ 9 ].addFrame(0, 7);
			tracks[ 9 ].addFrame(1, 7);
			tracks[ 9 ].addFrame(2, 7);
			tracks[ 9 ].addFrame(3, 7);
			tracks[ 10 ].addFrame(0, 8);
			tracks[ 10 ].addFrame(1, 8);
			tracks[ 10 ].addFrame(2, 8);
			tracks[ 10 ].addFrame(3, 8);
			tracks[ 11 ].addFrame(0, 9);
			tracks[ 11 ].addFrame(1, 9);
			tracks[ 11 ].addFrame(2, 9);
			tracks[ 11 ].addFrame(3, 9);
			tracks[ 12 ].addFrame(0, 0);
			tracks[ 12 ].addFrame(0, 3);
			tracks[ 12 ].addFrame(0, 10);
			tracks[ 12 ].addFrame(1, 10);
			seq = tracks[ 13 ];
			col = 2; row = 10;
		} else {
			// With timeLimit 500, state 10 stays busy for at least 500 ticks of factor in
			// update(int), even if its animation ends sooner; variant 0 has timeLimit 0, so only
			// the animation end matters.
			this.timeLimit = 500;
			skeleton = new AnimSet("/36");
			ad = new AnimationData("38", "37", false);
			for (short i = -1, j = 0; j < tracks.length; ++j) {
				tracks[j] = new ClippedSprite(ad);
				tracks[j].clearFrames();
				tracks[j].setPosition(screenX, screenY);
				if (j % 2 == 0)
					++i;
				tracks[j].frameDuration = frameSeq[i];
				if (j < 4)
					tracks[j].loopFrom(0);
			}
			tracks[ 0 ].addFrame(0, 0);
			tracks[ 0 ].addFrame(1, 0);
			tracks[ 0 ].addFrame(0, 0);
			tracks[ 0 ].addFrame(2, 0);
			tracks[ 0 ].loopFrom(0);
			tracks[ 1 ].addFrame(3, 0);
			tracks[ 1 ].addFrame(0, 1);
			tracks[ 1 ].addFrame(3, 0);
			tracks[ 1 ].addFrame(1, 1);
			tracks[ 1 ].loopFrom(0);
			tracks[ 2 ].addFrame(2, 1);
			tracks[ 2 ].addFrame(3, 1);
			tracks[ 2 ].addFrame(0, 2);
			tracks[ 2 ].addFrame(3, 1);
			tracks[ 2 ].loopFrom(0);
			tracks[ 3 ].addFrame(1, 2);
			tracks[ 3 ].addFrame(2, 2);
			tracks[ 3 ].addFrame(3, 2);
			tracks[ 3 ].addFrame(2, 2);
			tracks[ 3 ].loopFrom(0);
			tracks[ 4 ].addFrame(0, 3);
			tracks[ 4 ].addFrame(1, 3);
			tracks[ 4 ].addFrame(2, 3);
			tracks[ 4 ].addFrame(3, 3);
			tracks[ 5 ].addFrame(0, 4);
			tracks[ 5 ].addFrame(1, 4);
			tracks[ 5 ].addFrame(2, 4);
			tracks[ 5 ].addFrame(3, 4);
			tracks[ 6 ].addFrame(2, 6);
			tracks[ 6 ].addFrame(0, 5);
			tracks[ 6 ].addFrame(1, 5);
			tracks[ 6 ].addFrame(2, 5);
			tracks[ 7 ].addFrame(2, 7);
			tracks[ 7 ].addFrame(3, 5);
			tracks[ 7 ].addFrame(0, 6);
			tracks[ 7 ].addFrame(1, 6);
			tracks[ 8 ].addFrame(2, 6);
			tracks[ 8 ].addFrame(3, 6);
			tracks[ 8 ].addFrame(0, 7);
			tracks[ 8 ].addFrame(1, 7);
			tracks[ 9 ].addFrame(2, 7);
			tracks[ 9 ].addFrame(3, 7);
			tracks[ 9 ].addFrame(0, 8);
			tracks[ 9 ].addFrame(1, 8);
			tracks[ 10 ].addFrame(2, 8);
			tracks[ 10 ].addFrame(3, 8);
			tracks[ 10 ].addFrame(0, 9);
			tracks[ 10 ].addFrame(1, 9);
			tracks[ 11 ].addFrame(2, 9);
			tracks[ 11 ].addFrame(3, 9);
			tracks[ 11 ].addFrame(0, 10);
			tracks[ 11 ].addFrame(1, 10);
			tracks[ 12 ].addFrame(0, 0);
			tracks[ 12 ].addFrame(2, 8);
			tracks[ 12 ].addFrame(3, 8);
			tracks[ 12 ].addFrame(2, 10);
			seq = tracks[ 13 ];
			col = 3; row = 9;
		}
		// For variant 0 track 13 gets cell (2,10) then (3,10); for the other variant it gets (3,9)
		// then (3,10).
		seq.addFrame(col, row);
		tracks[ 13 ].addFrame(3, 10);
		this.height = skeleton.height;
		this.bodyWidth = skeleton.width;
		// Runs after height and bodyWidth are set, so the shadow is placed for this skeleton.
		super.placeShadow();
	}
	
	/**
	 * A state change that is ignored leaves the current animation running; the track is reset only
	 * for states 4, 6, 8, 10 and 12.
	 */
	public final void setState(int newState) {
		// Asking for the current state does nothing, so repeated setState(2) while walking does
		// not restart the walk.
		if (newState != this.state) {
			//Estados 8 e 6 sempre interrompem o estado atual
			if (newState == 8 || newState == 6) {
				// 8 and 6 skip the busy check and set busy themselves, so a hit can cut into an
				// attack or jump.
				busy = true;
				this.state = newState;
				tracks[this.state + this.direction ].reset();
				return;
			}
			
			//Ocupado: não aceita outro estado
			if (busy)
				return;
			
			if (newState != 4) {
				// States other than 10 and 12 here change the state without resetting the track or
				// setting busy.
				this.state = newState;
				if (newState == 10) {
					busy = true;
					tracks[this.state + this.direction].reset();
				} else if (newState == 12)
					tracks[this.state + this.direction].reset();
			} else if (ticksSinceAttack > 1000) {
				//O estado 4 só é aceito depois de ticksSinceAttack passar de 1000
				this.state = newState;
				busy = true;
				tracks[this.state + this.direction].reset();
				ticksSinceAttack = 0;
			}
		}
	}
	
	public final void jump() {
		if (!busy) {
			// special never exceeds maxSpecial, so the short cast keeps the value.
			short newSpecial = (short) (this.special - 20);
			if (newSpecial >= 0) {
				this.special = newSpecial;
				// The 20 points of special are taken before setState(10), and setState may then
				// ignore the request if the player is busy.
				setState(10);
				//Especial: invulnerabilidade temporária
				if (variant == 1)
					invulnerable = true;
				// The counter is reset for every variant, but only variant 1 turns the flag on; it
				// is cleared once 2000 ticks have passed in update(int).
				invulnerableTicks = 0;
			}
		}
	}
	
	public final void takeDamage(int hitPoints) {
		if (invulnerable)
			return;

		// No new damage while the player is already hurt, dying or in state 10.
		if (this.state != 8 && this.state != 6 && this.state != 10) {
			health -= hitPoints;
			// Damage is clamped at zero and switches to state 8, which sets active false when its
			// animation ends.
			if (health <= 0) {
				health = 0;
				setState(8);
			} else
				setState(6);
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
		int oldX = fixedX, oldY = fixedY;
		int targetDx = abs(fixedX - (targetX << 10));
		int targetDy = abs(fixedY - (targetY << 10));
		int delta = speed * factor;
		fixedX = (targetX < this.screenX) ? fixedX - delta : fixedX + delta;
		// If a step would pass the target, the position snaps onto the target instead of going
		// beyond it.
		if (abs(fixedX - oldX) > targetDx)
			fixedX = targetX << 10;
		fixedY = targetY > this.screenY ? fixedY + delta : fixedY - delta;
		if (abs(fixedY - oldY) > targetDy)
			fixedY = targetY << 10;
		this.screenX = fixedX >> 10;
		this.screenY = fixedY >> 10;
		setState(2);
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
		// The track advances before the checks, so an animation that ends in this call is handled
		// in the same call.
		this.tracks[state + direction].update(factor);
		if (busy) {
			if (this.tracks[state + direction].finished && (state == 4 || state == 6)) {
				this.state = 0;
				busy = false;
			} else if (state == 10) {
				// elapsed only counts time spent in state 10, and is cleared only when that state
				// ends.
				this.elapsed += factor;
				if (this.elapsed >= this.timeLimit) {
					if (this.tracks[state + direction].finished) {
						this.elapsed = 0;
						this.state = 0;
						busy = false;
					}
				}
			} else if (this.state == 8 && this.tracks[state + direction].finished)
				this.active = false;
		}
		// The counter keeps running while the flag is off. jump sets it back to 0.
		invulnerableTicks += factor;
		if (invulnerableTicks > 2000)
			invulnerable = false;
		// Starts at 0 and setup does not reset it, so the first attack needs more than 1000 ticks
		// after construction.
		ticksSinceAttack += factor;
	}
}
