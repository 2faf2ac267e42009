package com.game.collision;

import com.badlogic.gdx.math.Vector2;

/**
 * A line segment (not infinite) from p1 to p2.
 */
public class LineSegment {
    /**
     * Held by reference, not copied, so changing the passed vectors moves the segment.
     * CollisionSolver relies on this to reuse its edges.
     */
    public Vector2 start;
    public Vector2 end;

    private Vector2 scratch;

    public LineSegment(Vector2 p1, Vector2 p2) {
        scratch = new Vector2();
        start = p1;
        end = p2;
    }

    @Override
    public String toString() {
        return "Line [p1=" + start + ", p2=" + end + "]";
    }

    /**
     * Writes the crossing point into intoVector and returns true only when it lies on both
     * segments; otherwise intoVector is untouched. Each segment is checked only along its longer
     * axis, ends included, and when both axes are equal y is used.
     */
    public boolean intersectInto(LineSegment other, Vector2 intoVector) {
        boolean result = false;
        if (infiniteIntersection(other, scratch)) {
            // Test whether intersection lies on both lines segments:
            float ax = end.x - start.x;
            float ay = end.y - start.y;
            // Look for intersection point on segment a first
            if (Math.abs(ax) > Math.abs(ay)) {
                // x is the major
                if (scratch.x > start.x && scratch.x > end.x) {
                    // no intersection
                } else if (scratch.x < start.x && scratch.x < end.x) {
                    // no intersection
                } else {
                    // Now test segment b along its major axis
                    float bx = other.end.x - other.start.x;
                    float by = other.end.y - other.start.y;
                    if (Math.abs(bx) > Math.abs(by)) {
                        if (scratch.x > other.start.x && scratch.x > other.end.x) {
                            // no intersection
                        } else if (scratch.x < other.start.x && scratch.x < other.end.x) {
                            // no intersection
                        } else {
                            // The point lies on both segments
                            intoVector.set(scratch);
                            result = true;
                        }
                    } else {
                        if (scratch.y > other.start.y && scratch.y > other.end.y) {
                            // no intersection
                        } else if (scratch.y < other.start.y && scratch.y < other.end.y) {
                            // no intersection
                        } else {
                            intoVector.set(scratch);
                            result = true;
                        }
                    }
                }
            } else {
                // Y is the major on segment a
                if (scratch.y > start.y && scratch.y > end.y) {
                    // no intersection
                } else if (scratch.y < start.y && scratch.y < end.y) {
                    // no intersection
                } else {
                    // Now test segment b along its major axis
                    float bx = other.end.x - other.start.x;
                    float by = other.end.y - other.start.y;
                    if (Math.abs(bx) > Math.abs(by)) {
                        if (scratch.x > other.start.x && scratch.x > other.end.x) {
                            // no intersection
                        } else if (scratch.x < other.start.x && scratch.x < other.end.x) {
                            // no intersection
                        } else {
                            // The point lies on both segments
                            intoVector.set(scratch);
                            result = true;
                        }
                    } else {
                        if (scratch.y > other.start.y && scratch.y > other.end.y) {
                            // no intersection
                        } else if (scratch.y < other.start.y && scratch.y < other.end.y) {
                            // no intersection
                        } else {
                            intoVector.set(scratch);
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Writes the crossing of the two infinite lines, each as a*x + b*y = c, solved by Cramer's
     * rule. E.g. (0,0)-(2,2) and (0,2)-(2,0) give delta -8 and the point (1,1).
     */
    public boolean infiniteIntersection(LineSegment other, Vector2 intoVector) {
        float a0 = end.y - start.y; // a
        float b0 = start.x - end.x; // a
        float c0 = a0 * start.x + b0 * start.y; // a
        float a1 = other.end.y - other.start.y; // b
        float b1 = other.start.x - other.end.x; // b
        float c1 = a1 * other.start.x + b1 * other.start.y; // b
        float delta = a0 * b1 - a1 * b0;

        if (delta == 0) {
            // the lines are parallel (or this line is a point)
            return false;
        }

        intoVector.x = (b1 * c0 - b0 * c1) / delta;
        intoVector.y = (a0 * c1 - c0 * a1) / delta;
        return true;
    }

    /**
     * Distance to the nearest point of the segment. The projection factor t is clamped to 0..1, so
     * points past an end measure to that end. E.g. segment (0,0)-(4,0) and point (6,3) give t 1.5,
     * clamped to 1, and a distance of about 3.61.
     */
    public float distanceTo(Vector2 position) {
        Vector2 direction = new Vector2(end.x - start.x, end.y - start.y);
        float length2 = direction.x * direction.x + direction.y * direction.y;
        float trimmedStartX = position.x - start.x;
        float trimmedStartY = position.y - start.y;
        float dot = trimmedStartX * direction.x + trimmedStartY * direction.y;
        float t = dot / length2;
        t = t > 1 ? 1 : t;
        t = t < 0 ? 0 : t;
        float x = start.x + direction.x * t;
        float y = start.y + direction.y * t;
        float dx = x - position.x;
        float dy = y - position.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
