package app.consent2

/** The consent controller as the SDK's services hold it. */
interface ConsentSource
