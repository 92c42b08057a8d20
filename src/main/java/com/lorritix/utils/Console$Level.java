package com.lorritix.utils;

/**
 * Ordinal order is ERROR, WARNING, DEBUG; reordering changes each level's ordinal.
 */
public enum Console$Level {
    ERROR,
    WARNING,
    DEBUG;

    private Console$Level() {
    }
}
