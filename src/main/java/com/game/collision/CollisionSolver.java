package com.game.collision;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

/**
 * Moves dynamic bodies and pushes overlapping pairs apart. bodies and isStatic are parallel lists:
 * the flag at index i belongs to the body at index i, so every add and remove touches both at the
 * same index.
 */
public class CollisionSolver {
    /**
     * Step length of each push in slideAgainst, in world units.
     */
    private float separation = 0.3f;
    private Vector2 direction;
    private Vector2 tmpPosition;
    private Vector2 savedPosition;
    private Vector2 savedVelocity;
    private Vector2 nudge;
    /**
     * Scratch edges for computeEdgeNormal. edge2 is read after the search ends, so it has to
     * outlive the loop.
     */
    private LineSegment edge1;
    private LineSegment edge2;
    private Vector2 edgeNormal;
    private Vector2 hitPoint;

    private GameWorld world;
    private Array<PhysicsActor> bodies;

    private Array<Boolean> isStatic;

    public CollisionSolver(GameWorld world) {
        direction = new Vector2();
        tmpPosition = new Vector2();
        savedPosition = new Vector2();
        savedVelocity = new Vector2();
        nudge = new Vector2();
        edge1 = new LineSegment(new Vector2(), new Vector2());
        edge2 = new LineSegment(new Vector2(), new Vector2());
        edgeNormal = new Vector2();
        hitPoint = new Vector2();
        this.world = world;
        bodies = new Array<>();
        isStatic = new Array<>();
    }

    /**
     * With no layer the actor is queued on the world instead of added at once. The static flag is
     * appended last, keeping both lists the same length.
     */
    public void addBody(PhysicsActor body, boolean isStaticBody, Group layer) {
        bodies.add(body);
        if (layer != null) {
            layer.addActor(body);
        } else {
            world.queueActorAdd(body);
        }
        isStatic.add(isStaticBody);
    }

    /**
     * Finds the body by identity, not equals. An unknown body leaves both lists unchanged, though
     * the world check still runs.
     */
    public void removeBody(PhysicsActor body) {
        world.checkCollisions(body);
        int index = bodies.indexOf(body, true);
        if (index != -1) {
            bodies.removeIndex(index);
            isStatic.removeIndex(index);
        }
    }

    /**
     * Every body gets its culling updated, but only dynamic bodies inside viewArea run onUpdate,
     * integrate and separation, in that order. Separation must follow integrate because it steps
     * back this frame's move. The same neighbors list is tested for each body.
     */
    public void updateBodies(float delta, Array<PhysicsActor> neighbors, Rectangle viewArea) {
        // Update the non-static bodies in view and separate them from
        // their neighbors
        int length = bodies.size;
        for (int i = 0; i < length; i++) {
            PhysicsActor body = bodies.get(i);
            body.updateCulling(viewArea);

            if (!isStatic.get(i) && world.isInView(body, viewArea)) {
                body.onUpdate(delta);
                body.integrate(delta);
                separateFrom(body, neighbors, delta);
            }
        }
    }

    /**
     * For each overlapping neighbor, step the body back by velocity times delta. If that ends the
     * overlap, this step caused the contact: the body keeps its step and the neighbor is pushed by
     * the same amount. E.g. velocity (10,0) and delta 0.02 give a nudge of (-0.2,0) and a push of
     * (0.2,0). The body ends where it started in both cases.
     */
    private void separateFrom(PhysicsActor body, Array<PhysicsActor> neighbors, float delta) {
        for (int j = 0; j < neighbors.size; j++) {
            PhysicsActor neighbor = neighbors.get(j);

            if (body.collidesWith(neighbor)) {
                // Test the body's position, subtracting the step
                nudge.set(body.velocity).scl(-1).scl(delta);
                body.translate(nudge);

                if (body.collidesWith(neighbor)) {
                    // Still colliding: restore the step
                    nudge.scl(-1);
                    body.translate(nudge);
                } else {
                    // Restore the step, move the other body with it and
                    // notify it of the contact
                    nudge.scl(-1);
                    body.translate(nudge);
                    neighbor.translate(nudge);
                    neighbor.onContact(body);
                }

                // Set for every overlapping neighbor, pushed or not.
                neighbor.needsNeighbors = true;
            }
        }
    }

    /**
     * Starts by assuming the body is airborne with no parent; the branches below clear the airborne
     * flag or set a parent from what they find.
     */
    public void resolveCollisions(PhysicsActor body, float delta) {
        // This gets determined by whether or not there is collision
        // with collidable game bodies
        body.setAirborne(true);
        body.setParent(null);

        // First, collect up to four bodies that are in collision with
        // the colliding body
        int numCollisions = 0;
        // Only the first four overlapping neighbors, in list order, are resolved. With four, the
        // three-body branch also handles the fourth.
        PhysicsActor body1 = null, body2 = null, body3 = null, body4 = null;
        Array<PhysicsActor> neighbors = body.neighbors;
        int length = neighbors.size;
        for (int i = 0; i < length; i++) {
            PhysicsActor neighbor = neighbors.get(i);
            if (neighbor.collidesWith(body)) {
                numCollisions++;
                if (numCollisions == 1) {
                    body1 = neighbor;
                } else if (numCollisions == 2) {
                    body2 = neighbor;
                } else if (numCollisions == 3) {
                    body3 = neighbor;
                } else if (numCollisions == 4) {
                    body4 = neighbor;
                }
                if (numCollisions == 4)
                    break;
            }
        }

        // Resolve no collisions

        // If nothing is touching, check whether the body has now lost the
        // ground beneath it
        if (numCollisions == 0) {
            // Cleared only when the body was standing at its last step, is not rising, and the
            // point one unit below its bottom at its x is not unoccupied.
            if (!body.wasAirborne()) {
                if (body.velocity.y <= 0) {
                    if (!body.isUnoccupied(body.getX(), body.getBottom() - 1)) {
                        body.setAirborne(false);
                    }
                }
            }
        }
        // Resolve a single collision
        else if (body1 != null && body2 == null && body3 == null) {
            boolean moved = moveAgainst(body, body1, delta);
            if (!moved) {
                body.onWallCollision(body1);
            }
        }
        // Resolve two collisions
        else if (body1 != null && body2 != null && body3 == null) {

            // When the body lies fully beyond the same side of both neighbors, their edges on that
            // side are compared. X sides are checked before Y sides.
            boolean aligned = false;
            float bodyX = body.getX();
            float bodyY = body.getY();

            if (bodyX > body1.getRight() && bodyX > body2.getRight()) {
                aligned = isAligned(body1, body2, 1);
            } else if (bodyX < body1.getLeft() && bodyX < body2.getLeft()) {
                aligned = isAligned(body1, body2, 3);
            } else if (bodyY > body1.getTop() && bodyY > body2.getTop()) {
                aligned = isAligned(body1, body2, 0);
            } else if (bodyY < body1.getBottom() && bodyY < body2.getBottom()) {
                aligned = isAligned(body1, body2, 2);
            }

            // Treated as one surface: resolve against body1, and if body2 still overlaps, rewind
            // velocity and position and resolve against body2 instead, so only one push is kept.
            if (aligned) {
                savedVelocity.set(body.velocity);
                savedPosition.set(body.position);

                boolean moved = moveAgainst(body, body1, delta);

                if (body2.collidesWith(body)) {
                    body.setVelocity(savedVelocity);
                    body.setPosition(savedPosition.x, savedPosition.y);
                    // Set again because the rewound move may have cleared the airborne flag on a
                    // landing, and the rewind does not restore it.
                    body.setAirborne(true);
                    moved = moveAgainst(body, body2, delta);
                    if (!moved) {
                        body.onWallCollision(body2);
                    }
                } else {
                    if (!moved)
                        body.onWallCollision(body1);
                }
            } else {
                // Separate surfaces: resolve against each in turn. The second uses the state the
                // first left behind.
                boolean moved1 = moveAgainst(body, body1, delta);
                boolean moved2 = moveAgainst(body, body2, delta);

                // Only notify if movement failed
                if (!moved1)
                    body.onWallCollision(body1);
                if (!moved2)
                    body.onWallCollision(body2);
            }
        }
        // Resolve three collisions
        else if (body1 != null && body2 != null && body3 != null) {

            // With three neighbors only left and right alignment is checked.
            boolean aligned = false;
            float bodyX = body.getX();

            if (bodyX > body1.getRight() && bodyX > body2.getRight() && bodyX > body3.getRight()) {
                aligned = isAlignedAll(body1, body2, body3, 1);
            } else if (bodyX < body1.getLeft() && bodyX < body2.getLeft() && bodyX < body3.getLeft()) {
                aligned = isAlignedAll(body1, body2, body3, 3);
            }

            if (aligned) {
                savedVelocity.set(body.velocity);
                savedPosition.set(body.position);

                boolean moved = moveAgainst(body, body1, delta);

                if (body2.collidesWith(body)) {
                    body.setVelocity(savedVelocity);
                    body.setPosition(savedPosition.x, savedPosition.y);
                    // Set again because the rewound move may have cleared the airborne flag on a
                    // landing, and the rewind does not restore it.
                    body.setAirborne(true);
                    moved = moveAgainst(body, body2, delta);
                    if (!moved) {
                        body.onWallCollision(body2);
                    }
                } else if (body3.collidesWith(body)) {
                    body.setVelocity(savedVelocity);
                    body.setPosition(savedPosition.x, savedPosition.y);
                    body.setAirborne(true);
                    moved = moveAgainst(body, body3, delta);
                    if (!moved) {
                        body.onWallCollision(body3);
                    }
                } else {
                    if (!moved)
                        body.onWallCollision(body1);
                }

                // The fourth neighbor is resolved only if the body still moves and still overlaps
                // it.
                if (body4 != null && (body.velocity.x != 0 || body.velocity.y != 0)) {
                    if (body4.collidesWith(body)) {
                        moveAgainst(body, body4, delta);
                    }
                }
            } else {
                // After the first, each neighbor is reached only while the body still moves. A
                // reached neighbor that no longer overlaps keeps its moved flag false and is still
                // passed to onWallCollision. A neighbor that is never reached is not.
                boolean reached2 = false, reached3 = false, reached4 = false;

                boolean moved1 = moveAgainst(body, body1, delta);
                boolean moved2 = false, moved3 = false, moved4 = false;
                if (body.velocity.x != 0 || body.velocity.y != 0) {
                    reached2 = true;
                    if (body2.collidesWith(body)) {
                        moved2 = moveAgainst(body, body2, delta);
                    }
                }
                if (body.velocity.x != 0 || body.velocity.y != 0) {
                    reached3 = true;
                    if (body3.collidesWith(body)) {
                        moved3 = moveAgainst(body, body3, delta);
                    }
                }
                if (body4 != null && (body.velocity.x != 0 || body.velocity.y != 0)) {
                    reached4 = true;
                    if (body4.collidesWith(body)) {
                        moved4 = moveAgainst(body, body4, delta);
                    }
                }

                if (!moved1) {
                    body.onWallCollision(body1);
                }
                if (reached2 && !moved2) {
                    body.onWallCollision(body2);
                }
                if (reached3 && !moved3) {
                    body.onWallCollision(body3);
                }
                if (reached4 && !moved4) {
                    body.onWallCollision(body4);
                }
            }
        }
    }

    // Sides: 0 = top, 1 = right, 2 = bottom, 3 = left
    private boolean isAligned(PhysicsActor body1, PhysicsActor body2, int side) {
        // Edges on the given side align when they differ by strictly less than 2 units, e.g. tops
        // 10 and 11.5 match, 10 and 12 do not. Unknown side codes give false.
        if (side == 0) {
            float diff = body1.getTop() - body2.getTop();
            if (diff >= 0) {
                if (diff < 2) {
                    return true;
                }
            } else if (diff <= 0) {
                if (diff > -2) {
                    return true;
                }
            }
            return false;
        } else if (side == 2) {
            float diff = body1.getBottom() - body2.getBottom();
            if (diff >= 0) {
                if (diff < 2) {
                    return true;
                }
            } else if (diff <= 0) {
                if (diff > -2) {
                    return true;
                }
            }
            return false;
        } else if (side == 3) {
            float diff = body1.getLeft() - body2.getLeft();
            if (diff >= 0) {
                if (diff < 2) {
                    return true;
                }
            } else if (diff <= 0) {
                if (diff > -2) {
                    return true;
                }
            }
            return false;
        } else if (side == 1) {
            float diff = body1.getRight() - body2.getRight();
            if (diff >= 0) {
                if (diff < 2) {
                    return true;
                }
            } else if (diff <= 0) {
                if (diff > -2) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /**
     * Both bodies are compared with body1, so body2 and body3 can be up to 4 units apart from each
     * other.
     */
    private boolean isAlignedAll(PhysicsActor body1, PhysicsActor body2, PhysicsActor body3, int side) {
        return isAligned(body1, body2, side) && isAligned(body1, body3, side);
    }

    /**
     * bounce is always true from here. Returns true for a top or bottom contact, or for a
     * non-box, non-polygon A against a polygon. Callers pass a false result to onWallCollision.
     */
    private boolean moveAgainst(PhysicsActor bodyA, PhysicsActor bodyB, float delta) {
        return slideAgainst(bodyA, bodyB, delta, true);
    }

    // Assumes they are touching, so only moves A
    private boolean slideAgainst(PhysicsActor bodyA, PhysicsActor bodyB, float delta, boolean bounce) {
        boolean moved = true;
        boolean upY = false;

        bodyA.onOverlap(bodyB);

        if (bodyB.getShape() == 2) {
            moved = slidePolygon(bodyA, bodyB, delta, bounce);
        } else {
            // Non-polygon B: push A back against its velocity in steps of separation, e.g.
            // velocity (3,-4) gives steps of (-0.18, 0.24).
            tmpPosition.set(bodyA.position);
            direction.set(bodyA.velocity);
            direction.scl(-1);
            direction.nor().scl(separation);

            float unsepY = 0;
            float unsepX = 0;

            // Push A back against its velocity until it no longer collides
            int i = 2000;
            // The counter ends the loop only when vertical velocity is zero, on the 2002nd push. A
            // zero velocity leaves direction zero, because nor() keeps a zero vector, so the
            // counter is then the only way out.
            while (bodyB.collidesWith(bodyA)) {
                bodyA.translate(direction);
                unsepX += direction.x;
                unsepY += direction.y;
                if (i < 0) {
                    if (bodyA.velocity.y == 0) {
                        return moved;
                    }
                }
                i--;
            }

            // Undo the vertical part of the last push. If A overlaps B again, the vertical move is
            // what separated them, so the contact is on the top or bottom.
            bodyA.setY(bodyA.getY() - direction.y);
            if (bodyB.collidesWith(bodyA)) {
                upY = true;
            } else {
                upY = false;
            }
            bodyA.setY(bodyA.getY() + direction.y);

            // Keep only the separation along the contact axis by undoing the push accumulated on
            // the other axis.
            if (upY) {
                // collision with upper/lower axis
                bodyA.setX(bodyA.getX() - unsepX);
                // If it makes sense, bounce bodyA
                if (bounce) {
                    bodyA.setVelocityY(-bodyA.velocity.y * bodyA.restitution);
                } else {
                    bodyA.setVelocityY(0);
                }
                bodyA.acceleration.y = 0;
            } else {
                // Collision with left/right axis
                bodyA.setY(bodyA.getY() - unsepY);
                // If it makes sense, bounces bodyA
                if (bounce) {
                    bodyA.setVelocityX(-bodyA.velocity.x * bodyA.restitution);
                } else {
                    bodyA.setVelocityX(0);
                }
            }

            // A positive y push means A was moved up out of B, i.e. it landed on top.
            if (direction.y > 0 && upY) {
                // try to give the body a parent! only continue in this check
                // if it is actually colliding from the top
                bodyA.setParent(bodyB);
                bodyA.setAirborne(false);
            }

            // True for a top or bottom contact, false for a side contact.
            moved = upY;
            bodyA.resolveCollision(bodyB);
        }
        return moved;
    }

    // Assumes they collide, so only moves A
    private boolean slidePolygon(PhysicsActor bodyA, PhysicsActor bodyB, float delta, boolean bounce) {
        // B must be a PolygonBody.
        Polygon polyB = ((PolygonBody) bodyB).getPolygon();
        boolean upY = false;
        Polygon polyA = new Polygon();
        // A box becomes a four-vertex polygon from its bounds, with corners bottom-left, top-left,
        // top-right, bottom-right. Any other non-polygon shape returns true without moving.
        if (bodyA.getShape() == 0) {
            float[] vertices = new float[8];
            Rectangle bounds = bodyA.getBounds();
            vertices[0] = bounds.x;
            vertices[1] = bounds.y;
            vertices[2] = bounds.x;
            vertices[3] = bounds.y + bounds.height;
            vertices[4] = bounds.x + bounds.width;
            vertices[5] = bounds.y + bounds.height;
            vertices[6] = bounds.x + bounds.width;
            vertices[7] = bounds.y;
            polyA.setVertices(vertices);
        } else if (bodyA.getShape() == 2) {
            polyA = ((PolygonBody) bodyA).getPolygon();
        } else {
            return true;
        }

        boolean moved = false;
        computeEdgeNormal(polyA, polyB);
        direction.set(edgeNormal);
        // Push in steps of 0.1 along the normal of the crossed edge.
        direction.setLength(0.1f);

        // A normal between 45 and 135 degrees points mostly up, so the push is straight up, and
        // only this case reports moved. One between 225 and 315 degrees points mostly down, as
        // under a ceiling, so the push is straight down. Otherwise the push is along x only.
        if (edgeNormal.angle() > 45 && edgeNormal.angle() < 180 - 45) {
            direction.x = 0;
            // landed
            upY = true;
            if (direction.y > 0) {
                // try to give the body a parent! only continue in this check
                // if it is actually colliding from the top
                bodyA.setParent(bodyB);
                bodyA.setAirborne(false);
                upY = true;
            }
        } else if (edgeNormal.angle() > 180 + 45 && edgeNormal.angle() < 360 - 45) {
            direction.x = 0;
        } else {
            direction.y = 0;
            upY = false;
        }

        if (upY) {
            if (bounce) {
                bodyA.setVelocityY(-bodyA.velocity.y * bodyA.restitution);
            } else {
                bodyA.setVelocityY(0);
            }
            moved = true;
        }

        // The body is inside the other polygon, so keep separating
        // until no more collision
        while (bodyB.collidesWith(bodyA)) {
            bodyA.translate(direction);
        }

        return moved;
    }

    // Finds the first edge of b crossed by an edge of a and stores its normal
    private void computeEdgeNormal(Polygon a, Polygon b) {
        float[] verticesB = b.getTransformedVertices();
        float[] verticesA = a.getTransformedVertices();
        boolean found = false;
        for (int i = 0; i < verticesA.length; i += 2) {
            edge1.start.x = verticesA[i];
            edge1.start.y = verticesA[i + 1];
            // Edges wrap, so the last vertex joins back to the first.
            if (i == (verticesA.length - 2)) {
                edge1.end.x = verticesA[0];
                edge1.end.y = verticesA[1];
            } else {
                edge1.end.x = verticesA[i + 2];
                edge1.end.y = verticesA[i + 3];
            }
            for (int j = 0; j < verticesB.length; j += 2) {
                edge2.start.x = verticesB[j];
                edge2.start.y = verticesB[j + 1];
                if (j == (verticesB.length - 2)) {
                    edge2.end.x = verticesB[0];
                    edge2.end.y = verticesB[1];
                } else {
                    edge2.end.x = verticesB[j + 2];
                    edge2.end.y = verticesB[j + 3];
                }
                if (edge2.intersectInto(edge1, hitPoint)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        // The normal is the crossed edge turned 90 degrees counterclockwise at the edge's own
        // length, e.g. edge (0,0)-(4,0) gives (0,4). With no crossing, edge2 is left as b's
        // closing edge and that edge's normal is used.
        edgeNormal.set(edge2.end.x - edge2.start.x, edge2.end.y - edge2.start.y);
        edgeNormal.rotate90(1);
    }

    /**
     * Returns the live list. Changing it directly skips the matching isStatic update.
     */
    public Array<PhysicsActor> getBodies() {
        return bodies;
    }

    public void pauseAnimations() {
        for (PhysicsActor body : bodies) {
            body.pauseAnimation();
        }
    }

    public void resumeAnimations() {
        for (PhysicsActor body : bodies) {
            body.resumeAnimation();
        }
    }
}
