package com.galvafen.sdk.p.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.sdk.common.autosize.AutoSize;
import com.galvafen.sdk.core.utlis.inject.ViewInjector;
import com.galvafen.sdk.p.utlis.ResourceHelper;

/**
 * Base of the screens GalvaFenMainActivity hosts: inflates getLayoutId() through ResourceHelper,
 * fills the @ViewInject fields, then calls onViewReady().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Passed through ResourceHelper.getResourceId before inflating, so return the helper's key.
     */
    public abstract int getLayoutId();

    /**
     * Called once the layout is inflated and its views injected.
     */
    public void onViewReady() {
    }

    /**
     * Asked by the host on the back key; true when the page handled it.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * When true the screen adaptation is applied to the activity before the page is built.
     */
    public boolean isAutoSizeEnabled() {
        return false;
    }

    public boolean isLandscape() {
        // Read from the current configuration on each call, so it follows rotation.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAutoSizeEnabled()) {
            // Runs in onCreate so the adaptation is in place before onCreateView inflates the
            // layout.
            AutoSize.getInstance().resetAdapter(getActivity(), 812, isLandscape());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View root = inflater.inflate(ResourceHelper.getResourceId(getLayoutId()), container, false);
        ViewInjector.injectViews(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the views injected in onCreateView are already set.
        onViewReady();
    }
}
