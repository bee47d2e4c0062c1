/*
 * Exposes the fragment_dependant_confirm layout as typed fields: a FrameLayout root with back and
 * continue buttons, an email address text, info and title labels, a separator and an activity
 * indicator. Every path to an instance goes through bind. bind looks up each of the eight children
 * in declaration order and throws on the first missing one, so all fields of a returned binding
 * are set.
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

public final class FragmentDependantConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityIndicator;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView emailAddress;

  @NonNull
  public final TextView extraInfoTextView;

  /**
   * Held as a plain View, so whatever widget carries the separator id is accepted without a type
   * check.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView subTitleTextArea;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private so that only bind, after its checks, can create an instance.
   */
  private FragmentDependantConfirmBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityIndicator, @NonNull Button backButton,
      @NonNull Button continueButton, @NonNull TextView emailAddress,
      @NonNull TextView extraInfoTextView, @NonNull View separator,
      @NonNull TextView subTitleTextArea, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.backButton = backButton;
    this.continueButton = continueButton;
    this.emailAddress = emailAddress;
    this.extraInfoTextView = extraInfoTextView;
    this.separator = separator;
    this.subTitleTextArea = subTitleTextArea;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDependantConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDependantConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; attachment happens below, and bind still receives the
    // inflated root.
    View root = inflater.inflate(R.layout.fragment_dependant_confirm, parent, false);
    // attachToParent true with a null parent ends in a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDependantConfirmBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.activityIndicator;
      FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.emailAddress;
      // The assigned type decides the check: a non-TextView under emailAddress throws
      // ClassCastException rather than being treated as missing.
      TextView emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.extraInfoTextView;
      TextView extraInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (extraInfoTextView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.subTitleTextArea;
      TextView subTitleTextArea = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextArea == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // All eight children were found; the cast requires the root itself to be a FrameLayout.
      return new FragmentDependantConfirmBinding((FrameLayout) rootView, activityIndicator,
          backButton, continueButton, emailAddress, extraInfoTextView, separator, subTitleTextArea,
          titleLabel);
    }
    // For example, a layout without the separator produces "Missing required view with ID: "
    // followed by a name ending in "id/separator".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
