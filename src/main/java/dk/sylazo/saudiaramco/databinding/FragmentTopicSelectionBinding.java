/*
 * Exposes the topic selection layout as typed fields: a FrameLayout root and six children, among
 * them a RecyclerView of topics and a SignupWave. The inflate overloads lead into bind, which
 * looks up the six children by id in declaration order. bind then either builds the binding
 * through the private constructor or throws a NullPointerException naming the first missing view.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;
import dk.sylazo.saudiaramco.ui.controls.wave.SignupWave;

public final class FragmentTopicSelectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityIndicator;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final TextView subTitleTextArea;

  @NonNull
  public final TextView titleTextArea;

  @NonNull
  public final RecyclerView topicsRecyclerView;

  /**
   * Declared as SignupWave. The id lookup casts to it, so a different view class under waveLayout
   * fails with ClassCastException, not the missing-view exception.
   */
  @NonNull
  public final SignupWave waveLayout;

  private FragmentTopicSelectionBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityIndicator, @NonNull Button skipButton,
      @NonNull TextView subTitleTextArea, @NonNull TextView titleTextArea,
      @NonNull RecyclerView topicsRecyclerView, @NonNull SignupWave waveLayout) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.skipButton = skipButton;
    this.subTitleTextArea = subTitleTextArea;
    this.titleTextArea = titleTextArea;
    this.topicsRecyclerView = topicsRecyclerView;
    this.waveLayout = waveLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTopicSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false, then calls addView only when attachToParent is true, which
   * requires parent to be non-null in that case.
   */
  @NonNull
  public static FragmentTopicSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_topic_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTopicSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A null from any lookup breaks out here, and later ids are not looked up, so only the first
    // gap is reported. With skipButton absent, id is R.id.skipButton and the four later lookups
    // are skipped.
    missingId: {
      id = R.id.activityIndicator;
      FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.skipButton;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.subTitleTextArea;
      TextView subTitleTextArea = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextArea == null) {
        break missingId;
      }

      id = R.id.titleTextArea;
      TextView titleTextArea = ViewBindings.findChildViewById(rootView, id);
      if (titleTextArea == null) {
        break missingId;
      }

      id = R.id.topicsRecyclerView;
      RecyclerView topicsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (topicsRecyclerView == null) {
        break missingId;
      }

      id = R.id.waveLayout;
      SignupWave waveLayout = ViewBindings.findChildViewById(rootView, id);
      if (waveLayout == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a FrameLayout for this cast.
      return new FragmentTopicSelectionBinding((FrameLayout) rootView, activityIndicator,
          skipButton, subTitleTextArea, titleTextArea, topicsRecyclerView, waveLayout);
    }
    // Runs only on the break path and names the failed view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
