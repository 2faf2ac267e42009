/*
 * Sets up libGDX once per JVM for tests and offers helpers to start a fresh game, advance a screen
 * frame by frame, click in stage coordinates and press keys on the mocked input. start must run
 * before the other helpers. startGame calls it and installs a new input mock, so key presses set
 * earlier are dropped.
 */
package com.game;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.IntBuffer;
import java.nio.file.Paths;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.IntArray;
import com.game.engine.StageScreen;
import com.game.entity.Assets;
import com.game.listener.MapActionListener;

/**
 * Runs the game headless: libGDX's headless backend with a mocked GL whose shaders compile and
 * buffers exist, an 800x480 screen and a mocked input whose keys the tests press.
 */
public final class GdxTestSupport {
	/**
	 * Guards start so the headless application and the mocks are installed only once.
	 */
	private static boolean started;

	/** Every code the game passed on, onSelect's levels as negative numbers */
	public static class Recorder implements MapActionListener {
		public final IntArray codes = new IntArray();

		@Override
		public void onAction(int action) {
			codes.add(action);
		}

		@Override
		public void onSelect(int level) {
			codes.add(-level);
		}
	}

	public static void start() {
		if (started) return;
		started = true;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// Taken from the home folder, so the tests keep their save data in target/ and not the player's
		try {
			// Real paths, so that ".." still leads here when the home folder is a link
			config.preferencesDirectory = Paths.get(System.getProperty("user.home")).toRealPath()
					.relativize(Paths.get("").toRealPath().resolve("target/prefs")).toString();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		// Shader and buffer creation return handle 1, and status queries report success for
		// compile and link, so shader programs build; every other GL call returns Mockito's
		// default.
		Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
			String name = invocation.getMethod().getName();
			if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.equals("glGenBuffer")) return 1;
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int parameter = invocation.getArgument(1);
				IntBuffer result = invocation.getArgument(2);
				result.put(0, parameter == GL20.GL_COMPILE_STATUS || parameter == GL20.GL_LINK_STATUS ? 1 : 0);
				return null;
			}
			return RETURNS_DEFAULTS.answer(invocation);
		});
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(800);
		when(graphics.getHeight()).thenReturn(480);
		when(graphics.getDeltaTime()).thenReturn(1 / 60f);
		Gdx.graphics = graphics;
	}

	/** A new game on cleared save data, showing its menu */
	public static Assets startGame(MapActionListener listener) {
		start();
		Gdx.input = mock(Input.class);
		Gdx.app.getPreferences("super_platformer4").clear();
		// Flushed so the cleared preferences are written before the new game builds its save data.
		Gdx.app.getPreferences("super_platformer4").flush();
		Assets game = new Assets(listener);
		game.create();
		return game;
	}

	public static void step(StageScreen screen, float seconds) {
		// Renders fixed frames of 1/60 s until at least the given time has passed; 0.5 s gives
		// about 30 frames, since float rounding can add one.
		for (float t = 0; t < seconds; t += 1 / 60f)
			screen.render(1 / 60f);
	}

	/** A click at a point of the 800x480 stage, y up */
	public static void click(StageScreen screen, float x, float y) {
		// Touch input counts y from the top, so y is flipped against the height of 480: a point at
		// y 100 is sent as 380.
		screen.touchDown((int) x, (int) (480 - y), 0, 0);
		screen.touchUp((int) x, (int) (480 - y), 0, 0);
	}

	public static void press(int key, boolean down) {
		// Stubs the current input mock, so a key stays down until it is pressed again with false.
		when(Gdx.input.isKeyPressed(key)).thenReturn(down);
	}
}
