package m.a.a1

/** The trampoline result stream under its obfuscated name. */
typealias h_2<T> = kotlinx.coroutines.channels.ReceiveChannel<T>
