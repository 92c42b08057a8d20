package app.script

import app.core.JSEngine

/** [JSEngine.loadOnMainDispatcher] in the imported form some callers use. */
suspend fun JSEngine.loadOnMainDispatcher(url: String) = this.loadOnMainDispatcher(url)
