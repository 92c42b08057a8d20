// Stand-in for ironSource mediation's error: a code and its reason.
package com.ironsource.mediationsdk.logger;

public class IronSourceError
{
    /** The reason. */
    public String a;
    /** The error code. */
    public int b;

    public IronSourceError(int code, String message)
    {
        b = code;
        a = message;
    }

    @Override
    public String toString()
    {
        return "errorCode:" + b + ", errorMessage:" + a;
    }
}
