/*
 * Turns the forgot-password layout into a typed holder of its views. inflate expands
 * R.layout.fragment_forgot_password, optionally adds the result to a parent, and passes the root
 * to bind. bind looks up six required children by id and stores them with the root in one
 * instance. Code that already has the view tree can call bind directly. All state lives in final
 * fields set once by the private constructor, so the root and widgets never change after bind
 * returns.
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

public final class FragmentForgotPasswordBinding implements ViewBinding {
    /**
     * Kept private and handed out by getRoot, whose return type is narrowed from View to
     * FrameLayout so callers need no cast.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout activityIndicator;

    @NonNull
    public final Button backButton;

    @NonNull
    public final AuthTextInputLayout emailField;

    @NonNull
    public final Button sendLinkButton;

    @NonNull
    public final TextView subTitleTextArea;

    @NonNull
    public final TextView titleTextArea;

    private FragmentForgotPasswordBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout activityIndicator, @NonNull Button backButton,
            @NonNull AuthTextInputLayout emailField, @NonNull Button sendLinkButton,
            @NonNull TextView subTitleTextArea, @NonNull TextView titleTextArea) {
        this.rootView = rootView;
        this.activityIndicator = activityIndicator;
        this.backButton = backButton;
        this.emailField = emailField;
        this.sendLinkButton = sendLinkButton;
        this.subTitleTextArea = subTitleTextArea;
        this.titleTextArea = titleTextArea;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False is always passed, so the inflater never attaches the root. When a parent is given,
        // it only lets the root's layout parameters be built for that container, and the explicit
        // addView below does the attaching.
        View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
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

            id = R.id.emailField;
            AuthTextInputLayout emailField = ViewBindings.findChildViewById(rootView, id);
            if (emailField == null) {
                break missingId;
            }

            id = R.id.sendLinkButton;
            Button sendLinkButton = ViewBindings.findChildViewById(rootView, id);
            if (sendLinkButton == null) {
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

            // The root itself is cast to FrameLayout, so a layout whose top view is another type
            // throws ClassCastException here even after all six children were found.
            return new FragmentForgotPasswordBinding((FrameLayout) rootView, activityIndicator,
                    backButton, emailField, sendLinkButton, subTitleTextArea, titleTextArea);
        }
        // The name has the form package:type/entry, e.g. dk.sylazo.saudiaramco:id/backButton.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing instead of returning null means bind and both inflate methods either throw or
        // hand back a binding with every field set.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
