/*
 * Stand-in for the copied pull-to-refresh library (see RefreshListenerAdapter): the listener type whose
 * onRefresh the pages override; TwinklingRefreshLayout takes it as a RefreshListenerAdapter.
 */
package com.galvafen.sdk.p.widget.refreshlayout;

public abstract class RefreshListener extends RefreshListenerAdapter {
}
