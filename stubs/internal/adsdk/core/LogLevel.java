// Stand-in for the AdColony SDK (published only as an AAR, which this build cannot use): its
// log levels, under their obfuscated name: the level passed to the logger, and whether the line
// goes to the console whatever the level set.
package internal.adsdk.core;

public enum LogLevel
{
    ERROR(0, true),
    DEBUG(3, false);

    public final int type;
    public final boolean toConsole;

    LogLevel(int type, boolean toConsole)
    {
        this.type = type;
        this.toConsole = toConsole;
    }
}
