/*
 * Provides a button-like group that swaps between a normal and a pressed image while a touch is
 * held. isPressed reports the current press state.
 */
package com.game.core.entity.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ToggleImage extends Group {
    private Image normalImage, pressedImage;
    private boolean pressed;

    public ToggleImage(Image normal, Image pressed, float size) {

        // Without transform, the group draws its children without flushing the batch, but its own
        // rotation and scale are ignored.
        setTransform(false);
        this.normalImage = normal;
        this.pressedImage = pressed;

        // Both images are enlarged to a square of the given size only when the normal image is
        // shorter. Larger images keep their own size.
        if (normal.getHeight() < size) {
            normal.setSize(size, size);
            pressed.setSize(size, size);
        }

        // The normal image is added last, so it sits on top. Visibility then decides which one is
        // seen.
        addActor(pressed);
        addActor(normal);
        setSize(pressed.getWidth(), pressed.getHeight());

        normalImage.setVisible(true);
        pressedImage.setVisible(false);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ToggleImage.this.pressed = true;
                normalImage.setVisible(false);
                pressedImage.setVisible(true);
                // Returning true claims the touch, so touchUp is delivered later for the same
                // pointer.
                return true;

            }

            @Override
            public void touchUp(InputEvent event,
                                float x, float y, int pointer, int button) {

                // This resets the images wherever the finger is released, even outside the bounds.
                normalImage.setVisible(true);
                pressedImage.setVisible(false);
                ToggleImage.this.pressed = false;
            }
        });
    }

    public boolean isPressed() {
        return pressed;
    }

}
