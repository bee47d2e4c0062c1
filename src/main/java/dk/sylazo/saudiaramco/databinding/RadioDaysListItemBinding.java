/*
 * Wraps the radio days list item layout, a LinearLayout root with a single TextView, topicButton,
 * obtained through inflate or bind.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class RadioDaysListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView topicButton;

  private RadioDaysListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView topicButton) {
    this.rootView = rootView;
    this.topicButton = topicButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioDaysListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, the parent only sets the root's layout parameters. With true, the
   * root is also added to parent, which must then be non-null.
   */
  @NonNull
  public static RadioDaysListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.radio_days_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioDaysListItemBinding bind(@NonNull View rootView) {
    // With one view there is no labeled block: the id is used directly both for the lookup and, if
    // it returns null, for the resource name in the exception.
    TextView topicButton = ViewBindings.findChildViewById(rootView, R.id.topicButton);
    if (topicButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.topicButton);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout or this cast throws ClassCastException.
    return new RadioDaysListItemBinding((LinearLayout) rootView, topicButton);
  }
}
