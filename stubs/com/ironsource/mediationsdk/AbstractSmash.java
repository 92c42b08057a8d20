// Stand-in for ironSource mediation's base of a provider's smash: the provider's name and adapter,
// its mediation state, its show counters and caps, and its init and load timers.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.logger.IronSourceLogger;

import java.util.Timer;

import mediation.smash.config.SmashConfig;

public abstract class AbstractSmash
{
    public enum MEDIATION_STATE
    {
        NOT_INITIATED, INIT_PENDING, INITIATED, INIT_FAILED, LOAD_PENDING, AVAILABLE, NOT_AVAILABLE,
        CAPPED_PER_SESSION, CAPPED_PER_DAY, EXHAUSTED
    }

    /** The mediation state. */
    public MEDIATION_STATE a = MEDIATION_STATE.NOT_INITIATED;
    /** The provider's adapter. */
    public AbstractAdapter b;
    /** The provider's name. */
    public String e;
    /** Priority and order. */
    public int f;
    public int g;
    /** Shows in this iteration and in this session. */
    public int j;
    public int i_3;
    /** Init and load timers. */
    public Timer k;
    public Timer l;
    /** Max ads per iteration, per session and per day. */
    public int m;
    public int n;
    public int o;
    public IronSourceLogger q = IronSourceLogger.getInstance();
    private final String secretKey;

    public AbstractSmash(SmashConfig config)
    {
        e = config.providerName;
        b = config.adapter;
        secretKey = config.secretKey;
    }

    /** The ad unit's name. */
    public abstract String b();

    /** Starts a new iteration. */
    public abstract void a();

    public void z()
    {
        if (k != null) k.cancel();
        k = null;
    }

    public void A()
    {
        if (l != null) l.cancel();
        l = null;
    }

    public void w(String method, String message)
    {
        q.a(IronSourceLogger.IronSourceTag.INTERNAL, e + ":" + b() + ":" + method + ": " + message, 3);
    }

    public void y(MEDIATION_STATE state)
    {
        a = state;
        q.a(IronSourceLogger.IronSourceTag.INTERNAL, e + ":" + b() + " state=" + state, 0);
    }

    /** False once capped or exhausted. */
    public boolean v()
    {
        return a != MEDIATION_STATE.CAPPED_PER_SESSION && a != MEDIATION_STATE.CAPPED_PER_DAY
                && a != MEDIATION_STATE.EXHAUSTED;
    }

    /** Capped for this session. */
    public boolean i()
    {
        return i_3 >= n;
    }

    /** Exhausted for this iteration. */
    public boolean l()
    {
        return j >= m;
    }

    /** The provider's secret key for reward transaction ids. */
    public String g()
    {
        return secretKey;
    }
}
