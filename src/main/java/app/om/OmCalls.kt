package app.om

/** [FetchOmSdkJsLibrary] in the call form InitializationController uses. */
suspend fun fetchOmSdkJsLibrary(omController: OmController, url: String) = FetchOmSdkJsLibrary(omController, url).fetch()
