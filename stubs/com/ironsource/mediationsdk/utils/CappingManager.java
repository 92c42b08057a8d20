// Stand-in for ironSource mediation's placement capping statuses.
package com.ironsource.mediationsdk.utils;

public class CappingManager
{
    public enum ECappingStatus { NOT_CAPPED, CAPPED_PER_COUNT }
}
