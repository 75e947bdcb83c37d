package unnamed;

/**
 * A ranged enemy. It waits 300 ms longer than the base delay between shots and fires a projectile
 * partway through its attack animation.
 */
public final class Shooter extends Enemy2 {
    private AnimationData projectileSprite;
    private AnimSet projectileShadow;
    private boolean fireReady;

    public Shooter(int x, int y, AnimSet skeleton, AnimationData anim, AnimSet pShadow, AnimationData pSprite) {
        super(x, y, skeleton, 135, 18);
        this.frameSeq = new short[]{
            (short) 180,
            (short) 200,
            (short) 100,
            (short) 100,
            (short) 100
        };
        setup(anim);
        projectileSprite = pSprite;
        projectileShadow = pShadow;
        fireReady = false;
        attackDelay += 300;
    }

    public final void release() {
        super.release();
        try {
            projectileSprite.release();
            projectileShadow.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        projectileSprite = null;
        projectileShadow = null;
    }

    public final void chooseAttack(Player2 player, int distX, int distY, int distTotal) {
        idleTicks = 0;
        int roll = Math.abs(random.nextInt() % 100);

        // An attack or state 6 animation that is still running is never interrupted.
        if ((state == 6 || state == 4) && !tracks[state + direction].finished) {
            return;
        }

        // The enemy fires when the player is on screen, within 20 pixels vertically, and more than
        // 50 pixels away. At 31 to 49 pixels away it fires 15% of the time.
        if ((roll < 15 && distX > 30 && distY < 20 && distX < 50
                || distX > 50 && distY < 20)
                && canSeePlayer()) {
            state2 = 2;
        } else {
            state2 = 3;
            if (roll == 0) {
                state2 = 0;
            }
        }
    }

    public final void track(Player2 player, int distTotal) {
        idleTicks = 0;

        // The target is fixed once per alert. When the enemy is visible, it keeps 50 pixels away
        // from the player on its own side.
        if (!turned) {
            turned = true;
            if (canSeePlayer()) {
                targetX = player.screenX > screenX ? player.screenX - 50 : player.screenX + 50;
            } else {
                targetX = player.screenX;
            }
            targetY = player.screenY;
        }

        if (advanceToward(distTotal, player)) {
            state2 = 0;
            turned = false;
        }
    }

    public final void decide(Player2 player, int distX, int distY) {
        boolean active = false;
        if (state == 4 || state == 6) {
            if (tracks[state + direction].finished) {
                active = true;
            }
        } else {
            active = true;
        }

        if (active) {
            setState(0);
            if (idleTicks > chaseRange) {
                setDirection(player.screenX < screenX ? 1 : 0);
                idleTicks = 0;

                if (distY < 12) {
                    state2 = 2;
                } else if (random.nextInt() % 3 == 0) {
                    state2 = 1;
                }
            }
        }
    }

    private boolean canSeePlayer() {
        // This is true only when the whole body box lies inside the camera view horizontally.
        int detectX = screenX + skeleton.frames[0][0][0];
        return detectX - GameLevel.cameraX > 0 && detectX + skeleton.frames[0][0][2] < GameLevel.cameraX + GameLevel.screenWidth2;
    }

    public final Bullet chase(Player2 player, int distX, int distY) {
        idleTicks = 0;
        direction = player.screenX < screenX ? 1 : 0;

        if (distY < 12 && canSeePlayer()) {
            // Attacking only sets up the shot. The projectile itself is created later, in follow.
            if (ticksSinceAttack > attackDelay) {
                setState(4);
                ticksSinceAttack = 0;
                fireReady = true;
            }
        } else {
            state2 = 1;
        }

        return null;
    }

    public final Bullet update(int dt, Player2 player) {
        Bullet proj = null;

        if (fireReady) {
            // The shot leaves at attack frame 3, or straight away if the attack state has already
            // ended.
            if (state == 4 && tracks[state + direction].frameIndex >= 3 || state != 4) {
                fireReady = false;
                if (direction == 0) {
                    // Facing right, the shot starts at the body box's right edge. Facing left, it
                    // starts at screenX. It always starts at half the sprite's height.
                    proj = new Bullet(
                            screenX + skeleton.frames[0][0][0] + skeleton.frames[0][0][2],
                            screenY + (height >> 1),
                            100,
                            projectileSprite,
                            projectileShadow
                    );
                } else {
                    proj = new Bullet(
                            screenX,
                            screenY + (height >> 1),
                            -100,
                            projectileSprite,
                            projectileShadow
                    );
                }
            }
        }

        super.update(dt, player);
        return proj;
    }
}
