/*
 * Zero-argument callback that sends the up-arrow key code through sendKey to the view held in
 * termViewRef at call time.
 */
package network.ght.pocketshell

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import com.termux.view.TerminalView

internal class SendUpKey(
    private val termViewRef: MutableState<TerminalView?>
) : () -> Unit {
    override fun invoke() {
        sendKey(termViewRef, KeyEvent.KEYCODE_DPAD_UP)
    }
}
