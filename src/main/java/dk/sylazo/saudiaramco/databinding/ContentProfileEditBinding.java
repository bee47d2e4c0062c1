/*
 * Gives typed access to the content_profile_edit layout: two AuthTextInputLayout fields and a save
 * button under a FrameLayout root. The inflate overloads inflate the layout and delegate to bind.
 * bind finds the three children in a fixed order and builds the binding only if all of them are
 * present; otherwise it throws a NullPointerException naming the first one missing.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;
import dk.sylazo.saudiaramco.ui.controls.textfields.AuthTextInputLayout;

public final class ContentProfileEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AuthTextInputLayout lastName;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final AuthTextInputLayout userFullname;

  /**
   * The constructor is private, so instances come only from bind, with all three views found.
   */
  private ContentProfileEditBinding(@NonNull FrameLayout rootView,
      @NonNull AuthTextInputLayout lastName, @NonNull Button saveButton,
      @NonNull AuthTextInputLayout userFullname) {
    this.rootView = rootView;
    this.lastName = lastName;
    this.saveButton = saveButton;
    this.userFullname = userFullname;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching; a given parent only supplies layout parameters,
    // and attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.content_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentProfileEditBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      // The lookup order is lastName, saveButton, userFullname, so when several views are missing,
      // lastName is reported before the others.
      id = R.id.lastName;
      // If the view with this id is of another type, the assignment throws ClassCastException
      // instead of the missing-view message.
      AuthTextInputLayout lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.userFullname;
      AuthTextInputLayout userFullname = ViewBindings.findChildViewById(rootView, id);
      if (userFullname == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a root that is not a FrameLayout
      // fails here with ClassCastException.
      return new ContentProfileEditBinding((FrameLayout) rootView, lastName, saveButton,
          userFullname);
    }
    // For example, with lastName and saveButton present but no userFullname, id holds
    // R.id.userFullname and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
