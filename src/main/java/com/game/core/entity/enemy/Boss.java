/*
 * Drives a stationary-style boss through independent countdown timers that run only while it is
 * alive. The boss turns toward the player at random intervals and starts a throwing attack every
 * three to six seconds. A short delay later it fires a bullet-creation event. Hits and player
 * contact refresh a health bar, which hides itself three seconds after the last hit.
 */
package com.game.core.entity.enemy;

import com.game.support.CodeEvent;
import com.game.engine.FrameAnimation;
import com.game.entity.Assets;
import com.game.entity.Bullet;
import com.game.entity.HealthBar;
import com.game.entity.Hero;

/**
 * setPlayer and setHealthBar must both be called before the first timer expires or the first hit.
 * faceTowardPlayer and showHealthBar dereference those fields.
 */
public class Boss extends Enemy {
    /**
     * Distances used by faceTowardPlayer: the player must be less than 200 units above the boss's
     * bottom edge and within 640 units horizontally.
     */
    private float horizontalRange = 640, verticalRange = 200;
    /**
     * turnTimer starts at 0, so the first update pushes it below zero and the boss faces the
     * player at once. throwTimer and healthBarTimer stay idle until they are set above zero.
     */
    private float turnTimer, throwTimer, healthBarTimer;
    private float attackTimer = 0.3f;

    private float maxHealth;
    private Hero player;
    private HealthBar healthBar;

    public Boss() {
        setSize(100, 100);
        animation = new FrameAnimation(Assets.atlas.findRegion("boss"), 150, 150);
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

        // animation frames
        walkFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 1, 1};
        hurtFrames = new int[]{7, 7, 7, 7};
        attackFrames = new int[]{5, 4, 5, 6, 6, 6, 6};
        attackFrames2 = new int[]{7, 7, 7, 7};
        deathFrame = 8;
        viewMargin = 0.75f;
        scoreValue = 1000;
        speed = 90;
        maxHealth = 75;
        health = maxHealth;
    }

    public void setHealthBar(HealthBar healthBar) {
        this.healthBar = healthBar;
        healthBar.setProgress(healthRatio());
        healthBar.setVisible(false);
    }

    /**
     * With the maximum of 75 and health at 45, the bar shows 0.6.
     */
    private float healthRatio() {
        return health / maxHealth;
    }

    @Override
    public void onUpdate(float dt) {

        if (!killed) {

            // turn toward player
            if (turnTimer >= 0) {
                // Reset to a random value in [0, 2), which stays non-negative, so this branch
                // keeps cycling for the boss's whole life.
                turnTimer -= dt;
                if (turnTimer < 0) {
                    faceTowardPlayer();
                    turnTimer = (float) (Math.random() * 2);
                }
            }

            // shoot toward player
            if (attackTimer >= 0) {
                attackTimer -= dt;
                if (attackTimer < 0) {
                    startAttack();
                    // After the first 0.3 seconds, attacks repeat at random intervals of 3 to 6
                    // seconds.
                    attackTimer = (float) (Math.random() * 3 + 3);
                }
            }

            if (throwTimer > 0) {
                throwTimer -= dt;
                if (throwTimer <= 0) {
                    throwFireball();
                }
            }

            if (healthBarTimer > 0) {
                healthBarTimer -= dt;
                if (healthBarTimer <= 0) {
                    healthBar.setVisible(false);
                }
            }
        }

        super.onUpdate(dt);
    }

    private void startAttack() {
        // The fireball comes 0.2 seconds after the attack animation starts, through the throwTimer
        // branch in onUpdate.
        setState(CREATEBULLETS);
        throwTimer = 0.2f;
        faceTowardPlayer();
    }

    private void throwFireball() {
        fire(new CodeEvent(Enemy.CREATEBULLETS));
        Assets.sounds.play("throw_fireball");
    }

    @Override
    protected void die() {
        // Listeners receive BOSSDEAD first, then the DEAD state and DIED event from the parent
        // classes.
        fire(new CodeEvent(BOSSDEAD));
        super.die();
    }

    @Override
    public void onBulletHit(Bullet b) {
        super.onBulletHit(b);
        showHealthBar();
    }

    @Override
    public void onPlayerContact(Hero player, float damage) {
        super.onPlayerContact(player, damage);
        showHealthBar();
    }

    private void showHealthBar() {
        healthBar.setProgress(healthRatio());
        healthBarTimer = 3;
        healthBar.setVisible(true);
    }

    @Override
    public void onPlayerNear(Hero player) {

        // Coming near the player pushes the next scheduled throw back by 3 to 6 seconds, so it
        // doesn't overlap the melee attack started by super.
        attackTimer = (float) (Math.random() * 3 + 3);

        super.onPlayerNear(player);
    }

    /**
     * Only turns when both range checks pass. For example, with the player at x=500 and the boss
     * at x=100, disX is 400 and the boss faces right. With the player at x=900, disX is 800 and
     * the facing is kept. A player below the boss always passes the vertical check.
     */
    private void faceTowardPlayer() {
        float playerY = player.getY();
        if (playerY - getBottom() < verticalRange) {
            float disX = player.getX() - getX();
            if (player.getX() > getX() && disX < horizontalRange && disX > 0) {
                facingRight = true;
            } else if (player.getX() < getX() && disX > -horizontalRange && disX < 0) {
                facingRight = false;
            }
        }
    }

    public void setPlayer(Hero player) {
        this.player = player;
    }


    @Override
    protected void setState(int s) {
        if (state == s || stateLocked)
            return;

        // Enemy has no CREATEBULLETS case, so there the state reverts. Assigning state here
        // afterwards makes the boss-only state stick.
        super.setState(s);

        state = s;

        switch (state) {

            case CREATEBULLETS:
                animation.setPlayOrder(attackFrames, false);
                // Locked until the animation-end listener clears it, so walking can't interrupt
                // the throw.
                stateLocked = true;
                break;
        }
    }

}
