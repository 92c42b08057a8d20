package app.core

import android.webkit.ValueCallback

/** Adapts a Kotlin function to a [ValueCallback]. */
class FunctionValueCallback(private val callback: (String) -> Unit) :
    ValueCallback<String> {
    /**
     * The callback's return value is dropped because ValueCallback returns nothing.
     */
    override fun onReceiveValue(value: String) {
        callback.invoke(value)
    }
}
