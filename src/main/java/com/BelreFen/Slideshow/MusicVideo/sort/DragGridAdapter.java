/*
 * Backs the sort-and-edit grid, where each cell shows a media item's file, uncached and at a fixed
 * square size, with its 1-based place, a delete button and an edit button. Both buttons report to
 * one ItemListener: delete as onItemSelected and edit as onItemClick. Because of this, setListener
 * has to be called before any cell is tapped. Reordering goes through swapItems, which changes the
 * shared list and tells the RecyclerView about the move.
 */
package com.BelreFen.Slideshow.MusicVideo.sort;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.BelreFen.Slideshow.MusicVideo.R;
import com.BelreFen.Slideshow.MusicVideo.SortAndEditActivity;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.ShapedImageView;

import java.util.ArrayList;

/**
 * Grid of chosen media items that can be reordered by moving them. The number shown on each cell is
 * always its index plus one.
 */
public class DragGridAdapter  extends RecyclerView.Adapter<DragGridAdapter.DragViewHolder> {
    private ItemListener<MediaItem> listener;
    private ArrayList<MediaItem> items = new ArrayList<>();
    private SortAndEditActivity activity;
    private RequestManager requestManager;
    /**
     * Pixel size given to both the width and the height of each cell's container when the holder
     * is created.
     */
    private int itemSize;

    public DragGridAdapter(SortAndEditActivity activity, ArrayList<MediaItem> items, int itemSize) {
        // The list is kept by reference, so moves here also reorder the caller's list, and
        // getItems returns that same list.
        this.items = items;
        this.activity = activity;
        this.itemSize = itemSize;
        this.requestManager = Glide.with(activity);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DragViewHolder holder, int position) {
        MediaItem item = items.get(position);
        String path = item.getPath();

        // Both the memory cache and the disk cache are skipped, so each bind decodes the file at
        // the path again and a file rewritten under the same path shows its new content.
        RequestBuilder<Drawable> requestBuilder = requestManager.load(path).skipMemoryCache(true);
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.image);
        holder.positionText.setText(String.valueOf(position + 1));
        // The handlers are set on each bind and capture this item, so a recycled cell acts on the
        // item it now shows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(item);
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.onEditClick(v,item);
            }
        });
    }

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_grid_drag,parent,false);
        DragViewHolder holder = new DragViewHolder(v);
        holder.container.getLayoutParams().width = itemSize;
        holder.container.getLayoutParams().height = itemSize;
        return holder;
    }

    /**
     * Example: with [A, B, C, D], swapItems(0, 2) removes A to give [B, C, D], then inserts it at
     * index 2 to give [B, C, A, D]. Both indices must be within the list.
     */
    public void swapItems(int start, int target) {
        // The item moves in the data before notifyItemMoved(start, target) runs, so anything it triggers already
        // sees the new order, the one the grid shows.
        items.add(target, items.remove(start));
        notifyItemMoved(start,target);
    }

    public void setListener(ItemListener<MediaItem> listener) {
        this.listener = listener;
    }

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public class DragViewHolder extends RecyclerView.ViewHolder{
        private ShapedImageView image;
        private ImageView editButton;
        private ImageView deleteButton;
        private TextView positionText;
        private RelativeLayout container;

        private DragViewHolder(View itemView) {
            super(itemView);
            editButton = itemView.findViewById(R.id.imageEdit);
            image = itemView.findViewById(R.id.item_img);
            deleteButton = itemView.findViewById(R.id.imgeDelDrop);
            positionText = itemView.findViewById(R.id.posImage);
            container = itemView.findViewById(R.id.rMainPhoto);
        }

        /**
         * Sends the edit tap through the adapter's listener field, which this inner class can
         * reach.
         */
        void onEditClick(View v, MediaItem object){
            listener.onItemClick(v,object);
        }
    }
}
