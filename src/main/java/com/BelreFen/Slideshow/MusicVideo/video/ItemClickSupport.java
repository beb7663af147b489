package com.BelreFen.Slideshow.MusicVideo.video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.R;

/**
 * Routes clicks on the child views of a RecyclerView to one item listener. It is keyed to the view
 * through a tag, so each RecyclerView gets a single instance.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private View.OnClickListener innerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener set, the click is ignored.
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };
    private OnItemLongClickListener onItemLongClickListener;
    private View.OnLongClickListener innerLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                return onItemLongClickListener.onItemLongClicked(recyclerView, holder.getAdapterPosition(), v);
            }
            // The long click is not consumed when no long-click listener is set.
            return false;
        }
    };
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Listeners are attached only if the callback is already set at this point. A callback
            // set later affects only views passed here afterwards.
            if (onItemClickListener != null) {
                view.setOnClickListener(innerClickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(innerLongClickListener);
            }

        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The instance is stored under the tag before the listener is registered, so from() finds
        // it and never registers a second listener on the same view.
        recyclerView.setTag(R.id.item_click_support, this);
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    /**
     * Returns the existing instance for this RecyclerView, creating it on first use.
     */
    public static ItemClickSupport from(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(recyclerView);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {

        /**
         * Callback method to be invoked when an item in this RecyclerView has been clicked.
         *
         * @param recyclerView The RecyclerView where the click happened.
         * @param position     The position of the clicked item.
         * @param v            The view that was clicked.
         */
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {

        /**
         * Callback method to be invoked when an item in this RecyclerView has been clicked and held.
         *
         * @param recyclerView The RecyclerView where the click happened.
         * @param position     The position of the item.
         * @param v            The view that was clicked and held.
         * @return true if the callback consumed the long click, false otherwise.
         */
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

}
