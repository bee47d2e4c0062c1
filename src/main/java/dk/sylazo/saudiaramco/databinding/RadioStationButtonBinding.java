/*
 * Wraps the radio_station_button layout and exposes its root container, a caption text view and a
 * spectrum frame. inflate creates the layout and delegates to bind, which casts the root and then
 * looks up the two children by ID. bind throws if either child is absent. buttonContainer and
 * getRoot() return the same RelativeLayout object.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class RadioStationButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final TextView caption;

  @NonNull
  public final FrameLayout spectrum;

  private RadioStationButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout buttonContainer, @NonNull TextView caption,
      @NonNull FrameLayout spectrum) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.caption = caption;
    this.spectrum = spectrum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioStationButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioStationButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent provide layout params; attaching is done
    // separately below, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.radio_station_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioStationButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // buttonContainer is the root itself, not a child lookup; if the root is not a
      // RelativeLayout, this cast throws ClassCastException before any child is searched.
      RelativeLayout buttonContainer = (RelativeLayout) rootView;

      // id is set before the lookup so that a break leaves it naming the missing view; with both
      // children absent, caption is the one reported.
      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.spectrum;
      FrameLayout spectrum = ViewBindings.findChildViewById(rootView, id);
      if (spectrum == null) {
        break missingId;
      }

      return new RadioStationButtonBinding((RelativeLayout) rootView, buttonContainer, caption,
          spectrum);
    }
    // The numeric id is mapped to its resource name so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
