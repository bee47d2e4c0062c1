/*
 * Provides typed access to the fragment_dependants_host layout: a FrameLayout root with a back
 * button, an action button, an email text, a RelativeLayout container, a disconnect warning, title
 * and label texts, a separator and an activity indicator. Both inflate overloads inflate the
 * layout detached and call bind. bind resolves the ten children in field order and returns only
 * when every one is present. The dependantAction and dependantEmail ids are the same R.id
 * constants that DependantsListItemBinding uses, but each binding searches only its own root, so
 * the views never mix.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class FragmentDependantsHostBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityIndicator;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button dependantAction;

  @NonNull
  public final TextView dependantEmail;

  /**
   * Typed as RelativeLayout; bind rejects any other class under this id with ClassCastException.
   */
  @NonNull
  public final RelativeLayout dependantEmailContainer;

  @NonNull
  public final TextView dependantsLabel;

  @NonNull
  public final TextView disconnectWarning;

  /**
   * Kept as a plain View, so bind checks only that the id exists.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView subTitleTextArea;

  @NonNull
  public final TextView titleLabel;

  /**
   * Only bind calls this, with each argument already found.
   */
  private FragmentDependantsHostBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityIndicator, @NonNull Button backButton,
      @NonNull Button dependantAction, @NonNull TextView dependantEmail,
      @NonNull RelativeLayout dependantEmailContainer, @NonNull TextView dependantsLabel,
      @NonNull TextView disconnectWarning, @NonNull View separator,
      @NonNull TextView subTitleTextArea, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.backButton = backButton;
    this.dependantAction = dependantAction;
    this.dependantEmail = dependantEmail;
    this.dependantEmailContainer = dependantEmailContainer;
    this.dependantsLabel = dependantsLabel;
    this.disconnectWarning = disconnectWarning;
    this.separator = separator;
    this.subTitleTextArea = subTitleTextArea;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDependantsHostBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attach: the root gets no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDependantsHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would make the inflater return the parent, so attaching is
    // done separately to keep bind on the layout root.
    View root = inflater.inflate(R.layout.fragment_dependants_host, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDependantsHostBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.activityIndicator;
      FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.backButton;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.dependantAction;
      // Same id as the row layout's button, but the search is limited to descendants of this
      // rootView.
      Button dependantAction = ViewBindings.findChildViewById(rootView, id);
      if (dependantAction == null) {
        break missingId;
      }

      id = R.id.dependantEmail;
      TextView dependantEmail = ViewBindings.findChildViewById(rootView, id);
      if (dependantEmail == null) {
        break missingId;
      }

      id = R.id.dependantEmailContainer;
      RelativeLayout dependantEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (dependantEmailContainer == null) {
        break missingId;
      }

      id = R.id.dependantsLabel;
      TextView dependantsLabel = ViewBindings.findChildViewById(rootView, id);
      if (dependantsLabel == null) {
        break missingId;
      }

      id = R.id.disconnectWarning;
      TextView disconnectWarning = ViewBindings.findChildViewById(rootView, id);
      if (disconnectWarning == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.subTitleTextArea;
      TextView subTitleTextArea = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTextArea == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached after all ten lookups; the root must itself be a FrameLayout or the cast throws.
      return new FragmentDependantsHostBinding((FrameLayout) rootView, activityIndicator, backButton,
          dependantAction, dependantEmail, dependantEmailContainer, dependantsLabel,
          disconnectWarning, separator, subTitleTextArea, titleLabel);
    }
    // id is the first missing one, e.g. a layout lacking disconnectWarning gives a message ending
    // "id/disconnectWarning", even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
