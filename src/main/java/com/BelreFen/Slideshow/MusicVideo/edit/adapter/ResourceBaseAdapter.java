/*
 * The BaseAdapter counterpart of ResourceAdapter for AdapterView lists. It shows the same kind of
 * int array of drawable ids as square Glide thumbnails and caches a holder object in each row
 * view's tag.
 */
package com.BelreFen.Slideshow.MusicVideo.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import com.BelreFen.Slideshow.MusicVideo.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ResourceBaseAdapter extends BaseAdapter {
	class ResourceItemHolder {
        private LinearLayout formLayout;
        private ImageView thumbView;
        
        public ResourceItemHolder(View view) {
            this.formLayout = (LinearLayout) view.findViewById(R.id.llForm);
            this.thumbView = (ImageView) view.findViewById(R.id.view_resource);
        }
    }

    private Context context;
    /**
     * Fetched once from the context's system service and reused to inflate every new row.
     */
    private LayoutInflater inflater;
    
    private int[] resources;
    private int itemSize = 0;

    public ResourceBaseAdapter(Context context, int[] resources, int itemSize) {
        this.context = context;
        this.resources = resources;
        this.itemSize = itemSize;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ResourceBaseAdapter setResources(int[] resources) {
        this.resources = resources;
        return this;
    }
    
    public int getCount() {
        return this.resources.length;
    }

	/**
	 * Returns the boxed resource id at that position, while getItemId simply uses the position
	 * itself.
	 */
	public Object getItem(int position) {
		return this.resources[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ResourceItemHolder holder;
		int resId = resources[position];
		
		// A row is inflated and sized only when no view is offered for reuse. A reused view
		// already carries its holder in the tag and keeps its earlier size, so itemSize is applied
		// once per view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.resource_item, null);
			holder = new ResourceItemHolder(convertView);
			
  		  	holder.formLayout.getLayoutParams().height = itemSize;
            holder.formLayout.getLayoutParams().width = itemSize;
            
            convertView.setTag(holder);
        } 
		else {
            holder = (ResourceItemHolder) convertView.getTag();
        }
		
		// Runs for both new and reused rows, so a reused view gets the thumbnail for its new
		// position.
		Glide.with(context).load(Integer.valueOf(resId)).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbView);
        
		return convertView;
	}
}
