/*
 * Holds an event controller and exposes it as a public property.
 */
package app.timing

import app.events.EventController

internal class EventControllerWrapper(val eventController: EventController)
