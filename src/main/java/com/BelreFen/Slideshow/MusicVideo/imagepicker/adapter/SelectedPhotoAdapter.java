/*
 * Strip of thumbnails for the photos already chosen, built on BaseItemAdapter's MediaItem list.
 * Each bind loads the item's URI into the image, falls back to a delete icon on error, and tags
 * the close button with the item. Pressing the close button asks the owning PickImageActivity to
 * remove that item.
 */
package com.BelreFen.Slideshow.MusicVideo.imagepicker.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.BelreFen.Slideshow.MusicVideo.PickImageActivity;
import com.BelreFen.Slideshow.MusicVideo.R;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.MediaItem;

public class SelectedPhotoAdapter extends BaseItemAdapter<Uri, SelectedPhotoAdapter.SelectedPhotoViewHolder> {
     PickImageActivity activity;

    public SelectedPhotoAdapter(PickImageActivity activity, int width ) {
        super(activity);
        this.activity = activity;

    }

    @Override
    public void onBindItem(SelectedPhotoViewHolder holder, int position) {
        MediaItem item = getItem(position);
        String path = item.getUri().toString();
        RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(path).centerCrop();
        requestBuilder = requestBuilder.fitCenter();
        requestBuilder.error(R.drawable.icon_delete).into(holder.photo);
        // The tag carries the bound item to the close handler. That handler is created once per
        // holder, so it must read the current item at click time.
        holder.closeButton.setTag(item);


    }


    @Override
    public SelectedPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.adapter_selected_photo_thumbnail, parent, false);
        SelectedPhotoViewHolder holder = new SelectedPhotoViewHolder(root);
        return holder;
    }

    /**
     * This is an inner class rather than a static one, so the click handler can reach the
     * adapter's activity field.
     */
    class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        ImageView closeButton;

        public SelectedPhotoViewHolder(View itemView) {
            super(itemView);

            photo = (ImageView) itemView.findViewById(R.id.selected_photo);
            closeButton = (ImageView) itemView.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaItem image = (MediaItem) v.getTag();
                    activity.removeSelectedImage(image);
                }
            });
        }
    }
}
