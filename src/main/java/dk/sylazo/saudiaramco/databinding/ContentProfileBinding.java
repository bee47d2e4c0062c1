/*
 * Gives typed access to the fourteen views of the content_profile layout: buttons, text labels, a
 * checkbox and its surrounding LinearLayout, and a RecyclerView, all under a FrameLayout root. The
 * inflate overloads inflate the layout and pass the root to bind. bind looks up each child by id
 * in a fixed order and hands all of them to the private constructor. The first missing view stops
 * the process with a NullPointerException that carries that view's resource name. As a result,
 * every public field of a returned binding is non-null.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class ContentProfileBinding implements ViewBinding {
  /**
   * This is what getRoot returns. It is not looked up; bind takes it by casting the view that was
   * passed in.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button deleteAccountButton;

  @NonNull
  public final Button dependenciesButton;

  @NonNull
  public final TextView dependenciesLabel;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView fullName;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final TextView subscribeTo;

  /**
   * This field is only located here; setting up its adapter or layout manager is left to the code
   * that uses the binding.
   */
  @NonNull
  public final RecyclerView subscriptionList;

  @NonNull
  public final TextView termsAndConditionLabel;

  @NonNull
  public final CheckBox termsCheckBox;

  /**
   * Bound as its own field, separate from termsCheckBox, even if it contains that checkbox.
   */
  @NonNull
  public final LinearLayout termsCheckBoxLayout;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final Button updateNameButton;

  @NonNull
  public final Button updatePasswordButton;

  /**
   * The constructor is private, so instances exist only after bind has found all fourteen
   * children; the argument order must match the call in bind.
   */
  private ContentProfileBinding(@NonNull FrameLayout rootView, @NonNull Button deleteAccountButton,
      @NonNull Button dependenciesButton, @NonNull TextView dependenciesLabel,
      @NonNull TextView email, @NonNull TextView fullName, @NonNull Button logoutButton,
      @NonNull TextView subscribeTo, @NonNull RecyclerView subscriptionList,
      @NonNull TextView termsAndConditionLabel, @NonNull CheckBox termsCheckBox,
      @NonNull LinearLayout termsCheckBoxLayout, @NonNull TextView titleLabel,
      @NonNull Button updateNameButton, @NonNull Button updatePasswordButton) {
    this.rootView = rootView;
    this.deleteAccountButton = deleteAccountButton;
    this.dependenciesButton = dependenciesButton;
    this.dependenciesLabel = dependenciesLabel;
    this.email = email;
    this.fullName = fullName;
    this.logoutButton = logoutButton;
    this.subscribeTo = subscribeTo;
    this.subscriptionList = subscriptionList;
    this.termsAndConditionLabel = termsAndConditionLabel;
    this.termsCheckBox = termsCheckBox;
    this.termsCheckBoxLayout = termsCheckBoxLayout;
    this.titleLabel = titleLabel;
    this.updateNameButton = updateNameButton;
    this.updatePasswordButton = updatePasswordButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so a given parent affects only layout parameters;
    // attachToParent set to true needs a non-null parent, or addView fails.
    View root = inflater.inflate(R.layout.content_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentProfileBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out of the block with id holding its resource id.
    int id;
    missingId: {
      // The lookups follow the order of the constructor's parameters, from deleteAccountButton to
      // updatePasswordButton, and stop at the first failure. Views later in the list are not
      // checked, so a single run reports at most one missing id.
      id = R.id.deleteAccountButton;
      Button deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.dependenciesButton;
      Button dependenciesButton = ViewBindings.findChildViewById(rootView, id);
      if (dependenciesButton == null) {
        break missingId;
      }

      id = R.id.dependenciesLabel;
      TextView dependenciesLabel = ViewBindings.findChildViewById(rootView, id);
      if (dependenciesLabel == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.fullName;
      TextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.subscribeTo;
      TextView subscribeTo = ViewBindings.findChildViewById(rootView, id);
      if (subscribeTo == null) {
        break missingId;
      }

      id = R.id.subscriptionList;
      // The found view is assigned to a RecyclerView variable, so a view with this id of another
      // type throws ClassCastException instead of the missing-view message. The same holds for
      // every typed lookup here.
      RecyclerView subscriptionList = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionList == null) {
        break missingId;
      }

      id = R.id.termsAndConditionLabel;
      TextView termsAndConditionLabel = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionLabel == null) {
        break missingId;
      }

      id = R.id.termsCheckBox;
      // The checkbox and its LinearLayout are looked up separately, so both ids must be present in
      // the layout for bind to succeed.
      CheckBox termsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBox == null) {
        break missingId;
      }

      id = R.id.termsCheckBoxLayout;
      LinearLayout termsCheckBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBoxLayout == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.updateNameButton;
      Button updateNameButton = ViewBindings.findChildViewById(rootView, id);
      if (updateNameButton == null) {
        break missingId;
      }

      id = R.id.updatePasswordButton;
      Button updatePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (updatePasswordButton == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups succeed, so a root that is not a
      // FrameLayout fails here with ClassCastException.
      return new ContentProfileBinding((FrameLayout) rootView, deleteAccountButton,
          dependenciesButton, dependenciesLabel, email, fullName, logoutButton, subscribeTo,
          subscriptionList, termsAndConditionLabel, termsCheckBox, termsCheckBoxLayout, titleLabel,
          updateNameButton, updatePasswordButton);
    }
    // For example, if titleLabel is absent, the first eleven lookups succeed and id holds
    // R.id.titleLabel. The message then names that resource, and updateNameButton and
    // updatePasswordButton are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
