/*
 * Binds a login layout holding email and password inputs. inflate expands
 * R.layout.fragment_login_auto, optionally attaches it, and hands the root to bind. bind must find
 * six children, including an activity indicator and two AuthTextInputLayout inputs, before it
 * builds the binding. Callers then reach the widgets through the public final fields and the
 * FrameLayout root through getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;
import dk.sylazo.saudiaramco.ui.controls.textfields.AuthTextInputLayout;

public final class FragmentLoginAutoBinding implements ViewBinding {
    /**
     * The top view of the layout; it is the view bind received, not a child found by id.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout activityIndicator;

    @NonNull
    public final TextView descriptionTextArea;

    @NonNull
    public final AuthTextInputLayout emailField;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final AuthTextInputLayout passwordField;

    @NonNull
    public final TextView titleTextArea;

    private FragmentLoginAutoBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout activityIndicator, @NonNull TextView descriptionTextArea,
            @NonNull AuthTextInputLayout emailField, @NonNull Button loginButton,
            @NonNull AuthTextInputLayout passwordField, @NonNull TextView titleTextArea) {
        this.rootView = rootView;
        this.activityIndicator = activityIndicator;
        this.descriptionTextArea = descriptionTextArea;
        this.emailField = emailField;
        this.loginButton = loginButton;
        this.passwordField = passwordField;
        this.titleTextArea = titleTextArea;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoginAutoBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing a null parent and false, so the returned root is detached and has
        // no parent-derived layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginAutoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is never delegated to the inflater. When attachToParent is true, the root is
        // added after inflation and before bind runs.
        View root = inflater.inflate(R.layout.fragment_login_auto, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLoginAutoBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.activityIndicator;
            FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
            if (activityIndicator == null) {
                break missingId;
            }

            id = R.id.descriptionTextArea;
            TextView descriptionTextArea = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextArea == null) {
                break missingId;
            }

            id = R.id.emailField;
            AuthTextInputLayout emailField = ViewBindings.findChildViewById(rootView, id);
            if (emailField == null) {
                break missingId;
            }

            id = R.id.loginButton;
            // findChildViewById is generic, so this assignment casts to Button. A view of another
            // class under loginButton would throw ClassCastException rather than break out of the
            // block.
            Button loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.passwordField;
            AuthTextInputLayout passwordField = ViewBindings.findChildViewById(rootView, id);
            if (passwordField == null) {
                break missingId;
            }

            id = R.id.titleTextArea;
            TextView titleTextArea = ViewBindings.findChildViewById(rootView, id);
            if (titleTextArea == null) {
                break missingId;
            }

            return new FragmentLoginAutoBinding((FrameLayout) rootView, activityIndicator,
                    descriptionTextArea, emailField, loginButton, passwordField, titleTextArea);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The same NullPointerException type is used for every missing child; only the resource
        // name in the message differs.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
