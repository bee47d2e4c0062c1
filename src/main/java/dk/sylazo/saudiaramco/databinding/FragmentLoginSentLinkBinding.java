/*
 * Binds R.layout.fragment_login_sent_link to three typed children. inflate expands the layout,
 * optionally attaches it, and passes the root to bind. bind finds an activity indicator, a
 * resendLink button and a title text view before building the binding with the FrameLayout root.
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

public final class FragmentLoginSentLinkBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout activityIndicator;

    @NonNull
    public final Button resendLink;

    @NonNull
    public final TextView titleTextArea;

    private FragmentLoginSentLinkBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout activityIndicator, @NonNull Button resendLink,
            @NonNull TextView titleTextArea) {
        this.rootView = rootView;
        this.activityIndicator = activityIndicator;
        this.resendLink = resendLink;
        this.titleTextArea = titleTextArea;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoginSentLinkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginSentLinkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches, and parent only informs the root's layout parameters. The
        // addView below handles attaching.
        View root = inflater.inflate(R.layout.fragment_login_sent_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLoginSentLinkBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.activityIndicator;
            FrameLayout activityIndicator = ViewBindings.findChildViewById(rootView, id);
            if (activityIndicator == null) {
                break missingId;
            }

            id = R.id.resendLink;
            Button resendLink = ViewBindings.findChildViewById(rootView, id);
            if (resendLink == null) {
                break missingId;
            }

            id = R.id.titleTextArea;
            TextView titleTextArea = ViewBindings.findChildViewById(rootView, id);
            if (titleTextArea == null) {
                break missingId;
            }

            // Runs only after all three lookups succeed, and the root must be a FrameLayout for
            // the cast to pass.
            return new FragmentLoginSentLinkBinding((FrameLayout) rootView, activityIndicator,
                    resendLink, titleTextArea);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the resource name of the absent id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
