package app.params

/** The preloaded VAST parameters under the name the SDK's services use. */
typealias DefaultPreloadedVastData = f.a.a.a.params.CacheParameters

/** The preloaded MRAID parameters under the name the SDK's services use. */
internal typealias PreloadedMraidParameters = f.a.a.a.params.MraidPreloadParameters
