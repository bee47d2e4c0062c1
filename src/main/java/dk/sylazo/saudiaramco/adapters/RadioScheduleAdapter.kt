/*
 * Shows one row per radio schedule entry, with its start and end time and the name and image of
 * the episode it plays. Each bind looks up that episode in the episodes list by the schedule's
 * show_id and loads its image with Glide. Taps on a row are passed to onItemClickListener, which
 * the caller sets after construction.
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.data.RadioModel

import java.time.format.DateTimeFormatter

class RadioScheduleAdapter(
    private val context: Context,
    private val schedules: List<RadioModel.Schedule>,
    private val episodes: List<RadioModel.Episode>
) :
    RecyclerView.Adapter<RadioScheduleAdapter.ViewHolder>() {
    /**
     * Called with the tapped row's schedule. It is read when the tap happens, so it can be set or
     * replaced after rows are bound.
     */
    var onItemClickListener: ((RadioModel.Schedule) -> Unit)? = null
    override fun getItemCount(): Int {
        return schedules.size
    }
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val radioTitle: TextView = view.findViewById(R.id.radioTitle)
        val radioTime: TextView = view.findViewById(R.id.radioTime)
        val radioThumbnail: ImageView = view.findViewById(R.id.radioThumbnail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemLayout = LayoutInflater.from(context).inflate(R.layout.radio_list_item, parent, false)
        return ViewHolder(itemLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentSchedule = schedules[position]
        // Set time for radio
        val inputFormatter = DateTimeFormatter.ofPattern("HH:mm")
        // Both times are formatted as 24-hour "HH:mm", so a show from 8:00 to 21:30 reads "08:00 -
        // 21:30".
        holder.radioTime.text = String.format("%s - %s", inputFormatter.format(currentSchedule.start_time), inputFormatter.format(currentSchedule.end_time))
        // Set name of episode from schedule
        val episode = episodes.filter { it.id == currentSchedule.show_id }.first()
        // The episode is the first one whose id equals the schedule's show_id. first() throws if
        // none matches, so every scheduled show_id must have an episode in the list.
        holder.radioTitle.text = episode.show_name
        // Insert image for episode
        Glide.with(context)
            .load(episode.show_image_download)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade(500))
            .centerCrop()
            .into(holder.radioThumbnail)
        // Set onclickListener
        holder.itemView.setOnClickListener {
            // Each bind sets a new listener that captures this position's schedule, so a recycled
            // view reports its current row.
            onItemClickListener?.invoke(currentSchedule)
        }
    }
}
