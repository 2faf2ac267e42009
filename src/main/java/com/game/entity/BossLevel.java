package com.game.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.game.support.CodeEventListener;
import com.game.collision.PhysicsActor;
import com.game.core.entity.enemy.Boss;
import com.game.core.entity.enemy.EnemyBase;

/**
 * Level containing a boss to be fought.
 */

public class BossLevel extends GameLevel
{
	/** Assigned by tiled **/
	private Boss boss;
	/**
	 * Seconds left before onPhaseTimerEnd; it counts down only while positive.
	 */
	private float phaseTimer;
	
	/**
	 * A simple object pool for recycling fireball actors.
	 */
	private Pool<Fireball> fireballPool = new Pool<Fireball>()
	{
		@Override
		protected Fireball newObject()
		{
			return create();
		}
		
		protected Fireball create()
		{
			return new Fireball();
		}
	};
	
	private Pool<FireballExplosion> explosionPool = new Pool<FireballExplosion>()
	{
		@Override
		protected FireballExplosion newObject()
		{
			return create();
		}
		
		protected FireballExplosion create()
		{
			final FireballExplosion explosion = new FireballExplosion();
			// The listener is attached once at creation, so a pooled explosion keeps it each time
			// it is reused. Code 1 comes from the end of its animation.
			explosion.addListener(new CodeEventListener()
			{
				@Override
				protected void onCodeEvent(int eventCode, Actor actor)
				{
					if (eventCode==1)
					{
						removeActor(explosion);
						explosionPool.free((FireballExplosion)actor);
					}
				}
			});
			return explosion;
		}
	};
	
	private HealthBar bossHealthBar;
	
	/**
	 * This listener fires a fireball at the player when the boss shoots and ends the level when the
	 * boss dies
	 */
	private CodeEventListener bossListener = new CodeEventListener()
	{
		@Override
		protected void onCodeEvent(int eventCode, Actor actor)
		{
			// CREATEBULLETS fires a fireball from the boss position, and BOSSDEAD ends the level.
			if (eventCode==EnemyBase.CREATEBULLETS)
			{
				//Boss shot
				Fireball fireball = fireballPool.obtain();
				fireball.setY(boss.getY());
				fireball.setX(boss.getX());
				aimFireball(fireball);
			}
			else if (eventCode==EnemyBase.BOSSDEAD)
			{
				//Boss defeated
				onBossDefeated();
			}
		}
	};
	
	private CodeEventListener fireballListener = new CodeEventListener()
	{
		@Override
		protected void onCodeEvent(int eventCode, Actor actor)
		{
			// Code 2 comes from onReset when the fireball is culled outside the view margin. Code
			// 1 comes from explode() or from the fuse running out.
			if (eventCode==2)
			{
				//Delete out-of-bounds fireballs
				Fireball fireball = (Fireball)actor;
				removeActor(fireball);
				// aimFireball adds this listener again on every reuse, so it has to be removed
				// before freeing or the fireball would report every event twice.
				fireball.removeListener(fireballListener);
				fireballPool.free(fireball);
			}
			else if (eventCode==1)
			{
				//Fireball finished - replace it with an explosion
				Fireball fireball = (Fireball)actor;
				removeActor(fireball);
				fireball.removeListener(fireballListener);
				fireballPool.free(fireball);
				spawnExplosion(fireball);
			}
		}
	};

	public BossLevel(int levelID)
	{
		super(levelID);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Requires a map object named "boss" to have been loaded already.
		if (boss==null) throw new Error("Boss not defined yet");
		
		boss.setPlayer(player);
		boss.addListener(bossListener);
		
		bossHealthBar = new HealthBar();
		this.addToGame(bossHealthBar);
		boss.setHealthBar(bossHealthBar);
	}
	
	@Override
	protected void loadMapObject(MapObject object)
	{
		if (object.getName().equals("boss"))
		{
			Rectangle rectangle = ((RectangleMapObject)object).getRectangle();
			boss = new Boss();
			// Centred horizontally in the rectangle and vertically on its bottom edge. For x 100,
			// width 200 and a boss 80 wide, x is 160.
			boss.setPosition(rectangle.x+(rectangle.width-boss.getWidth())/2, rectangle.y-(boss.getHeight()/2));
			addEnemy(boss, boss.getX(), boss.getY());
		}
	}
	
	//===========================================
	//GAMEPLAY FUNCTIONS
	private void aimFireball(Fireball fireball)
	{
		addActor(fireball);
		//Aim fireball at the player
		float angle = (float)Math.atan2(player.getY()-boss.getY(), player.getX()-boss.getX()); //radians
		fireball.startFuse();
		
		fireball.setAngularVelocity(520f);
		// Converts to degrees using 3.14 for pi. For an angle of pi/2, 1.5708*180/3.14 gives about
		// 90.05.
		fireball.setVelocityPolar(400, angle*180/3.14f);
		
		fireball.addListener(fireballListener);
	}
	
	private void spawnExplosion(Fireball fireball)
	{
		FireballExplosion explosion = explosionPool.obtain();
		explosion.setPosition(fireball.getX(), fireball.getY());
		addActor(explosion);
		explosion.playExplosion();
	}
	
	private void onBossDefeated()
	{
		phase = 2;
		phaseTimer = 3f;
		
		player.stop();
	}
	
	@Override
	protected void onUpdate(float delta)
	{
		// The timer is set to 3 seconds by onBossDefeated, and onPhaseTimerEnd runs once when it
		// crosses zero.
		if (phaseTimer>0)
		{
			phaseTimer -= delta;
			if (phaseTimer<=0)
			{
				onPhaseTimerEnd();
			}
		}
		
		bossHealthBar.setX(boss.getX());
		bossHealthBar.setY(boss.getTop()+20);
		
		super.onUpdate(delta);
	}
	
	//==================================================
	//Collision code
	
	@Override
	public void onCollision(PhysicsActor a, PhysicsActor b, float delta)
	{
		//Player collided with a fireball
		if (a==player && b instanceof Fireball)
		{
			player.onShot((Fireball)b);
			((Fireball)b).explode();
			Assets.sounds.play("hit2");
			onPlayerHit();
		}
		//Vice versa
		else if (b==player && a instanceof Fireball)
		{
			player.onShot((Fireball)a);
			((Fireball)a).explode();
			Assets.sounds.play("hit2");
			onPlayerHit();
		}
		else
		{
			super.onCollision(a, b, delta);
		}
	}
}
