/*
 * Lists profile subscriptions as rows, each with a label and a checkbox set from the
 * subscription's isSubscribed flag. Clicks on a checkbox report that row's subscription through
 * onCheckedListener. The adapter does not change the subscription itself, so the caller decides
 * what a click means.
 */
package dk.sylazo.saudiaramco.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.sylazo.saudiaramco.R

import unnamed.Model

class SubscriptionsAdapter(private val context: Context, private val subscriptions: List<Model.ProfileStart.ProfileStartData.ProfileSubscriptionLists.ProfileSubscription>) : RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder>() {
    /**
     * Receives the subscription object rather than the new checked state. The caller can read the
     * checkbox state elsewhere or flip isSubscribed itself.
     */
    var onCheckedListener: ((Model.ProfileStart.ProfileStartData.ProfileSubscriptionLists.ProfileSubscription) -> Unit)? = null

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val subscriptionCheckBox: CheckBox = view.findViewById(R.id.subscriptionCheckBox)
        val subscriptionLabel: TextView = view.findViewById(R.id.subscriptionLabel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemLayout = LayoutInflater.from(context).inflate(R.layout.subscription_list_item, parent, false)
        return ViewHolder(itemLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentSubscription = subscriptions[position]
        holder.subscriptionLabel.text = currentSubscription.subscriptionListName
        // The box is set before the listener below is attached. Because that listener handles
        // clicks, setting isChecked here does not invoke it.
        holder.subscriptionCheckBox.isChecked = currentSubscription.isSubscribed
        // Only user clicks call onCheckedListener, so recycling a row and rebinding it never
        // reports a change.
        holder.subscriptionCheckBox.setOnClickListener {
            onCheckedListener?.invoke(currentSubscription)
        }
    }
}
