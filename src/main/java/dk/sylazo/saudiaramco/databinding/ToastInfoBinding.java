/*
 * Binds the toast_info layout, exposing the LinearLayout root twice, as getRoot and as container,
 * together with the toastInfoText view. inflate builds the layout and hands its root to bind. bind
 * casts the root and looks up the text view, throwing if it cannot be found.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class ToastInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView toastInfoText;

  private ToastInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView toastInfoText) {
    this.rootView = rootView;
    this.container = container;
    this.toastInfoText = toastInfoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only provides layout params; attaching is done by the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.toast_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // container and the root are the same object; a root that is not a LinearLayout fails on
      // this cast before the lookup.
      LinearLayout container = (LinearLayout) rootView;

      // Assigning id before the lookup keeps it valid for the error message after the break.
      id = R.id.toastInfoText;
      TextView toastInfoText = ViewBindings.findChildViewById(rootView, id);
      if (toastInfoText == null) {
        break missingId;
      }

      return new ToastInfoBinding((LinearLayout) rootView, container, toastInfoText);
    }
    // The missing view's ID is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
