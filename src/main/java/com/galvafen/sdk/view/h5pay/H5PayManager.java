package com.galvafen.sdk.view.h5pay;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the H5 pay pages that are open; clear() closes them (on logout).
 */
public class H5PayManager {

    private static final H5PayManager instance = new H5PayManager();
    private final List<H5Pay> pages = new ArrayList<>();

    private H5PayManager() {
    }

    public static H5PayManager getInstance() {
        return instance;
    }

    void add(H5Pay page) {
        pages.add(page);
    }

    void remove(H5Pay page) {
        pages.remove(page);
    }

    public void clear() {
        // Iterates over a copy because each dismiss() removes its own page from pages while the
        // loop runs.
        for (H5Pay page : new ArrayList<>(pages)) {
            page.dismiss();
        }
        pages.clear();
    }
}
