package com.galvafen.sdk.p.base;

/**
 * Base of the account-centre pages, whose data can arrive by event before or after their view
 * exists.
 */
public abstract class FragmentSync extends BaseFragment {

    /**
     * True while the page's view is built and attached, so event listeners may touch it.
     */
    public boolean isStubAttached() {
        // getView() is null before onCreateView and after onDestroyView, even while the fragment
        // is added.
        return isAdded() && getView() != null;
    }
}
