/*
 * Plays sprite-sheet animation. The constructor cuts a TextureRegion into equal frames, and draw
 * either shows one fixed frame or, while a play order is set, picks the frame from elapsed time
 * times frameRate. Listeners hear each frame change and the end of a non-looping run.
 */
package com.game.engine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class FrameAnimation {
	protected Frame[] frames;
	protected Frame currentFrame;
	protected int frameRate = 30;
	public int frameWidth, frameHeight;
	protected float stateTime = 0;
	protected int[] playOrder;
	protected boolean looping, enabled = true;
	protected Array<FrameListener> listeners;
	protected float originX, originY;
	protected float scaleX = 1.0f, scaleY = 1.0f;
	protected float rotation;
	private int currentIndex;
	public boolean paused = false;
	private int cellWidth;
	private int cellHeight;

	public FrameAnimation() {}

	public FrameAnimation(TextureRegion region, int frameWidth, int frameHeight) {
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.cellWidth = frameWidth;
		this.cellHeight = frameHeight;
		splitRegion(region);
		setFrame(0);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setOrigin(float x, float y) {
		this.originX = x;
		this.originY = y;
	}

	public void setRotation(float rot) {
		this.rotation = rot;
	}

	private void splitRegion(TextureRegion region) {
		// Integer division drops partial cells: a 128x64 region cut into 32x32 frames gives 4
		// columns and 2 rows, 8 frames in row-major order, so frame 5 starts at x 32, y 32.
		int cols = region.getRegionWidth() / frameWidth;
		int rows = region.getRegionHeight() / frameHeight;
		frames = new Frame[cols * rows];
		for (int i = 0; i < frames.length; i++) {
			int x = (i % cols) * cellWidth;
			int y = (i / cols) * cellHeight;
			Frame frame = new Frame(new TextureRegion(region, x,
					y, cellWidth, cellHeight));
			frames[i] = frame;
		}
	}

	public void setFrame(int frame) {
		// Clearing the play order stops any running animation, so draw keeps showing this frame;
		// listeners are told even if the index is unchanged.
		this.playOrder = null;
		this.currentFrame = frames[frame];
		this.currentIndex = frame;

		if (listeners != null) {
			for (int i = 0; i < listeners.size; i++)
				listeners.get(i).onFrameChange(frame);
		}
	}

	public void setFrameRange(int start, int end, boolean looping) {
		// Both ends are included: start 2, end 5 gives the order 2, 3, 4, 5.
		int[] playOrder = new int[end - start + 1];
		for (int i = start, index = 0; i <= end; i++, index++)
			playOrder[index] = i;

		setPlayOrder(playOrder, looping);
	}

	public void setPlayOrder(int[] playOrder, boolean looping) {
		this.stateTime = 0;
		this.playOrder = playOrder;
		this.looping = looping;
	}

	public void addListener(FrameListener listener) {
		if (listeners == null)
			listeners = new Array<FrameAnimation.FrameListener>();
		listeners.add(listener);
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void draw(Batch batch, float delta, float alpha) {
		batch.setColor(1, 1, 1, alpha);
		if (playOrder == null) {
			drawFrame(currentFrame, batch);
		} else {
			// While paused, time stands still but the current frame is still drawn on each call.
			delta = paused ? 0 : delta;
			stateTime += delta;
			int frame = (int) (stateTime * frameRate);
			// A non-looping run ends as soon as the index reaches the last entry: with 4 entries
			// at 30 fps, stateTime 0.1 gives 3, so the last frame is kept, the order is dropped
			// and onAnimationEnd fires.
			if (frame >= playOrder.length - 1) {
				if (!looping) {
					currentFrame = frames[playOrder[playOrder.length - 1]];
					playOrder = null;
					drawFrame(currentFrame, batch);
					if (listeners != null) {
						for (int i = 0; i < listeners.size; i++)
							listeners.get(i).onAnimationEnd();
					}
					return;
				}
				if (frameRate > 0) {
					// Wraps time into one period of the order: 4 entries at 10 fps give 0.4
					// seconds, so stateTime 0.45 becomes 0.05 and index 0.
					stateTime = stateTime % ((float) playOrder.length / frameRate);
					frame = (int) (stateTime * frameRate);
				}
			}
			currentFrame = frames[playOrder[frame]];
			if (currentFrame != null)
				drawFrame(currentFrame, batch);

			if (listeners != null) {
				for (int i = 0; i < listeners.size; i++) {
					// onFrameChange fires only when the played index differs from the one recorded
					// on the previous call.
					if (playOrder[frame] != currentIndex)
						listeners.get(i).onFrameChange(playOrder[frame]);
				}
			}
			currentIndex = playOrder[frame];
		}
	}

	private void drawFrame(Frame frame, Batch batch) {
		// The origin marks the frame's centre, and scale and rotation pivot around that point.
		float x = originX - frameWidth / 2.0f;
		float y = originY - frameHeight / 2.0f;
		batch.draw(currentFrame.region, x, y, frameWidth / 2, frameHeight / 2,
				frame.width, frame.height, scaleX, scaleY, rotation);
	}

	public interface FrameListener {
		public void onFrameChange(int frame);

		public void onAnimationEnd();
	}

	protected static class Frame {
		public TextureRegion region;
		public int width, height;

		public Frame(TextureRegion region) {
			this.region = region;
			this.width = region.getRegionWidth();
			this.height = region.getRegionHeight();
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}
}
