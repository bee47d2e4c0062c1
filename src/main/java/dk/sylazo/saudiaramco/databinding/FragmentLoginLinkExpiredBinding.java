/*
 * Binds R.layout.fragment_login_link_expired, whose binding exposes no child views. inflate
 * expands the layout and may attach it, while bind only checks the root for null and casts it to
 * FrameLayout. getRoot is the single way to reach the tree.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import dk.sylazo.saudiaramco.R;

public final class FragmentLoginLinkExpiredBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentLoginLinkExpiredBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLoginLinkExpiredBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginLinkExpiredBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_login_link_expired, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLoginLinkExpiredBinding bind(@NonNull View rootView) {
        // With no child lookups to fail, this null check and the cast below are the only ways bind
        // can throw; a root of another type gives ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new FragmentLoginLinkExpiredBinding((FrameLayout) rootView);
    }
}
