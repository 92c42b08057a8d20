package com.draratix.android.sdk.activity

import android.app.Activity

/** Placeholder for the no-offers screen (written with the ad screens); the no-ad state names its type. */
class DraraTixNoOffersActivity : Activity()
