package f.a.a.a.webtraffic

/** Receives the header's button taps. */
interface WebTrafficHeaderListener
