/*
 * Wraps the content_sign_up layout, whose root FrameLayout is the only view exposed. bind performs
 * no child lookups and exposes the root both through getRoot and as signUpContainer.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dk.sylazo.saudiaramco.R;

public final class ContentSignUpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This refers to the same object that getRoot returns.
   */
  @NonNull
  public final FrameLayout signUpContainer;

  private ContentSignUpBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout signUpContainer) {
    this.rootView = rootView;
    this.signUpContainer = signUpContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching; attachToParent set to true requires a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.content_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSignUpBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what stops a null root from producing a binding
    // with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    FrameLayout signUpContainer = (FrameLayout) rootView;
    return new ContentSignUpBinding((FrameLayout) rootView, signUpContainer);
  }
}
