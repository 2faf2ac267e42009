/*
 * Splits the trimmed UTF-8 text on LF or CRLF, so each line names one level; getName(1) returns
 * the first line, trimmed again.
 */
package com.game.core.entity.data;

import com.badlogic.gdx.files.FileHandle;

/**
 * The label of each level on the map: line N of the file names level N.
 */
public class LevelNames {
    private String[] names;

    public LevelNames(FileHandle file) {
        names = file.readString("UTF-8").trim().split("\\r?\\n");
    }

    public String getName(int level) {
        return names[level - 1].trim();
    }
}
