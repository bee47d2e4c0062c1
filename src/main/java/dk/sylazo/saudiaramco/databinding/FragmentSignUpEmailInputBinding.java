/*
 * Gives typed access to the sign-up email input layout: a FrameLayout root, an activity indicator
 * container, a continue button, a title text view, and emailField, an AuthTextInputLayout. Both
 * inflate overloads end in bind, which checks each of the four child views by id. bind throws a
 * NullPointerException naming the first absent view, so any instance it returns is complete.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;
import dk.sylazo.saudiaramco.ui.controls.textfields.AuthTextInputLayout;

public final class FragmentSignUpEmailInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityIndicator;

  @NonNull
  public final Button continueBtn;

  /**
   * Typed as AuthTextInputLayout; the lookup casts to this class, so the view under this id must
   * be of that class or a subclass, or a ClassCastException is thrown rather than the missing-view
   * exception.
   */
  @NonNull
  public final AuthTextInputLayout emailField;

  @NonNull
  public final TextView titleTextArea;

  private FragmentSignUpEmailInputBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityIndicator, @NonNull Button continueBtn,
      @NonNull AuthTextInputLayout emailField, @NonNull TextView titleTextArea) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.continueBtn = continueBtn;
    this.emailField = emailField;
    this.titleTextArea = titleTextArea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUpEmailInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and adds the root manually only when attachToParent is true,
   * which requires a non-null parent. The same root reaches bind whether or not it was attached.
   */
  @NonNull
  public static FragmentSignUpEmailInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sign_up_email_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignUpEmailInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // If emailField is missing, id is R.id.emailField when control jumps out, and titleTextArea is
    // never looked up.
    missingId: {
      id = R.id.activityIndicator;
      FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.continueBtn;
      Button continueBtn = ViewBindings.findChildViewById(rootView, id);
      if (continueBtn == null) {
        break missingId;
      }

      id = R.id.emailField;
      AuthTextInputLayout emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.titleTextArea;
      TextView titleTextArea = ViewBindings.findChildViewById(rootView, id);
      if (titleTextArea == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentSignUpEmailInputBinding((FrameLayout) rootView, activityIndicator,
          continueBtn, emailField, titleTextArea);
    }
    // Only the failure path reaches this line; the id is turned into its resource name so the
    // exception identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
