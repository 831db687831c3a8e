/*
 * Key-code callback that hands the key code, the current terminal view holder and the Alt menu
 * flag to sendAlt.
 */
package network.ght.pocketshell

import androidx.compose.runtime.MutableState
import com.termux.view.TerminalView

internal class AltKeyHandler(
    private val termViewRef: MutableState<TerminalView?>,
    private val altMenuOpen: MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(keyCode: Int) =
        sendAlt(termViewRef, altMenuOpen, keyCode)
}
