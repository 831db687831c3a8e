/*
 * Integer callback that hands each Ctrl code, the terminal view holder and the Ctrl menu flag to
 * sendCtrl.
 */
package network.ght.pocketshell

import androidx.compose.runtime.MutableState
import com.termux.view.TerminalView

internal class CtrlKeyHandler(
    private val termViewRef: MutableState<TerminalView?>,
    private val ctrlMenuOpen: MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(ctrlCode: Int) = sendCtrl(termViewRef, ctrlMenuOpen, ctrlCode)
}
