/*
 * Shows a map of topics as one button per entry, with the key in the button's tag and the value as
 * its text. Rows alternate left and right of centre by one eighth of the list's width. All buttons
 * share a single click listener, which can read the tag to tell which topic was pressed.
 */
package dk.sylazo.saudiaramco.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import dk.sylazo.saudiaramco.R

import java.util.HashMap

class SelectTopicsAdapter(private val context: Context, private val topics: HashMap<String, String>) : RecyclerView.Adapter<SelectTopicsAdapter.ViewHolder>() {
    private var mOnItemClickListener: View.OnClickListener? = null
    /**
     * Set to one eighth of the parent's width when a view holder is created. For a parent 800 px
     * wide it is 100.
     */
    private var width: Int = 0

    override fun getItemCount(): Int {
        return topics.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val selectTopicButton: Button = view.findViewById(R.id.selectTopicButton)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        width = parent.width / 8
        val itemLayout = LayoutInflater.from(context).inflate(R.layout.select_topics_list_item, parent, false)
        return ViewHolder(itemLayout)
    }

    fun setOnItemClickListener(itemClickListener: View.OnClickListener) {
        mOnItemClickListener = itemClickListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.selectTopicButton.bringToFront()
        // Row order follows the HashMap's key iteration order, not insertion or sorted order.
        holder.selectTopicButton.tag = topics.keys.elementAt(position)
        holder.selectTopicButton.text = topics.getValue(topics.keys.elementAt(position))
        // The listener is applied only when a row is bound, so it should be set before the list is
        // shown.
        holder.selectTopicButton.setOnClickListener(mOnItemClickListener)
        // Even rows move left and odd rows move right. With width 100, row 0 sits at -100 and row
        // 1 at +100.
        if(position % 2 == 0) {
            holder.itemView.translationX = -width.toFloat()
        } else {
            holder.itemView.translationX = width.toFloat()
        }
    }
}
