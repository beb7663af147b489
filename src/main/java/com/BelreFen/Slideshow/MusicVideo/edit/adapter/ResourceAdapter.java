/*
 * A RecyclerView adapter that shows an int array of drawable resource ids as square thumbnails
 * loaded with Glide. The array can be swapped through setResources.
 */
package com.BelreFen.Slideshow.MusicVideo.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.BelreFen.Slideshow.MusicVideo.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceViewHolder> {

    class ResourceViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout formLayout;
        private ImageView thumbView;

        ResourceViewHolder(View itemView) {
            super(itemView);
            
            this.formLayout = (LinearLayout) itemView.findViewById(R.id.llForm);
            this.thumbView = (ImageView) itemView.findViewById(R.id.view_resource);
        }
    }

    private Context context;
    private int[] resources;
    /**
     * Pixel size applied to both sides of each item's form layout.
     */
    private int itemSize = 0;

    public ResourceAdapter(Context context, int[] resources, int itemSize) {
        this.context = context;
        this.resources = resources;
        this.itemSize = itemSize;
    }

    public int getItemCount() {
        return this.resources.length;
    }

    /**
     * Replaces the array and returns this for chaining. No change notification is sent here, so
     * the list shows the new array only after the caller refreshes it.
     */
    public ResourceAdapter setResources(int[] resources) {
        this.resources = resources;
        return this;
    }

    public void onBindViewHolder(ResourceViewHolder holder, int position) {
        // position must lie within the current array, whose length getItemCount reports.
        int resId = this.resources[position];
        // The size is set on every bind rather than once per holder, so every view that
        // RecyclerView hands back is resized too.
        holder.formLayout.getLayoutParams().height = itemSize;
        holder.formLayout.getLayoutParams().width = itemSize;
        
        Glide.with(this.context).load(Integer.valueOf(resId)).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbView);
    }

    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.resource_item, parent, false);
        
        return new ResourceViewHolder(v);
    }
}
