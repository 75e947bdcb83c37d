/*
 * Checks combat on real Hero, SmallActor, Bullet and ClippedSprite objects: hit damage and the
 * pause between hits, the attack cooldown and busy state, the special jump, bullet hits, looping
 * tracks and box overlap.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class FightTest {
    private Hero hero;

    @Before
    public void setUp() {
        Host.start();
        hero = hero(0);
    }

    private static Hero hero(int variant) {
        Hero player = new Hero((short) variant, 100, 100);
        player.setup();
        return player;
    }

    /** the hero's attack after the second it needs between two */
    private void attack() {
        hero.update(1001);
        hero.setState(4);
        assertEquals(4, hero.state);
    }

    /** a small enemy 40 px to the hero's right, past the pause it needs between two hits */
    private static BaseEnemy foe() {
        BaseEnemy foe = new SmallActor(140, 100, Sprite.loadAnimSet("25"), new AnimationData("27", "26", false));
        // A hero at x -1000 is out of reach, so this update only lets the enemy's pause pass.
        foe.update(810, new Hero((short) 0, -1000, 100));
        return foe;
    }

    /** the enemy's hurt move plays out and the pause between hits passes */
    private void recover(BaseEnemy foe) {
        foe.update(810, hero);
        foe.update(1, hero);
        assertEquals(0, foe.state);
    }

    @Test
    public void anEnemyHitByTheHeroLosesHealthAndDiesAtZero() {
        BaseEnemy foe = foe();
        attack();
        assertTrue(hero.collidesWith(foe));
        // Health 125 less a hit of 60, and state 6 is the hurt move; later hits give 5, then 0
        // rather than -55, and state 8 keeps the foe active for 800 ms.
        assertEquals(125 - 60, foe.health);
        assertEquals(6, foe.state);
        // no second hit before the pause between hits is over
        hero.collidesWith(foe);
        assertEquals(65, foe.health);
        recover(foe);
        attack();
        hero.collidesWith(foe);
        assertEquals(5, foe.health);
        recover(foe);
        attack();
        hero.collidesWith(foe);
        assertEquals(0, foe.health);
        assertEquals(8, foe.state);
        assertTrue(foe.active);
        foe.update(400, hero);
        foe.update(400, hero);
        assertFalse(foe.active);
    }

    @Test
    public void onlyTheOneWhoseBodyAnAttackReachesIsHurt() {
        BaseEnemy foe = foe();
        foe.setState(4);
        attack();
        assertTrue(hero.collidesWith(foe));
        assertEquals(65, foe.health);
        assertEquals(160, hero.health);
    }

    @Test
    public void aLoopingTrackWrapsWithinItsLoop() {
        ClippedSprite track = new ClippedSprite(new AnimationData("32", "31", false));
        track.frameDuration = 100;
        track.loopFrom(2);
        // At 100 ms a frame, 350 ms lands on frame 3; 300 ms more wraps to frame 2, where the loop
        // starts, not to 0.
        track.advance(350);
        assertEquals(3, track.frameIndex);
        track.advance(300);
        assertEquals(2, track.frameIndex);
    }

    @Test
    public void theHeroAttacksOnceASecondAndIsBusyUntilTheMoveEnds() {
        hero.setState(4);
        // A new hero has not yet had its second between attacks, so state 4 is refused.
        assertEquals(0, hero.state);
        attack();
        assertTrue(hero.busy);
        hero.setState(2);
        assertEquals(4, hero.state);
        // a hit cuts into the attack
        hero.takeDamage(30);
        // Damage cuts the attack short: 160 - 30 = 130 and state 6; 700 ms ends it.
        assertEquals(6, hero.state);
        assertEquals(130, hero.health);
        hero.update(700);
        assertEquals(0, hero.state);
        assertFalse(hero.busy);
        // 200 exceeds the 130 left, so health stops at 0; two 700 ms updates leave the hero
        // inactive.
        hero.takeDamage(200);
        assertEquals(0, hero.health);
        assertEquals(8, hero.state);
        hero.update(700);
        hero.update(700);
        assertFalse(hero.active);
    }

    @Test
    public void theSpecialJumpCostsTwentyAndMakesHeroOneInvulnerable() {
        Hero second = hero(1);
        second.jump();
        // Variant 1 pays 20 of its 160 special and takes no damage in state 10 until 2001 ms pass.
        assertEquals(140, second.special);
        assertEquals(10, second.state);
        second.takeDamage(50);
        assertEquals(220, second.health);
        second.update(2001);
        assertEquals(0, second.state);
        second.takeDamage(50);
        assertEquals(170, second.health);

        hero.jump();
        // Variant 0 keeps its 200 special and gains no immunity; with 19, under the cost, the jump
        // is refused.
        assertEquals(200, hero.special);
        assertFalse(hero.invulnerable);
        hero.update(1000);
        hero.special = 19;
        hero.jump();
        assertEquals(19, hero.special);
        assertEquals(0, hero.state);
    }

    @Test
    public void aBulletHurtsTheHeroItReaches() {
        Bullet bullet = new Bullet(hero.screenX + 90, hero.screenY + 20, -100,
                new AnimationData("35", "34", false), Sprite.loadAnimSet("33"));
        // The cap of 100 moves keeps the loop finite if the bullet never reaches the hero.
        for (int i = 0; i < 100 && bullet.inPlay; i++) {
            bullet.move(30, hero);
        }
        assertFalse(bullet.inPlay);
        assertEquals(160 - 20, hero.health);
        assertEquals(6, hero.state);
    }

    @Test
    public void boxesOverlapOnlyWhenTheyShareArea() {
        assertTrue(CollisionUtil.overlaps(0, 0, 10, 10, 5, 5, 10, 10));
        assertTrue(CollisionUtil.overlaps(5, 5, 2, 2, 0, 0, 10, 10));
        // Edges that only touch, as at x 10, fail the strict test.
        assertFalse(CollisionUtil.overlaps(0, 0, 10, 10, 10, 0, 10, 10));
        assertFalse(CollisionUtil.overlaps(0, 0, 10, 10, 0, 10, 10, 10));
        assertFalse(CollisionUtil.overlaps(0, 0, 10, 10, 3, 20, 2, 2));
    }
}
