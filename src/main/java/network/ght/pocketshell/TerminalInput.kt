/*
 * Holds the key actions, each of which reads termViewRef when it is called and does nothing when
 * the view or its session is null. sendKey and sendAlt go through the view's onKeyDown, which
 * turns key codes into terminal bytes, while sendLiteral and sendCtrl write characters straight to
 * the session.
 */
package network.ght.pocketshell

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import com.termux.view.TerminalView

/**
 * Presses [keyCode] on the current view, which writes the terminal's bytes for it.
 */
internal fun sendKey(termViewRef: MutableState<TerminalView?>, keyCode: Int) {
    termViewRef.value?.onKeyDown(keyCode, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
}

/**
 * Types [char] into the current view's session.
 */
internal fun sendLiteral(termViewRef: MutableState<TerminalView?>, char: Char) {
    termViewRef.value?.currentSession?.write(char.toString())
}

/**
 * Writes the control code as one character (3 is Ctrl+C) and closes the Ctrl menu.
 */
internal fun sendCtrl(termViewRef: MutableState<TerminalView?>, ctrlMenuOpen: MutableState<Boolean>, ctrlCode: Int) {
    val view = termViewRef.value ?: return
    view.currentSession?.write(ctrlCode.toChar().toString())
    // The flag is cleared even when there is no session, but not when the view is null, because of
    // the early return.
    ctrlMenuOpen.value = false
}

/**
 * Presses [keyCode] with Alt held, which the view sends with an ESC before it, and closes the Alt menu.
 */
internal fun sendAlt(termViewRef: MutableState<TerminalView?>, altMenuOpen: MutableState<Boolean>, keyCode: Int) {
    val view = termViewRef.value ?: return
    // Only the action, key code and Alt meta state are set; the times and repeat count are zero.
    view.onKeyDown(keyCode, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, KeyEvent.META_ALT_ON))
    altMenuOpen.value = false
}
