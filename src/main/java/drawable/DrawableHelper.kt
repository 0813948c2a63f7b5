/*
 * Loads and tints a drawable. mutate keeps the tint from reaching other uses of that resource, and
 * an unresolved resource yields null.
 */
package drawable

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

object DrawableHelper {
    fun getTinted(context: Context, @ColorInt color: Int, @DrawableRes drawableRes: Int) =
        AppCompatResources.getDrawable(context, drawableRes)?.mutate()?.apply { setTint(color) }
}
