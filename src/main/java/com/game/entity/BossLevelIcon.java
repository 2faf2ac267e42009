/*
 * Swaps the base level icon's main and highlight images for boss artwork, then resizes the group
 * to the new image and re-centers the highlight on it.
 */
package com.game.entity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BossLevelIcon extends LevelIcon
{

    public BossLevelIcon(int level)
    {
        super(level);

        icon.remove();
        icon = new Image(Assets.atlas.findRegion("level_icon_boss"));
        setSize(icon.getWidth(), icon.getHeight());

        hiliteIcon.remove();
        hiliteIcon = new Image(Assets.atlas.findRegion("level_icon_boss_hilite"));
        addActor(hiliteIcon);
        hiliteIcon.setX((getWidth() - hiliteIcon.getWidth()) / 2);
        hiliteIcon.setY((getHeight() - hiliteIcon.getHeight()) / 2);
        hiliteIcon.setVisible(false);

        addActor(icon);
        addActor(flagIcon);

        // Zero alpha keeps the lock unseen even after lock() makes it visible.
        lockIcon.setColor(1,1,1,0);
    }
}
