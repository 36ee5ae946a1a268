/*
 * Runs the launch as a user would see it: the startup activity, then the main activity it starts,
 * then waits for the home page and saves a PNG and a text list of the screen. Unlike the other
 * tests it neither calls ShopHost.start nor stops Koin.
 */
package ru.mimevan

import android.graphics.Bitmap
import android.graphics.Canvas
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.StartupScreenActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.mimevan.ui.main.MainActivity_tablet

/**
 * The start command (README): the host's part. Starts the stand-in server and the app from its launcher
 * activity on a landscape tablet, follows the launch to the main screen and leaves a picture of it and its texts
 * in app/target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {
    @Test fun start() {
        ShopHost.server
        val startup = Robolectric.buildActivity(StartupScreenActivity::class.java).setup().get()
        // The startup activity finishes once it has started the next one, whose intent is replayed
        // below.
        ShopHost.idleUntil { startup.isFinishing }
        val main = Robolectric.buildActivity(MainActivity_tablet::class.java, shadowOf(startup).nextStartedActivity)
            .setup().visible().get()
        val content = main.findViewById<android.view.View>(R.id.layout_container_main)
        // More than 10 visible texts is taken as a loaded home page; a further 2 s of idling
        // follows for remaining answers.
        ShopHost.idleUntil(10000) { ShopHost.texts(content).size > 10 }
        ShopHost.idleUntil(2000) { false }

        // Relative to the test's working directory.
        val out = File("target/start").apply { mkdirs() }
        val decor = main.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // Robolectric draws nothing by itself, and Coil's Compose painter starts a load only once it is drawn (the
        // size it loads for is the draw size): a first draw starts the Compose images, the second shows them.
        decor.draw(Canvas(bitmap))
        ShopHost.idleUntil(2000) { false }
        decor.draw(Canvas(bitmap))
        File(out, "main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Texts of the whole window, drawer and bars included, one per line.
        File(out, "main-screen.txt").writeText(ShopHost.texts(decor).joinToString("\n"))
        println("start: main screen in ${out.absolutePath}")
    }
}
