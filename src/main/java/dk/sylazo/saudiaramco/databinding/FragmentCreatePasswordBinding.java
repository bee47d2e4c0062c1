/*
 * Holds typed references to the ten required children of the fragment_create_password layout,
 * rooted in a FrameLayout: a password field, checkboxes, labels, a button and an activity
 * indicator. Callers get an instance from inflate or bind. Both inflate overloads inflate the
 * layout without attaching it and then hand the root to bind, which finds every child or throws.
 * Once built, the binding never looks anything up again, so each public field refers to the same
 * view for the binding's whole life.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;
import dk.sylazo.saudiaramco.ui.controls.textfields.AuthTextInputLayout;

public final class FragmentCreatePasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityIndicator;

  @NonNull
  public final Button createAccountBtn;

  @NonNull
  public final CheckBox newsletterCheckBox;

  /**
   * Declared as the app's AuthTextInputLayout, so bind accepts only a view of that class or a
   * subclass under this id.
   */
  @NonNull
  public final AuthTextInputLayout passwordField;

  @NonNull
  public final TextView passwordHelpText;

  @NonNull
  public final TextView termsAndConditionLabel;

  @NonNull
  public final CheckBox termsCheckBox;

  @NonNull
  public final LinearLayout termsCheckBoxLayout;

  @NonNull
  public final TextView termsErrorTextView;

  @NonNull
  public final TextView titleTextArea;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   */
  private FragmentCreatePasswordBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityIndicator, @NonNull Button createAccountBtn,
      @NonNull CheckBox newsletterCheckBox, @NonNull AuthTextInputLayout passwordField,
      @NonNull TextView passwordHelpText, @NonNull TextView termsAndConditionLabel,
      @NonNull CheckBox termsCheckBox, @NonNull LinearLayout termsCheckBoxLayout,
      @NonNull TextView termsErrorTextView, @NonNull TextView titleTextArea) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.createAccountBtn = createAccountBtn;
    this.newsletterCheckBox = newsletterCheckBox;
    this.passwordField = passwordField;
    this.passwordHelpText = passwordHelpText;
    this.termsAndConditionLabel = termsAndConditionLabel;
    this.termsCheckBox = termsCheckBox;
    this.termsCheckBoxLayout = termsCheckBoxLayout;
    this.termsErrorTextView = termsErrorTextView;
    this.titleTextArea = titleTextArea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent, so layout_ attributes on the root have no
    // parent to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the separate addView step below adds the root only when
    // asked, and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_create_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreatePasswordBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      // Lookups run in field order, so when several children are absent only the first one, e.g.
      // activityIndicator before termsCheckBox, is reported.
      id = R.id.activityIndicator;
      FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.createAccountBtn;
      Button createAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (createAccountBtn == null) {
        break missingId;
      }

      id = R.id.newsletterCheckBox;
      CheckBox newsletterCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (newsletterCheckBox == null) {
        break missingId;
      }

      id = R.id.passwordField;
      // The result type comes from the assignment, so a view with this id that is not an
      // AuthTextInputLayout throws ClassCastException here.
      AuthTextInputLayout passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.passwordHelpText;
      TextView passwordHelpText = ViewBindings.findChildViewById(rootView, id);
      if (passwordHelpText == null) {
        break missingId;
      }

      id = R.id.termsAndConditionLabel;
      TextView termsAndConditionLabel = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionLabel == null) {
        break missingId;
      }

      id = R.id.termsCheckBox;
      CheckBox termsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBox == null) {
        break missingId;
      }

      id = R.id.termsCheckBoxLayout;
      LinearLayout termsCheckBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBoxLayout == null) {
        break missingId;
      }

      id = R.id.termsErrorTextView;
      TextView termsErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsErrorTextView == null) {
        break missingId;
      }

      id = R.id.titleTextArea;
      TextView titleTextArea = ViewBindings.findChildViewById(rootView, id);
      if (titleTextArea == null) {
        break missingId;
      }

      // The root is cast only after all ten children are found; a root other than a FrameLayout
      // throws ClassCastException.
      return new FragmentCreatePasswordBinding((FrameLayout) rootView, activityIndicator,
          createAccountBtn, newsletterCheckBox, passwordField, passwordHelpText,
          termsAndConditionLabel, termsCheckBox, termsCheckBoxLayout, termsErrorTextView,
          titleTextArea);
    }
    // getResourceName gives the full package:type/entry form, e.g. a missing termsErrorTextView
    // reports a name ending in "id/termsErrorTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
