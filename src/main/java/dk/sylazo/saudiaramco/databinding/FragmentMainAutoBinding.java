/*
 * Binds R.layout.fragment_main_auto, a ConstraintLayout-rooted layout holding a RecyclerView and a
 * TextView named noItems. inflate expands the layout and may attach it, and bind finds both
 * children before wrapping them with the root. getRoot returns the root typed as ConstraintLayout.
 */
package dk.sylazo.saudiaramco.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dk.sylazo.saudiaramco.R;

public final class FragmentMainAutoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView autoRecyclerView;

    @NonNull
    public final TextView noItems;

    private FragmentMainAutoBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView autoRecyclerView, @NonNull TextView noItems) {
        this.rootView = rootView;
        this.autoRecyclerView = autoRecyclerView;
        this.noItems = noItems;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMainAutoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMainAutoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_main_auto, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMainAutoBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block with its id.
        int id;
        missingId: {
            id = R.id.autoRecyclerView;
            RecyclerView autoRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (autoRecyclerView == null) {
                break missingId;
            }

            id = R.id.noItems;
            TextView noItems = ViewBindings.findChildViewById(rootView, id);
            if (noItems == null) {
                break missingId;
            }

            // The cast requires the layout's top view to be a ConstraintLayout; any other root
            // type fails with ClassCastException.
            return new FragmentMainAutoBinding((ConstraintLayout) rootView, autoRecyclerView,
                    noItems);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
