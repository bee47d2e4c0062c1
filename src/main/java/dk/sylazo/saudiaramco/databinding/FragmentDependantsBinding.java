/*
 * Turns the fragment_dependants layout into a binding with typed fields for its list screen: a
 * RecyclerView, an empty-list label, an add button, title texts, a separator and an activity
 * indicator, all under a FrameLayout root. inflate creates the tree and passes it to bind. bind
 * finds all eight children once, in field order, and throws a NullPointerException naming the
 * first one missing. The binding only holds views; nothing here sets up the list's adapter or
 * changes visibility.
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

public final class FragmentDependantsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityIndicator;

  @NonNull
  public final Button addDependenciesButton;

  @NonNull
  public final TextView dependantsLabel;

  /**
   * Handed over as found; adapter and layout manager are left to the caller.
   */
  @NonNull
  public final RecyclerView dependantsList;

  @NonNull
  public final TextView emptyListTextView;

  /**
   * A plain View, so any widget type with this id passes bind.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView subTitleTextArea;

  @NonNull
  public final TextView titleLabel;

  /**
   * Called only from bind, which has already checked every argument against null.
   */
  private FragmentDependantsBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout activityIndicator, @NonNull Button addDependenciesButton,
      @NonNull TextView dependantsLabel, @NonNull RecyclerView dependantsList,
      @NonNull TextView emptyListTextView, @NonNull View separator,
      @NonNull TextView subTitleTextArea, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.addDependenciesButton = addDependenciesButton;
    this.dependantsLabel = dependantsLabel;
    this.dependantsList = dependantsList;
    this.emptyListTextView = emptyListTextView;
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
  public static FragmentDependantsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no LayoutParams are derived for the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDependantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind always receives the layout's own root rather than the
    // parent, which inflate would return otherwise.
    View root = inflater.inflate(R.layout.fragment_dependants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDependantsBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required child view is missing.
    int id;
    missingId: {
      id = R.id.activityIndicator;
      FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.addDependenciesButton;
      Button addDependenciesButton = ViewBindings.findChildViewById(rootView, id);
      if (addDependenciesButton == null) {
        break missingId;
      }

      id = R.id.dependantsLabel;
      TextView dependantsLabel = ViewBindings.findChildViewById(rootView, id);
      if (dependantsLabel == null) {
        break missingId;
      }

      id = R.id.dependantsList;
      // The RecyclerView type is enforced by the assignment, so a different class under this id
      // throws ClassCastException.
      RecyclerView dependantsList = ViewBindings.findChildViewById(rootView, id);
      if (dependantsList == null) {
        break missingId;
      }

      id = R.id.emptyListTextView;
      TextView emptyListTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListTextView == null) {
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

      // The root must be a FrameLayout; otherwise this cast throws after all lookups have
      // succeeded.
      return new FragmentDependantsBinding((FrameLayout) rootView, activityIndicator,
          addDependenciesButton, dependantsLabel, dependantsList, emptyListTextView, separator,
          subTitleTextArea, titleLabel);
    }
    // Because id was updated before each lookup, it names the failed one, e.g. a missing
    // emptyListTextView gives "...id/emptyListTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
