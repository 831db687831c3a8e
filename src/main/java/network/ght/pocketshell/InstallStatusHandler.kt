package network.ght.pocketshell

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Safe to call from any thread; if scope is cancelled, the message is dropped.
 */
internal class InstallStatusHandler(
    private val scope: CoroutineScope,
    private val setupStatus: MutableState<String>
) : (String) -> Unit {
    override fun invoke(msg: String) {
        // Status updates must reach Compose state on the main thread
        scope.launch(Dispatchers.Main) { setupStatus.value = msg }
    }
}
