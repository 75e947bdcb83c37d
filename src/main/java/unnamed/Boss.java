package unnamed;

public final class Boss extends BaseEnemy {
	public Boss(int x, int y, AnimSet anim, AnimationData anims) {
		super(x, y, anim, 150, 20);
		// Per-state frame timings passed to the animation set before loading it.
		this.frameDurations = new short[]{180, 200, 100, 100, 100};
		this.setup(anims);
	}

	public final Bullet chase(Hero p, int distX, int distY) {
		this.idleTicks = 0;
		if (this.ticksSinceAttack > this.attackDelay) {
			// 40 is the distance threshold used throughout this class for close range versus far
			// range.
			if (distX + distY > 40) {
				this.setState(4);
				this.ticksSinceAttack = 0;
				this.targetX = p.screenX;
				this.targetY = p.screenY;
			} else {
				this.behaviour = 3;
			}
		}

		return null;
	}

	public final void decide(Hero p, int distX, int distY) {
		boolean ready;
		if (this.state == 4 || this.state == 6) {
			// For states 4 and 6, waits until that animation finishes; tracks are indexed by state
			// plus facing direction.
			ready = this.tracks[this.state + this.direction].finished;
		} else {
			ready = true;
		}

		if (ready) {
			this.setState(0);
			this.ticksSinceAttack = 0;
			if (this.idleTicks > this.idleLimit) {
				// face the player
				byte dir;
				if (p.screenX < this.screenX) {
					// Direction 1 means facing left, 0 means facing right.
					dir = 1;
				} else {
					dir = 0;
				}

				this.setDirection(dir);
				this.idleTicks = 0;
				// nextInt() can be negative, so % 3 ranges over -2..2; only 0 selects 1, roughly
				// one time in three.
				this.behaviour = distX + distY < 40 ? 3 : (this.random.nextInt() % 3 == 0 ? 1 : 2);
			}

		}
	}

	public final void recover(Hero p) {
		this.ticksSinceAttack = 0;
		boolean ready;
		if (this.state == 6) {
			ready = this.tracks[this.state + this.direction].finished;
		} else {
			ready = true;
		}

		if (ready) {
			// Once health exceeds 30, always 2; otherwise nextInt() % 2 is nonzero for any odd
			// value, negative or positive.
			this.behaviour = this.health > 30 || this.random.nextInt() % 2 != 0 ? 2 : 3;
		}

		byte dir;
		if (p.screenX < this.screenX) {
			dir = 1;
		} else {
			dir = 0;
		}

		this.setDirection(dir);
	}

	public final Bullet update(int dt, Hero p) {
		super.update(dt, p);
		if (this.state == 4 && this.advanceToward(dt, p)) {
			this.idleTicks = 0;
			this.state = 0;
			this.busy = false;
			this.behaviour = 0;
		}

		return null;
	}

	public final void approach(Hero p, int distX, int distY, int dt) {
		this.idleTicks = 0;
		if (distX + distY > 40) {
			System.out.println("SEGUIR!");
			this.targetX = p.screenX;
			this.targetY = p.screenY;
			// About one call in a hundred gives up the chase and drops behaviour to 0.
			if (this.random.nextInt() % 100 == 0) {
				this.behaviour = 0;
			} else {
				this.advanceToward(dt, p);
			}
		} else {
			this.behaviour = 2;
		}

	}
}
