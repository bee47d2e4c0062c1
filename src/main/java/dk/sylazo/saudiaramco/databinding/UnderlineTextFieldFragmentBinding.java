/*
 * Gives typed access to the single EditText in the underline_text_field_fragment layout, whose
 * root is a FrameLayout. inflate creates the layout and delegates to bind. bind finds the text
 * field by ID and throws if it is absent.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class UnderlineTextFieldFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText underlineTextField;

  private UnderlineTextFieldFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull EditText underlineTextField) {
    this.rootView = rootView;
    this.underlineTextField = underlineTextField;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnderlineTextFieldFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnderlineTextFieldFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout params; the code attaches through
    // addView below, which requires a non-null parent when true.
    View root = inflater.inflate(R.layout.underline_text_field_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnderlineTextFieldFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // id is assigned only when this lookup fails, which satisfies definite assignment because
      // the only break follows that assignment.
      EditText underlineTextField = ViewBindings.findChildViewById(rootView, R.id.underlineTextField);
      if (underlineTextField == null) {
        id = R.id.underlineTextField;
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new UnderlineTextFieldFragmentBinding((FrameLayout) rootView, underlineTextField);
    }
    // The numeric ID becomes its resource name, ending in id/underlineTextField, for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
