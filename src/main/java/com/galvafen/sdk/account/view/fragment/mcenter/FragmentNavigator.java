package com.galvafen.sdk.account.view.fragment.mcenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Moves between the account-centre pages in the host activity's container (the landscape or
 * portrait one the pages pick). A page is pushed over the one shown, under its class name, so
 * popBackStack() and popBackStack(name, 0) return to the pages below; the root tab the host puts
 * in stays as the first back-stack entry.
 */
public class FragmentNavigator {

    private static final FragmentNavigator instance = new FragmentNavigator();

    private FragmentManager fragmentManager;

    public static FragmentNavigator getInstance() {
        return instance;
    }

    /**
     * Called by the host activity with its own manager before any page is shown.
     */
    public void attach(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void showFragment(Class<? extends Fragment> cls, int containerId) {
        showFragment(newInstance(cls), containerId);
    }

    /**
     * With asRoot the page takes the place of everything above the root tab, as switchFragment.
     */
    public void showFragment(Class<? extends Fragment> cls, int containerId, boolean asRoot) {
        if (asRoot) {
            switchFragment(cls, containerId, true);
        } else {
            showFragment(cls, containerId);
        }
    }

    public void showFragment(Fragment fragment, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = fragmentManager.findFragmentById(containerId);
        if (current != null) {
            transaction.hide(current);
        }
        String name = fragment.getClass().getName();
        transaction.add(containerId, fragment, name).addToBackStack(name).commitAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, int containerId) {
        showFragment(fragment, containerId);
    }

    /**
     * Pops back to the root tab (with clearStack) and shows the page over it; nothing more is done
     * when the page shown is already of that class.
     */
    public void switchFragment(Class<? extends Fragment> cls, int containerId, boolean clearStack) {
        if (clearStack && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(), 0);
        }
        Fragment current = fragmentManager.findFragmentById(containerId);
        if (current == null || current.getClass() != cls) {
            showFragment(cls, containerId);
        }
    }

    private static Fragment newInstance(Class<? extends Fragment> cls) {
        try {
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        }
    }
}
