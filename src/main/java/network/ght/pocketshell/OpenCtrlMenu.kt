/*
 * Zero-argument callback that opens the Ctrl menu by setting its shared open flag to true.
 */
package network.ght.pocketshell

import androidx.compose.runtime.MutableState

internal class OpenCtrlMenu(private val ctrlMenuOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        ctrlMenuOpen.value = true
    }
}
