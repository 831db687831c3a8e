/*
 * Zero-argument callback that closes the Ctrl menu by setting its shared open flag to false.
 */
package network.ght.pocketshell

import androidx.compose.runtime.MutableState

internal class CloseCtrlMenu(private val ctrlMenuOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        ctrlMenuOpen.value = false
    }
}
