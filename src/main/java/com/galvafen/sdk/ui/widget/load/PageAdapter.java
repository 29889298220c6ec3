/*
 * Recycler adapter used by PageLoader: clearData empties it, setData receives each loaded page's
 * list.
 */
package com.galvafen.sdk.ui.widget.load;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class PageAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract void clearData();

    public abstract void setData(List<T> list);
}
