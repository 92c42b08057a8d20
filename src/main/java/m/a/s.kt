package m.a

/** The coroutine scope under its obfuscated name. */
typealias s = kotlinx.coroutines.CoroutineScope
