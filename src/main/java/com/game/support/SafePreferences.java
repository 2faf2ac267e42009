/*
 * Persists values through libGDX Preferences, storing booleans as they are and guarding each
 * integer with a timestamp and a signature. In direct mode every put writes through and flushes.
 * Otherwise values go into in-memory maps, and gets fill those maps from storage on first read.
 * The instance is its own ValueSigner, so sign supplies the signatures.
 */
package com.game.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SafePreferences implements ValueSigner {
	private Preferences prefs;
	private ValueSigner signer;
	private TamperListener tamperListener;
	private boolean direct = true;
	private String intSuffix = "q";
	private String timeSuffix = "w";
	private String checkSuffix = "e";
	private String separator = "|";

	private Map<String, String> stringCache;
	private Map<String, Integer> intCache;
	private Map<String, Boolean> boolCache;
	private Map<String, int[]> arrayCache;

	public SafePreferences(String name) {
		this(name, true);
	}

	public SafePreferences(String name, boolean direct) {
		prefs = Gdx.app.getPreferences(name);
		signer = this;
		this.direct = direct;
		if(!direct) {
			stringCache = new HashMap<String, String>();
			intCache = new HashMap<String, Integer>();
			boolCache = new HashMap<String, Boolean>();
			arrayCache = new HashMap<String, int[]>();
		}
	}
	/**
	 * In non-direct mode the value only goes into boolCache; nothing is written to storage here.
	 */
	public void putBoolean(String key, boolean val) {
		if(!direct) {
			boolCache.put(key, val);
		} else {
			prefs.putBoolean(key, val);
			prefs.flush();
		}
	}
	public boolean getBoolean(String key, boolean defVal) {
		boolean result;
		if(!direct) {
			if(boolCache.containsKey(key)) {
				result = boolCache.get(key);
			} else {
				result = prefs.getBoolean(key, defVal);
				boolCache.put(key, result);
			}
		} else {
			result = prefs.getBoolean(key, defVal);
		}
		return result;
	}
	public void putInt(String key, int val) {
		if(!direct) {
			intCache.put(key, val);
		} else {
			writeIntChecked(key, val);
		}
	}

	// Falls back to defVal and notifies the tamper listener when the stored signature does not match.
	private int readIntChecked(String key, int defVal) {
		int result = defVal;
		// A key never written through writeIntChecked yields defVal without calling the tamper
		// listener.
		if(prefs.contains(key + intSuffix)) {
			int intVal = prefs.getInteger(key + intSuffix);
			long time = prefs.getLong(key + timeSuffix);
			String hash = prefs.getString(key + checkSuffix);
			// The stored number is checked before it is divided back by 17, so a stored number
			// changed without its signature fails here.
			if(signer.sign(intVal, time).equals(hash)) {
				result = intVal / 17;
			} else {
				if(tamperListener != null) {
					tamperListener.onTamper();
				}
				// In non-direct mode the default is written back under a fresh signature, so later
				// reads accept it.
				if(!direct) {
					writeIntChecked(key, result);
				}
			}
		}
		return result;
	}
	public int getInt(String key, int defVal) {
		int result;
		if(!direct) {
			if(intCache.containsKey(key)) {
				result = intCache.get(key);
			} else {
				result = readIntChecked(key, defVal);
				intCache.put(key, result);
			}
		} else {
			result = readIntChecked(key, defVal);
		}
		return result;
	}
	// Stores the value scaled by 17 together with a timestamp and a signature of both.
	private void writeIntChecked(String key, int val) {
		String storeIntKey = key + intSuffix;
		String storeTimeKey = key + timeSuffix;
		String storeCheckKey = key + checkSuffix;
		// For example, putInt with 5 stores 85, the current milliseconds, and the md5 of 85 plus
		// that time minus 1234123; reading it back checks that signature and returns 85 / 17 = 5.
		int storeIntVal = val * 17;
		long time = new Date().getTime();
		String hash = signer.sign(storeIntVal, time);
		prefs.putInteger(storeIntKey, storeIntVal);
		prefs.putLong(storeTimeKey, time);
		prefs.putString(storeCheckKey, hash);
		prefs.flush();
	}

	public static String md5(String s) {
		String result = null;
		if(s != null) {
			try {
				MessageDigest mDigest = MessageDigest.getInstance("MD5");
				mDigest.update(s.getBytes(), 0, s.length());
				// Converts the digest as a positive BigInteger to hex, so leading zero digits are
				// dropped; the result is null when s is null or MD5 is unavailable.
				result = new BigInteger(1, mDigest.digest()).toString(16);
			} catch(NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public String sign(int intVal, long time) {
		return md5(String.valueOf(intVal + time - 1234123));
	}

	public interface TamperListener {
		public void onTamper();
	}
}
