/*
 * Binds R.layout.fragment_miniplayer, rooted in a RelativeLayout. inflate expands the layout and
 * may attach it, and bind collects two image buttons, a progress bar and two text views by id. The
 * container field is the root itself, so the binding holds the root twice: once privately for
 * getRoot and once as the public miniPlayerContainer.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class FragmentMiniplayerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton buttonPlayPause;

    @NonNull
    public final ProgressBar buttonProgressBar;

    @NonNull
    public final ImageButton closeButton;

    /**
     * Refers to the same RelativeLayout object as rootView, not to a separate child.
     */
    @NonNull
    public final RelativeLayout miniPlayerContainer;

    @NonNull
    public final TextView songTime;

    @NonNull
    public final TextView songTitle;

    private FragmentMiniplayerBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageButton buttonPlayPause, @NonNull ProgressBar buttonProgressBar,
            @NonNull ImageButton closeButton, @NonNull RelativeLayout miniPlayerContainer,
            @NonNull TextView songTime, @NonNull TextView songTitle) {
        this.rootView = rootView;
        this.buttonPlayPause = buttonPlayPause;
        this.buttonProgressBar = buttonProgressBar;
        this.closeButton = closeButton;
        this.miniPlayerContainer = miniPlayerContainer;
        this.songTime = songTime;
        this.songTitle = songTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMiniplayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMiniplayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_miniplayer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMiniplayerBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.buttonPlayPause;
            ImageButton buttonPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (buttonPlayPause == null) {
                break missingId;
            }

            id = R.id.buttonProgressBar;
            ProgressBar buttonProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (buttonProgressBar == null) {
                break missingId;
            }

            id = R.id.closeButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // Taken by casting the root rather than by lookup, since the container is the layout's
            // top view. A root that is not a RelativeLayout throws ClassCastException here, before
            // songTime is checked.
            RelativeLayout miniPlayerContainer = (RelativeLayout) rootView;

            id = R.id.songTime;
            TextView songTime = ViewBindings.findChildViewById(rootView, id);
            if (songTime == null) {
                break missingId;
            }

            id = R.id.songTitle;
            TextView songTitle = ViewBindings.findChildViewById(rootView, id);
            if (songTitle == null) {
                break missingId;
            }

            // rootView and miniPlayerContainer are passed as the same object, cast twice to
            // RelativeLayout.
            return new FragmentMiniplayerBinding((RelativeLayout) rootView, buttonPlayPause,
                    buttonProgressBar, closeButton, miniPlayerContainer, songTime, songTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
