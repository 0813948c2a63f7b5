// Stand-in for Google's PlacesClient where the Places SDK cannot start (under Robolectric on JDK 17
// its client needs Java 21 classes): every call fails, as with the service out of reach.
package placesstub

import com.google.android.libraries.places.api.net.PlacesClient
import java.lang.reflect.Proxy

object UnavailablePlacesClient {
    /**
     * Calls throw at once, unlike PlacesClient, which returns a Task that can fail.
     */
    fun create(): PlacesClient = Proxy.newProxyInstance(
        PlacesClient::class.java.classLoader,
        arrayOf(PlacesClient::class.java),
    ) { _, method, _ -> throw UnsupportedOperationException("Places is unavailable: ${method.name}") } as PlacesClient
}
