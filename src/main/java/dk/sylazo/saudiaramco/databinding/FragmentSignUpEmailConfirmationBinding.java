/*
 * Binds the sign-up email confirmation layout to typed fields: a FrameLayout root plus five
 * children found by id. inflate builds the layout and passes its root to bind. bind either returns
 * a fully populated instance through the private constructor or throws a NullPointerException
 * naming the first missing view.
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

public final class FragmentSignUpEmailConfirmationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found as a FrameLayout, so callers get the container type here, not a progress widget class.
   */
  @NonNull
  public final FrameLayout activityIndicator;

  @NonNull
  public final Button cancelSignup;

  @NonNull
  public final Button resendEmail;

  @NonNull
  public final TextView resendEmailTextView;

  @NonNull
  public final TextView textView;

  private FragmentSignUpEmailConfirmationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityIndicator, @NonNull Button cancelSignup,
      @NonNull Button resendEmail, @NonNull TextView resendEmailTextView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.cancelSignup = cancelSignup;
    this.resendEmail = resendEmail;
    this.resendEmailTextView = resendEmailTextView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUpEmailConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignUpEmailConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout parameters at this step. Attaching happens below through
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sign_up_email_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignUpEmailConfirmationBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups run in field order, and a null result breaks out with id set to that view's id. For
    // example, a layout that has activityIndicator and cancelSignup but lacks resendEmail reports
    // resendEmail, and the two later lookups never run.
    missingId: {
      id = R.id.activityIndicator;
      FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.cancelSignup;
      Button cancelSignup = ViewBindings.findChildViewById(rootView, id);
      if (cancelSignup == null) {
        break missingId;
      }

      id = R.id.resendEmail;
      Button resendEmail = ViewBindings.findChildViewById(rootView, id);
      if (resendEmail == null) {
        break missingId;
      }

      id = R.id.resendEmailTextView;
      TextView resendEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailTextView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast requires the layout's root to be a
      // FrameLayout.
      return new FragmentSignUpEmailConfirmationBinding((FrameLayout) rootView, activityIndicator,
          cancelSignup, resendEmail, resendEmailTextView, textView);
    }
    // Runs only when the block was left by break; id is converted to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
