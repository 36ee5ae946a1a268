/*
 * Shared helpers for the Robolectric tests: one shop server for the whole JVM with the app's
 * endpoint property pointed at it, a loop that runs the main looper until a condition holds, a
 * reader of visible texts, a form poster, and a sign-in that plays the browser's part. start must
 * run before an activity is built; signIn relies on post and idleUntil.
 */
package ru.mimevan

import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.json.JSONObject
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.robolectric.Robolectric
import ru.mimevan.ui.main.MainActivityBase
import ru.mimevan.ui.signin.UserPhonesActivity
import shopserver.ShopServer
import java.net.HttpURLConnection
import java.net.URL

/** The host's part in tests: one stand-in shop server for the test JVM, the app pointed at it, and waiting. */
object ShopHost {
    /**
     * Started on first read only; port 0 lets the system pick a free port, and shop.endpoint is
     * set before the app reads it.
     */
    val server: ShopServer by lazy {
        ShopServer.start(0).also { System.setProperty("shop.endpoint", it.baseUrl()) }
    }

    /**
     * Runs the main looper, its clock moving on with real time, until [done] holds (network answers arrive on
     * OkHttp's threads), at most [ms].
     */
    fun idleUntil(ms: Long = 10000, done: () -> Boolean) {
        // Each round idles 20 ms of looper time, checks done, then sleeps 20 ms of real time for
        // network threads; on timeout it returns quietly, so idleUntil(500) { false } is a
        // half-second wait.
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    /**
     * Begins a test: the stand-in server up, and Compose's main dispatcher, which lives as long as the test JVM,
     * free again if the last test ended while a screen still asked it for a frame or a task: the host drops the
     * looper's messages between tests, so the dispatcher would wait for that message for ever, and nothing would
     * compose again.
     */
    fun start() {
        server
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        synchronized(field("lock").get(dispatcher)) {
            field("scheduledTrampolineDispatch").setBoolean(dispatcher, false)
            field("scheduledFrameDispatch").setBoolean(dispatcher, false)
        }
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})  // asks for the frame and the task anew
    }

    /** The visible texts under [view], in layout order. */
    fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        // GONE or INVISIBLE prunes the whole subtree; blank texts are skipped, and results come
        // parent before children, children in index order.
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    /** A form posted to the stand-in server as a page or another client would post it; its JSON answer. */
    fun post(url: String, form: String): JSONObject {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(form.toByteArray()) }
        // A status of 400 or more makes inputStream throw IOException, so a refused form ends the
        // calling test there.
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** Signs a user of [phone] in from [main]'s drawer through the sign-in page (the test plays its browser). */
    fun signIn(main: MainActivityBase, phone: String = "+79161234567") {
        main.drawerHeader.performClick()
        shadowOf(main).nextStartedActivityForResult  // the same start, as the started-for-result list also has it
        val signIn = Robolectric.buildActivity(UserPhonesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun web(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        val page = shadowOf(web(signIn.window.decorView)!!)
        // For a URL of the form <base>webview?<query>, the code and confirm posts go to
        // <base>code?<query> and <base>confirm?<query>.
        val query = page.lastLoadedUrl.substringAfter('?')
        val base = page.lastLoadedUrl.substringBefore("webview")
        val code = post("${base}code?$query", "phone=$phone").getString("code")
        val answer = post("${base}confirm?$query", "phone=$phone&code=$code")
        (page.getJavascriptInterface("totDevice") as UserPhonesActivity.JsBridge).postMessage(answer.toString(), null)
        idleUntil(8000) { signIn.isFinishing }
    }
}
