/*
 * Binds the fragment_dependant_add layout, a FrameLayout holding an email input, back and continue
 * buttons, text labels and an activity indicator, to typed fields. inflate builds the view tree
 * detached, optionally adds it to a parent, then delegates to bind. bind resolves all seven
 * children once and either returns a complete binding or throws, so callers never see a partly
 * filled one.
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

public final class FragmentDependantAddBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityIndicator;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button continueButton;

  /**
   * Typed as AuthTextInputLayout; bind fails with ClassCastException if the view with this id is
   * another class.
   */
  @NonNull
  public final AuthTextInputLayout emailField;

  @NonNull
  public final TextView extraInfoTextView;

  @NonNull
  public final TextView subTitleTextArea;

  @NonNull
  public final TextView titleLabel;

  /**
   * Reached only through bind, after every child lookup has succeeded.
   */
  private FragmentDependantAddBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityIndicator, @NonNull Button backButton,
      @NonNull Button continueButton, @NonNull AuthTextInputLayout emailField,
      @NonNull TextView extraInfoTextView, @NonNull TextView subTitleTextArea,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.backButton = backButton;
    this.continueButton = continueButton;
    this.emailField = emailField;
    this.extraInfoTextView = extraInfoTextView;
    this.subTitleTextArea = subTitleTextArea;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDependantAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): a detached root with no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDependantAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create the parent's kind of
    // LayoutParams from the root's layout_ attributes without adding the root yet.
    View root = inflater.inflate(R.layout.fragment_dependant_add, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, in which case parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDependantAddBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      // Lookups search only below rootView, so the same id constant used in other layouts does not
      // clash here.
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

      id = R.id.emailField;
      AuthTextInputLayout emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.extraInfoTextView;
      TextView extraInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (extraInfoTextView == null) {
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

      // The root is cast last; it must be a FrameLayout, and anything else throws
      // ClassCastException.
      return new FragmentDependantAddBinding((FrameLayout) rootView, activityIndicator, backButton,
          continueButton, emailField, extraInfoTextView, subTitleTextArea, titleLabel);
    }
    // id holds the first missing id, e.g. a layout lacking continueButton reports
    // "...id/continueButton" even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
