/*
 * Provides the shared enemy behaviour: walking in the facing direction while on the ground,
 * turning at walls and reacting to hits. A small state machine picks the animation. One-shot
 * animations such as hurt and attack lock the state until the animation-end listener unlocks it.
 * While locked, every unforced state change is ignored. Subclasses change the frame tables, speed
 * and score in their constructors, and may extend setState with their own state codes.
 */
package com.game.core.entity.enemy;

import com.game.engine.FrameAnimation;
import com.game.entity.Assets;
import com.game.entity.Bullet;
import com.game.entity.Hero;
import com.game.collision.PhysicsActor;

public class Enemy extends EnemyBase {
    public final static int
            WALK = 1,
            JUMP = 2,
            HURT = 3,
            ATTACK = 4,
            ATTACK2 = 5,
            DEAD = 6;

    protected boolean facingRight;
    protected float speed = 100;
    private float attackCooldown;

    protected int state = -1;

    protected int[] walkFrames = new int[]{0, 1, 2, 3, 2, 1};
    protected int[] hurtFrames = new int[]{5, 6, 6};
    protected int[] attackFrames = new int[]{4, 4, 4, 4};
    protected int[] attackFrames2 = new int[]{5, 5, 5, 5};
    protected int deathFrame = 8;
    protected FrameAnimation animation;
    protected boolean stateLocked;


    public Enemy() {
        animation = new FrameAnimation(Assets.atlas.findRegion("enemy1"), 80, 70);
        setSize(54, 54);
        setFrameAnimation(animation);
        animation.setFrameRate(12);
        animation.addListener(new FrameAnimation.FrameListener() {

            @Override
            public void onFrameChange(int frameNumber) {

            }

            @Override
            public void onAnimationEnd() {
                stateLocked = false;
            }
        });
    }

    @Override
    public void onUpdate(float dt) {
        if (!killed) {
            // While a bullet-hit cooldown runs, neither the state nor the velocity is updated, so
            // the enemy holds its last velocity.
            if (attackCooldown <= 0) { // dont move while waiting cooldown
                // walking
                if (!isAirborne()) {
                    setState(WALK);

                    if (this.facingRight) {
                        // The sprite is mirrored with scale -1 when facing right. turnAround and
                        // onBulletHit keep this same pairing.
                        this.setScaleX(-1);
                        this.setVelocityX(speed);
                    } else {
                        this.setScaleX(1);
                        this.setVelocityX(-speed);
                    }
                } else {
                    setState(JUMP);
                }
            }

            // The cooldown counts down after the check, so a 0.4 cooldown at dt 0.1 holds movement
            // for four updates.
            if (attackCooldown > 0)
                attackCooldown -= dt;
        }

        super.onUpdate(dt);
    }

    @Override
    public void turnAround() {
        if (this.facingRight) {
            this.facingRight = false;
            this.setScaleX(1);
        } else {
            this.facingRight = true;
            this.setScaleX(-1);
        }
    }

    @Override
    public void onWallCollision(PhysicsActor other) {
        turnAround();
    }

    @Override
    public void onPlayerContact(Hero player, float damageScalar) {
        super.onPlayerContact(player, damageScalar);
        // A surviving hit plays the locked hurt animation; a killing one already ran die.
        if (health > 0) {
            setState(HURT);
        }

    }

    @Override
    public void onBulletHit(Bullet b) {
        super.onBulletHit(b);
        if (health > 0) {
            // The enemy turns to face the side the bullet came from. A bullet at a smaller x makes
            // it face left.
            attackCooldown = 0.4f;
            setState(ATTACK2);

            if (b.getX() < this.getX()) {
                this.facingRight = false;
                this.setScaleX(1);
            } else {
                this.facingRight = true;
                this.setScaleX(-1);
            }

        } else {
            // A killing bullet, which already ran die, pops the enemy upward at 200.
            setVelocityY(200);
        }
    }

    @Override
    public void onInstantKill(Charger charger) {
        super.onInstantKill(charger);
        setVelocityY(200);
    }

    @Override
    public void onPlayerNear(Hero player) {
        // The facing changes even if a locked animation makes this state change be ignored.
        setState(ATTACK);

        if (player.getX() > this.getX()) {
            this.facingRight = true;
        } else {
            this.facingRight = false;
        }
    }

    @Override
    protected void die() {
        // DEAD is forced past any lock before super.die pauses the actor.
        setStateForced(Enemy.DEAD, true);
        super.die();
    }


    protected void setState(int s) {
        setStateForced(s, false);
    }

    /**
     * A repeated state is a no-op, so looping walk frames aren't restarted each update. When
     * forced, the lock is dropped first, which lets DEAD override a hurt or attack animation.
     */
    protected void setStateForced(int s, boolean force) {
        if (state == s)
            return;

        if (stateLocked) {
            if (force) {
                stateLocked = false;
            } else {
                return;
            }
        }

        int former = state;
        state = s;

        switch (state) {
            case WALK:
                animation.setPlayOrder(walkFrames, true);
                break;
            case JUMP:
                animation.setFrame(0);
                break;
            case HURT:
                animation.setPlayOrder(hurtFrames, false);
                this.stateLocked = true;
                break;
            case ATTACK:
                animation.setPlayOrder(attackFrames, false);
                this.stateLocked = true;
                break;
            case ATTACK2:
                animation.setPlayOrder(attackFrames2, false);
                this.stateLocked = true;
                break;
            case DEAD:
                animation.setFrame(deathFrame);
                break;
            default:
                // An unrecognised state code leaves the previous state in place. Subclasses rely
                // on this and assign their own codes after calling super.
                state = former;
        }
    }
}
