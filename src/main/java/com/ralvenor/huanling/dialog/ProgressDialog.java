/*
 * Modal progress dialog fragment that shows a message and an optional close button. Its layout and
 * theme are chosen at construction, and a 0 for either falls back to the built-in one. Message and
 * cancelable settings are kept in fields and applied at once when the view exists, or in
 * onCreateView when the view is built later. show finds its host through
 * MyApplication.getCurContext, and close dismisses only while the fragment and its activity are
 * still live.
 */
package com.ralvenor.huanling.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.MyApplication;

public class ProgressDialog extends DialogFragment {

    private static final String KEY_LAYOUT_RES_ID = "LAYOUT_RES_ID";
    private ImageButton mClose;
    private TextView mTextView;
    private int mResid;
    private CharSequence mMessage;
    private int mMessageResId;
    /**
     * Only decides whether the close button is shown; onStart always makes the Dialog itself
     * non-cancelable.
     */
    private boolean mCancelable;
    private DialogInterface.OnCancelListener mListener;

    public ProgressDialog() {
        this(0, 0);
    }

    public ProgressDialog(int layoutResId, int themeResId) {
        initProgressDialog(layoutResId, themeResId);
    }

    public void close() {
        if (!isDetached() && !isRemoving() && getFragmentManager() != null
                && getActivity() != null && !getActivity().isFinishing()) {
            // Allowing state loss lets the dismissal go through even after the activity has saved
            // its state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    protected void initProgressDialog(int layoutResId, int themeResId) {
        if (layoutResId != 0) {
            mResid = layoutResId;
        } else {
            mResid = R.layout.dialog_progress;
        }
        // Runs from the constructor, before any view exists, so the overridden setCancelable only
        // records false and returns early.
        setCancelable(false);
        if (themeResId == 0) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.themeDefaultDialog);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, themeResId);
        }
    }

    @Override
    public boolean isCancelable() {
        return mCancelable;
    }

    @Override
    public void onCancel(@Nullable DialogInterface dialog) {
        // Only forwards to the listener; the superclass's own onCancel handling is not run.
        if(mListener!=null){
            mListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the layout id is written in onSaveInstanceState, so it is the one setting
            // restored here after recreation; a stored 0 keeps the constructor's choice.
            int resId = savedInstanceState.getInt(KEY_LAYOUT_RES_ID);
            if (resId != 0) {
                mResid = resId;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container != null) {
            // Drops a root left by an earlier inflation into the same container, so a re-created
            // view does not stack a second copy.
            View oldRoot = container.findViewById(R.id.progress_dialog_root);
            if (oldRoot != null) {
                container.removeView(oldRoot);
            }
        }
        View v = inflater.inflate(mResid, container, false);
        mTextView = v.findViewById(R.id.progress_dialog_text);
        mClose = v.findViewById(R.id.progress_dialog_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears about the cancel before the dialog is dismissed.
                onCancel(getDialog());
                close();
            }
        });
        if (mCancelable) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
        // A resource id takes priority: after setMessage(R.string.x) then setMessage("abc") before
        // the view exists, the resource text is shown, because the id field is never cleared.
        if (mMessageResId != 0) {
            mTextView.setText(mMessageResId);
        } else if (mMessage != null) {
            mTextView.setText(mMessage);
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES_ID, mResid);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Dialog d = getDialog();
        if (d != null) {
            // Back presses and outside touches never dismiss the dialog; only the close button,
            // when visible, or a call to close does.
            d.setCancelable(false);
            Window window = d.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setWindowAnimations(0);
        }
        super.onStart();
    }

    public ProgressDialog setCancelListener(DialogInterface.OnCancelListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        // Before onCreateView the button does not exist yet; onCreateView applies the stored flag
        // when it inflates the layout.
        if (mClose == null) {
            return;
        }
        if (mCancelable) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
    }

    public ProgressDialog setMessage(@StringRes int msgResId) {
        mMessageResId = msgResId;
        if (mTextView != null) {
            mTextView.setText(mMessageResId);
        }
        return this;
    }

    public ProgressDialog setMessage(@Nullable CharSequence message) {
        mMessage = message;
        if (mTextView != null) {
            mTextView.setText(mMessage);
        }
        return this;
    }

    public boolean show() {
        return show("");
    }

    public boolean show(String tag) {
        // A null or non-FragmentActivity current context fails the instanceof check, and the
        // method returns false without showing anything.
        Activity activity = (Activity) MyApplication.getCurContext();
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            try {
                show(fm, tag);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }
}
