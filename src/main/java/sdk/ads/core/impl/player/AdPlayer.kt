package sdk.ads.core.impl.player

/** The request-parameter bridge as the SDK's services hold it. */
interface AdPlayer
