package com.weldaza.fma.feature.buy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import i1.CategoryItem

/** One row per category: its name, and the autopay label when it has autopay options. */
class CategoriesAdapter(
    private val autopayLabel: AutopaysLabel,
    private val onClick: (CategoryItem, AutopaysLabel) -> Unit,
) : RecyclerView.Adapter<CategoriesAdapter.Row>() {
    private var items: List<CategoryItem> = emptyList()

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(android.R.id.text1)
        val label: TextView = view.findViewById(android.R.id.text2)
    }

    fun submitItems(items: List<CategoryItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.label.text = autopayLabel.text
        holder.label.isVisible = item.autopay
        holder.itemView.setOnClickListener { onClick(item, autopayLabel) }
    }
}
