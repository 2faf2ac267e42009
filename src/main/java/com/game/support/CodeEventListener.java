package com.game.support;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public class CodeEventListener implements EventListener {

	@Override
	public boolean handle(Event event) {
		if (event instanceof CodeEvent) {
			int code = ((CodeEvent) event).getCode();
			onCodeEvent(code, event.getTarget());
			return true;
		}
		// Other events, such as touches and keys, are left unhandled for other listeners.
		return false;
	}

	protected void onCodeEvent(int code, Actor target) {
	}

}
