package unnamed;

public final class MeleeEnemy extends Enemy2 {

	public MeleeEnemy(int psI, int psJ, AnimSet animSet, AnimationData animationData) {
		super(psI, psJ, animSet, 700, 30);

		frameSeq = new short[] {
			180,
			200,
			100,
			150,
			120,
			110
		};

		segmentCount = 12;
		rowCount = 3;

		setup(animationData);
		speed = 45;

		visible = true;
		specialDamage = 60;

		shadowX += 3;
		shadowY -= 2;
	}

	public final void chooseState(Player2 player) {

		// A new move is chosen unless state 6 is still playing its animation.
		if (state != 6 || state == 6 && tracks[state + direction].finished) {
			if (health > 30)
				state2 = random.nextInt() % 2 == 0 ? 5 : 2;
			else
				state2 = random.nextInt() % 2 == 0 ? 3 : random.nextInt() % 3 == 0 ? 5 : 2;
		}

		// The enemy faces the player: direction 1 when the player is to the left.
		setDirection(player.screenX < screenX ? 1 : 0);
	}

	public final void chooseAttack(Player2 player, int destI, int destJ, int severity) {
		idleTicks = 0;

		if (!overlaps(player)) {

			targetX = player.screenX;
			targetY = player.screenY;
			if (random.nextInt() % 100 == 0)
				state2 = 0;

			advanceToward(severity, player);

		} else
			state2 = random.nextInt() % 3 == 0 ? 5 : 2;
	}

	public final void decide(Player2 player, int dx, int dy) {

		// The attack logic waits until a running state 4 or 6 animation has finished.
		if (state != 4 && state != 6 || tracks[state + direction].finished) {
			setState(0);
			ticksSinceAttack = 0;

			// The enemy re-aims only after idleTicks passes chaseRange.
			if (idleTicks > chaseRange) {

				setDirection(player.screenX < screenX ? 1 : 0);

				idleTicks = 0;
				if (overlaps(player))
					state2 = random.nextInt() % 4 == 0 ? 5 : 2;
				else if (random.nextInt() % 3 == 0)
					state2 = 1;
			}
		}
	}
}
