/*
 * A sealed result with two variants: newly loaded core JS text, or a fallback.
 */
package f.a.a.a.coreload

sealed class CoreJsSource {
    class CoreJsLoaded(val newCoreJS: String) : CoreJsSource()
    class CoreJsFallback(fallbackJs: String?) : CoreJsSource()
}
