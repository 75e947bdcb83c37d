/*
 * Runs a melee enemy that picks behaviour codes at random, with recover, approach and decide
 * setting behaviour and facing from the player's position, reach and idle time.
 */
package unnamed;

public final class MeleeEnemy extends BaseEnemy {

	public MeleeEnemy(int x, int y, AnimSet animSet, AnimationData animationData) {
		super(x, y, animSet, 700, 30);

		frameDurations = new short[] {
			180,
			200,
			100,
			150,
			120,
			110
		};

		trackCount = 12;
		framesPerTrack = 3;

		setup(animationData);
		speed = 45;

		shadowWhenDead = true;
		specialDamage = 60;

		shadowX += 3;
		shadowY -= 2;
	}

	public final void recover(Hero player) {

		// Tracks are indexed by state plus direction; no new pick happens while state 6's track is
		// still playing.
		if (state != 6 || state == 6 && tracks[state + direction].finished) {
			// Above 30 health it picks 5 or 2; at 30 or below it may also pick 3.
			if (health > 30)
				behaviour = random.nextInt() % 2 == 0 ? 5 : 2;
			else
				behaviour = random.nextInt() % 2 == 0 ? 3 : random.nextInt() % 3 == 0 ? 5 : 2;
		}

		setDirection(player.screenX < screenX ? 1 : 0);
	}

	public final void approach(Hero player, int distX, int distY, int elapsed) {
		idleTicks = 0;

		if (!inReach(player)) {

			targetX = player.screenX;
			targetY = player.screenY;
			// About one call in 100 switches to behaviour 0 while chasing.
			if (random.nextInt() % 100 == 0)
				behaviour = 0;

			advanceToward(elapsed, player);

		} else
			behaviour = random.nextInt() % 3 == 0 ? 5 : 2;
	}

	public final void decide(Hero player, int distX, int distY) {

		// Acts only when not in state 4 or 6, or once that track has finished.
		if (state != 4 && state != 6 || tracks[state + direction].finished) {
			setState(0);
			ticksSinceAttack = 0;

			// The enemy re-aims only after idleTicks passes idleLimit.
			if (idleTicks > idleLimit) {

				setDirection(player.screenX < screenX ? 1 : 0);

				idleTicks = 0;
				if (inReach(player))
					behaviour = random.nextInt() % 4 == 0 ? 5 : 2;
				else if (random.nextInt() % 3 == 0)
					behaviour = 1;
			}
		}
	}
}
