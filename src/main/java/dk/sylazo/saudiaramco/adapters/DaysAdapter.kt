/*
 * Shows the keys of a map as a row of selectable day labels, with exactly one highlighted. The
 * index selectedPosition decides the look of each row on bind. A tap moves that index, reports the
 * tapped key to onItemClick and rebinds every row so the old highlight clears.
 */
package dk.sylazo.saudiaramco.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.sylazo.saudiaramco.R

class DaysAdapter(private val context: Context, private val days: HashMap<String, String>) :
    RecyclerView.Adapter<DaysAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first key is highlighted before any tap.
     */
    private var selectedPosition = 0

    var onItemClick: ((String) -> Unit)? = null

    override fun getItemCount(): Int {
        return days.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.radio_days_list_item,
                parent,
                false
            )
        )
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.topicButton.bringToFront()
        holder.topicButton.tag = position
        // Keys come in HashMap iteration order, which need not match insertion order, and
        // elementAt walks the key set on each call.
        holder.topicButton.text = days.keys.elementAt(position)
        if (selectedPosition == position) {
            holder.topicButton.setTextColor(context.getColor(R.color.black))
            holder.topicButton.isSelected = true
        } else {
            holder.topicButton.setTextColor(Color.WHITE)
            holder.topicButton.isSelected = false

        }
        holder.topicButton.setOnClickListener {
            // A tap before the list is laid out again after a change has no position yet
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            selectedPosition = holder.adapterPosition
            onItemClick?.invoke(days.keys.elementAt(selectedPosition))
            // Rebinding all rows clears the previously selected row, whose position is not kept.
            notifyDataSetChanged()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val topicButton: TextView = view.findViewById(R.id.topicButton)
    }
}
