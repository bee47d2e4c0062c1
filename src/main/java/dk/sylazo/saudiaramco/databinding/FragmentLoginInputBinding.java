/*
 * Binds R.layout.fragment_login_input to twelve typed child fields. inflate expands the layout,
 * optionally adds it to a parent, and passes the root to bind. bind resolves each child by id in a
 * fixed order and builds the binding only when none is absent. Besides the inputs and buttons, the
 * tree carries a LinearLayout and two underline views typed as plain View. Every field is final,
 * so the set of widgets is fixed once bind returns.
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

public final class FragmentLoginInputBinding implements ViewBinding {
    /**
     * Held privately and returned by getRoot typed as FrameLayout; it is the same object bind
     * cast.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout activityIndicator;

    @NonNull
    public final Button createAccountButton;

    /**
     * Declared as View rather than a narrower class, so any view type placed under this id binds.
     * The same holds for noAccountButtonUnderline.
     */
    @NonNull
    public final View createAccountButtonUnderline;

    @NonNull
    public final TextView descriptionTextArea;

    @NonNull
    public final AuthTextInputLayout emailField;

    @NonNull
    public final Button forgotPasswordButton;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final LinearLayout namesLinearLayout;

    @NonNull
    public final Button noAccountButton;

    @NonNull
    public final View noAccountButtonUnderline;

    @NonNull
    public final AuthTextInputLayout passwordField;

    @NonNull
    public final TextView titleTextArea;

    /**
     * Private: the thirteen arguments, root included, are supplied only by bind after every lookup
     * has returned non-null.
     */
    private FragmentLoginInputBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout activityIndicator, @NonNull Button createAccountButton,
            @NonNull View createAccountButtonUnderline, @NonNull TextView descriptionTextArea,
            @NonNull AuthTextInputLayout emailField, @NonNull Button forgotPasswordButton,
            @NonNull Button loginButton, @NonNull LinearLayout namesLinearLayout,
            @NonNull Button noAccountButton, @NonNull View noAccountButtonUnderline,
            @NonNull AuthTextInputLayout passwordField, @NonNull TextView titleTextArea) {
        this.rootView = rootView;
        this.activityIndicator = activityIndicator;
        this.createAccountButton = createAccountButton;
        this.createAccountButtonUnderline = createAccountButtonUnderline;
        this.descriptionTextArea = descriptionTextArea;
        this.emailField = emailField;
        this.forgotPasswordButton = forgotPasswordButton;
        this.loginButton = loginButton;
        this.namesLinearLayout = namesLinearLayout;
        this.noAccountButton = noAccountButton;
        this.noAccountButtonUnderline = noAccountButtonUnderline;
        this.passwordField = passwordField;
        this.titleTextArea = titleTextArea;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoginInputBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached tree with no parent supplying layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginInputBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the addView call below, so the inflater gets false and uses parent
        // only for the root's layout parameters.
        View root = inflater.inflate(R.layout.fragment_login_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLoginInputBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.activityIndicator;
            FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
            if (activityIndicator == null) {
                break missingId;
            }

            id = R.id.createAccountButton;
            Button createAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (createAccountButton == null) {
                break missingId;
            }

            id = R.id.createAccountButtonUnderline;
            // Because the target type is View, a null here means no view with this id, whatever
            // its class, exists below the root.
            View createAccountButtonUnderline = ViewBindings.findChildViewById(rootView, id);
            if (createAccountButtonUnderline == null) {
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

            id = R.id.forgotPasswordButton;
            Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordButton == null) {
                break missingId;
            }

            id = R.id.loginButton;
            Button loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.namesLinearLayout;
            LinearLayout namesLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (namesLinearLayout == null) {
                break missingId;
            }

            id = R.id.noAccountButton;
            Button noAccountButton = ViewBindings.findChildViewById(rootView, id);
            if (noAccountButton == null) {
                break missingId;
            }

            id = R.id.noAccountButtonUnderline;
            View noAccountButtonUnderline = ViewBindings.findChildViewById(rootView, id);
            if (noAccountButtonUnderline == null) {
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

            // The root must itself be a FrameLayout for this cast to pass. The twelve children are
            // passed in the same order the constructor declares them.
            return new FragmentLoginInputBinding((FrameLayout) rootView, activityIndicator,
                    createAccountButton, createAccountButtonUnderline, descriptionTextArea,
                    emailField, forgotPasswordButton, loginButton, namesLinearLayout, noAccountButton,
                    noAccountButtonUnderline, passwordField, titleTextArea);
        }
        // The resource name, e.g. dk.sylazo.saudiaramco:id/loginButton, identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning a partial binding, so no field of a returned instance is
        // ever null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
