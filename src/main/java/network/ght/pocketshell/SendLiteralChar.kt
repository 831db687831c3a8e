/*
 * Character callback that passes each character, with the terminal view holder, to sendLiteral.
 */
package network.ght.pocketshell

import androidx.compose.runtime.MutableState
import com.termux.view.TerminalView

internal class SendLiteralChar(private val termViewRef: MutableState<TerminalView?>) : (Char) -> Unit {
    override fun invoke(char: Char) = sendLiteral(termViewRef, char)
}
