/*
 * Player character built on PhysicsActor. handleInput turns button flags into horizontal
 * acceleration, air drag, jumps, shots and an animation state. onUpdate counts down the star and
 * hurt timers and, during auto-run, drives the hero right. takeHit and onShot lower health, then
 * either knock the hero back or call die, which freezes the actor. The hurt timer and the shooting
 * flag are shared by input, collisions and playAnimation: while either is set, most animation
 * changes are refused.
 */
package com.game.entity;

import com.game.collision.PhysicsActor;
import com.game.engine.FrameAnimation;
import com.game.core.entity.enemy.Charger;
import com.game.core.entity.enemy.EnemyBase;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Sprite hero
 */
public class Hero extends PhysicsActor {

    private float attackPower;
    /**
     * Horizontal acceleration applied while a direction is held; top speed is capped by maxSpeedX,
     * set in the constructor.
     */
    private float moveSpeed = 5000f;
    /**
     * Starts at -1 so the constructor's changeState(0) is not skipped by the same-state check in
     * playAnimation.
     */
    private int animState = -1;
    // star
    private float starTime;
    private boolean starActive = false;
    private float starDuration;
    private float starAlpha = 1f;
    private boolean starAlphaRising = false;
    /**
     * Set true only while shoot is released, so holding the button fires once per press.
     */
    private boolean fireReady;
    // hp
    private float health, maxHealth;
    /**
     * Seconds of knockback left; while positive, movement input and shooting are skipped and
     * animations stay locked.
     */
    private float hurtTimer;
    private boolean dead;
    // animator
    private GameLevel world;
    private FrameAnimation animator;
    /**
     * Played as a loop; the ten leading zeros hold frame 0 for about 0.83 s at 12 fps before
     * cycling through frames 1 to 3.
     */
    private int[] idleFrames = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 3, 2, 2, 3, 3, 2, 2, 1 };
    private int[] runFrames = new int[] { 4, 5, 6, 7, 6, 5 };
    /**
     * One frame repeated three times keeps the shot pose for three ticks, 0.25 s at 12 fps, until
     * onAnimationEnd clears shooting.
     */
    private int[] shootFramesGround = new int[] { 11, 11, 11 };
    private int[] shootFramesAir = new int[] { 12, 12, 12 };
    private boolean shooting;
    private boolean autoRun;
    private Image starGlow;

    /**
     * Constructor
     * @param world
     */
    public Hero(GameLevel world) {
        starDuration = 10;
        attackPower = 1f;
        maxHealth = 3f;
        health = maxHealth;
        this.world = world;
        animator = new FrameAnimation(Assets.atlas.findRegion("hero"), 120,120);
        setSize(50f, 100f);
        setFrameAnimation(animator);
        animator.setFrameRate(12);
        animator.addListener(new FrameAnimation.FrameListener() {

            @Override
            public void onFrameChange(int toFrame) {

            }

            @Override
            public void onAnimationEnd() {
                // When the shot frames finish, this releases the shooting lock in playAnimation so
                // later state changes apply again.
                shooting = false;
            }
        });
        starGlow = new Image(Assets.atlas.findRegion("hero_star"));
        changeState(0);
        restitution = 0;
        maxSpeedX = 280f;
    }

    /**
     * Gestisce l'input del giocatore
     * @param moveLeft
     * @param moveRight
     * @param jump
     * @param shoot
     * @param delta
     */
    public void handleInput(boolean moveLeft, boolean moveRight, boolean jump, boolean shoot, float delta) {
        if (dead || autoRun)
            return;
        // Reset on every call: no acceleration and ground friction 0.5 unless a direction is held,
        // which drops friction to 0 so pushing is not slowed.
        acceleration.x = 0;
        groundFriction = 0.5f;
        boolean airborne = isAirborne();
        if (hurtTimer <= 0) {
            if (moveLeft) {
                acceleration.x = -moveSpeed;
                groundFriction = 0;
                if (!airborne)
                    changeState(1);
            }
            // When both directions are held, right wins because it is applied last.
            if (moveRight) {
                acceleration.x = moveSpeed;
                groundFriction = 0;
                if (!airborne)
                    changeState(1);
            }
            if (airborne && !moveLeft && !moveRight) {
                if (velocity.x != 0) {
                    // Air drag with no input: at delta 0.016, vx 200 becomes 200 × 0.934 = 186.8.
                    // The sign checks leave velocity unchanged if delta exceeds 0.95, so drag
                    // never reverses direction.
                    float decel = velocity.x * (0.95f - delta);
                    if (velocity.x > 0 && decel >= 0)
                        velocity.x = decel;
                    else if (velocity.x < 0 && decel <= 0)
                        velocity.x = decel;
                }
            }
            if (shoot && fireReady) {
                shoot();
                fireReady = false;
            }
        }
        if (!shoot)
            fireReady = true;
        // Airborne state is 3 when velocity.y is negative and 2 otherwise; both show frame 8.
        if (airborne) {
            if (velocity.y < 0)
                changeState(3);
            else
                changeState(2);
        } else if (!moveRight && !moveLeft)
            changeState(0);
        // Jumping is not gated by hurtTimer, so a grounded hero can jump during knockback.
        if (jump && !isAirborne())
            jump();
        // Facing follows velocity rather than input; at zero velocity the last facing is kept.
        if (velocity.x > 0)
            setScaleX(1);
        else if (velocity.x < 0)
            setScaleX(-1);
    }

    private void jump() {
        setVelocityY(780);
        Assets.sounds.play("jump");
    }

    private void shoot() {
        // With no ammo nothing happens, but the caller still clears fireReady, so a new press is
        // needed.
        if (world.ammo() == 0)
            return;
        // A scale of 1 means facing right and is passed as the direction.
        world.shoot(getScaleX() == 1);
        changeState(5);
        Assets.sounds.play("bullet");
    }

    @Override
    protected void onTopCollision(PhysicsActor other) {
        if (other instanceof BrickBlock)
            world.bumpBrick((BrickBlock) other);
        else if (other instanceof Hazard)
            world.hitHazard((Hazard) other);
        // Touching something during knockback cuts hurtTimer to 0.01, so it expires on the next
        // update and control returns.
        if (hurtTimer > 0)
            hurtTimer = 0.01f;
    }

    @Override
    protected void onBottomCollision(PhysicsActor other) {
        if (hurtTimer > 0)
            hurtTimer = 0.01f;
    }

    /**
     * Attiva la stella invincibilita
     */
    public void activateStar() {
        // Restarts the full duration even if the star is already running.
        starTime = starDuration;
        starActive = true;
        Assets.sounds.pauseMusic("level");
        Assets.sounds.playMusic("star");
    }
    
    /**
     * Verifica se la stella della invincibilita e' attiva
     * @return
     */
    public boolean isStarActive() {
        return starTime > 0;
    }
    
    /**
     * Verifica se si e' colpiti
     * @return
     */
    public boolean isHurt(){
        return hurtTimer > 0;
    }

    @Override
    public void onUpdate(float delta) {
        super.onUpdate(delta);
        // handleInput returns early during auto-run, so this grounded push to the right is the
        // only horizontal drive.
        if (autoRun && !isAirborne()) {
            acceleration.x = moveSpeed;
            changeState(1);
        }
        if (starTime > 0) {
            starTime -= delta;
            // Alpha bounces between 0 and 1 at 5 units per second, a full fade taking 0.2 s.
            if (starAlphaRising) {
                starAlpha += delta * 5;
                if (starAlpha > 1) {
                    starAlpha = 1;
                    starAlphaRising = false;
                }
            } else {
                starAlpha -= delta * 5;
                if (starAlpha < 0) {
                    starAlpha = 0;
                    starAlphaRising = true;
                }
            }
            starGlow.setColor(1, 1, 1, starAlpha);
            // On expiry the level music resumes and the star music is paused, undoing
            // activateStar.
            if (starTime <= 0) {
                starActive = false;
                Assets.sounds.playMusic("level");
                Assets.sounds.pauseMusic("star");
            }
        }
        if (hurtTimer > 0) {
            hurtTimer -= delta;
            // Air friction is zeroed while hurt so the knockback velocity is not damped in the
            // air.
            airFriction = 0;
        }
    }

    private void changeState(int state) {
        playAnimation(state, false);
    }

    private void playAnimation(int state, boolean force) {
        // Guards run in order: same state, hurt lock, shooting lock unless forced, then dead.
        // force only bypasses the shooting lock.
        if (animState == state)
            return;
        if (hurtTimer > 0)
            return;
        if (shooting && !force)
            return;
        // Clearing here lets a forced change cut the shot pose short.
        shooting = false;
        if(dead)
            return;
        animState = state;
        switch (animState) {
        case 0:
            animator.setPlayOrder(idleFrames, true);
            break;
        case 1:
            animator.setPlayOrder(runFrames, true);
            break;
        case 2:
            animator.setFrame(8);
            break;
        case 3:
            animator.setFrame(8); 
            break;
        case 4:
            animator.setFrame(10);
            break;
        case 5:
            // Shot frames are chosen by whether the hero is airborne at the moment of firing.
            if(isAirborne())
                animator.setPlayOrder(shootFramesAir, false);
            else
                animator.setPlayOrder(shootFramesGround, false);
            shooting = true;
            break;
        case 6:
            animator.setFrame(13);
            break;
        }
    }

    @Override
    protected void drawAttachments(Batch batch, float delta) {
        super.drawAttachments(batch, delta);
        if (starActive) {
            starGlow.setX(getX() - starGlow.getWidth() / 2);
            starGlow.setY(getY() - starGlow.getHeight() / 2);
            starGlow.setColor(1, 1, 1, starGlow.getColor().a * delta);
            starGlow.draw(batch, delta);
        }
    }
    
    /**
     * Ritorna il potere d'attacco attuale
     * @return
     */
    public float getAttackPower(){
        return attackPower;
    }
    
    /**
     * Rimbalza su un nemico
     * @param enemy
     */
    public void bounceOff(EnemyBase enemy) {
        // Sets y to the enemy's top plus half the hero's height, then gives an upward velocity of
        // 300.
        setY(enemy.getTop() + getHeight() / 2);
        setVelocityY(300);
    }
    
    /**
     * Viene colpito da un nemico
     * @param enemy
     */
    public void takeHit(EnemyBase enemy) {
        if (enemy instanceof Charger) {
            Charger charger = (Charger) enemy;
            // A Charger that is preparing but not yet charging deals no damage.
            if (!charger.isCharging() && charger.isPreparing())
                return;
        }
        // Example: health 3 and damage 1 leave 2, so the hurt branch runs.
        health -= enemy.getDamage();
        if (health <= 0) {
            if (velocity.x > 0)
                setScaleX(1);
            else if (velocity.x < 0)
                setScaleX(-1);
            die();
        } else {
            // The animation is set before hurtTimer, because playAnimation refuses every change
            // once the hero is hurt.
            playAnimation(4, true);
            hurtTimer = 2f;
            // The knockback pushes away from the enemy: to the right when the hero's x is greater.
            if (getX() > enemy.getX())
                setVelocityX(260);
            else
                setVelocityX(-260);
        }
        // The upward pop applies on both a hit and a death.
        setVelocityY(400);
    }
    
    /**
     * Se viene colpito da un proiettile
     * @param shot
     */
    public void onShot(Fireball shot) {
        // Damage equals the shot's scale.
        health -= shot.getScale();
        if (health <= 0) {
            if (velocity.x > 0)
                setScaleX(1);
            else if (velocity.x < 0)
                setScaleX(-1);
            die();
        } else {
            playAnimation(4, true);
            hurtTimer = 2f;
            if (getX() > shot.getX())
                setVelocityX(260);
            else
                setVelocityX(-260);
        }
        setVelocityY(200);
    }
    
    /**
     * Verifica se e' morto
     * @return
     */
    public boolean isDead(){
        return dead;
    }
    
    private void die() {
        acceleration.x = 0;
        airFriction = 0.1f;
        // Forced before dead is set, since playAnimation returns early once the hero is dead.
        playAnimation(6, true);
        dead = true;
        setSelected(true);
        setPaused(true);
        emitEvent(1);
    }
    
    /**
     * Uccide l'eroe.
     */
    public void kill() {
        // Keeps die from running twice.
        if (dead)
            return;
        die();
        // Zeroes vertical speed, unlike the upward pop from takeHit.
        setVelocityY(0);
    }
    
    /**
     * Restituisce il rapporto fra salute attuale e salute massima
     * @return
     */
    public float getHealthRatio(){
        // Example: 2 / 3 ≈ 0.67 after one hit of damage 1.
        return health/maxHealth;
    }
    
    /**
     * Fa correre automaticamente l'eroe
     */
    public void startAutoRun() {
        // Nothing here clears it; from now on handleInput ignores input.
        autoRun = true;
    }
    
    /**
     * Blocca l'eroe
     */
    public void stop() {
        // Clears acceleration only; the current velocity keeps going until friction damps it.
        acceleration.x = 0;
    }
}
