package com.draratix.android.sdk.activity

/** Placeholder for the ad screens' view controller (written with the ad screens); the ad controller names its type. */
open class DraraTixBaseViewController
