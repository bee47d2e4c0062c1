/*
 * Shows a list of car items as rows with a title, a teaser and a thumbnail, and passes a tapped
 * item to onItemClickListener. RecyclerView creates rows through onCreateViewHolder, where the
 * ViewHolder caches the three views once, and onBindViewHolder fills them for a position. The list
 * is read in place, so its size and order set the rows.
 */
package dk.sylazo.saudiaramco.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import dk.sylazo.saudiaramco.R
import unnamed.Model

class AutoAdapter(
    private val context: Context,
    private val autoResponse: List<Model.Car.CarData.CarItem>
) :
    RecyclerView.Adapter<AutoAdapter.ViewHolder>() {

    /** define on click listener */
    var onItemClickListener: ((Model.Car.CarData.CarItem) -> Unit)? = null

    override fun getItemCount(): Int {
        return autoResponse.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.auto_list_item,
                parent,
                false
            )
        )
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val responseData = autoResponse[position]
        holder.autoItemTitle.text = responseData.title
        holder.autoItemSubtitle.text = responseData.teaser

        // Thumbnail
        if (!responseData.thumbnailUrl.isNullOrEmpty()) {
            // Glide loads the image into the row, keeps both the original and the resized versions
            // in its disk cache, cross-fades the image in and crops it to fill the view.
            Glide.with(context).load(responseData.thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.ALL).transition(withCrossFade()).centerCrop().into(holder.autoThumbnail)
        } else {
            // A recycled row must not keep the previous item's thumbnail
            Glide.with(context).clear(holder.autoThumbnail)
        }

        // A new listener is set on every bind so a recycled row reports the item it now shows;
        // with no listener set, taps do nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(responseData)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val autoItemTitle: TextView = view.findViewById(R.id.autoItemTitle)
        val autoItemSubtitle: TextView = view.findViewById(R.id.autoItemSubtitle)
        val autoThumbnail: ImageView = view.findViewById(R.id.autoThumbnail)
    }
}
