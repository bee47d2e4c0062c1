/*
 * Gives typed access to the single button of the check_button_fragment layout, whose root is a
 * FrameLayout. The inflate overloads inflate the layout and pass the root to bind. bind returns a
 * binding only if the button is found under that root, and throws a NullPointerException
 * otherwise.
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

public final class CheckButtonFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button checkButton;

  private CheckButtonFragmentBinding(@NonNull FrameLayout rootView, @NonNull Button checkButton) {
    this.rootView = rootView;
    this.checkButton = checkButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckButtonFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckButtonFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so a given parent affects only layout parameters;
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.check_button_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckButtonFragmentBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      id = R.id.checkButton;
      Button checkButton = ViewBindings.findChildViewById(rootView, id);
      if (checkButton == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after the button lookup
      // has succeeded.
      return new CheckButtonFragmentBinding((FrameLayout) rootView, checkButton);
    }
    // Only one lookup exists, so reaching this line means id is R.id.checkButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
