/*
 * Sets a Custom Tab's default toolbar colour from the current theme and returns the same builder
 * for chaining.
 */
package browser

import android.content.Context
import android.util.TypedValue
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

/** Colours the Custom Tab's toolbar with the theme's primary colour. */
fun CustomTabsIntent.Builder.branded(context: Context): CustomTabsIntent.Builder {
    val color = TypedValue()
    // If the theme has no colorPrimary, the builder keeps its default colours.
    if (context.theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, color, true)) {
        setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().setToolbarColor(color.data).build())
    }
    return this
}
