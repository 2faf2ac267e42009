/*
 * Runs an enemy that reacts to player contact in steps instead of losing health gradually. The
 * first weak contact stops it in a fixed preparing frame. Another contact, or the player coming
 * near while it prepares, sends it charging at speed 400 toward the player. A contact during a
 * charge halts it. A contact stronger than 20 kills it outright.
 */
package com.game.core.entity.enemy;

import com.game.engine.FrameAnimation;
import com.game.entity.Assets;
import com.game.entity.Hero;

public class Charger extends Enemy {
    private boolean preparing;
    private boolean charging;

    public Charger() {
        setSize(60, 35);
        animation = new FrameAnimation(Assets.atlas.findRegion("enemy2"), 80, 50);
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
        walkFrames = new int[]{3, 2, 1, 0};
        hurtFrames = new int[]{3, 2, 1, 0};
        attackFrames = new int[]{3, 2, 1, 0};
        attackFrames2 = new int[]{0, 0, 0, 0};
        deathFrame = 5;
        scoreValue = 200;
        speed = 125;

    }

    @Override
    public void onPlayerNear(Hero player) {
        // Unlike the base enemy, coming near never starts an attack animation. It only launches
        // the charge once preparing has begun.
        if (preparing && !charging)
            chargeAt(player);
    }


    @Override
    public void onPlayerContact(Hero player, float damageScalar) {

        // Health is not reduced here, because super isn't called. With attack power 30 and scalar
        // 1, the damage of 30 exceeds 20 and kills the enemy. With 10, the step sequence advances
        // instead.
        float damage = player.getAttackPower() * damageScalar;

        if (damage > 20) {
            setVelocityY(200);
            die();
            return;
        } else {
            if (charging)
                stopCharge();
            else if (!preparing) {
                prepare();
            } else {
                chargeAt(player);
            }
        }
    }

    private void stopCharge() {
        charging = false;
        speed = 0;
    }

    private void chargeAt(Hero player) {
        charging = true;
        // The 4-unit nudge moves it off the player at the start of the charge. Enemy.onUpdate then
        // applies the new speed in the facing direction.
        speed = 400;

        if (this.getX() < player.getX()) {
            this.facingRight = true;
            this.moveBy(4, 0);
        } else {
            this.facingRight = false;
            this.moveBy(-4, 0);
        }
    }

    private void prepare() {
        // Called while preparing is still false, so the setState guard below lets PREPARE through.
        // After this, walk and jump changes are blocked and frame 4 stays on screen.
        setState(PREPARE);
        preparing = true;
        speed = 0;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public static final int PREPARE = 10;

    @Override
    protected void setState(int s) {
        if (state == s || stateLocked)
            return;

        // While preparing, state changes are ignored unless killed is already set.
        if (preparing && !killed)
            return;

        // PREPARE is unknown to Enemy, whose switch reverts the state, so it is assigned here
        // afterwards.
        super.setState(s);

        state = s;

        switch (state) {
            case PREPARE:
                animation.setFrame(4);
                break;
        }
    }

    public boolean isCharging() {
        return charging;
    }
}
