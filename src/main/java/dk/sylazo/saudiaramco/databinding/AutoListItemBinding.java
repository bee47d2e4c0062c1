/*
 * Gives typed access to the subtitle, title and thumbnail views of one auto_list_item layout,
 * whose root is a LinearLayout. The inflate overloads inflate the layout and delegate to bind.
 * bind looks the three children up in a fixed order and builds the binding only if all of them are
 * found.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class AutoListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView autoItemSubtitle;

  @NonNull
  public final TextView autoItemTitle;

  @NonNull
  public final ImageView autoThumbnail;

  private AutoListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView autoItemSubtitle,
      @NonNull TextView autoItemTitle, @NonNull ImageView autoThumbnail) {
    this.rootView = rootView;
    this.autoItemSubtitle = autoItemSubtitle;
    this.autoItemTitle = autoItemTitle;
    this.autoThumbnail = autoThumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so a given parent affects only layout parameters;
    // attachToParent set to true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.auto_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoListItemBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      // The lookups run subtitle, title, thumbnail, so when several views are missing, only the
      // first in this order is reported.
      id = R.id.autoItemSubtitle;
      TextView autoItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (autoItemSubtitle == null) {
        break missingId;
      }

      id = R.id.autoItemTitle;
      TextView autoItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoItemTitle == null) {
        break missingId;
      }

      id = R.id.autoThumbnail;
      ImageView autoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (autoThumbnail == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a root that is not a
      // LinearLayout fails here with ClassCastException rather than the missing-view message.
      return new AutoListItemBinding((LinearLayout) rootView, autoItemSubtitle, autoItemTitle,
          autoThumbnail);
    }
    // For example, with the subtitle present but no title, id holds R.id.autoItemTitle and the
    // exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
