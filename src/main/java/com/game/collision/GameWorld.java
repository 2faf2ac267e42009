package com.game.collision;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.game.engine.PoolWarmer;
import com.game.engine.StageScreen;

/**
 * Screen that owns the actor lists and runs each frame's physics, culling and pairwise collision
 * tests. A hold timer can freeze gameplay while the HUD keeps running.
 */
public abstract class GameWorld extends StageScreen
{
	public static boolean drawOutlines = false;
	/** Number of updates between quad-tree rebuilds, and the countdown to the next rebuild **/
	private int indexRebuildInterval, indexRebuildCountdown;
	
	/**
	 * Optional group that actors are added to instead of the stage root.
	 */
	private Group layer;
	
	/**
	 * Holds every actor (obstacles, player etc.) to be judged by the collision
	 * detector.
	 */
	private final Array<PhysicsActor> collisionList = new Array<PhysicsActor>();

	/**
	 * Actors that are not paused; handed to the collision solver on every update.
	 */
	private final Array<PhysicsActor> activeList = new Array<PhysicsActor>();
	/** Actors whose list membership is refreshed at the start of the next render **/
	private Array<PhysicsActor> pendingAdds = new Array<PhysicsActor>();
	
	/** Level to load when the reset timer ends **/
	private String pendingName;
	
	/** Quad-tree used for collision detection, null when not in use **/
	private QuadTree spatialIndex;
	
	/** Counts down while the world is on hold, -1 when not running **/
	private float holdTimer = -1;
	
	protected Vector2 velocity = new Vector2();
	protected Vector2 scratchVector = new Vector2();
	
	private boolean stopped = false;
	
	protected CameraFollower cameraFollower;
	
	/** Number of updates skipped between collision passes **/
	protected int collisionPeriod = 0;
	private int collisionCountdown = 0;
	private boolean collisionEnabled = true;
	
	/** Camera bounds used for culling **/
	private final Rectangle viewBounds = new Rectangle();
	
	private Array<PhysicsActor> neighbors = new Array<PhysicsActor>();	
	private final Array<PhysicsActor> actors = new Array<PhysicsActor>();
	private Array<PhysicsActor> removeQueue = new Array<PhysicsActor>();
	private Array<PhysicsActor> deferredRemovals = new Array<PhysicsActor>();

	protected  Vector2 gravity = new Vector2(0, -1000);
	/**
	 * Created as a field so that it exists before the constructor's reset() call uses it.
	 */
	private CollisionSolver collisionSolver = new CollisionSolver(this);
	
	public GameWorld()
	{
		// Clearing first drops actors pooled by an earlier world before the pool is filled again.
		PhysicsActor.eventPool.clear();
		//TODO: Pools should be game specific and defined somewhere else?
		PoolWarmer.prefill(5, PhysicsActor.eventPool);
		
		this.reset();		
	}
	
	@Override
	protected void setupCamera()
	{
		super.setupCamera();
		cameraFollower = new CameraFollower(camera);
	}
	
	/**
	 * Subclasses can load the named level here.
	 * @param levelName 
	 */
	protected void loadLevel(String levelName) 
	{
		//No map by default
	}

	/**
	 * Returns the live list itself, so any change the caller makes affects the world.
	 */
	public Array<PhysicsActor> getActors()
	{
		return actors;
	}
	
	/**
	 * Clears the actor pool and releases the actors and the spatial index.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		PhysicsActor.eventPool.clear();
		
		for (PhysicsActor actor : actors)
		{
			actor.onReset();
		}
		
		if (spatialIndex!=null)
		{
			spatialIndex.destroy();
		}
	}
	
	/**
	 * Clears the stopped flag.
	 */
	public void clearStopped()
	{
		stopped = false;
	}

	/**
	 * Starts a timer that never runs out.
	 */
	public void holdIndefinitely()
	{
		// Float.MAX_VALUE minus a frame delta of at most 0.1 rounds back to Float.MAX_VALUE, so
		// this hold only ends when reset() is called.
		startTimer(Float.MAX_VALUE, null);
	}
	
	/**
	 * Puts the stage on hold for the given time, optionally supply the world map to load afterwards.
	 */
	public void startTimer(float timer, String name)
	{
		// A timer of zero or less is never counted down by render, so the world keeps updating
		// even though the animations are paused.
		pendingName = name;
		holdTimer = timer;
		for (PhysicsActor actor : actors)
		{
			actor.pauseAnimation();
		}
		
		collisionSolver.pauseAnimations();
	}
	
	/**
	 * Ends the timer, loads any pending level and wakes the actors up again.
	 */
	public void reset()
	{
		holdTimer = -1;
		// The pending level is loaded before the actors resume, so they wake up in the new map.
		if (pendingName!=null)
		{
			loadLevel(pendingName);
		}
		pendingName = null;
		clearStopped();
		
		for (PhysicsActor actor : actors)
		{
			actor.resumeAnimation();
		}	
		
		collisionSolver.resumeAnimations();
	}
	
	@Override
	protected void onUpdate(float delta)
	{
		// left blank
	}
	
	/**
	 * Checks whether given actor is in view of given camera on the renderer's current update.
	 * If the actor is just outside it's enabled state is turned off. (without being returned)
	 */
	public boolean isInView(PhysicsActor body, Rectangle view)
	{
		// viewMargin sets a margin as a fraction of the view size. With a view 800 wide and
		// viewMargin 0.7, an actor up to 560 past an edge returns true but is left disabled. Beyond
		// 560 it returns false.
		// Set to true on every call, so it is false only when the actor lies past an edge on this
		// update.
		body.enabled = true;
		
		//Check if actor is right of the view
		float delta = body.getLeft()-(view.x+view.width);
		if (delta>0)
		{
			body.enabled = false;
			if (delta>view.width*body.viewMargin) return false;
		}
		
		//Check if actor is left of the view
		delta = view.x-body.getRight();
		if (delta>0)
		{
			body.enabled = false;
			if (delta>view.width*body.viewMargin) return false;
		}
		
		//Checking vertical Axis
		delta = body.getBottom()-(view.y+view.height);
		if (delta>0)
		{
			body.enabled = false;
			if (delta>view.height*body.viewMargin) return false;
		}
		
		delta = view.y-body.getTop();
		if (delta>0)
		{
			body.enabled = false;
			if (delta>view.height*body.viewMargin) return false;
		}
		return true;
	}

	private void refreshSpatialIndex()
	{
		spatialIndex.clear();
		for (int i=0;i<collisionList.size;i++)
		{
			spatialIndex.insert(collisionList.get(i));
		}
	}
	
	/**
	 * Note: adding the same actor between two lists would cause it to be drawn twice.
	 */
	@Override
	public void render(float delta)
	{
		if (delta>0.1f)
		{
			//Clamp max time delta to avoid large gaps in motion paths
			delta = 0.1f;
		}
		
		// The stages are drawn before this frame's update, so the picture shows the state from the
		// previous step.
		this.drawStages();
		
		viewBounds.width = cameraFollower.getWidth();
		viewBounds.height = cameraFollower.getHeight();
		viewBounds.x = cameraFollower.getLeft();
		viewBounds.y = cameraFollower.getBottom();
		
		//Add listed actors
		if (pendingAdds.size>0)
		{
			// Selected actors are kept out of the collision list and paused ones out of the active
			// list. The contains checks stop an actor queued twice from being listed twice.
			for (int i=0;i<pendingAdds.size;i++)
			{
				PhysicsActor actor = pendingAdds.get(i);
				
				if (actor.isSelected())
				{
					collisionList.removeValue(actor, true);
				}
				else if (!collisionList.contains(actor, true))
				{
					collisionList.add(actor);
				}
				
				if (actor.isPaused())
				{
					activeList.removeValue(actor, true);
				}
				else if (!activeList.contains(actor, true))
				{
					activeList.add(actor);
				}
			}
			pendingAdds.clear();
		}
		
		//Remove listed actors
		this.processRemovals();
		
		
		// Events are processed even while the hold timer runs.
		this.updateEvents(delta);
		
		//Timer countdown here - nothing interacts with the game
		if (holdTimer>0)
		{
			holdTimer -= delta;
			if (holdTimer<=0)
			{
				reset();
			}
			if (!stopped)
			{
				hudStage.act(delta);
			}
			// During a hold the game stage, physics, collisions, deferred removals and the
			// collision countdown are all skipped until the timer ends.
			return;
		}
		
		onUpdate(delta);
		
		//Update camera
		cameraFollower.update(delta);
		
		gameStage.act(delta);
		hudStage.act(delta);
		
		// Read once before the loop. removeActor only queues a removal, so the list cannot shrink
		// while it is being walked.
		int n = actors.size;
		//update spatial index
		if (spatialIndex!=null)
		{
			// With an interval of zero or less, the index is rebuilt on every update.
			indexRebuildCountdown--;
			if (indexRebuildCountdown<=0)
			{
				refreshSpatialIndex();
				indexRebuildCountdown = indexRebuildInterval;
			}
		}
		
		// Only unpaused actors are passed to the solver, and this runs before the per-actor loop
		// below.
		collisionSolver.updateBodies(delta, activeList, viewBounds);
		
		/*
		 * Note: any actors added during this loop will become active in the next frame,
		 * no motion calculations will be done on them.
		 */
		for (int i=0;i<n;i++)
		{
			PhysicsActor actor = actors.get(i);
			//Exclude invisible actors
			if (!actor.isVisible()) continue;
			
			actor.updateCulling(viewBounds);
			
			// isInView also sets actor.enabled as a side effect.
			if (!isInView(actor, viewBounds))
			{
				//Bodies outside the camera's view are not simulated
				actor.culled = true;
				// Called on every update the actor stays outside the margin. Bullet and Fireball
				// fire code 2 here, which their owners use to delete them.
				actor.onReset();
				if (actor.needsNeighbors)
				{
					actor.recordNeighbors();
				}
			}
			else
			{
				actor.culled = false;
				
				if (!actor.ignoresGravity)
				{
					actor.addVelocity(gravity, delta);
				}
				
				// Order matters: neighbor refresh, then the actor's own logic, then integration.
				// Collisions are then tested at the new position.
				actor.refreshNeighbors();
				actor.onUpdate(delta);
				actor.integrate(delta);
				
				if (!actor.isPaused())
				{
					if (actor.useNeighbors)
					{
						checkCollisions(actor);
					}
					else
					{
						collisionSolver.resolveCollisions(actor, delta);
					}
				}
			}
			
			if (actor.getParent()!=null)
			{
				//Only moving, unselected and unculled actors are tested against the spatial index
				if (collisionEnabled && spatialIndex!=null && (actor.velocity.x!=0 || actor.velocity.y!=0) && !actor.isSelected() && actor.isVisible() && !actor.culled)
				{
					neighbors.clear();
					spatialIndex.retrieve(neighbors, actor);
					for (int j=0;j<neighbors.size;j++)
					{
						PhysicsActor body = neighbors.get(j);
						// Bodies removed during this frame can still be in the index until the
						// next rebuild, so the parent check skips them.
						if (actor!=body && body.isVisible())
						{
							if (body.getParent()!=null && actor.collidesWith(body))
							{
								// onCollision may call removeActor, which detaches the actor from
								// the stage at once. The parent check below sees this and forces a
								// rebuild on the next update.
								onCollision(actor, body, delta);	
								//Force a quad-tree rebuild once either actor has left the stage
								if (actor.getParent()==null || body.getParent()==null)
								{
									indexRebuildCountdown = 0;
								}
							}
						}						
					}
				}
			}
		}
		//Perform collision using simple nested-for loop
		if (spatialIndex==null && collisionEnabled)
		{
			int size = collisionList.size;
			for (int i=0;i<size;i++)
			{
				PhysicsActor actorA = collisionList.get(i);
				if (actorA.isVisible())
				{
					// j starts at i+1, so each pair is tested once and an actor is never tested
					// against itself.
					for (int j=i+1;j<collisionList.size;j++)
					{
						PhysicsActor actorB = collisionList.get(j);
						//Skip pairs where both actors are culled
						if (actorA.culled && actorB.culled) continue;
						if (actorB.isVisible() && actorA.collidesWith(actorB))
						{
							onCollision(actorA, actorB, delta);
						}
					}
				}
			}
		}
		
		//Process the list of deferred removals
		processDeferredRemovals();
		
		
		//Collision countdown
		collisionCountdown--;
		// With collisionPeriod 0, collisions run on every update. With 2, the countdown goes -1
		// (reset to 2, enabled), 1, 0, -1 and so on, so they run on one update in three. The flag
		// takes effect on the next render.
		if (collisionCountdown<0)
		{
			collisionCountdown = collisionPeriod;
			collisionEnabled = true;
		}
		else
		{
			collisionEnabled = false;
		}
	}
	
	@Override
	protected void drawGameStage()
	{
		super.drawGameStage();
		
		onGameStageDrawn();
	}

	/**
	 * Called after the game stage has been drawn
	 */
	protected void onGameStageDrawn()
	{
		//NOOP
	}	

	/**
	 * Entry point for collision response calculations used by the world. This would primarily be used to
	 * check if an entity has made contact with the player or a bullet and perform additional changes (health loss, removal etc).
	 * Does nothing by default; subclasses define the response.
	 * @param s1
	 * @param s2
	 * @param delta
	 */
	public void onCollision(PhysicsActor s1, PhysicsActor s2, float delta)
	{
		//NOOP
	}
	
	/**
	 * Collides given actor with its neighbors, or with all registered bodies if it has none
	 */
	void checkCollisions(PhysicsActor actor)
	{
		// This local replaces the field of the same name inside this method.
		Array<PhysicsActor> neighbors;
		if (actor.neighbors.size>0)
		{
			neighbors = actor.neighbors;
		}
		else
		{
			neighbors = collisionSolver.getBodies();
		}
		
		int m = neighbors.size;
		for (int j=0;j<m;j++)
		{
			PhysicsActor b2 = neighbors.get(j);
			if (b2 != actor && b2.collidesWith(actor))
			{
				// A delta of 0 is passed on this path.
				onCollision(actor, b2, 0);
			}
		}
	}
	
	public void addActor( PhysicsActor actor)
	{
		addActorTo(actor, null, null, null);
	}
	
	/**
	 * Adds given actor by default into the gameStage at the top-level. 
	 * @param group optional group to add to instead of stage
	 * @param before optionally add actor before another actor
	 * @param after optionally add actor after another
 	 */
	public void addActorTo(PhysicsActor actor, Group group, PhysicsActor before, PhysicsActor after)
	{
		//Remove from removal list if needed
		if (removeQueue.contains(actor, true))		
		{
			// Cancels a removal queued earlier in the frame, so the next processRemovals does not
			// drop the actor that was just re-added.
			removeQueue.removeValue(actor, true);
		}
		
		if (!actors.contains(actor, true))
		{
			actors.add(actor);
		}
		
		if (group==null)
		{
			//By default use layer or add to stage root
			if (layer==null)
			{
				if (before!=null)
				{
					//Assume before is in the stage
					gameStage.getRoot().addActorBefore(before, actor);
				}
				else if (after!=null)
				{
					gameStage.getRoot().addActorAfter(after, actor);
				}
				else
				{
					gameStage.addActor( actor);
				}
			}
			else
			{
				layer.addActor(actor);
				
				if (before!=null)
				{
					layer.addActorBefore(before, actor);
				}
				else if (after!=null)
				{
					layer.addActorAfter(after, actor);
				}
				else
				{
					layer.addActor(actor);
				}
			}
		}
		else
		{
			if (before!=null)
			{
				group.addActorBefore(before, actor);
			}
			else if (after!=null)
			{
				group.addActorAfter(after, actor);
			}
			else
			{
				group.addActor( actor);
			}
		}
		
		actor.setWorld(this);
		
		// Marks the actor so that it records its neighbors on its next update.
		actor.needsNeighbors = true;
		
		// Same membership rules as for queued adds: paused actors are not moved by the solver and
		// selected actors are not collision-tested.
		if (!actor.isPaused())
		{
			if (!activeList.contains(actor, true)) activeList.add(actor);
		}
		
		if (!actor.isSelected())
		{
			if (!collisionList.contains(actor, true)) collisionList.add(actor);
		}
	}

	
	/**
	 * Queues actor for removal from the world lists and removes it from the stage
	 * Note: queued actors must always be eventually processed
	 */
	public void removeActor(PhysicsActor actor)
	{
		// The actor is detached from the stage now, but it leaves the world lists only at the
		// start of the next render.
		if (!removeQueue.contains(actor, true))
		{
			removeQueue.add(actor);
		}
		
		//Remove from LIVE stage group
		if (actor.hasParent())
		{
			removeFromGame(actor);
		}
	}
	
	/**
	 * Removes all actors queued by removeActor from the world lists
	 */
	private void processRemovals()
	{
		int n = removeQueue.size;
		if (n==0) return;
		
		for (int i=0;i<n;i++)
		{
			PhysicsActor actor = removeQueue.get(i);
			actors.removeValue(actor, true);
			// The actor's world is cleared only after the removal is processed, not when
			// removeActor is called.
			actor.setWorld(null);
			collisionList.removeValue(actor, true);
			activeList.removeValue(actor, true);
		}
		removeQueue.clear();
	}
	
	/**
	 * Registers entities to collision manager
	 */
	public void insertActor(PhysicsActor actor, boolean isStatic)
	{
		insertActorInto(actor, isStatic, null);
	}
	
	public void insertActorInto(PhysicsActor actor, boolean isStatic, Group root)
	{
		// Registers the actor with the collision solver, which keeps a list separate from actors.
		// All actors are then flagged to record their neighbors again.
		collisionSolver.addBody( actor, isStatic, root);
		
		actor.setWorld(this);
		
		markAllDirty();
	}
	
	/**
	 * Note: queued actors must always be eventually processed.
	 * @param actor
	 */
	public void queueDeferredRemoval(PhysicsActor actor)
	{
		// There is no duplicate check, so queueing an actor twice calls removeBody for it twice.
		deferredRemovals.add(actor);
	}
	
	/**
	 * Removes all queued bodies from the collision manager
	 */
	private void processDeferredRemovals() 
	{
		int n = deferredRemovals.size;
		if (n!=0)
		{
			for (int i=0;i<n;i++)
			{
				collisionSolver.removeBody(deferredRemovals.get(i));	
				deferredRemovals.get(i).setWorld(null);
			}
			deferredRemovals.clear();
			
			markAllDirty();
		}
	}

	
	/**
	 * Set the dirty flag on all actors to force them to record their neighbors next frame
	 */
	private void markAllDirty()
	{
		for (int i=0;i<actors.size;i++)
		{
			actors.get(i).needsNeighbors = true;
		}
	}
	
	/**
	 * Squared distance avoids a square root; compare it with radius squared. For (0,0) to (3,4)
	 * the result is 25.
	 */
	public static float distanceSquared (float x1, float y1, float x2, float y2) 
	{
		float distX = x2-x1;
		float distY = y2-y1;
		return (distX * distX) + (distY * distY);
	}
	
	/**
	 * Collects all registered bodies meeting given distance requirement
	 * @param actor
	 * @param radius
	 * @param nearby
	 */
	public void collectNearby(PhysicsActor actor, float radius, Array<PhysicsActor> nearby)
	{
		// The test is a box, not a circle: it uses the actor's x/y against each body's edges. With
		// radius 50 and actor x 100, a body whose left edge is 160 is skipped because 60 > 50.
		nearby.clear();
		
		Array<PhysicsActor> bodies = collisionSolver.getBodies();
		
		int n = bodies.size;
		for (int i=0;i<n;i++)
		{
			PhysicsActor body = bodies.get(i);
			if (body.getLeft()-actor.getX()>radius) continue;
			if (actor.getX()-body.getRight()>radius) continue;
			if (actor.getY()-body.getTop()>radius) continue;
			if (body.getBottom()-actor.getY()>radius) continue;
			nearby.add(body);
		}
	}

	/**
	 * Queues an actor whose collision and active list membership is refreshed at the start of the next render.
	 * @param physicsActor
	 */
	public void queueActorAdd(PhysicsActor physicsActor)
	{
		// Duplicates are allowed here; render filters them with contains checks.
		pendingAdds.add(physicsActor);
	}
}
