/*
 * Indexes physics bodies by their edge bounds so a caller can fetch nearby candidates for
 * collision checks. insert pushes a body down into the one child quadrant it wholly fits in, and a
 * body that straddles a midline stays in the node it reached. A node holding more than maxObjects
 * below maxLevels splits and moves down each body that now fits a quadrant. retrieve follows the
 * same quadrant path and gathers each visited node's own bodies, so results reflect only what was
 * inserted since the last clear.
 */
package com.game.collision;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class QuadTree {
    protected int maxObjects = 5;
    protected int maxLevels = 5;
    protected final int level;
    private final Array<PhysicsActor> objects;
    protected final Rectangle bounds;
    protected QuadTree[] children;
    public boolean divided = false;

    public QuadTree(int level, float x, float y, float w, float h) {
        objects = new Array<PhysicsActor>();
        bounds = new Rectangle(x, y, w, h);
        this.level = level;
        allocateChildren();
    }

    protected void allocateChildren() {
        children = new QuadTree[4];
    }

    public void clear() {
        objects.clear();
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null) {
                children[i].clear();
            }
        }
        // Children stay allocated and only divided is reset, so split can reuse them instead of
        // building new nodes.
        divided = false;
    }

    protected void split() {
        if (children[0] == null) {
            // Sizes and origin are truncated to int, e.g. a 101 by 51 node at (0.5, 0) gives four
            // 50 by 25 children with origins at x 0 and 50.
            int subWidth = (int) (bounds.getWidth() / 2);
            int subHeight = (int) (bounds.getHeight() / 2);
            int x = (int) bounds.getX();
            int y = (int) bounds.getY();
            children[0] = new QuadTree(level + 1, x + subWidth, y + subHeight, subWidth, subHeight);
            children[1] = new QuadTree(level + 1, x, y + subHeight, subWidth, subHeight);
            children[2] = new QuadTree(level + 1, x, y, subWidth, subHeight);
            children[3] = new QuadTree(level + 1, x + subWidth, y, subWidth, subHeight);
        }
        divided = true;
    }

    /**
     * Get the quadrant for the body. <br>
     * If the bounds of the object will fit into a child node, the int used denotes the node: <br>
     * <br>
     * 0 = Top-Right, 1 = Top-Left, 2 = Bottom-Left, 3 = Bottom-Right
     */
    protected int quadrantFor(PhysicsActor body) {
        int result = -1;
        if (divided) {
            float halfPointX = bounds.getX() + (bounds.getWidth() / 2.0f);
            float bottomY = bounds.getY();
            float halfPointY = bottomY + (bounds.getHeight() / 2.0f);

            // A body fits a quadrant only when it lies strictly on one side of both midlines, and
            // touching or crossing either gives -1. E.g. node (0,0,100,100) has midlines at 50, so
            // a body spanning x 60..70, y 55..65 gets 0.
            boolean top = body.getBottom() > halfPointY;
            boolean bottom = body.getTop() < halfPointY;

            if (body.getRight() < halfPointX) {
                // Fits in the left node
                if (top) { // Fits in top-left quadrant
                    result = 1;
                } else if (bottom) { // Fits in bottom-left quadrant
                    result = 2;
                }
            } else if (body.getLeft() > halfPointX) {
                // Fits in the right node
                if (top) { // Fits in top-right quadrant
                    result = 0;
                } else if (bottom) { // Fits in bottom-right quadrant
                    result = 3;
                }
            }
        }
        return result;
    }

    public void insert(PhysicsActor shape) {
        int child;
        if (divided && (child = quadrantFor(shape)) != -1) {
            children[child].insert(shape);
        } else {
            objects.add(shape);
            // At maxLevels a node never splits, so it may hold any number of bodies.
            if (objects.size > maxObjects && level < maxLevels) {
                if (!divided) {
                    split();
                }
                int i = 0;
                // i advances only when the body stays, because removeIndex shifts the next body
                // into slot i.
                while (i < objects.size) {
                    int index = quadrantFor(objects.get(i));
                    if (index != -1) {
                        children[index].insert(objects.removeIndex(i));
                    } else {
                        i++;
                    }
                }
            }
        }
    }

    public Array<PhysicsActor> retrieve(Array<PhysicsActor> returnObjects, PhysicsActor shape) {
        int index = quadrantFor(shape);
        if (index != -1) {
            children[index].retrieve(returnObjects, shape);
        }
        // Appends to returnObjects without clearing it and makes no overlap test; sibling
        // quadrants off the path add nothing.
        returnObjects.addAll(objects);
        return returnObjects;
    }

    public void destroy() {
        clear();
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null) {
                children[i].destroy();
                // A later split builds fresh children, since it allocates only when children[0] is
                // null.
                children[i] = null;
            }
        }
    }
}
