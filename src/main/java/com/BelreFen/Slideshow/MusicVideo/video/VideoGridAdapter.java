package com.BelreFen.Slideshow.MusicVideo.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BelreFen.Slideshow.MusicVideo.R;
import com.BelreFen.Slideshow.MusicVideo.decor.TimeFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple adapter which wraps the gridview's video items.
 */
public class VideoGridAdapter extends BaseAdapter {

    /**
     * Keeps its own copy of the list, so later changes to the caller's list do not show here.
     */
    private ArrayList<VideoItem> items = new ArrayList<VideoItem>();
    private LayoutInflater inflater;
    private int itemSize;
    private RequestManager requestManager;

    public VideoGridAdapter(Context context, List<VideoItem> items, int size) {
        this.items.addAll(items);

        // Get a LayoutInflater to inflate the layout used to show each thumbnail
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The width and height in pixels given to each newly inflated cell, which keeps the tiles
        // square.
        itemSize = size;
        requestManager = Glide.with(context);
    }

    @Override
    public int getCount() {
        // the number of videos is the count we are returning in this case
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // the position serves as the item id
        return i;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // let's get the video item at the requested position
        VideoItem item = items.get(position);
        GridViewHolder holder;
        // The size is set only when a view is inflated, and reused views keep the size they got
        // then.
        if (view == null) {
            // inflate the item view and let its child view able to access by using View Holder
            view = inflater.inflate(R.layout.select_video_item, null);
            holder = new GridViewHolder(view);
            holder.itemLayout.getLayoutParams().width = itemSize;
            holder.itemLayout.getLayoutParams().height = itemSize;
            // The holder is kept in the view's tag so that a recycled view skips the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            // get the saved view holder
            holder = (GridViewHolder) view.getTag();
        }

        requestManager.load(item.getPath()).into(holder.thumbnail);
        // Every ".mp4" is removed, so "clip.mp4" becomes "clip".
        String videoName = item.getFileName().replace(".mp4", "");
        holder.nameText.setText(videoName);
        holder.durationText.setText(TimeFormatter.formatMinuteSeconds(item.getDuration()));

        return view;
    }

    /**
     * View holder for the video grid items
     */
    class GridViewHolder {
        RelativeLayout itemLayout;
        ImageView thumbnail;
        TextView nameText, durationText;

        public GridViewHolder(View view) {
            itemLayout = (RelativeLayout) view.findViewById(R.id.rlMainVideoView);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            nameText = (TextView) view.findViewById(R.id.tv_video_name);
            durationText = (TextView) view.findViewById(R.id.tv_video_duration);

        }
    }
}
