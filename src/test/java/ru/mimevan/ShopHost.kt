package ru.mimevan

import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.json.JSONObject
import shopserver.ShopServer
import java.net.HttpURLConnection
import java.net.URL

/** The host's part in tests: one stand-in shop server for the test JVM, the app pointed at it, and waiting. */
object ShopHost {
    val server: ShopServer by lazy {
        ShopServer.start(0).also { System.setProperty("shop.endpoint", it.baseUrl()) }
    }

    /**
     * Runs the main looper, its clock moving on with real time, until [done] holds (network answers arrive on
     * OkHttp's threads), at most [ms].
     */
    fun idleUntil(ms: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    /** The visible texts under [view], in layout order. */
    fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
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
        return JSONObject(c.inputStream.bufferedReader().readText())
    }
}
