/*
 * Maps the sign-up language layout onto typed fields: a FrameLayout root, ten views found by id,
 * and a frameLayout field that is the root itself. Both inflate overloads end in bind, the only
 * caller of the private constructor. bind checks each id lookup in field order and throws a
 * NullPointerException naming the first missing view, so an instance exists only when the whole
 * layout matched.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class FragmentSignUpLanguageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityIndicator;

  @NonNull
  public final Button alreadyLoggedInButton4;

  @NonNull
  public final Button arabicCheckButton;

  @NonNull
  public final Button englishCheckButton;

  /**
   * Holds the same object as rootView: bind sets it by casting the root, not by an id lookup, so
   * this field and getRoot() return the same view.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout languagesLinearLayout;

  @NonNull
  public final TextView languagesSubtitle;

  @NonNull
  public final TextView languagesTitle;

  @NonNull
  public final Button letsGoButton;

  /**
   * Looked up under the resource id sign_up_lang_constraint_layout, whose name differs from this
   * field's; a missing-view message uses the resource name.
   */
  @NonNull
  public final ConstraintLayout signUpLangConstraintLayout;

  @NonNull
  public final TextView titleTextArea;

  private FragmentSignUpLanguageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityIndicator, @NonNull Button alreadyLoggedInButton4,
      @NonNull Button arabicCheckButton, @NonNull Button englishCheckButton,
      @NonNull FrameLayout frameLayout, @NonNull LinearLayout languagesLinearLayout,
      @NonNull TextView languagesSubtitle, @NonNull TextView languagesTitle,
      @NonNull Button letsGoButton, @NonNull ConstraintLayout signUpLangConstraintLayout,
      @NonNull TextView titleTextArea) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.alreadyLoggedInButton4 = alreadyLoggedInButton4;
    this.arabicCheckButton = arabicCheckButton;
    this.englishCheckButton = englishCheckButton;
    this.frameLayout = frameLayout;
    this.languagesLinearLayout = languagesLinearLayout;
    this.languagesSubtitle = languagesSubtitle;
    this.languagesTitle = languagesTitle;
    this.letsGoButton = letsGoButton;
    this.signUpLangConstraintLayout = signUpLangConstraintLayout;
    this.titleTextArea = titleTextArea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUpLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignUpLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here. The root is added to it afterwards when
    // attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_sign_up_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignUpLanguageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Every lookup below that returns null jumps past the return to the throw, carrying the failed
    // id.
    missingId: {
      id = R.id.activityIndicator;
      FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.alreadyLoggedInButton4;
      Button alreadyLoggedInButton4 = ViewBindings.findChildViewById(rootView, id);
      if (alreadyLoggedInButton4 == null) {
        break missingId;
      }

      id = R.id.arabicCheckButton;
      Button arabicCheckButton = ViewBindings.findChildViewById(rootView, id);
      if (arabicCheckButton == null) {
        break missingId;
      }

      id = R.id.englishCheckButton;
      Button englishCheckButton = ViewBindings.findChildViewById(rootView, id);
      if (englishCheckButton == null) {
        break missingId;
      }

      // The root needs no lookup or null check, because it is the view passed in; the cast throws
      // ClassCastException if it is not a FrameLayout. id keeps its previous value,
      // R.id.englishCheckButton, but no break follows here, so that value is never reported for
      // this step.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.languagesLinearLayout;
      LinearLayout languagesLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (languagesLinearLayout == null) {
        break missingId;
      }

      id = R.id.languagesSubtitle;
      TextView languagesSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (languagesSubtitle == null) {
        break missingId;
      }

      id = R.id.languagesTitle;
      TextView languagesTitle = ViewBindings.findChildViewById(rootView, id);
      if (languagesTitle == null) {
        break missingId;
      }

      id = R.id.letsGoButton;
      Button letsGoButton = ViewBindings.findChildViewById(rootView, id);
      if (letsGoButton == null) {
        break missingId;
      }

      // If this view is absent, the exception reports the snake_case resource name
      // sign_up_lang_constraint_layout.
      id = R.id.sign_up_lang_constraint_layout;
      ConstraintLayout signUpLangConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpLangConstraintLayout == null) {
        break missingId;
      }

      id = R.id.titleTextArea;
      TextView titleTextArea = ViewBindings.findChildViewById(rootView, id);
      if (titleTextArea == null) {
        break missingId;
      }

      // rootView is cast again here, so the rootView and frameLayout fields end up pointing at the
      // same FrameLayout.
      return new FragmentSignUpLanguageBinding((FrameLayout) rootView, activityIndicator,
          alreadyLoggedInButton4, arabicCheckButton, englishCheckButton, frameLayout,
          languagesLinearLayout, languagesSubtitle, languagesTitle, letsGoButton,
          signUpLangConstraintLayout, titleTextArea);
    }
    // Converts the last attempted id to its resource name. With the root cast placed mid-sequence,
    // any reported id still belongs to one of the ten looked-up views.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
