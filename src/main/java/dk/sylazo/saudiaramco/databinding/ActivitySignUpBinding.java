/*
 * Gives typed access to the views of the activity_sign_up layout. Either inflate overload inflates
 * the layout and passes its root to bind. bind finds the close button, page control and video view
 * under that root and hands them, with the root, to the private constructor. If any of the three
 * is absent, bind throws a NullPointerException instead of returning, so every field of a returned
 * instance is set.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;
import dk.sylazo.saudiaramco.ui.controls.PageControl;
import dk.sylazo.saudiaramco.ui.controls.VideoView;

public final class ActivitySignUpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button closeBtn;

  /**
   * This is the same object as rootView, because bind casts the root itself rather than looking up
   * a child for it.
   */
  @NonNull
  public final ConstraintLayout coordinatorLayout;

  @NonNull
  public final PageControl pageControl;

  @NonNull
  public final VideoView videoView;

  /**
   * The constructor is private, so instances come only from bind, after all three lookups have
   * succeeded.
   */
  private ActivitySignUpBinding(@NonNull ConstraintLayout rootView, @NonNull Button closeBtn,
      @NonNull ConstraintLayout coordinatorLayout, @NonNull PageControl pageControl,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.coordinatorLayout = coordinatorLayout;
    this.pageControl = pageControl;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so a given parent only supplies layout parameters;
    // attaching is done just below, and attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignUpBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      id = R.id.closeBtn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException before
      // the page control and video view are looked up.
      ConstraintLayout coordinatorLayout = (ConstraintLayout) rootView;

      id = R.id.pageControl;
      PageControl pageControl = ViewBindings.findChildViewById(rootView, id);
      if (pageControl == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new ActivitySignUpBinding((ConstraintLayout) rootView, closeBtn, coordinatorLayout,
          pageControl, videoView);
    }
    // For example, if the close button is found but the page control is not, id still holds
    // R.id.pageControl, so the message names the page control's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
