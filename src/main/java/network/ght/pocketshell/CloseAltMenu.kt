/*
 * Zero-argument callback that closes the Alt menu by setting its shared open flag to false.
 */
package network.ght.pocketshell

import androidx.compose.runtime.MutableState

internal class CloseAltMenu(private val altMenuOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        altMenuOpen.value = false
    }
}
