package com.lorreno.furlife

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorreno.furlife.account.ui.LoginLauncherActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: the stand-in server and the app from its launcher activity, as a phone
 * starts it; then what the screen shows: target/screen.png and its visible texts in target/screen.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp : AppTest() {

    @Test
    fun start() {
        val activity = launch(LoginLauncherActivity::class.java).get()
        // A condition that always holds idles the main looper once, running what the launch
        // posted, before drawing.
        waitFor { true }
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size; in native graphics mode draw produces
        // real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File("target/screen.txt").writeText(texts(root).joinToString("\n", postfix = "\n"))
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views give no text, and neither do their children.
        !view.isShown -> emptyList()
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
