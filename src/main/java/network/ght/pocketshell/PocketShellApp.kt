/*
 * Application subclass that installs CrashHandler in onCreate, right after super.onCreate, when
 * the process starts.
 */
package network.ght.pocketshell

import android.app.Application

class PocketShellApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Install the unhandled-crash handler.
        CrashHandler.install(this)
    }
}
