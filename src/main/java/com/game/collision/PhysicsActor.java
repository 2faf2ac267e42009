/*
 * A scene2d Actor that carries its own 2D physics state and treats its x and y as the center of
 * its hitbox. Each position setter copies the coordinates into the position vector and, for boxes,
 * into the bounds rectangle, so these stay in step. integrate advances velocity and position by
 * one time step, and refreshNeighbors keeps a cached list of nearby actors from the GameWorld.
 * collidesWith and resolveCollision test overlap and route contacts to overridable hook methods.
 * Drawing places an optional image, frame animation or group on the actor and can add an outline
 * texture.
 */
package com.game.collision;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.game.support.CodeEvent;
import com.game.engine.FrameAnimation;

public class PhysicsActor extends Actor {
	/**
	 * Shared by all actors. emitEvent frees each event right after firing it, so a listener that
	 * keeps the event may later see it reused with another code.
	 */
	protected static Pool<CodeEvent> eventPool = new Pool<CodeEvent>() {
		@Override
		protected CodeEvent newObject() {
			return createEvent();
		}

		protected CodeEvent createEvent() {
			return new CodeEvent(0);
		}
	};
	protected Rectangle bounds;
	protected PhysicsActor parent;
	protected Texture texture;
	/**
	 * Set by updateCulling and read by draw, which skips drawing while it is true unless forceDraw
	 * is set.
	 */
	public boolean outOfView;
	protected boolean forceDraw;
	public boolean culled;
	protected GameWorld world;
	private Image image;

	private FrameAnimation frameAnimation;
	private Group group;

	private boolean wasAirborne;
	protected float angularVelocity;
	protected float imageOffsetX;
	protected float imageOffsetY;
	protected float anchorOffsetX;
	protected float anchorOffsetY;

	protected boolean airborne = true;
	public float width = 32;
	public float height = 32;
	public float radius = 32;
	public boolean ignoresGravity = false;
	private boolean selected = false;
	private boolean paused = false;
	private boolean animationPaused = false;
	public float restitution = 0.5f;
	public float groundFriction = 0.0f;
	public float airFriction = 0.0f;
	public float spinDamping = 0.0f;

	public boolean enabled = true;
	/** true: GameWorld collides this actor with its neighbors; false: CollisionSolver resolves it */
	public boolean useNeighbors = false;

	protected float gravityScale = 1f;
	protected float maxSpeedX = 0.0f;
	protected float maxSpeedY = 0f;
	protected float minSpeedY = 0f;

	protected float speedScale = 1f;
	protected boolean carriesParent = false;

	// 0 = box, 1 = circle, 2 = composite
	protected int shape = 0;
	protected boolean dead = false;
	/**
	 * Scratch vector shared by drawAttachments and integrate.
	 */
	private Vector2 tmp = new Vector2();
	public float viewMargin = 0;
	public float cullMargin = 0;
	public Array<PhysicsActor> neighbors = new Array<PhysicsActor>();

	/**
	 * Position at the last recordNeighbors; refreshNeighbors measures movement from here.
	 */
	public Vector2 anchorPosition = new Vector2(-99999, -99999);
	protected float neighborRange = 300;
	protected float neighborMargin = 64;
	public boolean recycled = false;
	public boolean needsNeighbors = true;
	
	public Vector2 acceleration = new Vector2();
	public Vector2 velocity = new Vector2();
	public Vector2 position = new Vector2(0, 0);
	/**
	 * This step's movement, built by integrate before it is added to position.
	 */
	protected Vector2 displacement = new Vector2();
	/**
	 * Velocity as it was before the latest integrate call applied acceleration, friction and
	 * limits.
	 */
	public Vector2 prevVelocity = new Vector2();

	public PhysicsActor() {
		this.setTouchable(Touchable.disabled);
		// init runs before setSize, so a subclass can change width, height or shape there first.
		// Its own field initializers have not run yet, as is usual for calls from a Java
		// superclass constructor.
		init();
		this.setSize(width, height);
	}

	/**
	 * Accepts local points within half the width and height of the local origin, matching the
	 * centered hitbox.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor result = this;
		if (!this.isTouchable()) result = null;
		else if (x < -getWidth() / 2) result = null;
		else if (x > getWidth() / 2) result = null;
		else if (y > getHeight() / 2) result = null;
		else if (y < -getHeight() / 2) result = null;
		return result;
	}
	
	public void setSelected(boolean selected) {
		// The actor is queued with the world only when the flag actually changes.
		if (this.selected != selected) {
			this.selected = selected;
			if (world != null) world.queueActorAdd(this);
		}
	}
	
	public boolean isSelected() {return this.selected;}
	
	public void setWorld(GameWorld world) {
		this.world = world;
	}

	protected void init() {
		// Virtual
	}

	public void onSpawn() {
		// virtual
	}

	public boolean isAirborne() {
		return airborne;
	}

	public void setAirborne(boolean airborne) {
		this.airborne = airborne;
	}

	public void setParent(PhysicsActor parent) {
		this.parent = parent;
	}

	@Override
	public void moveBy(float xAmount, float yAmount) {
		super.moveBy(xAmount, yAmount);
		position.x += xAmount;
		position.y += yAmount;
		syncBounds();
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		position.x = x;
		position.y = y;
		syncBounds();
	}

	@Override
	public void setPosition(float x, float y, int align) {
		// The superclass applies the alignment first, then the two-argument overload stores the
		// raw coordinates in position and bounds.
		super.setPosition(x, y, align);
		setPosition(x, y);
	}

	@Override
	public void setX(float x) {
		super.setX(x);
		position.x = x;
		syncBounds();
	}

	@Override
	public void setY(float y) {
		super.setY(y);
		position.y = y;
		syncBounds();
	}

	/**
	 * Uses the superclass size setters so the overridden setWidth and setHeight do not rebuild a
	 * box hitbox. Diameter is 2·radius, so radius 16 gives a 32×32 actor.
	 */
	public void setRadius(float value) {
		radius = value;
		setShape(1);
		super.setWidth(2 * radius);
		super.setHeight(2 * radius);
		// The outline texture is drawn only with drawOutlines on, so it is rebuilt only then.
		if (GameWorld.drawOutlines) buildTexture();
	}

	@Override
	public void setSize(float width, float height) {
		// A new Rectangle is built only for boxes; for circles, bounds keeps whatever it held
		// before.
		super.setSize(width, height);
		this.width = width;
		this.height = height;
		if (shape == 0) {
			bounds = new Rectangle(0, 0, width, height);
			bounds.x = getX() - width / 2;
			bounds.y = getY() - height / 2;
			if (GameWorld.drawOutlines) buildTexture();
		}
	}

	/** Creates the texture used for drawing */
	protected void buildTexture() {
		Pixmap px = null;
		if (shape == 0) {
			px = new Pixmap((int) width, (int) height, Pixmap.Format.RGBA8888);
			px.setColor(0, 0, 0, 1f);
			px.drawRectangle(0, 0, (int) width, (int) height);
		}
		if (shape == 1) {
			px = new Pixmap((int) radius * 2, (int) radius * 2, Pixmap.Format.RGBA8888);
			px.setColor(0, 0, 0, 1f);
			px.drawCircle((int) radius, (int) radius, (int) radius);
		}
		if (texture != null) texture.dispose();
		texture = new Texture(px);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		px.dispose();
	}

	/** Sets the hitbox location */
	protected void syncBounds() {
		if (shape == 0) {
			bounds.x = getX() - width / 2.0f;
			bounds.y = getY() - height / 2.0f;
		}
	}

	/** Marks this actor as out of view when it lies outside the specified view */
	protected void updateCulling(Rectangle view) {
		outOfView = false;
		if (getLeft() > view.x + view.width + cullMargin) {
			outOfView = true;
		} else if (getRight() < view.x - cullMargin) {
			outOfView = true;
		} else if (getBottom() > view.y + view.height + cullMargin) {
			outOfView = true;
		} else if (getTop() < view.y - cullMargin) {
			outOfView = true;
		}
	}

	/**
	 * Attachments are placed at the actor's center plus the image and anchor offsets. Their origin
	 * is set to the negated offsets, so rotation and scale pivot on the actor's position.
	 */
	protected void drawAttachments(Batch batch, float parentAlpha) {
		if (image != null) {
			image.setX(getX() + imageOffsetX + anchorOffsetX);
			image.setY(getY() + imageOffsetY + anchorOffsetY);
			image.setScale(getScaleX(), getScaleY());
			image.setOrigin(-(imageOffsetX + anchorOffsetX), -(imageOffsetY + anchorOffsetY));
			image.setRotation(getRotation());
			image.setColor(1f, 1f, 1f, getColor().a * parentAlpha);
			image.draw(batch, parentAlpha);
		}

		if (frameAnimation != null) {
			frameAnimation.setRotation(getRotation());
			frameAnimation.setScale(getScaleX(), getScaleY());

			// With rotation and an anchor offset, the offset vector is rotated about the actor so
			// the animation orbits with it.
			if (getRotation() != 0 && (anchorOffsetX != 0 || anchorOffsetY != 0)) {
				tmp.set((imageOffsetX + anchorOffsetX) * getScaleX(), imageOffsetY + anchorOffsetY);
				tmp.rotate(getRotation());
				frameAnimation.setOrigin(getX() + tmp.x, getY() + tmp.y);
			} else {
				frameAnimation.setOrigin(getX() + imageOffsetX + anchorOffsetX, getY() + imageOffsetY + anchorOffsetY);
			}
			float dt;
			if (!animationPaused) {
				// The animation advances by the render frame time rather than act's delta, and
				// stands still while animationPaused is set.
				dt = Gdx.graphics.getDeltaTime();
			} else {
				dt = 0;
			}
			Color col = getColor();
			frameAnimation.draw(batch, dt, col.a * parentAlpha);
		}

		if (group != null) {
			group.setX(getX() + imageOffsetX + anchorOffsetX);
			group.setY(getY() + imageOffsetY + anchorOffsetY);
			group.setOrigin(-(imageOffsetX + anchorOffsetX), -(imageOffsetY + anchorOffsetY));
			group.setRotation(getRotation());
			group.setColor(1f, 1f, 1f, getColor().a * parentAlpha);
			group.draw(batch, parentAlpha);
		}
	}

	/** Specifies an image to draw at this actor's location */
	protected void setImage(Image image) {
		this.image = image;
		if (image != null) {
			// Offsetting by minus half the image size centers the image on the actor.
			imageOffsetX = -image.getWidth() / 2.0f;
			imageOffsetY = -image.getHeight() / 2.0f;
		}
	}

	protected void setFrameAnimation(FrameAnimation frameAnimation) {
		this.frameAnimation = frameAnimation;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.scenes.scene2d.Actor#act(float) */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (image != null) image.act(delta);
		if (group != null) group.act(delta);
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.scenes.scene2d.Actor#draw(com.badlogic.gdx.graphics.g2d.Batch,
	 * float) */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Attachments are drawn first so the outline lands on top.
		if (!forceDraw && outOfView) return;
		drawAttachments(batch, parentAlpha);

		if (GameWorld.drawOutlines) {
			Color col = getColor();
			batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
			if (shape == 0) {
				batch.draw(texture, getX() - width / 2, getY() - height / 2);
			} else if (shape == 1) {
				batch.draw(texture, getX() - radius, getY() - radius);
			}
		}
	}

	/**
	 * Returns true only when no neighbor from the last recordNeighbors contains the point. An empty
	 * list gives true.
	 */
	protected boolean isUnoccupied(float x, float y) {
		for (int i = 0; i < neighbors.size; i++) {
			if (neighbors.get(i).containsPoint(x, y)) return false;
		}
		return true;
	}

	/** Returns true if this actor contains the specified point */
	public boolean containsPoint(float x, float y) {
		boolean hit = true;
		// Boxes use bounds, circles compare against the position vector, and any other shape never
		// contains a point.
		if (shape == 0) {
			hit = bounds.contains(x, y);
		} else if (shape == 1) {
			float distSq = GameWorld.distanceSquared(position.x, position.y, x, y);
			hit = distSq < radius * radius;
		} else {
			hit = false;
		}
		return hit;
	}

	public void addVelocity(Vector2 vel, float multiplier) {
		velocity.x += vel.x * multiplier;
		velocity.y += vel.y * multiplier;
	}

	/**
	 * Each axis goes through its own setter, so position and bounds are synced after each.
	 */
	public void translate(Vector2 vector) {
		setX(getX() + vector.x);
		setY(getY() + vector.y);
	}

	/** Records all nearby neighbors */
	public void recordNeighbors() {
		// Needs a world. refreshNeighbors checks for null before calling this.
		world.collectNearby(this, neighborRange, neighbors);
		anchorPosition.set(position);
		needsNeighbors = false;
	}

	public void onUpdate(float gameTime) {
		// virtual
	}

	/** Refreshes the neighbor list when the actor has moved far enough from its anchor */
	public void refreshNeighbors() {
		// Within this class, paused only stops neighbor refreshes. A refresh happens on first use
		// or once the actor drifts more than neighborRange − neighborMargin along either axis.
		// With the defaults, anchor x 0 and actor x 240 gives 240 > 236, so the list is rebuilt.
		if (world == null || paused) return;
		if (needsNeighbors) {
			recordNeighbors();
		} else if (getX() - anchorPosition.x > neighborRange - neighborMargin) {
			recordNeighbors();
		} else if (getX() - anchorPosition.x < -neighborRange + neighborMargin) {
			recordNeighbors();
		} else if (getY() - anchorPosition.y < -neighborRange + neighborMargin) {
			recordNeighbors();
		} else if (getY() - anchorPosition.y > neighborRange - neighborMargin) {
			recordNeighbors();
		}
	}

	protected boolean wasAirborne() {
		return wasAirborne;
	}

	/** Updates the actor's position and heading based on its current velocity*/
	public final void integrate(float dt) {
		// Order matters: acceleration, then the airborne snapshot, friction, limits, the parent
		// carry, and finally the move.
		prevVelocity.set(velocity);
		
		tmp.set(acceleration).scl(dt);
		velocity.add(tmp);
		// This snapshot is what resolveCollision later reads through wasAirborne.
		wasAirborne = isAirborne();
		// Friction is a fraction removed per call, not per second. Ground friction 0.1 removes 10%
		// of x velocity each step and leaves y velocity untouched.
		if (!isAirborne() ) {
			velocity.x *= (1f - groundFriction);
		} else {
			velocity.x *= (1f - airFriction);
			velocity.y *= (1f - airFriction);
		}
		tmp.set(velocity).scl(dt);
	
		displacement.set(tmp);

		// Caps downward speed at |minSpeedY| when it is negative. For example, minSpeedY −500 and
		// dt 0.02 limit a step to −10, so a −12 step becomes −10 and velocity.y becomes −500.
		if (velocity.y < 0 && minSpeedY < 0) {
			if (displacement.y < 0 && displacement.y < minSpeedY * dt) {
				displacement.y = minSpeedY * dt;
				velocity.y = minSpeedY;
			}
		}

		// enforce max speeds
		if (maxSpeedY != 0) {
			if (displacement.y > 0) {
				if (displacement.y > maxSpeedY * dt) {
					displacement.y = (maxSpeedY * dt);
					velocity.y = maxSpeedY;
				}
			} else if (displacement.y < 0) {
				if (displacement.y < -maxSpeedY * dt) {
					displacement.y = -(maxSpeedY * dt);
					velocity.y = -maxSpeedY;
				}
			}
		}
		if (maxSpeedX != 0) {
			if (displacement.x > 0) {
				if (displacement.x > maxSpeedX * dt) {
					displacement.x = (maxSpeedX * dt);
					velocity.x = maxSpeedX;
				}
			} else if (displacement.x < 0) {
				if (displacement.x < -maxSpeedX * dt) {
					displacement.x = -(maxSpeedX * dt);
					velocity.x = -maxSpeedX;
				}
			}
		}
		// A grounded carried actor moves with its parent horizontally and only follows the
		// parent's vertical motion when the parent moves down.
		if (parent != null && carriesParent && !isAirborne()) {

			tmp.set(parent.velocity).scl(dt);
			// only follow the parent downwards
			if (parent.velocity.y < 0) {
				tmp.y = parent.velocity.y * dt;
			} else {
				tmp.y = 0;
			}
			displacement.add(tmp);
		}

		position.add(displacement);
		// setX and setY also sync the Actor's own coordinates and bounds from position.
		setX(position.x);
		setY(position.y);
		rotateBy(angularVelocity * dt);
		// Spin damping is per call, like friction.
		angularVelocity *= (1f - spinDamping);
		syncBounds();
	}

	@Override
	public float getTop() {
		// Edges come from bounds for boxes and from center ± radius for circles. Other shapes fall
		// back to the Actor's own extent.
		if (shape == 0) {
			return bounds.y + bounds.height;
		} else if (shape == 1) {
			return getY() + radius;
		} else {
			return super.getTop();
		}
	}

	@Override
	public float getRight() {
		if (shape == 0) {
			return bounds.x + bounds.width;
		} else if (shape == 1) {
			return getX() + radius;
		} else {
			return super.getRight();
		}
	}

	public float getBottom() {
		if (shape == 0) {
			return bounds.y;
		} else if (shape == 1) {
			return getY() - radius;
		} else {
			return getY();
		}
	}

	public float getLeft() {
		if (shape == 0) {
			return bounds.x;
		} else if (shape == 1) {
			return getX() - radius;
		} else {
			return getX();
		}
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setShape(int type) {
		shape = type;
	}

	public int getShape() {
		return shape;
	}

	public void setVelocityPolar(float speed, float angle) {
		// Angle is in degrees. For example, speed 10 at 90° gives x≈0 and y≈10; the 3.1416
		// constant only approximates pi.
		velocity.x = (float) (speed * Math.cos(angle * 3.1416 / 180));
		velocity.y = (float) (speed * Math.sin(angle * 3.1416 / 180));
	}

	public void setAngularVelocity(float value) {
		angularVelocity = value;
	}

	public void setVelocityXY(float velocityX, float velocityY) {
		this.setVelocityX(velocityX);
		this.setVelocityY(velocityY);
	}

	public void setVelocityX(float x) {
		velocity.x = x;
	}

	public void setVelocityY(float y) {
		velocity.y = y;
	}

	public void setVelocity(Vector2 vector) {
		setVelocityX(vector.x);
		setVelocityY(vector.y);
	}

	public Rectangle getHitBounds() {
		return bounds;
	}

	/**
	 * A cheap edge test rejects separated pairs, then a shape-specific test decides. A composite
	 * other is asked to test itself against this actor. A composite this with a non-composite
	 * other stays false.
	 */
	public boolean collidesWith(PhysicsActor other) {
		boolean result = false;
		// first check cheap
		if (other.getLeft() > this.getRight()) result = false;
		else if (other.getRight() < this.getLeft()) result = false;
		else if (other.getBottom() > this.getTop()) result = false;
		else if (other.getTop() < this.getBottom()) result = false;
		// okay, really check now
		else if (shape == 0 && other.getShape() == 0) {
			if (this.getHitBounds().overlaps(other.getHitBounds())) {
				result = true;
			}
		} else if (shape == 1 && other.getShape() == 1) {
			// Circles overlap when the squared center distance is below the squared radius sum.
			// For example, radii 10 and 10 with centers 15 apart give 225 < 400, so they overlap.
			if ((radius + other.radius) * (radius + other.radius) > GameWorld.distanceSquared(getX(), getY(),
				other.getX(), other.getY())) {
				result = true;
			}
		} else if (shape == 0 && other.getShape() == 1) {
			result = circleOverlapsRect(this, other);
		} else if (shape == 1 && other.getShape() == 0) {
			result = circleOverlapsRect(other, this);
		} else if (other.getShape() == 2) {
			result = other.collidesWith(this);
		}
		return result;
	}

	public void onOverlap(PhysicsActor other) {
		// virtual
	}

	/**
	 * Dispatches only when the other actor lies wholly below or wholly above this one; vertical
	 * overlap triggers no hook. For the below case, a horizontal gap strictly between −2 and 2
	 * (but not 0) suppresses the hooks. Otherwise onSideCollision fires, followed by
	 * onBottomCollision if this actor was airborne at the last integrate.
	 */
	public void resolveCollision(PhysicsActor other) {
		if (other.getTop() < this.getBottom()) {
			float xDiff;
			if (this.getX() > other.getX()) {
				xDiff = this.getLeft() - other.getRight();
			} else {
				xDiff = other.getLeft() - this.getRight();
			}
			boolean topHit = true;
			if (xDiff > 0 && xDiff < 2f) {
				topHit = false;
			} else if (xDiff < 0 && xDiff > -2f) {
				topHit = false;
			}
			if (topHit) {
				onSideCollision(other);
				// Uses the airborne state recorded by the last integrate call.
				if (wasAirborne) {
					onBottomCollision(other);
				}
			}
		} else if (other.getBottom() > this.getTop()) {
			onTopCollision(other);
		}
	}

	protected void onSideCollision(PhysicsActor other) {
		// virtual
	}

	protected void onBottomCollision(PhysicsActor other) {
		// virtual
	}

	protected void onTopCollision(PhysicsActor other) {
		// virtual
	}

	protected void onWallCollision(PhysicsActor other) {
		// virtual
	}

	public void onContact(PhysicsActor other) {
		// virtual
	}

	/**
	 * Clamps the circle's center into the rectangle to find the nearest point, then compares that
	 * distance with the radius. For example, a rectangle from 0 to 10 and a circle at (13,5) with
	 * radius 4 give a nearest point of (10,5) and a distance of 3, so they overlap.
	 */
	private boolean circleOverlapsRect(PhysicsActor rect, PhysicsActor circle) {
		float x = circle.getX();
		float y = circle.getY();
		Rectangle r = rect.getHitBounds();
		if (circle.getX() < r.x) {
			x = r.x;
		} else if (circle.getX() > r.x + r.width) {
			x = r.x + r.width;
		}
		if (circle.getY() > r.y + r.height) {
			y = r.y + r.height;
		} else if (circle.getY() < r.y) {
			y = r.y;
		}
		float distSq = GameWorld.distanceSquared(x, y, circle.getX(), circle.getY());
		return distSq < circle.radius * circle.radius;
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.scenes.scene2d.Actor#setWidth(float) */
	@Override
	public void setWidth(float width) {
		// Routes through setSize so width, height and a box's bounds are rebuilt. Here height is
		// the stored field, since the parameter is width.
		super.setWidth(width);
		setSize(width, height);
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.scenes.scene2d.Actor#setHeight(float) */
	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		setSize(width, height);
	}

	public void onReset() {

	}

	protected void emitEvent(int id) {
		// The event is fired through Actor.fire and returned to the pool right away.
		CodeEvent event = eventPool.obtain();
		event.setCode(id);
		dispatchEvent(event);
	}

	private void dispatchEvent(CodeEvent event) {
		super.fire(event);
		eventPool.free(event);
	}

	public void pauseAnimation() {
		// Only freezes the frame animation; the image and group still act.
		this.animationPaused = true;
	}

	public void resumeAnimation() {
		this.animationPaused = false;
	}
	
	public boolean isPaused() {return this.paused;}
	
	public void setPaused(boolean paused) {
		if (this.paused != paused) {
			this.paused = paused;
			if (world != null) world.queueActorAdd(this);
		}
	}
}
