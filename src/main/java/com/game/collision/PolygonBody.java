package com.game.collision;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A {@link PhysicsActor} with a collision shape defined by a polygon.
 */
public class PolygonBody extends PhysicsActor {
    /**
     * Shape in world space once syncBounds has copied the actor position into it. All vertex tests
     * here use its transformed vertices.
     */
    private Polygon polygon;
    // true once the cached bounds match the polygon's current position
    private boolean boundsCurrent;
    /**
     * Axis-aligned box around the transformed vertices, cached until syncBounds runs again.
     */
    private float top, bottom, left, right;

    /**
     * Moves the polygon to the actor's position and forces the next bounds getter to recompute.
     * Does nothing while no polygon is set.
     */
    @Override
    protected void syncBounds() {
        if (polygon != null) {
            polygon.setPosition(getX(), getY());
            boundsCurrent = false;
        }
    }

    /**
     * Recomputes the cached box only while boundsCurrent is false, then sets it so later getters
     * reuse the result. The first vertex seeds all four values, e.g. vertices (0,0), (4,1), (2,3)
     * give left 0, right 4, bottom 0, top 3. With no vertices the old values stay but are still
     * marked current.
     */
    private void updateBounds() {
        if (boundsCurrent) {
            return;
        } else {
            float[] vertices = polygon.getTransformedVertices();
            for (int i = 0; i < vertices.length; i += 2) {
                if (i == 0) {
                    left = vertices[i];
                    right = vertices[i];
                    bottom = vertices[i + 1];
                    top = vertices[i + 1];
                } else {
                    float x = vertices[i];
                    float y = vertices[i + 1];
                    if (x < left)
                        left = x;
                    if (x > right)
                        right = x;
                    if (y > top)
                        top = y;
                    if (y < bottom)
                        bottom = y;
                }
            }
        }
        boundsCurrent = true;
    }

    @Override
    public float getTop() {
        updateBounds();
        return top;
    }

    @Override
    public float getRight() {
        updateBounds();
        return right;
    }

    @Override
    public float getBottom() {
        updateBounds();
        return bottom;
    }

    @Override
    public float getLeft() {
        updateBounds();
        return left;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    /**
     * Vertices are relative to the actor's position.
     */
    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
        syncBounds();
    }

    @Override
    protected void init() {
        super.init();
        // Shapes: 0 = box, 1 = circle, 2 = polygon
        setShape(2);
    }

    /**
     * Overlap if any vertex of either polygon lies inside the other. Both directions are needed
     * because a vertex of one can poke into the other while none of the other's vertices lie
     * inside the first.
     */
    private boolean polygonsOverlap(Polygon a, Polygon b) {
        return containsAnyVertex(a, b) || containsAnyVertex(b, a);
    }

    private boolean containsAnyVertex(Polygon a, Polygon b) {
        boolean result = false;
        float[] vertices = a.getTransformedVertices();
        for (int i = 0; i < vertices.length; i += 2) {
            if (b.contains(vertices[i], vertices[i + 1])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Dispatches on the other actor's shape code, and any code other than 0, 1 or 2 never
     * collides. Shape 2 is cast to PolygonBody, so an actor reporting that code must be one.
     */
    @Override
    public boolean collidesWith(PhysicsActor other) {
        boolean result = false;
        if (other.getShape() == 2) {
            result = polygonsOverlap(((PolygonBody) other).getPolygon(), polygon);
        } else if (other.getShape() == 0) {
            // The rectangle's x,y is its bottom-left corner, with y growing upward as in the
            // bounds getters.
            Rectangle a = other.getBounds();
            // Check AABBs first!
            if (other.getBottom() > getTop()) {
                return false;
            } else if (other.getTop() < getBottom()) {
                return false;
            } else if (other.getRight() < getLeft()) {
                return false;
            } else if (other.getLeft() > getRight()) {
                return false;
            }

            // Only vertices are tested, so shapes whose edges cross with no
            // vertex inside the other are missed
            // Top-left:
            if (polygon.contains(a.x, a.y + a.height)) {
                result = true;
            }
            // Top-right:
            else if (polygon.contains(a.x + a.width, a.y + a.height)) {
                result = true;
            }
            // Bottom-right:
            else if (polygon.contains(a.x + a.width, a.y)) {
                result = true;
            }
            // Bottom-left:
            else if (polygon.contains(a.x, a.y)) {
                result = true;
            }
            // Check each vertex for rectangle intersection
            else {
                // No rectangle corner lies inside the polygon, but the polygon may still poke into
                // the rectangle, so its vertices are tested the other way.
                float[] vertices = polygon.getTransformedVertices();
                for (int i = 0; i < vertices.length; i += 2) {
                    if (a.contains(vertices[i], vertices[i + 1])) {
                        result = true;
                        break;
                    }
                }
            }
        } else if (other.getShape() == 1) {
            result = collidesCircle(other);
        }
        return result;
    }

    // Collision with a circle
    private boolean collidesCircle(PhysicsActor b) {
        // Check AABBs first!
        if (b.getBottom() > getTop()) {
            return false;
        } else if (b.getTop() < getBottom()) {
            return false;
        } else if (b.getRight() < getLeft()) {
            return false;
        } else if (b.getLeft() > getRight()) {
            return false;
        }
        // The circle's center is b's x,y. A vertex strictly inside the radius is a hit; one
        // exactly on the radius is not.
        float[] vertices = polygon.getTransformedVertices();
        for (int i = 0; i < vertices.length; i += 2) {
            float dx = vertices[i] - b.getX();
            float dy = vertices[i + 1] - b.getY();
            if (dx * dx + dy * dy < b.radius * b.radius) {
                return true;
            }
        }
        // Edges catch a circle that cuts a side between two vertices. The last edge wraps from the
        // final vertex back to the first.
        Vector2 circleCenter = new Vector2(b.getX(), b.getY());
        LineSegment lineSegment;
        for (int i = 0; i < vertices.length; i += 2) {
            if (i == (vertices.length - 2)) {
                lineSegment = new LineSegment(new Vector2(vertices[i], vertices[i + 1]), new Vector2(vertices[0],
                        vertices[1]));
            } else {
                lineSegment = new LineSegment(new Vector2(vertices[i], vertices[i + 1]), new Vector2(vertices[i + 2],
                        vertices[i + 3]));
            }
            float distanceToCircleCenter = lineSegment.distanceTo(circleCenter);
            if (distanceToCircleCenter < b.radius) {
                return true;
            }
        }
        // A circle wholly inside touches no vertex or edge, so its center is tested last.
        return polygon.contains(b.getX(), b.getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The outline is drawn only while outlines are on or the body is dead. The batch is ended
        // first because it and the ShapeRenderer must not be drawing at the same time, and
        // restarted afterwards so the caller's batch is active again on return.
        if (GameWorld.drawOutlines || dead) {
            batch.end();
            ShapeRenderer shapeRenderer = new ShapeRenderer();
            shapeRenderer.setProjectionMatrix(getStage().getCamera().combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.BLACK);
            float[] vertices = polygon.getTransformedVertices();
            for (int i = 0; i < vertices.length; i += 2) {
                if (i == (vertices.length - 2)) {
                    shapeRenderer.line(vertices[i], vertices[i + 1], vertices[0], vertices[1]);
                } else {
                    shapeRenderer.line(vertices[i], vertices[i + 1], vertices[i + 2], vertices[i + 3]);
                }
            }
            // A circle of radius 1 marks the actor's position.
            shapeRenderer.circle(getX(), getY(), 1);
            shapeRenderer.end();
            shapeRenderer.dispose();
            batch.begin();
        }
    }
}
