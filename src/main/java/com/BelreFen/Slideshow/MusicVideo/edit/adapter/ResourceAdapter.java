package com.BelreFen.Slideshow.MusicVideo.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import c.b.a.c_2;

import com.BelreFen.Slideshow.MusicVideo.R;
import com.bumptech.glide.load.n.j;

/**
 * RecyclerView adapter that shows one square thumbnail for each drawable id in resources.
 */
public class ResourceAdapter extends RecyclerView.g<ResourceAdapter.ResourceViewHolder> {

    class ResourceViewHolder extends RecyclerView.d0 {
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
    private int itemSize = 0;

    public ResourceAdapter(Context context, int[] resources, int itemSize) {
        this.context = context;
        this.resources = resources;
        this.itemSize = itemSize;
    }

    /**
     * The item count is the array length, so resources must not be null.
     */
    public int a() {
        return this.resources.length;
    }

    /**
     * Only swaps the array and returns this. Nothing here refreshes the rows already shown.
     */
    public ResourceAdapter setResources(int[] resources) {
        this.resources = resources;
        return this;
    }

    public void b(ResourceViewHolder holder, int position) {
        int resId = this.resources[position];
        // Reapplied on every bind so that reused holders keep the itemSize square.
        holder.formLayout.getLayoutParams().height = itemSize;
        holder.formLayout.getLayoutParams().width = itemSize;
        
        c_2.e(this.context).a(Integer.valueOf(resId)).a(j.b).a(holder.thumbView);
    }

    public ResourceViewHolder b(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.resource_item, parent, false);
        
        return new ResourceViewHolder(v);
    }
}
