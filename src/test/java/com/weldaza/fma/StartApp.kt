/*
 * Runs as a single Robolectric test that plays out an app launch. It optionally signs in through
 * the server rule's SignIn, builds an explicit or launcher intent and decodes the extras property
 * into typed extras. It then launches the activity, lets the main looper run, and saves a
 * screenshot and a view-tree dump. The sign-in finishes before the launch starts.
 */
package com.weldaza.fma

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.login.domain.interactor.SignIn
import com.weldaza.fma.testing.StudioServerRule
import com.weldaza.kaiafit.R
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.Serializable
import java.time.Duration

/**
 * The README's start command (not in the default test run): starts the stub server, launches the
 * manifest's launcher (signed in first with `-Dstart.username` and `-Dstart.password`), or `-Dstart.activity` with `-Dstart.extras=key=value,key:int=1,...` (types
 * int, long, boolean, enum (`Class.CONSTANT`); else a string) as `am start` would, runs the main looper, and writes
 * `target/start.png` and `target/start-views.txt` (the visible views).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule val studio = StudioServerRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // runBlocking waits for the sign-in to finish, and a missing password property becomes an
        // empty string.
        System.getProperty("start.username")?.let { username ->
            runBlocking { studio.get<SignIn>()(username, System.getProperty("start.password").orEmpty()) }
        }
        val name = System.getProperty("start.activity").orEmpty()
        // With no start.activity the package's launcher intent is used, and the !! throws if the
        // manifest declares no launcher.
        val intent = if (name.isEmpty()) context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        else Intent().setClassName(context, name)
        // Entries are split on commas and any without '=' are dropped, so no value can contain a
        // comma. The key loses any ':type' suffix, so count:int=3 gives the key count.
        System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }.forEach { extra ->
            val key = extra.substringBefore('=').substringBefore(':')
            // Everything after the first '=' is the value, so title=a=b stores a=b.
            val value = extra.substringAfter('=')
            // The type is the text between ':' and the first '='. No colon gives an empty type,
            // and empty or unknown types fall to the string branch, so k=a:b stores the string
            // a:b. For enum, Class.forName needs the binary class name, and first throws when no
            // constant has that name.
            when (extra.substringBefore('=').substringAfter(':', "")) {
                "int" -> intent.putExtra(key, value.toInt())
                "long" -> intent.putExtra(key, value.toLong())
                "boolean" -> intent.putExtra(key, value.toBoolean())
                "enum" -> intent.putExtra(key, Class.forName(value.substringBeforeLast('.')).enumConstants
                    .first { (it as Enum<*>).name == value.substringAfterLast('.') } as Serializable)
                else -> intent.putExtra(key, value)
            }
        }
        // The tab is set before the idling loop, so its switch is processed there.
        ActivityScenario.launch<Activity>(intent).onActivity { activity ->
            // -Dstart.tab=<home_tabs item id>: that tab, as a tap would
            System.getProperty("start.tab")?.let { tab ->
                activity.findViewById<BottomNavigationView>(R.id.home_tabs).selectedItemId =
                    activity.resources.getIdentifier(tab, "id", activity.packageName)
            }
            // Forty rounds advance the paused main looper by 100 ms each, 4 s of simulated time.
            // The 50 ms real sleeps, 2 s in all, give work on other threads time to post its
            // results.
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
            val root = activity.window.decorView
            // The configured qualifiers describe a 360 x 640 dp screen, which is 720 x 1280 pixels
            // at xhdpi's 2x density. createBitmap throws if the decor view has a zero size.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory, and outputStream throws if target
            // does not exist. PNG is lossless, so the quality of 100 is ignored.
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            File("target/start-views.txt").writeText(buildString { dump(root, "") })
            println("${activity.javaClass.name}: wrote target/start.png and target/start-views.txt")
        }
    }

    /** One line per view: class, id, text, visibility; the children of hidden views are left out. */
    private fun StringBuilder.dump(view: View, indent: String) {
        // The top byte of a resource id is its package: 0x7f for the app and 0x01 for the
        // framework. Ids outside 1..0x7f print as '-', such as NO_ID (-1, top byte 0xff) or
        // generated ids (top byte 0). A lookup that throws also prints '-'.
        val id = if (view.id ushr 24 !in 1..0x7f) "-" else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("-")
        val text = (view as? TextView)?.text?.let { " \"$it\"" }.orEmpty()
        val visibility = when (view.visibility) { View.VISIBLE -> "visible"; View.INVISIBLE -> "invisible"; else -> "gone" }
        append("$indent${view.javaClass.simpleName} #$id$text $visibility\n")
        // Only the view's own flag is checked, since recursion reaches a view only through visible
        // parents.
        if (view is ViewGroup && view.visibility == View.VISIBLE) {
            for (i in 0 until view.childCount) dump(view.getChildAt(i), "$indent  ")
        }
    }
}
