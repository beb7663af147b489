package com.BelreFen.Slideshow.MusicVideo.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * A simple adapter which wraps the recycler view's selected video items.
 */
public class SelectedVideoAdapter extends RecyclerView.Adapter<SelectedVideoAdapter.SelectedViewHolder> {

    List<VideoItem> items;
    private Context context;


    /**
     * The list is held by reference, so removals here change the caller's list too.
     */
    public SelectedVideoAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // we need to inflate the item view layout first
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_item_select, parent, false);
        SelectedViewHolder holder = new SelectedViewHolder(rootView);
        return holder;
    }

    @Override
    public void onViewRecycled(SelectedViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, final int position) {
        // inside the onBindViewHolder, we need to assign the data to the ViewHolder's widgets,
        // to achieve this we are, retrieving the data model at the requested position first
        final VideoItem video = items.get(position);

        // The loader is fetched again on every bind rather than kept in a field.
        Glide.with(context).load(video.getPath()).into(holder.thumbnail);

        // Removes the item from the shared list and redraws every row, because each later position
        // shifts down by one.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // the number of selected videos is the count we are returning in this case
        return items.size();
    }

    /**
     * Holds the thumbnail and the remove button of one row.
     */
    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView removeButton;

        SelectedViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.iv_video_select);
            removeButton = (ImageView) view.findViewById(R.id.iv_video_close);
        }
    }

}
