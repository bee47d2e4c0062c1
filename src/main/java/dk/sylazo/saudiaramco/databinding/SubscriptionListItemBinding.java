/*
 * Holds the checkbox and label of the subscription_list_item layout, under a LinearLayout root.
 * inflate creates the layout and passes its root to bind. bind looks up both children by ID in
 * order and throws, naming the first one missing. bind can also be called directly on a root
 * inflated elsewhere.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class SubscriptionListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox subscriptionCheckBox;

  @NonNull
  public final TextView subscriptionLabel;

  private SubscriptionListItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox subscriptionCheckBox, @NonNull TextView subscriptionLabel) {
    this.rootView = rootView;
    this.subscriptionCheckBox = subscriptionCheckBox;
    this.subscriptionLabel = subscriptionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the parent only supplies layout params; the addView
    // below attaches it, so true requires a non-null parent.
    View root = inflater.inflate(R.layout.subscription_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The checkbox is checked first, so if both views are missing the error names
      // subscriptionCheckBox.
      CheckBox subscriptionCheckBox = ViewBindings.findChildViewById(rootView, R.id.subscriptionCheckBox);
      if (subscriptionCheckBox == null) {
        // id is assigned only on the failure path; each break follows an assignment, which
        // satisfies definite assignment for the code after the block.
        id = R.id.subscriptionCheckBox;
        break missingId;
      }

      TextView subscriptionLabel = ViewBindings.findChildViewById(rootView, R.id.subscriptionLabel);
      if (subscriptionLabel == null) {
        id = R.id.subscriptionLabel;
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new SubscriptionListItemBinding((LinearLayout) rootView, subscriptionCheckBox,
          subscriptionLabel);
    }
    // The numeric id is converted to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
