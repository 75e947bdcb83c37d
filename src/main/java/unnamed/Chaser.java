/*
 * Melee enemy that chooses numbered behaviour codes by random rolls in three hooks: recover,
 * approach and decide. Each hook may also turn it toward the hero, while movement and animation
 * come from the inherited code.
 */
package unnamed;

/**
 * A BaseEnemy with 12 tracks of 3 frames, speed 50 and a specialDamage of 40.
 */
public final class Chaser extends BaseEnemy {
    public Chaser(int x, int y, AnimSet skeleton, AnimationData anim) {
        super(x, y, skeleton, 500, 30);
        this.frameDurations = new short[]{
            140,
            120,
            100,
            100,
            100,
            120
        };
        trackCount = 12;
        framesPerTrack = 3;
        speed = 50;
        specialDamage = 40;
        setup(anim);
    }

    public final void recover(Hero player) {
        if (state != 6 || (state == 6 && tracks[state + direction].finished)) {
            if (health > 30) {
                // random.nextInt() may be negative, so % 2 gives -1, 0 or 1, and the == 0 test
                // passes on about half the rolls.
                behaviour = random.nextInt() % 2 == 0 ? 5 : 2;
            } else {
                // At 30 health or less, about half the rolls give 3. Of the rest, about one in
                // three gives 5 and the others give 2.
                behaviour = random.nextInt() % 2 == 0 ? 3 : (random.nextInt() % 3 == 0 ? 5 : 2);
            }
        }

        setDirection(player.screenX < screenX ? 1 : 0);
    }

    public final void approach(Hero player, int distX, int distY, int elapsed) {
        idleTicks = 0;
        if (!inReach(player)) {
            targetX = player.screenX;
            targetY = player.screenY;
            // About one roll in a hundred drops back to behaviour 0 while the hero is still out of
            // reach.
            if (random.nextInt() % 100 == 0) {
                behaviour = 0;
            }
            advanceToward(elapsed, player);
            return;
        }

        behaviour = random.nextInt() % 3 == 0 ? 5 : 2;
    }

    public final void decide(Hero player, int distX, int distY) {
        boolean ready = false;
        if (state == 4 || state == 6) {
            if (tracks[state + direction].finished) {
                ready = true;
            }
        } else {
            ready = true;
        }

        if (ready) {
            setState(0);
            // Unlike the other hooks, decide also restarts ticksSinceAttack whenever the enemy
            // returns to state 0.
            ticksSinceAttack = 0;
            if (idleTicks > idleLimit) {
                setDirection(player.screenX < screenX ? 1 : 0);
                idleTicks = 0;
                if (inReach(player)) {
                    behaviour = (random.nextInt() % 4 == 0) ? 5 : 2;
                } else if (random.nextInt() % 3 == 0) {
                    behaviour = 1;
                }
            }
        }
    }
}
