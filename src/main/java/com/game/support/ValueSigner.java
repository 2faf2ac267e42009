/*
 * One method maps an int and its write time to a signature string.
 */
package com.game.support;

/**
 * Signs a stored int together with the time it was written.
 */
public interface ValueSigner {
	String sign(int intVal, long time);
}
