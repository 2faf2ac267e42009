/*
 * Stores game progress, per-level best scores and sound and music switches in one preference
 * store. Each getter falls back to 0 or false when nothing has been saved yet.
 */
package com.game.core.entity.data;

import com.game.support.SafePreferences;

public class SaveData {
    private String progressKey = "lp";
    private String scoreKey = "ls";
    private String soundKey = "smt";
    private String musicKey = "mmt";

    private SafePreferences prefs;

    public SaveData() {
        prefs = new SafePreferences("super_platformer4");
    }

    public int getProgress() {
        return prefs.getInt(progressKey, 0);
    }

    /**
     * Progress only moves forward: a lower value is dropped, and an equal value is written again.
     * For example, with 4 stored, 3 is ignored and 5 is saved.
     */
    public void setProgress(int progress) {
        int current = getProgress();
        if (progress >= current) {
            prefs.putInt(progressKey, progress);
        }
    }

    /**
     * Each level has its own key, made by appending the level number, so level 3 is stored under
     * "ls3".
     */
    public int getScore(int level) {
        return prefs.getInt(scoreKey + level, 0);
    }

    /**
     * Keeps the best score. It returns whichever value is now stored, so the caller always
     * receives the record, whether or not the new score beat it.
     */
    public int updateScore(int level, int score) {
        int s = getScore(level);

        if (score > s) {
            prefs.putInt(scoreKey + level, score);
            return score;
        } else {
            return s;
        }
    }

    public boolean isSoundOn() {
        return prefs.getBoolean(soundKey, false);
    }

    public boolean isMusicOn() {
        return prefs.getBoolean(musicKey, false);
    }

    public void setSoundOn(boolean b) {
        prefs.putBoolean(soundKey, b);
    }

    public void setMusicOn(boolean b) {
        prefs.putBoolean(musicKey, b);
    }
}
