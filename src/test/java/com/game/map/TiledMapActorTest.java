/*
 * Checks that a TiledMapActor, marked cached from its constructor on, draws a real level map to a
 * mock batch without throwing.
 */
package com.game.map;

import static org.mockito.Mockito.mock;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.game.GdxTestSupport;

import org.junit.Test;

public class TiledMapActorTest {

	@Test
	public void aCachedMapDraws() {
		GdxTestSupport.start();
		TiledMapActor actor = new TiledMapActor(new OrthographicCamera(800, 480),
				new TmxMapLoader().load("maps/level1.tmx"), 0, mock(Batch.class)) {
			{
				cached = true;
			}
		};
		// The test passes if this draw throws nothing.
		actor.draw(mock(Batch.class), 1);
	}
}
