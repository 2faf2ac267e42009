/*
 * Receives integer action codes and level selections from the map screen.
 */
package com.game.listener;

public interface MapActionListener {
	void onAction(int action);
	void onSelect(int level);
}
