package com.draratix.android.sdk.activity

import android.app.Activity

/** Placeholder for the required-information screen (written with the ad screens); its state names its type. */
class DraraTixRequiredInformationActivity : Activity()
