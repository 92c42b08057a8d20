package com.draratix.android.sdk.powersavemode

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import app.powersave.PowerSaveModeListener
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope

/**
 * Registers for power-save mode changes and keeps the current mode in [powerSaveMode] while [enabled]; the
 * owner unregisters it on cleanup.
 */
class DefaultPowerSaveModeListener(
    private val context: Context,
    private val powerManager: PowerManager,
    scope: CoroutineScope
) : BroadcastReceiver(), PowerSaveModeListener, CoroutineScope by scope {
    var enabled = true

    /** True while the device is in power-save mode. */
    @Volatile
    var powerSaveMode: Boolean = powerManager.isPowerSaveMode
        private set

    override val isPowerSaveMode: Boolean
        get() = powerSaveMode

    init {
        context.registerReceiver(this, IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (!enabled) return
        powerSaveMode = powerManager.isPowerSaveMode
        DraraTixLog.d("Power save mode changed: $powerSaveMode")
    }
}
