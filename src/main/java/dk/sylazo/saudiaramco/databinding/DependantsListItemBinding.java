/*
 * Gives typed, non-null access to the two children of the dependants_list_item row layout, an
 * action button and an email text view, under a RelativeLayout root. Both inflate methods end in
 * bind, and bind can also be called on a row view that already exists. bind looks each child up
 * once, so a holder can keep the binding and skip later searches.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class DependantsListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dependantAction;

  @NonNull
  public final TextView dependantEmail;

  private DependantsListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Button dependantAction, @NonNull TextView dependantEmail) {
    this.rootView = rootView;
    this.dependantAction = dependantAction;
    this.dependantEmail = dependantEmail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DependantsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no LayoutParams from a parent and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DependantsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes LayoutParams here; attaching is left to addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dependants_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DependantsListItemBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.dependantAction;
      // Assigned straight to Button, so a child with this id of another type throws
      // ClassCastException instead of returning null.
      Button dependantAction = ViewBindings.findChildViewById(rootView, id);
      if (dependantAction == null) {
        break missingId;
      }

      id = R.id.dependantEmail;
      TextView dependantEmail = ViewBindings.findChildViewById(rootView, id);
      if (dependantEmail == null) {
        break missingId;
      }

      return new DependantsListItemBinding((RelativeLayout) rootView, dependantAction,
          dependantEmail);
    }
    // id still holds the id that failed, e.g. a row without the email view yields a message ending
    // in "id/dependantEmail".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
