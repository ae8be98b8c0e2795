// Stand-in for BaseRecyclerViewAdapterHelper 2.x: a RecyclerView adapter over the caller's own
// list, with one layout, an item click listener and expandable items. No headers, footers,
// animations or load-more.
package com.chad.library.adapter.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * The list passed in, not a copy: changes made here show in the caller's list and the other
     * way round.
     */
    protected List<T> mData;
    protected int mLayoutResId;
    private OnItemClickListener mOnItemClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    /**
     * Binds one item. Called for every bind, including rebinds of recycled views.
     */
    protected abstract void convert(K helper, T item);

    /**
     * Swaps in the given list (again without copying) and redraws everything.
     */
    public void setNewData(@Nullable List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * Replaces the item at index and redraws that row.
     */
    public void setData(int index, @NonNull T data) {
        mData.set(index, data);
        notifyItemChanged(index);
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K holder = onCreateDefViewHolder(parent, viewType);
        bindViewClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Positions map straight to mData with no header offset, unlike the library, which skips
        // header rows and binds only content rows here.
        convert(holder, getItem(position));
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    /**
     * Always builds a plain BaseViewHolder, so K must be BaseViewHolder itself.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // The library instead builds the subclass's own K reflectively and falls back to
        // BaseViewHolder only when that fails.
        return (K) new BaseViewHolder(view);
    }

    /**
     * As in the library, the row click is wired only when a listener is already set when the
     * holder is created. A click listener set on itemView in convert replaces this one.
     */
    private void bindViewClickListener(final K holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition());
                }
            });
        }
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Expands every expandable item not yet expanded: its sub-items are inserted into the data list
     * right after it, in order, and it is marked expanded. Sub-items are not expanded in turn. The
     * list is walked from the end, so positions still to visit do not move.
     */
    @SuppressWarnings("unchecked")
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            T item = mData.get(i);
            if (item instanceof IExpandable) {
                IExpandable<T> expandable = (IExpandable<T>) item;
                if (!expandable.isExpanded()) {
                    // The library's expandAll recurses into expandable sub-items; this one leaves
                    // them collapsed.
                    List<T> subItems = expandable.getSubItems();
                    if (subItems != null) {
                        mData.addAll(i + 1, subItems);
                    }
                    expandable.setExpanded(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {

        /**
         * position is the clicked row's index in getData().
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
