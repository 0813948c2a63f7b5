/*
 * Serializable category screen arguments; create copies the item's id and name and the autopay
 * label's text.
 */
package args

import android.content.Context
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import entity.CategoryItem
import java.io.Serializable

data class CategoryArgs(val categoryId: Long, val name: String, val autopayLabel: String) : Serializable {
    companion object {
        fun create(item: CategoryItem, context: Context, autopayLabel: AutopaysLabel) =
            CategoryArgs(item.id, item.name, autopayLabel.text)
    }
}
