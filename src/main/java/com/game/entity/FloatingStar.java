/*
 * A physics actor drawn as a pulsing star that moves sideways at a fixed speed and reverses
 * direction on each wall hit. It also caps positive vertical speed at 200 and fires CodeEvent(1)
 * once its ten-second countdown runs out. Each frame it updates the fade, then the velocity, then
 * the timer, and passes the rest of the step to the physics base.
 */
package com.game.entity;

import com.game.collision.PhysicsActor;
import com.game.support.CodeEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class FloatingStar extends PhysicsActor
{

    private float pulseAlpha = 1;
    private boolean fadingIn = false;
    private float speed = 150;
    private boolean movingRight = true;
    private float fireCountdown = 10;
    private Image starImage;

    public FloatingStar()
    {

        setSize(50,50);

        starImage = new Image(Assets.atlas.findRegion("star"));
        setImage(starImage);

        restitution = 1;

    }

    /**
     * Each bounce off a wall reverses the horizontal direction.
     */
    @Override
    public void onWallCollision(PhysicsActor other)
    {
        movingRight = !movingRight;
    }

    @Override
    public void onUpdate(float timeSinceLastUpdate) {

        if (fadingIn)
        {
            // Alpha moves 5 units per second, so each fade between 0 and 1 takes 0.2 s and a full
            // pulse takes 0.4 s.
            pulseAlpha += 5*timeSinceLastUpdate;
            if (pulseAlpha > 1)
            {
                pulseAlpha = 1;
                fadingIn = false;
            }
        }
        else
        {
            pulseAlpha -= 5*timeSinceLastUpdate;
            if (pulseAlpha < 0)
            {
                pulseAlpha = 0;
                fadingIn = true;
            }
        }

        starImage.setColor(1,1,1,pulseAlpha);

        if (movingRight)
        {
            setVelocityX(speed);
        }
        else
        {
            setVelocityX(-speed);
        }

        if (velocity.y > 200) { velocity.y = 200; }

        //Timer to have star fire after a time
        if (fireCountdown > 0)
        {
            // Once the countdown reaches zero it is no longer decremented, so the event fires only
            // once.
            fireCountdown -= timeSinceLastUpdate;
            if (fireCountdown <= 0)
            {
                fire(new CodeEvent(1));
            }
        }

        super.onUpdate(timeSinceLastUpdate);

    }


}
