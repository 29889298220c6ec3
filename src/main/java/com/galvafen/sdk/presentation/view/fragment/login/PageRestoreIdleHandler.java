/*
 * One-shot idle task that moves the login pager to the remembered tab. The bound check skips a
 * cached index the pager has no child for, and returning false removes the task from the queue.
 */
package com.galvafen.sdk.presentation.view.fragment.login;

import android.os.MessageQueue;

class PageRestoreIdleHandler implements MessageQueue.IdleHandler {
    final LoginFragment fragment;

    PageRestoreIdleHandler(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public boolean queueIdle() {
        if(fragment.loginType < fragment.viewPager.getChildCount()){
            fragment.viewPager.setCurrentItem(fragment.loginType);
        }
        return false;
    }
}
