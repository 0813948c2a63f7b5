package d3

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.graphics.drawable.DrawableCompat

object CompoundDrawableTint {
    /** Tints each drawable with the colour the theme gives [attrRes]. */
    fun applyTint(drawables: Array<Drawable?>, context: Context, @AttrRes attrRes: Int) {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attrRes, value, true)) return
        drawables.filterNotNull().forEach { DrawableCompat.setTint(it.mutate(), value.data) }
    }
}
