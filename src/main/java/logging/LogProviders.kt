package logging

import android.os.Build
import java.util.UUID

object LogSessionProvider {
    /**
     * Created when the object is first used, then fixed for the life of the process.
     */
    private val id = UUID.randomUUID().toString()

    /** One id per app process. */
    fun sessionId() = id
}

object LogContextProvider {
    fun context() = "android ${Build.VERSION.RELEASE}"
}

object LogDeviceProvider {
    /** This install's device id for the current process. */
    val DEVICE_ID: String = UUID.randomUUID().toString()

    fun device() = "${Build.MANUFACTURER} ${Build.MODEL}"
}
