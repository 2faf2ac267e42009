/*
 * Counts down named timers each frame and, when one expires, passes its name to the EventHandler
 * and runs its callback if one is set.
 */
package com.game.engine;

import com.badlogic.gdx.utils.Array;

public class DelayedEventQueue {
	private Array<DelayedEvent> events;
	private EventHandler handler;

	public DelayedEventQueue(EventHandler handler){
		this.handler = handler;
		events = new Array<DelayedEvent>();
	}

	public void update(float delta) {
		for (int i = 0; i < events.size; i++) {
			DelayedEvent event = events.get(i);
			event.remaining -= delta;
			if (event.remaining <= 0) {
				if(event.eventName != null) handler.onEvent(event.eventName);
				if(event.callback != null) event.callback.onComplete();
				// Because of the break, at most one event fires per update, and events behind it
				// are not decremented this frame, so another expiring event fires on a later
				// update.
				events.removeIndex(i);
				break;
			}
		}
	}

	public void schedule(String name, float delay) {
		events.add(new DelayedEvent(name, delay));
	}

	private class DelayedEvent {
		public String eventName;
		public float remaining;
		public Callback callback;

		public DelayedEvent(String name, float remaining) {
			this(name, remaining, null);
		}
		public DelayedEvent(String name, float remaining, Callback callback) {
			this.eventName = name;
			this.remaining = remaining;
			this.callback = callback;
		}
	}

	public interface EventHandler {
		public void onEvent(String name);
	}
	public interface Callback {
		public void onComplete();
	}
}
