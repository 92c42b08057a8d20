package app.ad.offer

/** A required-information question under the name this package uses. */
typealias NativeInfo = ad.offer.Question
