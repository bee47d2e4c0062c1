/*
 * Wraps the content_dependants layout, whose root FrameLayout is the only view exposed. bind
 * performs no child lookups: it exposes the root both through getRoot and as dependantsContainer.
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

public final class ContentDependantsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This refers to the same object that getRoot returns.
   */
  @NonNull
  public final FrameLayout dependantsContainer;

  private ContentDependantsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout dependantsContainer) {
    this.rootView = rootView;
    this.dependantsContainer = dependantsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDependantsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDependantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching; attachToParent set to true requires a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.content_dependants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDependantsBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would produce a binding
    // with null fields instead of failing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    FrameLayout dependantsContainer = (FrameLayout) rootView;
    return new ContentDependantsBinding((FrameLayout) rootView, dependantsContainer);
  }
}
