package stubserver

/** The studio's locations, the selected gym and the favourites. */
fun StudioServer.locationRoutes() {
}
