package com.galvafen.sdk.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * A page of MainActivity: inflates getLayoutId() and hands the view to initView. The host asks
 * the top page whether a back press is consumed; by default only pages that cannot be cancelled
 * consume it.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // A page with its own title bar keeps it below the status bar.
        view.setFitsSystemWindows(hasToolbar());
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is added on every resume and never cleared in this class, so it stays on the
        // window for any later page.
        if (isFullScreen()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean hasToolbar() {
        return false;
    }

    public boolean isCancelDisabled() {
        return false;
    }

    public boolean isCancellable() {
        return true;
    }

    public boolean isBackHandled() {
        return false;
    }

    /**
     * True when a back press must not leave this page.
     */
    public boolean shouldConsumeBack() {
        // The host's onBackPressed stops when this is true; the default lets back leave.
        return !isCancellable();
    }
}
