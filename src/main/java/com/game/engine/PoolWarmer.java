/*
 * Obtains units objects from the pool at once, then frees them all so later obtains can reuse
 * them.
 */
package com.game.engine;

import com.badlogic.gdx.utils.Pool;

public class PoolWarmer {
	public static void prefill(int units, Pool pool) {
		Object[] objects = new Object[units];
		int i;
		for (i = 0; i < objects.length; i++) {
			Object o = pool.obtain();
			objects[i] = o;
		}
		for (i = 0; i < objects.length; i++) {
			pool.free(objects[i]);
		}
	}
}
