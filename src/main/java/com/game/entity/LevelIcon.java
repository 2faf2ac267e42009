/*
 * A level-select icon built from layered images: a base icon, a centered highlight and lock, a
 * name label below it, and a flag. lock and unlock switch the lock, label and flag visibility
 * together. highlight shows the highlight and hides the label and flag, and act then pulses the
 * highlight's alpha. A capture listener retargets events aimed at the icon's children to the group
 * itself, so listeners see the icon rather than the child image that was hit.
 */
package com.game.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LevelIcon extends Group
{

    protected Image icon;
    protected Image hiliteIcon;
    protected Image lockIcon;
    protected Image flagIcon;

    private boolean locked;
    private Label levelLabel;
    private int level;
    private boolean highlighted;
    private boolean fadingIn;
    private float pulseAlpha = 1;

    public LevelIcon(int level)
    {
        this.level = level;
        icon = new Image(Assets.atlas.findRegion("level_icon"));
        addActor(icon);
        // The group takes its size from the base image, so the centering math below uses that
        // image's dimensions.
        setSize(icon.getWidth(), icon.getHeight());

        hiliteIcon = new Image(Assets.atlas.findRegion("level_icon_hilite"));
        addActor(hiliteIcon);
        hiliteIcon.setX((getWidth() - hiliteIcon.getWidth()) / 2);
        hiliteIcon.setY((getHeight() - hiliteIcon.getHeight()) / 2);
        hiliteIcon.setVisible(false);

        lockIcon = new Image(Assets.atlas.findRegion("level_icon_lock"));
        addActor(lockIcon);
        lockIcon.setX((getWidth() - lockIcon.getWidth()) / 2);
        lockIcon.setY((getHeight() - lockIcon.getHeight()) / 2);

        addCaptureListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                event.setTarget(LevelIcon.this);
                return true;
            }
        });

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Assets.font;
        style.fontColor = new Color(0xcdccffff);
        levelLabel = new Label(Assets.levelNames.getName(level), style);
        addActor(levelLabel);
        // Puts the label's top 10 units above the icon's bottom edge, so most of the label hangs
        // below the icon; x centers it on the icon.
        levelLabel.setY(icon.getY() - levelLabel.getHeight() + 10);
        levelLabel.setX((icon.getWidth() - levelLabel.getWidth()) / 2);

        flagIcon = new Image(Assets.atlas.findRegion("flag_icon"));
        addActor(flagIcon);
        flagIcon.setPosition(16,16);
    }

    public void lock()
    {
        locked = true;
        lockIcon.setVisible(true);
        // A locked icon hides its name and flag, leaving the lock over the base image.
        levelLabel.setVisible(false);
        flagIcon.setVisible(false);
    }

    public void unlock()
    {
        locked = false;
        lockIcon.setVisible(false);
        levelLabel.setVisible(true);
        flagIcon.setVisible(true);
    }

    public boolean isLocked()
    {
        return locked;
    }

    public int getLevel()
    {
        return level;
    }

    public void highlight()
    {
        highlighted = true;
        hiliteIcon.setVisible(true);
        levelLabel.setVisible(false);
        flagIcon.setVisible(false);
    }

    @Override
    public void act(float delta)
    {
        if (highlighted)
        {
            if (fadingIn)
            {
                // At 4 alpha units per second each half of the pulse takes 0.25 s; pulseAlpha
                // starts at 1 with fadingIn false, so the first highlighted frame fades out.
                pulseAlpha += 4.0f*delta;
                if (pulseAlpha> 1)
                {
                    pulseAlpha = 1;
                    fadingIn = false;
                }
            }
            else
            {
                pulseAlpha -= 4.0f*delta;
                if (pulseAlpha< 0)
                {
                    pulseAlpha = 0;
                    fadingIn = true;
                }
            }
            hiliteIcon.setColor(1,1,1,pulseAlpha);
        }

        super.act(delta);
    }


}
