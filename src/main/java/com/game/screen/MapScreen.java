/*
 * Builds the level-select map: a stretched background, a centred paper layer holding one icon per
 * level, and a total-score label. Each icon is locked, unlocked or highlighted from saved
 * progress. Clicks and the back keys report integer codes to the screen's listener.
 */
package com.game.screen;

import com.game.entity.LevelIcon;
import com.game.entity.BossLevelIcon;
import com.game.entity.Assets;
import com.game.engine.StageScreen;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MapScreen extends StageScreen {
	/**
	 * Set before the listener is notified of a level click, so the handler can read which level
	 * was picked.
	 */
	public int selectedLevel;
	
	@Override
	protected void setupGame() {
		// Nine-patch with 2px borders, so the edges stay crisp when stretched.
		NinePatch ninePatch = new NinePatch(Assets.atlas.findRegion("map_bg"), 2, 2, 2, 2);
		Image bg = new Image(ninePatch);
		fitToStage(bg, true, false);
		addToGame(bg);
		
		Group layer = new Group();
		
		Image map = new Image(Assets.atlas.findRegion("map_paper"));
		layer.setSize(map.getWidth(), map.getHeight());
		layer.addActor(map);
		
		addToGame(layer);
		center(layer);
		
		// Icon positions in the paper layer's coordinates; entry i is for level i+1.
		Vector2[] positions = {
				new Vector2(169, 205),
				new Vector2(266, 319),
				new Vector2(380, 205),
				new Vector2(517, 298),
				new Vector2(636, 110)
		};
		
		// Runs parallel to positions and must be at least as long, since it is indexed with the
		// same i.
		boolean[] bosses = {
			false,
			false,
			false,
			false,
			true
		};
		
		// Levels up to unlocked are completed, and level unlocked+1 is the next playable one.
		int unlocked = Assets.progress.getProgress();
		int totalScore = 0;
		
		for(int i = 0,level=1; i<positions.length; i++,level++)
		{
			LevelIcon icon = null;
			
			if(!bosses[i])
				icon = new LevelIcon(level);
			else
				icon = new BossLevelIcon(level);
			
			Vector2 pos = positions[i];
			icon.setPosition(pos.x, pos.y);
			layer.addActor(icon);
			
			// With unlocked 2, levels 1 and 2 unlock and add their scores, level 3 unlocks with a
			// highlight, and levels 4 and 5 stay locked.
			if(level > unlocked+1)
				icon.lock();
			else
				if(level <= unlocked)
				{
					icon.unlock();
					totalScore += Assets.progress.getScore(level);
				}
				else
				{
					icon.unlock();
					icon.highlight();
				}
			
			// A single shared listener serves every icon and tells them apart by the event target.
			icon.addListener(clickListener);
		}
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = Assets.font;
		style.fontColor = new Color(0xccffffff);
		// The total adds only the scores of completed levels.
		Label scoreLabel = new Label("Total Score : "+ totalScore, style);
		addToGame(scoreLabel);
		scoreLabel.setPosition(8, 4);
	}
	
	@Override
	public boolean keyDown(int keycode) {
		boolean handled = false;
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK)
		{
			// 3: back to the menu
			notifyListener(3);
			Assets.sounds.play("click");
			handled = true;
		}
		
		// Other keys go to the base screen.
		if(!handled)
			handled = super.keyDown(keycode);
		
		return handled;
	}
	
	private ClickListener clickListener = new ClickListener() {
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			// The target is cast to LevelIcon, since this listener is only added to icons.
			LevelIcon icon = (LevelIcon) event.getTarget();
			// Clicks on locked icons are ignored and play no sound.
			if(!icon.isLocked())
			{
				selectedLevel = icon.getLevel();
				
				// 2 for a boss level, 1 for a regular one
				if(icon instanceof BossLevelIcon)
				{
					notifyListener(2);
				}
				else
					notifyListener(1);
				Assets.sounds.play("click");
			}
		}
		
	};
}
