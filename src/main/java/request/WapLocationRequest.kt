package request

/** Asks for all of the studio's locations. */
class WapLocationRequest
