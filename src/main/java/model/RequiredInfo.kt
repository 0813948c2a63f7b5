package model

/** Whether the client has a record at the studio, and whether it holds every field the studio requires. */
class RequiredInfo(val hasSubscriberClient: Boolean, val hasRequiredFields: Boolean)
