package logging

import timber.log.Timber

/** Logs an app event under its code, through Timber. */
object EventLogger {
    /**
     * The code becomes the Timber tag, and the message is logged at info level.
     */
    fun log(code: String, message: String) = Timber.tag(code).i(message)
}
