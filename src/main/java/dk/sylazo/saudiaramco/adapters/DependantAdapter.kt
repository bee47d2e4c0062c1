/*
 * Lists dependants by email, each row with one action button whose label is the same for all rows,
 * and hands the dependant of a tapped button to onItemClick.
 */
package dk.sylazo.saudiaramco.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.sylazo.saudiaramco.R
import unnamed.Model.ProfileStart.ProfileStartData.DependentsList

class DependantAdapter(
    private val context: Context,
    private val dependants: List<DependentsList.Dependent>?,
    private val buttonLabel: String
) :
    RecyclerView.Adapter<DependantAdapter.ViewHolder>() {

    var onItemClick: ((DependentsList.Dependent) -> Unit)? = null

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView never binds a position for it.
        return dependants?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder = ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.dependants_list_item,
                parent,
                false
            )
        )
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dependant = dependants?.get(position)
        // The !! holds because a position exists only when the list is non-null and has that many
        // entries.
        holder.dependentEmail.text = dependant!!.email
        holder.actionButton.text = buttonLabel

        // The click captures this bind's dependant, so a recycled row reports the dependant it now
        // shows.
        holder.actionButton.setOnClickListener {
            onItemClick?.invoke(dependant)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dependentEmail: TextView = view.findViewById(R.id.dependantEmail)
        val actionButton: Button = view.findViewById(R.id.dependantAction)
    }
}
