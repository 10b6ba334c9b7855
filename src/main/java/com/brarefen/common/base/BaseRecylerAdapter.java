/*
 * RecyclerView asks onCreateViewHolder for a plain ViewHolder around the inflated item layout.
 * onBindViewHolder passes that ViewHolder's itemView and the item to convert, then sets a fresh
 * click listener. The list is held by reference, so after changing it the caller must call a
 * notify method for the view to catch up.
 */
package com.brarefen.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list, each item inflated from one layout; subclasses fill an
 * item's views in convert. A tap on an item reaches the listener of setOnItemClickLitener.
 */
public abstract class BaseRecylerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;
    private OnItemClickLitener onItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position, Object o);
    }

    public BaseRecylerAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    protected abstract void convert(View itemView, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass exists because ViewHolder is abstract; attachToRoot false leaves
        // adding the view to RecyclerView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = mDatas.get(position);
        convert(holder.itemView, item, position);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickLitener != null) {
                // The position is read at tap time, so after moves it can differ from the bound
                // one, or be NO_POSITION (-1) once the item is removed; the item is the one
                // captured at bind.
                onItemClickLitener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
