/*
 * Binds the toast_success layout: its LinearLayout root, returned by getRoot and also held as
 * container, and the toastSuccessText view. inflate creates the layout and passes the root to
 * bind. bind casts the root, finds the text view by ID, and throws if the view is absent.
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

public final class ToastSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView toastSuccessText;

  private ToastSuccessBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView toastSuccessText) {
    this.rootView = rootView;
    this.container = container;
    this.toastSuccessText = toastSuccessText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the layout is attached by addView below, so
    // true with a null parent cannot succeed.
    View root = inflater.inflate(R.layout.toast_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // No lookup here: container is the cast root, and the cast throws ClassCastException for a
      // root of another type.
      LinearLayout container = (LinearLayout) rootView;

      // id holds the searched ID before the lookup, so the break leaves it ready for the message.
      id = R.id.toastSuccessText;
      TextView toastSuccessText = ViewBindings.findChildViewById(rootView, id);
      if (toastSuccessText == null) {
        break missingId;
      }

      return new ToastSuccessBinding((LinearLayout) rootView, container, toastSuccessText);
    }
    // The message carries the resource name of toastSuccessText when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
