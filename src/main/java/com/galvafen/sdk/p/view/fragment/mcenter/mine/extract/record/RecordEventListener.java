package com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.record;

import com.galvafen.sdk.core.event.EventListener;

class RecordEventListener implements EventListener {

  private final WithdrawalRecordFragment fragment;

  RecordEventListener(WithdrawalRecordFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onEvent(Object eventData) {
    if (fragment.isStubAttached()) {
      // An EVENT_RECORDS_CHANGED event reloads the list, but only while the fragment is attached, to avoid
      // touching views that are gone.
      fragment.pageLoader.refresh();
    }
  }
}
