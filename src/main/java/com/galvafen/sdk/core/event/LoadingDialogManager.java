/*
 * Reference-counts one non-cancelable loading dialog per context class. showDialog either raises
 * the count of an existing entry for the same class, or creates, shows and records a new dialog.
 * hideDialog lowers the count and dismisses the dialog when the last request ends, while
 * forceHideDialog dismisses it at once whatever the count. getInstance drops entries whose dialog
 * has been garbage collected before it returns the shared instance.
 */
package com.galvafen.sdk.core.event;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qld.hccjh.galvafen.R;
import com.galvafen.sdk.p.utlis.ResourceHelper;

import java.util.concurrent.CopyOnWriteArrayList;

public class LoadingDialogManager {

    private static LoadingDialogManager instance = null;

    /**
     * Copy-on-write list, so removing an entry while iterating inside the loops below does not
     * throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<DialogEntry> dialogEntries = new CopyOnWriteArrayList<>();

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        // Runs on every getInstance call and drops entries whose dialog has been collected before
        // the caller uses the list.
        instance.removeDismissed();
        return instance;
    }

    /**
     * Remove zombie Entry from the Entry set.
     */
    private void removeDismissed() {
        for (DialogEntry dialogEntry : dialogEntries) {
            Dialog dialog = dialogEntry.getDialog();
            if (dialog == null) {
                dialogEntries.remove(dialogEntry);
            }
        }
    }

    public synchronized void showDialog(Context context) {
        if (context == null) return;
        for (DialogEntry dialogEntry : dialogEntries) {
            // Matching is by exact runtime class, not by instance: two activities of the same
            // class share one dialog and one count.
            if (dialogEntry.getContextClass() == context.getClass()) {
                dialogEntry.setRefCount(dialogEntry.getRefCount() + 1);
                return;
            }
        }

        DialogEntry dialogEntry = new DialogEntry(this);
        dialogEntry.setContextClass(context.getClass());
        Dialog loadingDialog = createDialog(context);
        loadingDialog.show();
        dialogEntry.setDialog(loadingDialog);
        dialogEntry.setRefCount(1);
        dialogEntries.add(dialogEntry);
    }

    public synchronized void hideDialog(Context context) {
        if (context == null) return;
        for (DialogEntry dialogEntry : dialogEntries) {
            if (dialogEntry.getContextClass() == context.getClass()) {
                // Example: after two showDialog calls the count is 2; the first hide drops it to
                // 1, and the second removes the entry, dismisses the dialog and sets the count to
                // 0.
                if (dialogEntry.getRefCount() == 1) {
                    dialogEntries.remove(dialogEntry);
                    Dialog dialog = dialogEntry.dialogRef.get();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                dialogEntry.setRefCount(dialogEntry.getRefCount() - 1);
                return;
            }
        }
    }

    public synchronized void forceHideDialog(Context context) {
        if (context == null) return;
        for (DialogEntry dialogEntry : dialogEntries) {
            if (dialogEntry.getContextClass() == context.getClass()) {
                dialogEntries.remove(dialogEntry);
                Dialog dialog = dialogEntry.dialogRef.get();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }
        }
    }

    private Dialog createDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getResourceId(R.id.beginning), null);
        Dialog loadingDialog = new Dialog(context, ResourceHelper.getResourceId(R.integer.abc_config_activityShortDur));
        loadingDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        // Neither a back press nor an outside touch closes it, so it stays until hideDialog or
        // forceHideDialog dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

}
