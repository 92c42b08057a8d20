/*
 * Holds a cancellation dialog's three texts; Serializable so an Offer holding it can be
 * serialized.
 */
package ad.offer

import java.io.Serializable

class CancellationDialog(val messageText: String, val exitText: String, val continueText: String) : Serializable
