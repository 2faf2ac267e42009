/*
 * Builds a level from its Tiled map and runs it. setupGame lays out the HUD and touch buttons and
 * then loads the map; the objects layer creates ground, slopes, bricks, pickups, enemies, hazards,
 * the hero and the exit area, and then onStart aims the camera. While the phase is 0, each update
 * feeds keyboard and button input to the hero, checks for a fall or for reaching the exit, and
 * tells enemies when the hero comes near. endLevel sets the phase once and schedules the end
 * event, after which the result is saved and reported.
 */
package com.game.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.game.collision.GameWorld;
import com.game.collision.PhysicsActor;
import com.game.collision.PolygonBody;
import com.game.core.entity.enemy.Charger;
import com.game.core.entity.enemy.Enemy;
import com.game.core.entity.enemy.EnemyBase;
import com.game.core.entity.ui.ToggleImage;
import com.game.hud.BulletCounter;
import com.game.hud.CoinCounter;
import com.game.hud.ScoreLabel;
import com.game.map.TiledMapActor;
import com.game.support.CodeEventListener;

/**
 * A level played from its Tiled map maps/levelN.tmx. Phases: 0 playing, 1 failed, 2 cleared; a
 * short wait after the end calls onPhaseTimerEnd, which reports 101 (cleared) or 102 (failed).
 */
public class GameLevel extends GameWorld
{
	/** Spins for the whole level; every other coin shows its frame **/
	public static Coin referenceCoin;
	/**
	 * Set only by the map's start object; onStart and every update dereference it, so each map
	 * must contain one.
	 */
	protected Hero player;
	/**
	 * endLevel writes its result argument here, so result codes and phase numbers are the same
	 * values.
	 */
	protected int phase = 0;
	protected int levelID;

	/**
	 * Ammo starts at 5 in every level and is mirrored on the bullet counter.
	 */
	private int score, coins, ammo = 5;
	private TiledMap map;
	private Rectangle exitArea = new Rectangle();
	/** Bricks that still hold an item: true for the star, false for a coin **/
	private ObjectMap<BrickBlock, Boolean> brickItems = new ObjectMap<BrickBlock, Boolean>();
	/**
	 * Holds the enemies currently within range, compared by identity.
	 */
	private Array<EnemyBase> nearEnemies = new Array<EnemyBase>();

	private ScoreLabel scoreLabel;
	private CoinCounter coinCounter;
	private BulletCounter bulletCounter;
	private HealthBar healthBar;
	private ToggleImage leftButton, rightButton, jumpButton, fireButton;

	public GameLevel(int levelID)
	{
		this.levelID = levelID;
	}

	@Override
	protected void setupGame()
	{
		referenceCoin = new Coin();
		referenceCoin.startSpin();
		// Drawn off screen, only so that its animation runs
		referenceCoin.setPosition(-100, -100);
		addToHud(referenceCoin);

		scoreLabel = new ScoreLabel();
		scoreLabel.setPosition(10, getStageHeight() - 34);
		addToHud(scoreLabel);
		coinCounter = new CoinCounter();
		coinCounter.setPosition(280, getStageHeight() - 38);
		addToHud(coinCounter);
		bulletCounter = new BulletCounter();
		bulletCounter.setPosition(400, getStageHeight() - 38);
		bulletCounter.setValue(ammo);
		addToHud(bulletCounter);
		healthBar = new HealthBar();
		healthBar.setPosition(getStageWidth() - 70, getStageHeight() - 30);
		healthBar.setProgress(1);
		addToHud(healthBar);

		leftButton = addButton("btn_left", 20);
		rightButton = addButton("btn_right", leftButton.getRight() + 20);
		fireButton = addButton("btn_fire", 0);
		// Fire sits 20 from the right edge and jump sits 20 left of fire, while the left and right
		// buttons start at x 20.
		fireButton.setX(getStageWidth() - fireButton.getWidth() - 20);
		jumpButton = addButton("btn_jump", 0);
		jumpButton.setX(fireButton.getX() - jumpButton.getWidth() - 20);

		loadLevel("maps/level" + levelID + ".tmx");
	}

	private ToggleImage addButton(String name, float x)
	{
		ToggleImage button = new ToggleImage(new Image(Assets.atlas.findRegion(name)),
				new Image(Assets.atlas.findRegion(name + "_down")), toPixels(12));
		button.setPosition(x, 20);
		addToHud(button);
		return button;
	}

	@Override
	protected void loadLevel(String levelName)
	{
		map = new TmxMapLoader().load(levelName);
		MapProperties properties = map.getProperties();
		// Map size in pixels is the tile count times the tile size: for example, 100 tiles of 32
		// gives 3200. This size bounds the camera.
		float width = properties.get("width", Integer.class) * properties.get("tilewidth", Integer.class);
		float height = properties.get("height", Integer.class) * properties.get("tileheight", Integer.class);
		// Tiles are drawn behind every actor
		addToGame(new TiledMapActor(camera, map, 0, batch));
		cameraFollower.setBounds(new Rectangle(0, 0, width, height));

		for (MapObject object : map.getLayers().get("objects").getObjects())
		{
			loadObject(object);
		}
		// Runs after every object exists, so the hero from the start object is already set.
		onStart();
	}

	private void loadObject(MapObject object)
	{
		String name = object.getName();
		// Slopes are matched before the rectangle test because they are polygon objects.
		if (object instanceof PolygonMapObject && "slope".equals(name))
		{
			Polygon polygon = ((PolygonMapObject) object).getPolygon();
			PolygonBody slope = new PolygonBody();
			slope.setPolygon(new Polygon(polygon.getVertices()));
			slope.setPosition(polygon.getX(), polygon.getY());
			insertActor(slope, true);
			return;
		}
		// Unnamed objects and objects that are not rectangles go to loadMapObject.
		if (!(object instanceof RectangleMapObject) || name == null)
		{
			loadMapObject(object);
			return;
		}
		Rectangle r = ((RectangleMapObject) object).getRectangle();
		// Map rectangles are given by their corner, but actors are placed by their centre: a 32x32
		// rectangle at (64,32) becomes (80,48).
		float x = r.x + r.width / 2, y = r.y + r.height / 2;
		if (name.equals("ground"))
		{
			PhysicsActor ground = new PhysicsActor();
			ground.setSize(r.width, r.height);
			ground.setPosition(x, y);
			insertActor(ground, true);
		}
		else if (name.equals("brick"))
		{
			BrickBlock brick = new BrickBlock(r);
			brick.setPosition(x, y);
			insertActorInto(brick, true, gameStage.getRoot());
			// The optional star property picks the item; without it, the brick holds a coin.
			brickItems.put(brick, object.getProperties().get("star", false, Boolean.class));
		}
		else if (name.equals("coin"))
		{
			Coin coin = new Coin();
			coin.setIdle();
			coin.setPosition(x, y);
			addActor(coin);
		}
		else if (name.equals("enemy") || name.equals("charger"))
		{
			addEnemy(name.equals("enemy") ? new Enemy() : new Charger(), x, y);
		}
		else if (name.equals("ammo"))
		{
			// The pickup amount defaults to 5 when the map gives none.
			StockPickup stock = new StockPickup(object.getProperties().get("amount", 5, Integer.class));
			stock.setPosition(x, y);
			addActor(stock);
		}
		else if (name.equals("hazard"))
		{
			addActor(new Hazard(r));
		}
		else if (name.equals("start"))
		{
			player = new Hero(this);
			player.setPosition(x, y);
			player.addListener(new CodeEventListener()
			{
				@Override
				protected void onCodeEvent(int code, Actor actor)
				{
					// 1: the hero died
					if (code == 1) endLevel(1);
				}
			});
			addActor(player);
		}
		else if (name.equals("exit"))
		{
			exitArea.set(r);
		}
		else
		{
			loadMapObject(object);
		}
	}

	/**
	 * Protected so subclasses can place enemies with the same death handling: a death adds the
	 * enemy's score at its top and removes it one second later.
	 */
	protected void addEnemy(final EnemyBase enemy, float x, float y)
	{
		enemy.setPosition(x, y);
		enemy.addListener(new CodeEventListener()
		{
			@Override
			protected void onCodeEvent(int code, Actor actor)
			{
				if (code == EnemyBase.DIED)
				{
					addScore(enemy.getScoreValue(), enemy.getX(), enemy.getTop());
					// Leaves the world once its death has been seen
					enemy.addAction(Actions.delay(1f, Actions.run(new Runnable()
					{
						@Override
						public void run()
						{
							removeActor(enemy);
						}
					})));
				}
			}
		});
		addActor(enemy);
	}

	/**
	 * Map objects that this class does not load itself.
	 */
	protected void loadMapObject(MapObject object)
	{
	}

	/**
	 * Runs once after the map is loaded, before the first update.
	 */
	protected void onStart()
	{
		// Snaps the camera to the hero before the first frame, then clamps it to the map bounds so
		// it does not start past an edge.
		cameraFollower.setTarget(player);
		camera.position.set(player.getX(), player.getY(), 0);
		cameraFollower.clampToBounds();
		Assets.sounds.playMusic("level");
	}

	@Override
	protected void onUpdate(float delta)
	{
		// Input and the end checks run only while playing; enemy proximity is updated in every
		// phase.
		if (phase == 0)
		{
			player.handleInput(
					Gdx.input.isKeyPressed(Keys.LEFT) || leftButton.isPressed(),
					Gdx.input.isKeyPressed(Keys.RIGHT) || rightButton.isPressed(),
					Gdx.input.isKeyPressed(Keys.UP) || jumpButton.isPressed(),
					Gdx.input.isKeyPressed(Keys.SPACE) || fireButton.isPressed(), delta);
			if (player.getTop() < 0)
			{
				// Fell out of the map
				player.kill();
			}
			else if (exitArea.contains(player.getX(), player.getY()))
			{
				// Once the phase is 2 the input block stops running, so from here on the hero
				// moves by auto-run alone.
				player.startAutoRun();
				endLevel(2);
			}
		}

		// An enemy is told once each time the hero comes close
		for (PhysicsActor actor : getActors())
		{
			if (!(actor instanceof EnemyBase)) continue;
			EnemyBase enemy = (EnemyBase) actor;
			// Near means within 200 horizontally and 100 vertically of the hero, both strict; dead
			// enemies never count.
			boolean near = !enemy.isDead() && Math.abs(enemy.getX() - player.getX()) < 200
					&& Math.abs(enemy.getY() - player.getY()) < 100;
			if (!near)
			{
				// removeValue with identity does nothing when the enemy is absent, so far enemies
				// need no extra check.
				nearEnemies.removeValue(enemy, true);
			}
			else if (!nearEnemies.contains(enemy, true))
			{
				nearEnemies.add(enemy);
				enemy.onPlayerNear(player);
			}
		}
	}

	private void endLevel(int result)
	{
		// Only the first ending counts: a death after reaching the exit, or a second death, is
		// ignored.
		if (phase != 0) return;
		phase = result;
		// After 2 seconds, onDelayedEvent receives "end" and calls onPhaseTimerEnd.
		scheduleEvent("end", 2f);
	}

	@Override
	protected void onDelayedEvent(String name)
	{
		if (name.equals("end")) onPhaseTimerEnd();
	}

	/**
	 * Saves a cleared level, then tells the game how the level ended.
	 */
	protected void onPhaseTimerEnd()
	{
		if (phase == 2)
		{
			// Progress and the best score are saved only for a cleared level; a failed level
			// reports 102 without saving.
			Assets.progress.setProgress(levelID);
			Assets.progress.updateScore(levelID, score);
			notifyListener(101);
		}
		else
		{
			notifyListener(102);
		}
	}

	@Override
	public void onCollision(PhysicsActor a, PhysicsActor b, float delta)
	{
		// Each pair is handled in both orders, so onContact only checks the role of its first
		// argument; two charging chargers therefore kill each other.
		onContact(a, b);
		onContact(b, a);
	}

	private void onContact(PhysicsActor a, PhysicsActor b)
	{
		if (a == player)
		{
			if (b instanceof Coin)
			{
				collectCoin((Coin) b);
			}
			else if (b instanceof StockPickup)
			{
				// A pickup's amount is added to ammo with no cap.
				ammo += ((StockPickup) b).getAmount();
				bulletCounter.setValue(ammo);
				removeActor(b);
				Assets.sounds.play("pickup");
			}
			else if (b instanceof FloatingStar)
			{
				player.activateStar();
				removeActor(b);
			}
			else if (b instanceof Hazard)
			{
				hitHazard((Hazard) b);
			}
			else if (b instanceof EnemyBase)
			{
				touchEnemy((EnemyBase) b);
			}
		}
		else if (a instanceof Bullet && b instanceof EnemyBase)
		{
			((EnemyBase) b).onBulletHit((Bullet) a);
			// The bullet always explodes on an enemy, after the enemy has been told it was hit.
			explodeBullet((Bullet) a);
		}
		else if (a instanceof Charger && ((Charger) a).isCharging() && b instanceof EnemyBase)
		{
			((EnemyBase) b).onInstantKill((Charger) a);
		}
	}

	private void touchEnemy(EnemyBase enemy)
	{
		// Checked in order: a star-powered hero hits the enemy; a falling hero whose bottom is
		// above the enemy's centre stomps it; otherwise the hero is hurt.
		if (player.isStarActive())
		{
			enemy.onPlayerContact(player, 100);
		}
		else if (player.velocity.y < 0 && player.getBottom() > enemy.getY())
		{
			// Landed on it from above
			enemy.onPlayerContact(player, 1);
			player.bounceOff(enemy);
			Assets.sounds.play("stomp");
		}
		else if (!player.isHurt())
		{
			player.takeHit(enemy);
			onPlayerHit();
		}
	}

	/**
	 * Protected so subclasses can react to a hit; the health bar shows the hero's health ratio.
	 */
	protected void onPlayerHit()
	{
		healthBar.setProgress(player.getHealthRatio());
		Assets.sounds.play("hit");
	}

	void hitHazard(Hazard hazard)
	{
		player.kill();
	}

	private void collectCoin(Coin coin)
	{
		// coins counts pickups, while score adds each coin's own value.
		coins++;
		coinCounter.setValue(coins);
		addScore(coin.getValue(), coin.getX(), coin.getTop());
		removeActor(coin);
		Assets.sounds.play("coin");
	}

	private void addScore(int value, float x, float y)
	{
		score += value;
		scoreLabel.setScore(score);
		// The floating text removes itself on its first code event, whatever the code.
		final FloatingText text = new FloatingText();
		text.setPosition(x, y);
		text.show("+" + value, 0.6f);
		text.addListener(new CodeEventListener()
		{
			@Override
			protected void onCodeEvent(int code, Actor actor)
			{
				text.remove();
			}
		});
		addToGame(text);
	}

	int ammo()
	{
		return ammo;
	}

	/**
	 * Called with the facing direction; with no ammo, nothing is spawned. The bullet starts 30 to
	 * that side of the hero's centre: a hero at x 500 facing left fires from x 470.
	 */
	void shoot(boolean right)
	{
		if (ammo == 0) return;
		ammo--;
		bulletCounter.setValue(ammo);
		final Bullet bullet = new Bullet();
		bullet.setPosition(player.getX() + (right ? 30 : -30), player.getY());
		bullet.launch(right);
		bullet.addListener(new CodeEventListener()
		{
			@Override
			protected void onCodeEvent(int code, Actor actor)
			{
				// 1: hit a wall, 2: left the view
				if (code == 1) explodeBullet(bullet);
				else if (code == 2) removeActor(bullet);
			}
		});
		addActor(bullet);
	}

	/**
	 * The bullet is removed and an explosion plays at its last position; the explosion removes
	 * itself on any code event.
	 */
	private void explodeBullet(Bullet bullet)
	{
		removeActor(bullet);
		final ExplosionBullet explosion = new ExplosionBullet();
		explosion.setPosition(bullet.getX(), bullet.getY());
		explosion.addListener(new CodeEventListener()
		{
			@Override
			protected void onCodeEvent(int code, Actor actor)
			{
				removeActor(explosion);
			}
		});
		addActor(explosion);
		explosion.playExplosion();
	}

	void bumpBrick(BrickBlock brick)
	{
		// Removing the entry makes each brick give its item only once; later bumps, and bricks
		// that were never registered, return at once.
		Boolean star = brickItems.remove(brick);
		if (star == null) return;
		Assets.sounds.play("brick");
		if (star)
		{
			final FloatingStar floatingStar = new FloatingStar();
			// Placed just above the brick's top, at half the star's height plus 1.
			floatingStar.setPosition(brick.getX(), brick.getTop() + floatingStar.getHeight() / 2 + 1);
			floatingStar.addListener(new CodeEventListener()
			{
				@Override
				protected void onCodeEvent(int code, Actor actor)
				{
					if (code == 1) removeActor(floatingStar);
				}
			});
			addActor(floatingStar);
		}
		else
		{
			final Coin coin = new Coin();
			// Counted when its throw ends, not by touch
			coin.setSelected(true);
			coin.setPosition(brick.getX(), brick.getTop() + coin.radius + 1);
			coin.throwUpward();
			coin.addListener(new CodeEventListener()
			{
				@Override
				protected void onCodeEvent(int code, Actor actor)
				{
					if (code == 1) collectCoin(coin);
				}
			});
			addActor(coin);
		}
	}

	@Override
	public boolean keyDown(int keycode)
	{
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK)
		{
			// 104: the level was left
			notifyListener(104);
			return true;
		}
		return super.keyDown(keycode);
	}

	@Override
	public void dispose()
	{
		// Both tracks are paused because either may be playing when the level closes; pausing a
		// track that never played does nothing.
		Assets.sounds.pauseMusic("level");
		Assets.sounds.pauseMusic("star");
		super.dispose();
		map.dispose();
	}
}
