/*
 * Gives typed access to the single button in the select_topics_list_item layout, whose root is a
 * ConstraintLayout. inflate creates the layout and passes its root to bind. bind finds the button
 * by ID and throws if it is absent.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class SelectTopicsListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button selectTopicButton;

  private SelectTopicsListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button selectTopicButton) {
    this.rootView = rootView;
    this.selectTopicButton = selectTopicButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTopicsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTopicsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params and never attaches itself; the explicit
    // addView below does that, so true with a null parent cannot work.
    View root = inflater.inflate(R.layout.select_topics_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectTopicsListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Here id is assigned only on the failure path; Java's definite-assignment rule still holds
      // because the only break follows that assignment.
      Button selectTopicButton = ViewBindings.findChildViewById(rootView, R.id.selectTopicButton);
      if (selectTopicButton == null) {
        id = R.id.selectTopicButton;
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new SelectTopicsListItemBinding((ConstraintLayout) rootView, selectTopicButton);
    }
    // The message ends with the resource's name, for example id/selectTopicButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
