// Stand-in for the termux terminal library, which no registry reachable here serves: a plain process, no tty,
// with only the members the app calls.
package com.termux.terminal

import android.os.Handler
import android.os.Looper
import java.io.File
import kotlin.concurrent.thread

/**
 * Runs [command] in [cwd] with stderr merged, collects its output and tells [client] on the main looper.
 */
class TerminalSession(command: List<String>, cwd: File, private val client: TerminalSessionClient) {
    private val process = ProcessBuilder(command).directory(cwd).redirectErrorStream(true).start()
    private val output = StringBuffer()
    private val main = Handler(Looper.getMainLooper())

    /** All that the process has printed so far. */
    val text: String get() = output.toString()

    init {
        thread(isDaemon = true) {
            val reader = process.inputStream.reader()
            val buffer = CharArray(4096)
            while (true) {
                val n = reader.read(buffer)
                if (n < 0) break
                output.append(buffer, 0, n)
                main.post { client.onTextChanged(this) }
            }
        }
    }

    fun write(data: String) = process.outputStream.run {
        write(data.toByteArray())
        flush()
    }

    fun finishIfRunning() = process.destroy()
}

/**
 * Told when a session's output changes.
 */
fun interface TerminalSessionClient {
    /**
     * Termux's client interface also has callbacks such as onSessionFinished and onBell; this one
     * has only onTextChanged.
     */
    fun onTextChanged(changedSession: TerminalSession)
}
