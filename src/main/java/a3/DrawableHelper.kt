package a3

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

object DrawableHelper {
    /** A tinted copy of the drawable; the shared one is left as it is. */
    fun getTinted(context: Context, @ColorInt color: Int, @DrawableRes drawableRes: Int): Drawable? =
        AppCompatResources.getDrawable(context, drawableRes)?.mutate()?.also { DrawableCompat.setTint(it, color) }
}
