/*
 * Bookkeeping for one loading dialog: the context class it belongs to, a weak reference to the
 * dialog, and a count of outstanding show requests.
 */
package com.galvafen.sdk.core.event;

import android.app.Dialog;

import java.lang.ref.WeakReference;

class DialogEntry {

    private Class contextClass;

    /**
     * Weak, so the manager's list does not keep a dismissed dialog alive; getDialog then returns
     * null.
     */
    WeakReference<Dialog> dialogRef;

    int refCount;

    final LoadingDialogManager manager;

    DialogEntry(LoadingDialogManager manager) {
        this.manager = manager;
    }

    public Class getContextClass() {
        return contextClass;
    }

    public void setContextClass(Class contextClass) {
        this.contextClass = contextClass;
    }

    public Dialog getDialog() {
        return dialogRef.get();
    }

    public void setDialog(Dialog dialog) {
        dialogRef = new WeakReference<>(dialog);
    }

    public int getRefCount() {
        return refCount;
    }

    public void setRefCount(int refCount) {
        this.refCount = refCount;
    }
}
