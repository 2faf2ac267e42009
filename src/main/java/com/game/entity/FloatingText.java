/*
 * A label that, once shown, rises 100 units per second for the given time, then fires CodeEvent(1)
 * and stops; show centers the text horizontally on the group's origin.
 */
package com.game.entity;

import com.game.support.CodeEvent;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class FloatingText extends Group
{

    private float timeLeft = -1;
    private Label.LabelStyle labelStyle = new Label.LabelStyle();
    private Label label;

    public FloatingText()
    {
        labelStyle.font = Assets.font;
        labelStyle.fontColor = new Color(0xfeed8eff);
        label = new Label("", labelStyle);

        addActor(label);
    }

    public void show(String text, float time)
    {
        label.setText(text);
        label.pack();
        label.setX(-label.getWidth()/2);
        // A time of 0 falls back to 0.3 s, and a negative time leaves the text idle; -1 is the
        // idle marker.
        timeLeft = time == 0 ? 0.3f : time;
    }

    @Override
    public void act(float delta)
    {
        if (timeLeft > 0) {
            timeLeft -= delta;

            moveBy(0,100*delta);

            if (timeLeft <= 0) {
                timeLeft = -1;
                this.fire(new CodeEvent(1));
            }
        }
        super.act(delta);
    }
}
