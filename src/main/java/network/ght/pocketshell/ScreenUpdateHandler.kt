/*
 * Session callback that asks the terminal view to redraw only when the updated session is the one
 * it displays.
 */
package network.ght.pocketshell

import androidx.compose.runtime.MutableState
import com.termux.terminal.TerminalSession
import com.termux.view.TerminalView

internal class ScreenUpdateHandler(
    private val termViewRef: MutableState<TerminalView?>
) : (TerminalSession) -> Unit {
    override fun invoke(updated: TerminalSession) {
        val tv = termViewRef.value
        // Updates for other sessions, or arriving before any view is stored, are ignored.
        if (tv != null && tv.currentSession == updated) tv.onScreenUpdated()
    }
}
