/*
 * Holds direct references to the thumbnail image and the two text views of the radio_list_item
 * layout, so callers need no repeated view lookups. Either inflate overload creates the layout and
 * hands its root to bind. bind can also be called alone on a root that was inflated elsewhere. All
 * three child views are required, and bind throws rather than return a binding with a view
 * missing.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class RadioListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView radioThumbnail;

  @NonNull
  public final TextView radioTime;

  @NonNull
  public final TextView radioTitle;

  private RadioListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView radioThumbnail,
      @NonNull TextView radioTime, @NonNull TextView radioTitle) {
    this.rootView = rootView;
    this.radioThumbnail = radioThumbnail;
    this.radioTime = radioTime;
    this.radioTitle = radioTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so the parent only supplies layout params;
    // attaching happens in the next step, so passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.radio_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Setting id before each lookup means a break leaves it naming the view that was not found;
      // lookups run in field order, so only the first missing view is reported.
      id = R.id.radioThumbnail;
      ImageView radioThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (radioThumbnail == null) {
        break missingId;
      }

      id = R.id.radioTime;
      TextView radioTime = ViewBindings.findChildViewById(rootView, id);
      if (radioTime == null) {
        break missingId;
      }

      id = R.id.radioTitle;
      TextView radioTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new RadioListItemBinding((RelativeLayout) rootView, radioThumbnail, radioTime,
          radioTitle);
    }
    // getResourceName turns the numeric ID into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
