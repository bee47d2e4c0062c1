/*
 * Gives typed access to the views of the activity_video_loader layout. The inflate overloads
 * inflate the layout and pass its root to bind. bind locates the fade view and the video view
 * under that root and treats the root itself as the loader container. If either child is missing,
 * a NullPointerException is thrown, so a returned binding never holds a null view.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;
import dk.sylazo.saudiaramco.ui.controls.VideoView;

public final class ActivityVideoLoaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View fadeView;

  /**
   * This is the same object as rootView, taken by casting the root instead of searching among its
   * children.
   */
  @NonNull
  public final ConstraintLayout videoLoaderContainer;

  @NonNull
  public final VideoView videoView;

  private ActivityVideoLoaderBinding(@NonNull ConstraintLayout rootView, @NonNull View fadeView,
      @NonNull ConstraintLayout videoLoaderContainer, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.fadeView = fadeView;
    this.videoLoaderContainer = videoLoaderContainer;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so a given parent affects only layout parameters;
    // when attachToParent is true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_video_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoLoaderBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      id = R.id.fadeView;
      View fadeView = ViewBindings.findChildViewById(rootView, id);
      if (fadeView == null) {
        break missingId;
      }

      // This cast runs after the fade view is found, so a root that is not a ConstraintLayout
      // fails here with ClassCastException before the video view is looked up.
      ConstraintLayout videoLoaderContainer = (ConstraintLayout) rootView;

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new ActivityVideoLoaderBinding((ConstraintLayout) rootView, fadeView,
          videoLoaderContainer, videoView);
    }
    // For example, when the fade view exists but the video view does not, id is R.id.videoView and
    // the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
