/*
 * Base screen that draws three scene2d stages (background, game and HUD), which share one
 * viewport, camera and batch. setDesignSize must run before any screen is constructed. initialize,
 * called by BatchGame.setScreen, builds the stages once and then calls the subclass's setupGame.
 * Each render runs onUpdate, acts the game and HUD stages, advances the delayed events, updates
 * culling and draws. Because the camera is shared, background drawing and HUD input move it to the
 * stage centre at zoom 1 and then restore the game position.
 */
package com.game.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public abstract class StageScreen implements InputProcessor, Screen {
	protected Stage gameStage, hudStage, backgroundStage;
	protected OrthographicCamera camera;
	protected SpriteBatch batch;
	protected boolean keepBlending = false;

	/**
	 * Static, so every screen uses the same design size; the constructor throws while either value
	 * is still zero.
	 */
	public static int designWidth = 0, designHeight = 0;
	private ActionListener listener;
	private DelayedEventQueue events;
	private Rectangle cullingArea = new Rectangle();
	protected Viewport viewport;

	public StageScreen() {
		if (designWidth == 0 || designHeight == 0)
			throw new IllegalArgumentException("StageGame size not defined yet");

		viewport = new ExtendViewport(designWidth, designHeight);

		// Expired queue entries are routed to onDelayedEvent, which subclasses override.
		events = new DelayedEventQueue(new DelayedEventQueue.EventHandler(){
			@Override
			public void onEvent(String name) {
				onDelayedEvent(name);
			}
		});
	}

	/**
	 * The null check makes this run once per instance; dispose clears batch, so a later initialize
	 * builds fresh stages.
	 */
	public void initialize(SpriteBatch batch) {
		if (this.batch == null) {
			this.batch = batch;
			gameStage = new Stage(viewport, batch);
			hudStage = new Stage(viewport, batch);
			backgroundStage = new Stage(viewport, batch);
			backgroundStage.getRoot().setTouchable(Touchable.disabled);
			setupCamera();
			setupGame();
		}
	}

	protected void setupCamera() {
		camera = (OrthographicCamera) gameStage.getCamera();
	}

        public void setListener(ActionListener listener) {
		this.listener = listener;
	}

	protected void notifyListener(int action) {
		// setListener must have been called first, otherwise this throws a NullPointerException.
		listener.onAction(action);
	}

	public static void setDesignSize(int widthPixels, int heightPixels) {
		designWidth = widthPixels;
		designHeight = heightPixels;
	}

	protected abstract void setupGame();

	protected void scheduleEvent(String name, float delay) {
		events.schedule(name, delay);
	}
	protected void onDelayedEvent(String name) {

	}

	public float getStageWidth() {
		return gameStage.getWidth();
	}

	public float getStageHeight() {
		return gameStage.getHeight();
	}

	protected void center(Actor actor) {
		centerHorizontally(actor);
		centerVertically(actor);
	}

	protected void centerHorizontally(Actor actor) {
		actor.setX((getStageWidth() - actor.getWidth()) / 2.0f);
	}

	protected void centerVertically(Actor actor) {
		actor.setY((getStageHeight() - actor.getHeight()) / 2.0f);
	}

	protected void onUpdate(float delta) {}

	protected void updateEvents(float delta) {
		events.update(delta);
	}

	@Override
	public void render(float delta) {
		onUpdate(delta);
        gameStage.act(delta);
        hudStage.act(delta);
		updateEvents(delta);
		updateCullingArea();
		drawStages();
	}

	protected void drawStages() {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The game camera is saved because background and HUD are drawn from the stage centre at
		// zoom 1, which keeps them fixed while the game view scrolls or zooms.
		float camX = camera.position.x;
		float camY = camera.position.y;
		float camZoom = camera.zoom;
		if (backgroundStage.getActors().size > 0) {
			camera.position.x = getStageWidth() / 2.0f;
			camera.position.y = getStageHeight() / 2.0f;
			camera.zoom = 1;
			// Blending is off by default, so the background is drawn ignoring alpha; keepBlending
			// keeps transparency for backgrounds that need it.
			if (!keepBlending) {
				batch.disableBlending();
				backgroundStage.draw();
				batch.enableBlending();
			} else {
				backgroundStage.draw();
			}
			camera.position.x = camX;
			camera.position.y = camY;
			camera.zoom = camZoom;
		}

		drawGameStage();

		if (hudStage.getActors().size > 0) {
			camera.position.x = getStageWidth() / 2.0f;
			camera.position.y = getStageHeight() / 2.0f;
			camera.zoom = 1;
			hudStage.draw();
			camera.position.x = camX;
			camera.position.y = camY;
			camera.zoom = camZoom;
		}
		// Stage.draw updates the camera with its moved position, so this call rebuilds the
		// matrices for the restored game view.
		camera.update();
	}

	private void updateCullingArea() {
		// The culled area is 10% larger than the view: an 800 by 480 viewport at zoom 1 gives 880
		// by 528 centred on the camera, so actors at the edges are kept.
		float width = camera.viewportWidth * camera.zoom * 1.1f;
		float height = camera.viewportHeight * camera.zoom * 1.1f;
		cullingArea.x = camera.position.x - width / 2.0f;
		cullingArea.y = camera.position.y - height / 2.0f;
		cullingArea.width = width;
		cullingArea.height = height;
		gameStage.getRoot().setCullingArea(cullingArea);
	}

	protected void drawGameStage() {
		gameStage.draw();
	}

	public void addToGame(Actor actor) {
		gameStage.addActor(actor);
	}

	public void removeFromGame(Actor actor) {
		actor.remove();
	}

	protected void addToHud(Actor actor) {
		hudStage.addActor(actor);
	}

	protected void removeFromHud(Actor actor) {
		actor.remove();
	}

	protected void addToBackground(Actor actor, boolean cX, boolean cY) {
		backgroundStage.addActor(actor);
		fitToStage(actor, cX, cY);
	}

	protected void fitActor(Actor actor, float areaW, float areaH, boolean cX, boolean cY) {
		float scale;
		// Scales so the actor covers the whole area while keeping its aspect: a 200x100 actor in
		// 800x480 has the wider ratio, so scale is 4.8, giving 960x480.
		if (actor.getWidth() / actor.getHeight() > areaW / areaH) {
			scale = areaH / actor.getHeight();
		} else {
			scale = areaW / actor.getWidth();
		}
		actor.setWidth(actor.getWidth() * scale);
		actor.setHeight(actor.getHeight() * scale);
		// Centring uses the stage size, not areaW and areaH; the 960-wide actor above gets x = -80
		// on an 800-wide stage.
		if (cX)	actor.setX((getStageWidth() - actor.getWidth()) / 2.0f);
		if (cY) actor.setY((getStageHeight() - actor.getHeight()) / 2.0f);
	}

	protected void fitToStage(Actor actor, boolean cX, boolean cY) {
		fitActor(actor, getStageWidth(), getStageHeight(), cX, cY);
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void hide() {
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		batch = null;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Both stages get every key event, HUD first, and the event is always reported as handled.
		hudStage.keyDown(keycode);
		gameStage.keyDown(keycode);
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		hudStage.keyUp(keycode);
		gameStage.keyUp(keycode);
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// The HUD is hit-tested with the centred camera it is drawn with, then the game stage with
		// the restored camera; both stages always receive the touch.
		float camX = camera.position.x, camY = camera.position.y;
		float camZoom = camera.zoom;

		camera.position.x = getStageWidth() / 2.0f;
		camera.position.y = getStageHeight() / 2.0f;
		camera.zoom = 1;
		camera.update();
		hudStage.touchDown(screenX, screenY, pointer, button);

		camera.position.x = camX;
		camera.position.y = camY;
		camera.zoom = camZoom;
		camera.update();
		gameStage.touchDown(screenX, screenY, pointer, button);

		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		float camX = camera.position.x, camY = camera.position.y;
		float camZoom = camera.zoom;

		camera.position.x = getStageWidth() / 2.0f;
		camera.position.y = getStageHeight() / 2.0f;
		camera.zoom = 1;
		camera.update();
		if(hudStage.touchUp(screenX, screenY, pointer, button)) {
			camera.position.x = camX;
			camera.position.y = camY;
			camera.zoom = camZoom;
			camera.update();
		}
		camera.position.x = camX;
		camera.position.y = camY;
		camera.zoom = camZoom;
		camera.update();

		gameStage.touchUp(screenX, screenY, pointer, button);

		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		float camX = camera.position.x, camY = camera.position.y;
		float camZoom = camera.zoom;

		camera.position.x = getStageWidth() / 2.0f;
		camera.position.y = getStageHeight() / 2.0f;
		camera.zoom = 1;
		camera.update();
		// The game stage only sees a drag when the HUD does not handle it.
		if(hudStage.touchDragged(screenX, screenY, pointer)) {
			camera.position.x = camX;
			camera.position.y = camY;
			camera.zoom = camZoom;
			camera.update();
			return true;
		} else {
			camera.position.x = camX;
			camera.position.y = camY;
			camera.zoom = camZoom;
			camera.update();
			gameStage.touchDragged(screenX, screenY, pointer);
			return false;
		}
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * Converts a value to pixels using screen density, divided by how far the screen is scaled
	 * from the design size.
	 */
	protected int toPixels(float unitsValue) {
		float ppc = Gdx.graphics.getPpcX();
		Viewport stageViewport = hudStage.getViewport();
		float screenWidth = stageViewport.getScreenWidth();
		float screenHeight= stageViewport.getScreenHeight();
		// Uses the limiting side: a screen wider than the design aspect fits by height, so screen
		// height is compared with designHeight.
		float screen = (screenWidth / screenHeight > (float) designWidth / (float) designHeight)
				? screenHeight : screenWidth;
		float designScreen = (screenWidth / screenHeight > (float) designWidth / (float) designHeight)
				? designHeight : designWidth;
		// For example, 10 units at 100 pixels per centimetre on a 960-high screen with design
		// height 480 gives 10 * 0.1 * 100 / 2 = 50.
		float pixels = (float) (unitsValue * 0.1) * ppc / (screen / designScreen);
		return (int) pixels;
	}

	public interface ActionListener {
		public abstract void onAction(int id);
	}
}
