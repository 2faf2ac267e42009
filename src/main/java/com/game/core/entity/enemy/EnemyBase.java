/*
 * Holds the health, damage and score data common to all enemies, and the hooks called on player
 * contact, bullet hits and instant kills. Each damaging hook lowers health and calls die once it
 * reaches zero or below. die marks the enemy killed, pauses it and fires a DIED event.
 */
package com.game.core.entity.enemy;

import com.game.support.CodeEvent;
import com.game.entity.Bullet;
import com.game.entity.Hero;
import com.game.collision.PhysicsActor;

public abstract class EnemyBase extends PhysicsActor {
    public final static int DIED = 1;
    public final static int CREATEBULLETS = 1001;
    public final static int BOSSDEAD = 1002;
    protected boolean killed;
    protected int scoreValue = 100;
    protected float health = 1;
    protected float damage = 1;

    public EnemyBase() {
        restitution = 0;
        viewMargin = 0.2f;
    }

    public void onPlayerContact(Hero player, float damageScalar) {
        // With health 1, attack power 1 and scalar 0.5, health drops to 0.5 and the enemy
        // survives.
        health -= player.getAttackPower() * damageScalar;
        if (health <= 0) {
            die();
        }
    }

    public void onPlayerNear(Hero player) {

    }

    public boolean isDead() {
        return killed;
    }

    public int getScoreValue() {
        return scoreValue;
    }

    /**
     * Subclasses override this to set a death state or fire extra events before calling super.
     */
    protected void die() {
        killed = true;
        setSelected(true);
        setPaused(true);
        fire(new CodeEvent(DIED));
    }

    public void onBulletHit(Bullet b) {
        health -= b.getDamage();
        if (health <= 0)
            die();
    }

    /**
     * Health is set to zero rather than reduced, so the kill doesn't depend on any damage value.
     */
    public void onInstantKill(Charger charger) {
        health = 0;
        die();
    }

    public float getDamage() {
        return damage;
    }

    public void turnAround() {

    }


}
