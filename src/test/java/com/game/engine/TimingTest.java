/*
 * Tests frame timing. FrameAnimation is checked on a mocked texture cut into frames, both as a
 * looping range and as a one-shot order that must report its end once and then hold its last
 * frame. DelayedEventQueue must fire events once they are due, at most one per update. Each draw
 * goes through the batch field, so the field can be swapped for a new mock when only later calls
 * should be checked.
 */
package com.game.engine;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class TimingTest {
	/**
	 * It is read on each draw, so the test can swap in a new mock to record only later calls.
	 */
	private Batch batch = mock(Batch.class);
	/**
	 * Counts onAnimationEnd calls across the test.
	 */
	private int ends;

	/** Eight 10x10 frames in a row, at 10 frames a second */
	private FrameAnimation animation() {
		Texture texture = mock(Texture.class);
		when(texture.getWidth()).thenReturn(80);
		when(texture.getHeight()).thenReturn(10);
		// An 80x10 texture cut into 10x10 frames gives 8 frames, and 10 frames a second makes each
		// one last 0.1 s.
		FrameAnimation animation = new FrameAnimation(new TextureRegion(texture), 10, 10);
		animation.setFrameRate(10);
		animation.addListener(new FrameAnimation.FrameListener() {
			@Override
			public void onFrameChange(int frame) {
			}

			@Override
			public void onAnimationEnd() {
				ends++;
			}
		});
		return animation;
	}

	private int shown(FrameAnimation animation, float delta) {
		animation.draw(batch, delta, 1);
		return animation.getCurrentIndex();
	}

	@Test
	public void rangesPlayInOrderAndLoopingOrdersWrap() {
		FrameAnimation animation = animation();
		animation.setFrameRange(2, 4, true);
		// The first draw shows the range's first frame. Each 0.1 s step then moves one frame, and
		// after 4 it wraps back to 2, with no end event.
		assertEquals(2, shown(animation, 0.05f));
		assertEquals(3, shown(animation, 0.1f));
		assertEquals(4, shown(animation, 0.1f));
		assertEquals(2, shown(animation, 0.1f));
		assertEquals(3, shown(animation, 0.1f));
		assertEquals(0, ends);
	}

	@Test
	public void oneShotEndsOnItsLastFrameOnce() {
		FrameAnimation animation = animation();
		animation.setPlayOrder(new int[] { 5, 6, 7 }, false);
		// The 0.3 s steps carry the order well past its last frame, yet the end is reported only
		// once.
		shown(animation, 0.05f);
		shown(animation, 0.3f);
		shown(animation, 0.3f);
		shown(animation, 0.3f);
		assertEquals(1, ends);
		ArgumentCaptor<TextureRegion> drawn = ArgumentCaptor.forClass(TextureRegion.class);
		// A fresh mock records only the draw that follows.
		batch = mock(Batch.class);
		shown(animation, 0.1f);
		verify(batch).draw(drawn.capture(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(),
				anyFloat(), anyFloat(), anyFloat());
		// Region x 70 is frame 7 times 10 px, so a finished one-shot keeps drawing its last frame.
		assertEquals(70, drawn.getValue().getRegionX());
	}

	@Test
	public void delayedEventsFireWhenDueOnePerUpdate() {
		final Array<String> fired = new Array<String>();
		DelayedEventQueue queue = new DelayedEventQueue(new DelayedEventQueue.EventHandler() {
			@Override
			public void onEvent(String name) {
				fired.add(name);
			}
		});
		queue.schedule("a", 0.5f);
		queue.schedule("b", 0.5f);
		queue.schedule("c", 0.5f);
		// After 0.3 s nothing is due; after 0.6 s all three are, yet only a fires.
		queue.update(0.3f);
		assertEquals(0, fired.size);
		queue.update(0.3f);
		assertEquals("[a]", fired.toString());
		// b and c missed the delta of the update that fired a
		queue.update(0.1f);
		assertEquals(1, fired.size);
		// b has 0.3 + 0.1 + 0.1 = 0.5 only after this fourth update, and c follows on the next.
		queue.update(0.1f);
		assertEquals("[a, b]", fired.toString());
		queue.update(0.1f);
		assertEquals("[a, b, c]", fired.toString());
	}
}
