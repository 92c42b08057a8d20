package app.powersave

/** Follows the device's power-save mode; DefaultPowerSaveModeListener is the one in use. */
interface PowerSaveModeListener {
    /** True while the device saves power. */
    val isPowerSaveMode: Boolean
}
