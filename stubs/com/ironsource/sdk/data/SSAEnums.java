// Stand-in for ironSource's SDK enums (only the product types used).
package com.ironsource.sdk.data;

public class SSAEnums
{
    public enum ProductType
    {
        RewardedVideo,
        Interstitial
    }
}
