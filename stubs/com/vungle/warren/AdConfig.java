// Stand-in for the Vungle SDK (published only as an AAR, which this build cannot use): the
// playback settings of one play (defaults only).
package com.vungle.warren;

public class AdConfig
{
}
