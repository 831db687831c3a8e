/*
 * Builds the terminal screen in plain views and drives it from Compose snapshot states instead of
 * Compose UI. Buttons and menu picks call handler objects built over termViewRef and the two menu
 * flags. Every state write leads to refresh, which copies the status text and shows or hides each
 * popup to match its flag. Setup runs on the IO dispatcher, and only then is an sh session
 * attached on the main thread. onDestroy disposes the observers before it cancels the scope and
 * ends the session.
 */
package network.ght.pocketshell

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import com.termux.terminal.TerminalSession
import com.termux.terminal.TerminalSessionClient
import com.termux.view.TerminalView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The terminal screen: a setup status line, the terminal view and a row of extra keys with Ctrl and Alt menus.
 */
class MainActivity : Activity() {
    internal val termViewRef = mutableStateOf<TerminalView?>(null)
    /**
     * True while the popup should show, and refresh enforces it; the tests show that a pick or an
     * outside dismissal sets it back to false.
     */
    internal val ctrlMenuOpen = mutableStateOf(false)
    internal val altMenuOpen = mutableStateOf(false)
    internal val setupStatus = mutableStateOf("")
    private val scope = MainScope()
    /**
     * Both observers are global, so they keep calling refresh until onDestroy disposes them.
     */
    private val observers = mutableListOf<ObserverHandle>()
    /**
     * These are set in onCreate before the observers are registered, so refresh never reads them
     * uninitialized.
     */
    private lateinit var status: TextView
    private lateinit var ctrlMenu: PopupMenu
    private lateinit var altMenu: PopupMenu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = TextView(this)
        val terminal = TerminalView(this, null)
        termViewRef.value = terminal
        val keys = LinearLayout(this)
        // Each call appends its button to keys, so the row follows the order of these calls; the
        // button is returned so CTRL and ALT can anchor their menus.
        fun key(label: String, onClick: () -> Unit) = Button(this).also {
            it.text = label
            it.setOnClickListener { onClick() }
            keys.addView(it)
        }
        key("ESC", SendEscapeKey(termViewRef))
        key("TAB", SendTabKey(termViewRef))
        // The CTRL button is the popup's anchor, and each item's id is its control code, so
        // picking Ctrl+C hands 3 to the handler.
        ctrlMenu = menu(key("CTRL", OpenCtrlMenu(ctrlMenuOpen)), CTRL_CODES, CtrlKeyHandler(termViewRef, ctrlMenuOpen),
            CloseCtrlMenu(ctrlMenuOpen))
        altMenu = menu(key("ALT", OpenAltMenu(altMenuOpen)), ALT_KEYS, AltKeyHandler(termViewRef, altMenuOpen),
            CloseAltMenu(altMenuOpen))
        key("←", SendLeftKey(termViewRef))
        key("↑", SendUpKey(termViewRef))
        key("↓", SendDownKey(termViewRef))
        key("→", SendRightKey(termViewRef))
        key("HOME", SendHomeKey(termViewRef))
        key("END", SendEndKey(termViewRef))
        key("PGUP", SendPageUpKey(termViewRef))
        key("PGDN", SendPageDownKey(termViewRef))
        key("DEL", SendForwardDeleteKey(termViewRef))
        val sendLiteral = SendLiteralChar(termViewRef)
        "-/|~".forEach { char -> key(char.toString()) { sendLiteral(char) } }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(status)
            // Height 0 with weight 1 gives the terminal all the height left over after the status
            // line and the keys.
            addView(terminal, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(HorizontalScrollView(context).apply { addView(keys) })
        })
        // Compose UI is not used: one refresh follows the states, as recomposition would.
        observers += Snapshot.registerGlobalWriteObserver { Snapshot.sendApplyNotifications() }
        // This runs after any applied change, whichever state changed, so all three updates are
        // redone each time.
        observers += Snapshot.registerApplyObserver { _, _ -> refresh() }
        scope.launch {
            // The session is created only after the folder exists, so sh never starts in a missing
            // directory.
            val home = withContext(Dispatchers.IO) { prepareHome(InstallStatusHandler(scope, setupStatus)) }
            val client = TerminalSessionClient(ScreenUpdateHandler(termViewRef))
            terminal.attachSession(TerminalSession(listOf("sh"), home, client))
        }
    }

    override fun onDestroy() {
        // Observers go first so no refresh follows teardown; cancelling the scope keeps a setup
        // that is still running from attaching a session.
        observers.forEach(ObserverHandle::dispose)
        scope.cancel()
        termViewRef.value?.currentSession?.finishIfRunning()
        super.onDestroy()
    }

    /** Prepares the shell's home folder, reporting each stage. */
    private fun prepareHome(report: (String) -> Unit): File {
        report("Preparing the home folder…")
        // mkdirs also makes missing parents and does not throw when the folder already exists, so
        // later launches reuse it.
        val home = File(filesDir, "home").apply { mkdirs() }
        report("Ready")
        return home
    }

    private fun menu(anchor: View, items: Map<String, Int>, onPick: (Int) -> Unit, onDismiss: () -> Unit) =
        PopupMenu(this, anchor).apply {
            items.forEach { (title, code) -> menu.add(0, code, 0, title) }
            // The item id is the map value, and returning true marks the click as handled.
            setOnMenuItemClickListener { onPick(it.itemId); true }
            setOnDismissListener { onDismiss() }
        }

    private fun refresh() {
        status.text = setupStatus.value
        // Because this runs on every change, show is called again on a menu that is already
        // showing; the two flags are independent.
        if (ctrlMenuOpen.value) ctrlMenu.show() else ctrlMenu.dismiss()
        if (altMenuOpen.value) altMenu.show() else altMenu.dismiss()
    }

    private companion object {
        /**
         * Each Ctrl+letter code is the letter's place in the alphabet: C is 3, D is 4, L is 12 and
         * Z is 26.
         */
        val CTRL_CODES = mapOf("Ctrl+C" to 3, "Ctrl+D" to 4, "Ctrl+Z" to 26, "Ctrl+L" to 12)
        /**
         * These are key codes rather than characters, unlike CTRL_CODES.
         */
        val ALT_KEYS = mapOf(
            "Alt+B" to KeyEvent.KEYCODE_B, "Alt+F" to KeyEvent.KEYCODE_F, "Alt+D" to KeyEvent.KEYCODE_D)
    }
}
