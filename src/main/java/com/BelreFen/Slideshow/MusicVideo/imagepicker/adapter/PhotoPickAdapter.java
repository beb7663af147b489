/*
 * Grid adapter for picking photos, where the same photo can be picked several times. The selection
 * lives in a list shared with the caller: select appends the item again and raises its count, and
 * deselect lowers the count and drops one entry. Binding shows a dimmed overlay, a check mark and
 * the count for any item whose URI is in that list, and clicks go from the holder to the
 * PhotoClickListener with the adapter position.
 */
package com.BelreFen.Slideshow.MusicVideo.imagepicker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.BelreFen.Slideshow.MusicVideo.PickImageActivity;
import com.BelreFen.Slideshow.MusicVideo.R;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.listener.PhotoClickListener;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickAdapter extends RecyclerView.Adapter<PhotoPickAdapter.PhotoViewHolder> {
    private List<MediaItem> items = new ArrayList<>();
    private PhotoClickListener listener;
    /**
     * This list is held by reference from the constructor, so changes here are visible to whoever
     * passed it in. It can hold the same item more than once.
     */
    private List<MediaItem> selectedItems;

    private Context context;
    private LayoutInflater inflater;

    public PhotoPickAdapter(Context context, List<MediaItem> selectedItems, PhotoClickListener listener) {
        this.context = context;
        this.selectedItems = selectedItems;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.imagepicker_item_image, parent, false);
        return new PhotoViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        MediaItem item = items.get(position);
        RequestBuilder<Drawable> request = Glide.with(context).load(item.getUri()).placeholder(R.drawable.empty_photo);
        request.transition(new DrawableTransitionOptions().crossFade());
        request.error(R.drawable.empty_photo).into(holder.image);

        // Selected cells are half-dimmed, get the check drawable as their foreground and show the
        // pick count; unselected cells reset all three, which recycled views need. The item's root
        // view must be a FrameLayout for the foreground cast to work.
        if (isSelected(item)) {
            holder.alphaOverlay.setAlpha(0.5f);
            ((FrameLayout) holder.itemView).setForeground(androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.ic_done_white));
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(String.valueOf(item.getCount()));
        } else {
            holder.alphaOverlay.setAlpha(0.0f);
            ((FrameLayout) holder.itemView).setForeground(null);
            holder.countText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the items into the adapter's own list without sending a change notification, so the
     * caller refreshes the view afterwards.
     */
    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public MediaItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Example: picking item A twice sets its count to 1 and then 2, leaving the list as [A, A];
     * deselecting once gives a count of 1 and [A]. The context must be a PickImageActivity,
     * because each pick is also forwarded there.
     */
    public void select(MediaItem item) {
        if (isSelected(item)) {
            item.setCount(item.getCount() + 1);
        } else {
            item.setCount(1);
        }
        selectedItems.add(item);
        notifyItemChanged(items.indexOf(item));
        ((PickImageActivity) context).addSelectedImage(item);
    }


    public void deselect(MediaItem item) {
        if (isSelected(item)) {
            item.setCount(item.getCount() - 1);
        }
        selectedItems.remove(item);
        notifyItemChanged(items.indexOf(item));
    }

    public List<MediaItem> getSelectedItems() {
        return selectedItems == null ? new ArrayList<MediaItem>() : selectedItems;
    }


    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void clearSelected() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Items are compared by URI rather than by object, so a different MediaItem for the same image
     * counts as selected. The scan is linear in the size of the selection.
     */
    private boolean isSelected(MediaItem item) {
        for (MediaItem selectedItem : selectedItems) {
            if (selectedItem.getUri().equals(item.getUri())) {
                return true;
            }
        }

        return false;
    }


    public static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;
        private View alphaOverlay;
        private TextView countText;
        private final PhotoClickListener listener;

        PhotoViewHolder(View itemView, PhotoClickListener listener) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_view);
            alphaOverlay = itemView.findViewById(R.id.view_alpha);
            countText = (TextView) itemView.findViewById(R.id.tv_count);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        /**
         * Reports getAdapterPosition at click time rather than the position at bind time, so
         * shifts in the list since binding are accounted for.
         */
        @Override
        public void onClick(View v) {
            v.setSelected(true);
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
