/*
 * A scene2d event that carries an integer code and does not bubble; reset sets the code to -999
 * and then clears the base event state.
 */
package com.game.support;

import com.badlogic.gdx.scenes.scene2d.Event;

public class CodeEvent extends Event {
	private int code;

	public CodeEvent(int code) {
		super();
		this.code = code;
		this.setBubbles(false);
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	@Override
	public void reset() {
		this.code = -999;
		super.reset();
	}
}
