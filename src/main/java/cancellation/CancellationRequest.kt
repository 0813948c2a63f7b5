/*
 * Holds the id of the visit a cancellation is for.
 */
package cancellation

class CancellationRequest(val visitId: Long)
