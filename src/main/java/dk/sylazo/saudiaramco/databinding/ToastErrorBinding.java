/*
 * Binds the toast_error layout: a LinearLayout root, exposed both through getRoot and as
 * container, plus the toastErrorText text view. inflate creates the layout and passes its root to
 * bind. bind casts the root and finds the text view by ID, throwing if it is absent.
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

public final class ToastErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView toastErrorText;

  private ToastErrorBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView toastErrorText) {
    this.rootView = rootView;
    this.container = container;
    this.toastErrorText = toastErrorText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the explicit addView does, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.toast_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastErrorBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // container is the root itself; the cast throws ClassCastException before the text lookup if
      // the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      // id is set first, so after the break below it still names toastErrorText for the error
      // message.
      id = R.id.toastErrorText;
      TextView toastErrorText = ViewBindings.findChildViewById(rootView, id);
      if (toastErrorText == null) {
        break missingId;
      }

      return new ToastErrorBinding((LinearLayout) rootView, container, toastErrorText);
    }
    // getResourceName gives the full resource name of the missing view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
