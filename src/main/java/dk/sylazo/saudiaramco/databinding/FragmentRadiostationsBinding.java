/*
 * Holds typed references to the radio stations screen layout: the RelativeLayout root and sixteen
 * child views, so callers reach each widget through a final field instead of looking it up by id.
 * An instance comes from either inflate overload, which builds the layout and passes the new root
 * to bind, or from bind applied to a tree inflated elsewhere. bind is the only caller of the
 * private constructor. bind looks up every child by id and throws a NullPointerException naming
 * the first one it cannot find, so a returned binding has no null field.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class FragmentRadiostationsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reachable only through getRoot, which narrows the
   * ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appLink;

  @NonNull
  public final TextView appLinkTitle;

  @NonNull
  public final TextView bodyTextView;

  @NonNull
  public final RecyclerView daysOfWeekView;

  @NonNull
  public final Button playButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView radioStationLabel;

  @NonNull
  public final Toolbar radioToolbar;

  @NonNull
  public final ImageButton radioToolbarBack;

  @NonNull
  public final ImageView radioToolbarLogo;

  @NonNull
  public final RecyclerView scheduleListView;

  /**
   * Declared as a FragmentContainerView, a container that hosts a fragment, rather than a Button
   * widget; station2Button has the same type.
   */
  @NonNull
  public final FragmentContainerView station1Button;

  @NonNull
  public final FragmentContainerView station2Button;

  @NonNull
  public final ImageView stationImageView;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Called only from bind after every lookup has succeeded, so each argument is non-null; the
   * constructor just stores them.
   */
  private FragmentRadiostationsBinding(@NonNull RelativeLayout rootView, @NonNull TextView appLink,
      @NonNull TextView appLinkTitle, @NonNull TextView bodyTextView,
      @NonNull RecyclerView daysOfWeekView, @NonNull Button playButton,
      @NonNull ProgressBar progressBar, @NonNull TextView radioStationLabel,
      @NonNull Toolbar radioToolbar, @NonNull ImageButton radioToolbarBack,
      @NonNull ImageView radioToolbarLogo, @NonNull RecyclerView scheduleListView,
      @NonNull FragmentContainerView station1Button,
      @NonNull FragmentContainerView station2Button, @NonNull ImageView stationImageView,
      @NonNull TextView timeTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.appLink = appLink;
    this.appLinkTitle = appLinkTitle;
    this.bodyTextView = bodyTextView;
    this.daysOfWeekView = daysOfWeekView;
    this.playButton = playButton;
    this.progressBar = progressBar;
    this.radioStationLabel = radioStationLabel;
    this.radioToolbar = radioToolbar;
    this.radioToolbarBack = radioToolbarBack;
    this.radioToolbarLogo = radioToolbarLogo;
    this.scheduleListView = scheduleListView;
    this.station1Button = station1Button;
    this.station2Button = station2Button;
    this.stationImageView = stationImageView;
    this.timeTextView = timeTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached; the caller has to place getRoot() in a hierarchy itself.
   */
  @NonNull
  public static FragmentRadiostationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach set to false, so it only supplies layout
   * parameters for the root. Attaching is done afterwards through addView, and only when
   * attachToParent is true, which then requires a non-null parent. Inflating comes before bind so
   * bind sees the complete tree.
   */
  @NonNull
  public static FragmentRadiostationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_radiostations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the sixteen children in field order under rootView and returns a binding only when
   * all are found. rootView must also be a RelativeLayout, or the cast at the end throws
   * ClassCastException.
   */
  @NonNull
  public static FragmentRadiostationsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block to the throw below, with id still holding the id
    // that was not found. The success path returns inside the block, so the code after it runs
    // only on failure. For example, if appLink and appLinkTitle are found but bodyTextView is not,
    // id equals R.id.bodyTextView on leaving and the thirteen later lookups never run.
    missingId: {
      id = R.id.appLink;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // returns null when none has the id; the assignment casts the result to the declared type.
      TextView appLink = ViewBindings.findChildViewById(rootView, id);
      if (appLink == null) {
        break missingId;
      }

      id = R.id.appLinkTitle;
      TextView appLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (appLinkTitle == null) {
        break missingId;
      }

      id = R.id.bodyTextView;
      TextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.daysOfWeekView;
      RecyclerView daysOfWeekView = ViewBindings.findChildViewById(rootView, id);
      if (daysOfWeekView == null) {
        break missingId;
      }

      id = R.id.playButton;
      Button playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.radioStationLabel;
      TextView radioStationLabel = ViewBindings.findChildViewById(rootView, id);
      if (radioStationLabel == null) {
        break missingId;
      }

      id = R.id.radioToolbar;
      Toolbar radioToolbar = ViewBindings.findChildViewById(rootView, id);
      if (radioToolbar == null) {
        break missingId;
      }

      id = R.id.radioToolbarBack;
      ImageButton radioToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (radioToolbarBack == null) {
        break missingId;
      }

      id = R.id.radioToolbarLogo;
      ImageView radioToolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (radioToolbarLogo == null) {
        break missingId;
      }

      id = R.id.scheduleListView;
      RecyclerView scheduleListView = ViewBindings.findChildViewById(rootView, id);
      if (scheduleListView == null) {
        break missingId;
      }

      id = R.id.station1Button;
      FragmentContainerView station1Button = ViewBindings.findChildViewById(rootView, id);
      if (station1Button == null) {
        break missingId;
      }

      id = R.id.station2Button;
      FragmentContainerView station2Button = ViewBindings.findChildViewById(rootView, id);
      if (station2Button == null) {
        break missingId;
      }

      id = R.id.stationImageView;
      ImageView stationImageView = ViewBindings.findChildViewById(rootView, id);
      if (stationImageView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentRadiostationsBinding((RelativeLayout) rootView, appLink, appLinkTitle,
          bodyTextView, daysOfWeekView, playButton, progressBar, radioStationLabel, radioToolbar,
          radioToolbarBack, radioToolbarLogo, scheduleListView, station1Button, station2Button,
          stationImageView, timeTextView, titleTextView);
    }
    // getResourceName turns the numeric id into its resource name so the message names the view;
    // when several views are absent, only the first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
