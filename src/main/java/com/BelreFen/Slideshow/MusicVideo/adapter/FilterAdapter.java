/*
 * Shows a grid of square filter tiles built from a list of drawable resource ids, and applies the
 * chosen one as a border in VideoMakerActivity. Position 0 is the "none" tile, and every other
 * tile draws its drawable over a saved preview image. When a non-zero tile is clicked, its theme
 * PNG is copied from assets to a hidden file through the activity's runTask, and applyBorder then
 * receives that path. Tile 0 calls applyBorder(null) instead.
 */
package com.BelreFen.Slideshow.MusicVideo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.core.task.TaskCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.BelreFen.Slideshow.MusicVideo.Constants;
import com.BelreFen.Slideshow.MusicVideo.R;
import com.BelreFen.Slideshow.MusicVideo.VideoMakerActivity;
import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;

import java.io.File;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private ImageView thumbImage;
        private ImageView thumbFilter;

        public FilterViewHolder(View itemView) {
            super(itemView);
            
            layout = itemView.findViewById(R.id.llMainFilter);
            thumbImage = itemView.findViewById(R.id.imgThumbImage);
            thumbFilter = itemView.findViewById(R.id.imgThumbFilter);
        }
    }

    /**
     * One Glide request manager, tied to the activity, is reused for every bind.
     */
    private RequestManager glide;
    /**
     * Pixel edge length applied to both the width and the height of each tile.
     */
    private int itemSize = 0;
    private List<Integer> items;
    private VideoMakerActivity activity;
    
    /**
     * Chooses whether the copied theme PNG goes to AppDirs.getMainDir() or to
     * AppDirs.getSecondaryDir().
     */
    private boolean useMainDir = true;
    
    public FilterAdapter(VideoMakerActivity activity, List<Integer> items,
    		int itemSize, boolean useMainDir) {
        this.activity = activity;
        this.items = items;
        this.itemSize = itemSize;
        this.useMainDir = useMainDir;
        
        this.glide = Glide.with(activity);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
    
    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
    	final int resId = this.items.get(position);

        holder.layout.getLayoutParams().height = itemSize;
        holder.layout.getLayoutParams().width = itemSize;
        
        // Tile 0 has no filter: its preview slot is cleared and the icon_none drawable is shown in
        // the filter slot.
        if (position == 0) {
        	this.glide.clear(holder.thumbImage);
        	this.glide.load(R.drawable.icon_none)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.thumbFilter);
        }
        else {
        	this.glide.load(resId)
        		.placeholder(R.drawable.ic_load)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.thumbFilter);
        	
        	// The preview is the hidden file ".0.jpg" in the image dir, and it is loaded only when
        	// that file exists.
        	String imgPath = AppDirs.getImageDir() + "/." + 0 + ".jpg";
        	if (new File(imgPath).exists()) {
        		this.glide.load(imgPath)
                	.placeholder(R.drawable.ic_load)
                	.diskCacheStrategy(DiskCacheStrategy.NONE)
                	.into(holder.thumbImage);
        	}
        }
        
        String tmpDir;
        if (this.useMainDir) {
        	tmpDir = AppDirs.getMainDir();
        }
        else {
        	tmpDir = AppDirs.getSecondaryDir();
        }
        
        // Every tile uses the same target path, so each click overwrites the PNG written by the
        // previous one.
        final String pngPath = tmpDir + "/." + Constants.FILE_IMG_PNG;
        holder.layout.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	if (position == 0) {
	        		activity.applyBorder(null);
	        	}
	        	else {
	        		// The asset path comes from the drawable's resource entry name, so an entry
	        		// named "frame_3" gives "theme/frame_3.png". Each drawable in the list
	        		// therefore needs a matching asset file.
	        		final String cfgPath = "theme/" + activity.getResources().getResourceEntryName(resId) + ".png";
	        		// Copy the theme image from assets, then apply it
	        		activity.runTask(new TaskCallback() {
						public void doInBackground(boolean success) {
							// The copy is made here and read back by applyBorder in onPostExecute(), so
							// onPostExecute() must not run before this callback.
							AppDirs.copyAsset(activity, cfgPath, pngPath);
						}

						public void onPostExecute() {
							activity.applyBorder(pngPath);
						}
	        		});
		        }
	        }
        });
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter, parent, false);
        
        return new FilterViewHolder(v);
    }
}
