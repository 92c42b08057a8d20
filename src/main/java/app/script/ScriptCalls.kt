package app.script

import app.core.StreamHandle

/** [StreamHandle.loadOnMainDispatcher] in the imported form some callers use. */
suspend fun StreamHandle.loadOnMainDispatcher(url: String) = this.loadOnMainDispatcher(url)
