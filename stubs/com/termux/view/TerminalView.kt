// Stand-in for the termux terminal library, which no registry reachable here serves: a TextView, no emulator.
package com.termux.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.TextView
import com.termux.terminal.TerminalSession

/**
 * Shows its session's output and writes the terminal's bytes for each key pressed to the session.
 */
class TerminalView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    var currentSession: TerminalSession? = null
        private set

    fun attachSession(session: TerminalSession) {
        currentSession = session
    }

    fun onScreenUpdated() {
        text = currentSession?.text
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val char = event.getUnicodeChar(event.metaState and KeyEvent.META_ALT_MASK.inv())
        val bytes = KEYS[keyCode] ?: if (char != 0) char.toChar().toString() else return super.onKeyDown(keyCode, event)
        currentSession?.write(if (event.isAltPressed) "\u001b$bytes" else bytes)
        return true
    }

    private companion object {
        /**
         * Only these keys get sequences here; termux's view maps many more and sends arrows as ESC
         * O A and so on in application cursor mode.
         */
        val KEYS = mapOf(
            KeyEvent.KEYCODE_ESCAPE to "\u001b", KeyEvent.KEYCODE_TAB to "\t", KeyEvent.KEYCODE_DPAD_UP to "\u001b[A",
            KeyEvent.KEYCODE_DPAD_DOWN to "\u001b[B", KeyEvent.KEYCODE_DPAD_RIGHT to "\u001b[C",
            KeyEvent.KEYCODE_DPAD_LEFT to "\u001b[D", KeyEvent.KEYCODE_MOVE_HOME to "\u001b[H",
            KeyEvent.KEYCODE_MOVE_END to "\u001b[F", KeyEvent.KEYCODE_PAGE_UP to "\u001b[5~",
            KeyEvent.KEYCODE_PAGE_DOWN to "\u001b[6~", KeyEvent.KEYCODE_FORWARD_DEL to "\u001b[3~"
        )
    }
}
