/*
 * Robolectric tests that run the real activity, in which sh runs as a process and the view's text
 * is the output collected from it. Each test builds the activity, waits for the session to attach,
 * then types or clicks and polls until the expected text appears. Keys are checked through cat -v,
 * which prints control bytes in caret form, so ESC shows as ^[.
 */
package network.ght.pocketshell

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.termux.terminal.TerminalSession
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    private val view get() = activity.termViewRef.value!!
    /**
     * This is the latest popup shown, which is the one that the CTRL or ALT click opened.
     */
    private val menu get() = ShadowPopupMenu.getLatestPopupMenu()

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The session attaches only after setup finishes off the main thread, so every test waits
        // for it first.
        waitFor { view.currentSession != null }
    }

    /**
     * Polls up to 400 times, 25 ms apart, which is about ten seconds, and runs the main looper's
     * queued work first so that posted output and resumed coroutines get applied. On timeout, the
     * failure message shows the screen text.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out: ${view.text}")
    }

    private fun shows(text: String) = waitFor { text in view.text }

    /**
     * findViewsWithText matches case-insensitive substrings, so the exact-text filter picks the
     * one button, and first throws when there is none, which makes withText an assertion too.
     */
    private fun withText(text: String) = ArrayList<View>()
        .also { activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        .first { (it as TextView).text == text }

    private fun click(vararg labels: String) = labels.forEach { withText(it).performClick() }

    private fun type(text: String) = view.currentSession!!.write(text)

    private fun runCat() {
        // The printed started marks when cat is ready to echo what the keys send.
        type("echo started; cat -v\n")
        shows("started")
    }

    @Test
    fun launchRunsTheShellInTheTerminalView() {
        assertTrue(RuntimeEnvironment.getApplication() is PocketShellApp)
        type("echo hello\n")
        shows("hello")
    }

    @Test
    fun crashIsRecordedThenHandedOn() {
        val handedOn = mutableListOf<Throwable>()
        // This is set before application.onCreate runs again, so the crash handler installed there
        // finds it as the handler to pass the error on to.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> handedOn += error }
        activity.application.onCreate()
        val boom = IllegalStateException("boom")
        // join waits for the crash to be recorded and handed on before the checks run.
        thread(name = "worker") { throw boom }.join()
        assertEquals(listOf(boom), handedOn)
        val record = File(activity.filesDir, "crash.txt").readText()
        assertTrue(record.startsWith("worker\njava.lang.IllegalStateException: boom"))
    }

    @Test
    fun setupPreparesHomeReportsAndStartsTheShellThere() {
        waitFor { activity.setupStatus.value == "Ready" }
        withText("Ready")
        val home = File(activity.filesDir, "home")
        assertTrue(home.isDirectory)
        type("pwd\n")
        // pwd prints the resolved path, so the check compares against the canonical form.
        shows(home.canonicalPath)
    }

    @Test
    fun specialKeysSendTheTerminalBytes() {
        runCat()
        click("ESC", "TAB", "←", "↑", "↓", "→", "HOME", "END", "PGUP", "PGDN", "DEL")
        // ESC arrives as ^[, TAB as a plain tab, the arrows as ^[[D, ^[[A, ^[[B and ^[[C, HOME and
        // END as ^[[H and ^[[F, and PGUP, PGDN and DEL as ^[[5~, ^[[6~ and ^[[3~.
        shows("^[\t^[[D^[[A^[[B^[[C^[[H^[[F^[[5~^[[6~^[[3~")
    }

    @Test
    fun literalKeysTypeTheirCharacter() {
        runCat()
        click("-", "/", "|", "~")
        shows("-/|~")
    }

    @Test
    fun ctrlMenuSendsTheControlCodeAndCloses() {
        runCat()
        click("CTRL")
        assertTrue(shadowOf(menu).isShowing)
        // Item id 3 is Ctrl+C's code, which cat -v shows as ^C.
        menu.menu.performIdentifierAction(3, 0)
        shows("^C")
        assertFalse(activity.ctrlMenuOpen.value || shadowOf(menu).isShowing)
        click("CTRL")
        // A dismissal from outside must also clear the flag, or the next refresh would show the
        // menu again.
        menu.dismiss()
        assertFalse(activity.ctrlMenuOpen.value)
    }

    @Test
    fun altMenuSendsTheKeyAfterEscAndCloses() {
        runCat()
        click("ALT")
        assertTrue(shadowOf(menu).isShowing)
        // Alt+B must arrive as ESC followed by b.
        menu.menu.performIdentifierAction(KeyEvent.KEYCODE_B, 0)
        shows("^[b")
        assertFalse(activity.altMenuOpen.value || shadowOf(menu).isShowing)
    }

    @Test
    fun keysWithNoViewDoNothing() {
        runCat()
        val terminal = view
        // With no view, ESC and | must send nothing, and the exact match below proves that neither
        // reached cat.
        activity.termViewRef.value = null
        click("ESC", "|")
        activity.termViewRef.value = terminal
        click("~")
        shows("~")
        assertEquals("started\n~", view.text.toString())
    }

    @Test
    fun screenUpdatesSkipAnotherSession() {
        // This second session is not the one the view shows, and its true command exits at once.
        val other = TerminalSession(listOf("true"), activity.filesDir) {}
        type("echo mine\n")
        shows("mine")
        // Clearing the text lets the next checks see whether a handler copied anything.
        view.text = ""
        // An update for another session leaves the view untouched, while one for its own session
        // redraws the full output.
        ScreenUpdateHandler(activity.termViewRef)(other)
        assertEquals("", view.text.toString())
        ScreenUpdateHandler(activity.termViewRef)(view.currentSession!!)
        assertEquals("mine\n", view.text.toString())
    }
}
