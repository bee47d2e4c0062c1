/*
 * Wraps the settings_activity layout, whose root FrameLayout is also exposed as settingsLayout.
 * bind looks up no children, so it fails only on a null root or a root of another type.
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

public final class SettingsActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout settingsLayout;

  private SettingsActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout settingsLayout) {
    this.rootView = rootView;
    this.settingsLayout = settingsLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and the code adds it to the parent only when asked; a
    // null parent with true fails there.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    // With no child lookups, this check and the cast below are the only failure points; a null
    // root throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // settingsLayout and the root are one object; the cast throws ClassCastException for any root
    // that is not a FrameLayout.
    FrameLayout settingsLayout = (FrameLayout) rootView;

    return new SettingsActivityBinding((FrameLayout) rootView, settingsLayout);
  }
}
