package app.utility

/** The client error types under the name this package uses. */
typealias ErrorType = app.imagecache.ClientErrorType
