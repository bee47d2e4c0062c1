/*
 * Gives typed access to the content_password_edit layout: three AuthTextInputLayout fields and a
 * save button under a FrameLayout root. The inflate overloads inflate the layout and delegate to
 * bind. bind looks up the four children in a fixed order and passes them to the private
 * constructor. If any one is missing, it throws a NullPointerException naming the first absent
 * view, so a returned binding has every field set.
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

public final class ContentPasswordEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AuthTextInputLayout newPassword;

  @NonNull
  public final AuthTextInputLayout oldPassword;

  @NonNull
  public final AuthTextInputLayout repeatPassword;

  @NonNull
  public final Button saveButton;

  /**
   * The constructor is private, so the only way to get an instance is through bind, after all four
   * lookups have succeeded.
   */
  private ContentPasswordEditBinding(@NonNull FrameLayout rootView,
      @NonNull AuthTextInputLayout newPassword, @NonNull AuthTextInputLayout oldPassword,
      @NonNull AuthTextInputLayout repeatPassword, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
    this.repeatPassword = repeatPassword;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPasswordEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPasswordEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so a given parent supplies only layout parameters;
    // attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.content_password_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPasswordEditBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      // The order is newPassword, oldPassword, repeatPassword, saveButton; only the first missing
      // view in this order is reported.
      id = R.id.newPassword;
      // If the view with this id is not an AuthTextInputLayout, the assignment throws
      // ClassCastException rather than reaching the missing-view message.
      AuthTextInputLayout newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.oldPassword;
      AuthTextInputLayout oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.repeatPassword;
      AuthTextInputLayout repeatPassword = ViewBindings.findChildViewById(rootView, id);
      if (repeatPassword == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root that is not a FrameLayout
      // fails here with ClassCastException.
      return new ContentPasswordEditBinding((FrameLayout) rootView, newPassword, oldPassword,
          repeatPassword, saveButton);
    }
    // For example, if the two password fields exist but repeatPassword does not, id holds
    // R.id.repeatPassword and the message names that resource, even if saveButton is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
