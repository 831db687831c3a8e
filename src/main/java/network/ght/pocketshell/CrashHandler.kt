/*
 * Wraps whichever default handler exists when install runs, so each crash overwrites crash.txt
 * with the thread's name and then the stack trace.
 */
package network.ght.pocketshell

import android.content.Context
import java.io.File

/**
 * Records an uncaught exception of any thread in the app's files folder, then hands it on.
 */
object CrashHandler {
    fun install(context: Context) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        val record = File(context.filesDir, "crash.txt")
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            try {
                record.writeText("${thread.name}\n${error.stackTraceToString()}")
            } finally {
                // This runs even if the write throws, and with no earlier handler nothing more
                // happens.
                previous?.uncaughtException(thread, error)
            }
        }
    }
}
