/*
 * RecyclerView adapter listing pricing categories in the platform's two-line row: the name, with
 * the autopay label's text beneath autopay categories. submitItems swaps the whole list and
 * redraws every row. A tap hands the category and the label to onClick.
 */
package com.weldaza.fma.feature.buy

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import entity.CategoryItem

class CategoriesAdapter(
    private val autopayLabel: AutopaysLabel,
    private val onClick: (CategoryItem, AutopaysLabel) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<CategoryItem> = emptyList()

    fun submitItems(items: List<CategoryItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false),
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = item.name
        // Set to null otherwise, because a recycled row may still show an earlier item's label.
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = if (item.autopay) autopayLabel.text else null
        holder.itemView.setOnClickListener { onClick(item, autopayLabel) }
    }
}
