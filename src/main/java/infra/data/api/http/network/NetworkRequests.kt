package infra.data.api.http.network

/** The SDK's request helpers under the name the error reporter uses. */
typealias NetworkRequests = app.network.NetworkRequests
