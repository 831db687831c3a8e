/*
 * Zero-argument callback that opens the Alt menu by setting its shared open flag to true.
 */
package network.ght.pocketshell

import androidx.compose.runtime.MutableState

internal class OpenAltMenu(private val altMenuOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        altMenuOpen.value = true
    }
}
