package app.omsession

/** What the SDK's services hold to measure the ads they present (the OM controller). */
interface AdPresenter
