// Replaces MdcTheme of com.google.android.material:compose-theme-adapter, which no registry here
// serves: a Compose MaterialTheme coloured from the Context's Material Components theme.
package com.google.android.material.composethemeadapter

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.google.android.material.R

private val themeColors = intArrayOf(
    R.attr.colorPrimary, R.attr.colorPrimaryVariant, R.attr.colorSecondary, R.attr.colorSecondaryVariant,
    android.R.attr.colorBackground, R.attr.colorSurface, R.attr.colorError, R.attr.colorOnPrimary,
    R.attr.colorOnSecondary, R.attr.colorOnBackground, R.attr.colorOnSurface, R.attr.colorOnError,
)

/** [content] in a MaterialTheme whose colours are the theme's; a colour the theme lacks keeps Compose's default. */
@Composable
fun MdcTheme(content: @Composable () -> Unit) {
    // Only colours come from the theme; typography and shapes keep Compose's defaults, unlike the
    // library's MdcTheme, which reads them.
    val context = LocalContext.current
    val colors = remember(context.theme) {
        val light = context.obtainStyledAttributes(intArrayOf(R.attr.isLightTheme)).run {
            getBoolean(0, true).also { recycle() }
        }
        val defaults = (if (light) lightColors() else darkColors()).run {
            listOf(primary, primaryVariant, secondary, secondaryVariant, background, surface, error,
                onPrimary, onSecondary, onBackground, onSurface, onError)
        }
        val a = context.obtainStyledAttributes(themeColors)
        val c = defaults.mapIndexed { i, d -> if (a.hasValue(i)) Color(a.getColor(i, 0)) else d }
        a.recycle()
        Colors(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], light)
    }
    MaterialTheme(colors = colors, content = content)
}
