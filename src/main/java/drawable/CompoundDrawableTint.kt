package drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AttrRes

object CompoundDrawableTint {
    /** Tints each drawable with the colour the theme gives [attrRes]. */
    fun applyTint(drawables: Array<Drawable?>, context: Context, @AttrRes attrRes: Int) {
        // With resolveRefs set to true, data holds the final value and is applied as a colour int.
        val value = TypedValue().also { context.theme.resolveAttribute(attrRes, it, true) }
        // Each drawable is mutated so the tint does not reach others that share its state; null
        // entries are skipped.
        drawables.forEach { it?.mutate()?.setTint(value.data) }
    }
}
