/*
 * Base RecyclerView adapter over a list of MediaItem: it counts and returns items, attaches
 * optional click and long-click handlers to each row when it binds, then passes the typed holder
 * to the subclass's onBindItem. Subclasses supply onCreateViewHolder, and their holders must be of
 * type H because the bind step casts to it.
 */
package com.BelreFen.Slideshow.MusicVideo.imagepicker.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These fields are package-private and are assigned directly. When one is null,
     * onBindViewHolder sets no handler of that kind.
     */
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;
    protected List<MediaItem> items;
    private Context context;

    public BaseItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so nothing is laid out before setItems runs.
        return items == null ? 0 : items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder.itemView, position);
                    // Returning false leaves the long press unconsumed, so Android may also
                    // deliver a normal click when the finger lifts.
                    return false;
                }
            });
        }

        onBindItem((H) holder, position);
    }

    public abstract void onBindItem(H holder, int position);

    public Context getContext() {
        return context;
    }

    /**
     * The list is kept by reference rather than copied, and the whole view is refreshed.
     */
    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public MediaItem getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
