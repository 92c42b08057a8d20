package app.adview;

/**
 * Log levels of the runtime's own lines, with whether they are forced.
 */
public enum LogConstants {
    INFO(2, false),
    DEVICE(0, false);

    public final int level;
    public final boolean forced;

    LogConstants(int level, boolean forced) {
        this.level = level;
        this.forced = forced;
    }
}
