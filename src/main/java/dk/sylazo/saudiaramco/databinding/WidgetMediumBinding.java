/*
 * Holds references to three parallel sets of views in the widget_medium layout, numbered 1 to 3,
 * each with a container, a date text, a headline text and an image. It also holds widgetHolder,
 * which is the RelativeLayout root itself. inflate creates the layout and passes its root to bind.
 * bind checks the twelve child IDs one by one and builds the instance only if every one is found.
 * The first missing view ends the search and is named in the thrown exception.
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

public final class WidgetMediumBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout widgetContainer1;

  @NonNull
  public final LinearLayout widgetContainer2;

  @NonNull
  public final LinearLayout widgetContainer3;

  @NonNull
  public final TextView widgetDate1;

  @NonNull
  public final TextView widgetDate2;

  @NonNull
  public final TextView widgetDate3;

  @NonNull
  public final TextView widgetHeadline1;

  @NonNull
  public final TextView widgetHeadline2;

  @NonNull
  public final TextView widgetHeadline3;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by looking up an ID.
   */
  @NonNull
  public final RelativeLayout widgetHolder;

  @NonNull
  public final ImageView widgetImage1;

  @NonNull
  public final ImageView widgetImage2;

  @NonNull
  public final ImageView widgetImage3;

  private WidgetMediumBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout widgetContainer1, @NonNull LinearLayout widgetContainer2,
      @NonNull LinearLayout widgetContainer3, @NonNull TextView widgetDate1,
      @NonNull TextView widgetDate2, @NonNull TextView widgetDate3,
      @NonNull TextView widgetHeadline1, @NonNull TextView widgetHeadline2,
      @NonNull TextView widgetHeadline3, @NonNull RelativeLayout widgetHolder,
      @NonNull ImageView widgetImage1, @NonNull ImageView widgetImage2,
      @NonNull ImageView widgetImage3) {
    this.rootView = rootView;
    this.widgetContainer1 = widgetContainer1;
    this.widgetContainer2 = widgetContainer2;
    this.widgetContainer3 = widgetContainer3;
    this.widgetDate1 = widgetDate1;
    this.widgetDate2 = widgetDate2;
    this.widgetDate3 = widgetDate3;
    this.widgetHeadline1 = widgetHeadline1;
    this.widgetHeadline2 = widgetHeadline2;
    this.widgetHeadline3 = widgetHeadline3;
    this.widgetHolder = widgetHolder;
    this.widgetImage1 = widgetImage1;
    this.widgetImage2 = widgetImage2;
    this.widgetImage3 = widgetImage3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetMediumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMediumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the parent only contributes layout params; the addView
    // below attaches it, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_medium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMediumBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order: the containers, then the dates, headlines and images. Because
      // id is set before each lookup, a break leaves it naming the first missing view; for
      // example, with both widget_date_2 and widget_image_1 absent, the message names
      // widget_date_2.
      id = R.id.widget_container_1;
      LinearLayout widgetContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer1 == null) {
        break missingId;
      }

      id = R.id.widget_container_2;
      LinearLayout widgetContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer2 == null) {
        break missingId;
      }

      id = R.id.widget_container_3;
      LinearLayout widgetContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetContainer3 == null) {
        break missingId;
      }

      id = R.id.widget_date_1;
      TextView widgetDate1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDate1 == null) {
        break missingId;
      }

      id = R.id.widget_date_2;
      TextView widgetDate2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDate2 == null) {
        break missingId;
      }

      id = R.id.widget_date_3;
      TextView widgetDate3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDate3 == null) {
        break missingId;
      }

      id = R.id.widget_headline_1;
      TextView widgetHeadline1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHeadline1 == null) {
        break missingId;
      }

      id = R.id.widget_headline_2;
      TextView widgetHeadline2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHeadline2 == null) {
        break missingId;
      }

      id = R.id.widget_headline_3;
      TextView widgetHeadline3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHeadline3 == null) {
        break missingId;
      }

      // The holder is cast here, after the nine container, date and headline lookups. A root that
      // lacks one of those children therefore fails with the missing-view error before this
      // ClassCastException can arise. If the cast fails, the image lookups never run.
      RelativeLayout widgetHolder = (RelativeLayout) rootView;

      id = R.id.widget_image_1;
      ImageView widgetImage1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetImage1 == null) {
        break missingId;
      }

      id = R.id.widget_image_2;
      ImageView widgetImage2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetImage2 == null) {
        break missingId;
      }

      id = R.id.widget_image_3;
      ImageView widgetImage3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetImage3 == null) {
        break missingId;
      }

      // By this point every child has been found, and the cast of the root has already succeeded,
      // so repeating it cannot fail; the first argument and widgetHolder are the same object.
      return new WidgetMediumBinding((RelativeLayout) rootView, widgetContainer1, widgetContainer2,
          widgetContainer3, widgetDate1, widgetDate2, widgetDate3, widgetHeadline1, widgetHeadline2,
          widgetHeadline3, widgetHolder, widgetImage1, widgetImage2, widgetImage3);
    }
    // getResourceName turns the first missing ID into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
