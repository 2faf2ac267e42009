/*
 * A two-state button that shows one of two images and flips state on each click. It fires
 * CodeEvent(1) when it becomes selected and CodeEvent(2) when it becomes deselected. It starts
 * selected, and no event is fired for that.
 */
package com.game.entity;

import com.game.support.CodeEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ToggleIcon extends Group
{

    private boolean selected;

    private Image onIcon;
    private Image offIcon;

    public ToggleIcon(Image onIcon, Image offIcon)
    {
        this.onIcon = onIcon;
        this.offIcon = offIcon;

        // The size is taken from the on image only.
        setSize(onIcon.getWidth(), onIcon.getHeight());
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toggle();
            }
        });

        setSelected(true);
    }

    private void toggle()
    {
        setSelected(!selected);
        if (selected)
        {
            fire(new CodeEvent(1));
        }
        else
        {
            fire(new CodeEvent(2));
        }
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
        if (selected)
        {
            // Only the image for the current state stays a child; the other is detached rather
            // than hidden.
            addActor(onIcon);
            offIcon.remove();
        }
        else
        {
            addActor(offIcon);
            onIcon.remove();
        }
    }
}
