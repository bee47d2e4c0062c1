/*
 * Wraps the full-name layout in a typed holder. inflate expands R.layout.fragment_full_name and
 * passes its root to bind. bind resolves five required children, among them two
 * AuthTextInputLayout fields and a LinearLayout, and stores them with the root. bind can also be
 * called on an existing tree, and every field is final once the instance is constructed.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;
import dk.sylazo.saudiaramco.ui.controls.textfields.AuthTextInputLayout;

public final class FragmentFullNameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button continueBtn;

    @NonNull
    public final AuthTextInputLayout lastName;

    @NonNull
    public final LinearLayout namesLinearLayout;

    @NonNull
    public final TextView titleTextArea;

    @NonNull
    public final AuthTextInputLayout userFullname;

    /**
     * Private, so an instance exists only after bind has confirmed that all five children are
     * present.
     */
    private FragmentFullNameBinding(@NonNull FrameLayout rootView, @NonNull Button continueBtn,
            @NonNull AuthTextInputLayout lastName, @NonNull LinearLayout namesLinearLayout,
            @NonNull TextView titleTextArea, @NonNull AuthTextInputLayout userFullname) {
        this.rootView = rootView;
        this.continueBtn = continueBtn;
        this.lastName = lastName;
        this.namesLinearLayout = namesLinearLayout;
        this.titleTextArea = titleTextArea;
        this.userFullname = userFullname;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFullNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFullNameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, and parent only shapes the root's layout parameters.
        // The addView below is the one place the root joins the parent.
        View root = inflater.inflate(R.layout.fragment_full_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFullNameBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.continueBtn;
            Button continueBtn = ViewBindings.findChildViewById(rootView, id);
            if (continueBtn == null) {
                break missingId;
            }

            id = R.id.lastName;
            AuthTextInputLayout lastName = ViewBindings.findChildViewById(rootView, id);
            if (lastName == null) {
                break missingId;
            }

            id = R.id.namesLinearLayout;
            LinearLayout namesLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (namesLinearLayout == null) {
                break missingId;
            }

            id = R.id.titleTextArea;
            TextView titleTextArea = ViewBindings.findChildViewById(rootView, id);
            if (titleTextArea == null) {
                break missingId;
            }

            id = R.id.userFullname;
            AuthTextInputLayout userFullname = ViewBindings.findChildViewById(rootView, id);
            if (userFullname == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded. The cast then requires the layout's
            // top view to be a FrameLayout; otherwise it throws ClassCastException.
            return new FragmentFullNameBinding((FrameLayout) rootView, continueBtn, lastName,
                    namesLinearLayout, titleTextArea, userFullname);
        }
        // Only id, set just before the failed lookup, survives the block, so it names the absent
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
