package app.jsbridge

import f.a.a.a.jsbridge.JsBridgeDelegate

/** The JS bridge's delegate under the name the preloaded web views use. */
typealias AppJSInterface = JsBridgeDelegate
