/*
 * Binds the widget_small layout: a container, a date text, a headline text and an image, plus
 * widgetHolder, which is the RelativeLayout root itself. inflate creates the layout and passes its
 * root to bind. bind looks up the four child IDs in order and throws, naming the first one
 * missing. It casts the root between the headline and image lookups.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class WidgetSmallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout widgetContainer;

  @NonNull
  public final TextView widgetDate;

  @NonNull
  public final TextView widgetHeadline;

  /**
   * Same object as rootView; bind gets it by casting the root instead of searching for an ID.
   */
  @NonNull
  public final RelativeLayout widgetHolder;

  @NonNull
  public final ImageView widgetImage;

  private WidgetSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout widgetContainer, @NonNull TextView widgetDate,
      @NonNull TextView widgetHeadline, @NonNull RelativeLayout widgetHolder,
      @NonNull ImageView widgetImage) {
    this.rootView = rootView;
    this.widgetContainer = widgetContainer;
    this.widgetDate = widgetDate;
    this.widgetHeadline = widgetHeadline;
    this.widgetHolder = widgetHolder;
    this.widgetImage = widgetImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so the parent only provides layout params; the explicit addView
    // below does, and it needs a non-null parent when true.
    View root = inflater.inflate(R.layout.widget_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSmallBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Each lookup first stores its ID in id, so a break reports the earliest missing view in the
      // order container, date, headline, image; for example, if widget_date and widget_image are
      // both absent, the message names widget_date.
      id = R.id.widget_container;
      LinearLayout widgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer == null) {
        break missingId;
      }

      id = R.id.widget_date;
      TextView widgetDate = ViewBindings.findChildViewById(rootView, id);
      if (widgetDate == null) {
        break missingId;
      }

      id = R.id.widget_headline;
      TextView widgetHeadline = ViewBindings.findChildViewById(rootView, id);
      if (widgetHeadline == null) {
        break missingId;
      }

      // The cast sits after the first three lookups, so a missing container, date or headline is
      // reported before a root of the wrong type throws ClassCastException; a failed cast also
      // skips the image lookup.
      RelativeLayout widgetHolder = (RelativeLayout) rootView;

      id = R.id.widget_image;
      ImageView widgetImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetImage == null) {
        break missingId;
      }

      // The root has already been cast successfully above, so this cast cannot fail, and
      // widgetHolder is the same object as the first argument.
      return new WidgetSmallBinding((RelativeLayout) rootView, widgetContainer, widgetDate,
          widgetHeadline, widgetHolder, widgetImage);
    }
    // The numeric ID of the first missing view is converted to its resource name for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
