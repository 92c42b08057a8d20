package app.core

import android.webkit.ValueCallback

/** Adapts a Kotlin function to a [ValueCallback]. */
class FunctionValueCallback(private val callback: (Any?) -> Any) :
    ValueCallback<Any?> {
    /**
     * The callback's return value is dropped because ValueCallback returns nothing.
     */
    override fun onReceiveValue(value: Any?) {
        callback.invoke(value)
    }
}
