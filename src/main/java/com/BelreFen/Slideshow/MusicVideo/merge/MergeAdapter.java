/*
 * Displays merge clips as numbered rows, each with a thumbnail and a duration, and highlights the
 * selected row. A tap passes the row's position to SelectListener. setSelectedPosition sets the
 * selected flag on the MergeItem objects in the list and then rebinds every row. onBindViewHolder
 * therefore reads the highlight state from the items themselves, not from any field in the
 * adapter.
 */
package com.BelreFen.Slideshow.MusicVideo.merge;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.R;
import com.BelreFen.Slideshow.MusicVideo.decor.TimeFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class MergeAdapter extends RecyclerView.Adapter<MergeAdapter.MergeViewHolder> {

    /**
     * This is the caller's list, held by reference. The caller's later changes to it appear here
     * after a notify call.
     */
    List<MergeItem> items;
    private Context context;
    private SelectListener listener;
    private RequestManager requestManager;

    public MergeAdapter(Context context, List<MergeItem> items, SelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // One Glide RequestManager is created here and reused on every bind.
        requestManager = Glide.with(context);
    }

    @Override
    public MergeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_merge_item, parent, false);
        MergeViewHolder holder = new MergeViewHolder(rootView);
        return holder;
    }

    @Override
    public void onViewRecycled(MergeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(MergeViewHolder holder, final int position) {
        final MergeItem mergeItem = items.get(position);
        // The row number is 1-based, so position 0 shows "1".
        holder.positionText.setText("" + (position + 1));

        // Both branches set the background and the marker visibility. This matters because a
        // recycled view must not keep the state of the item it showed before.
        if (mergeItem.isSelected()) {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextButton));
            holder.markerImage.setVisibility(View.GONE);

        } else {
            holder.markerImage.setVisibility(View.VISIBLE);
            // A transparent background clears any highlight.
            holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.durationText.setVisibility(View.VISIBLE);
        holder.durationText.setText(TimeFormatter.formatMinuteSeconds(mergeItem.getDuration()));
        // The thumbnail is loaded from the clip's file path.
        requestManager.load(mergeItem.getPath()).into(holder.thumbImage);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, and this is the value reported
                // to the listener when the row is clicked.
                listener.select(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Exactly the item at the given index becomes selected. For example, with 4 items and position
     * 2, only index 2 is true. An index outside the list, such as -1, clears every selection.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            MergeItem mergeItem = items.get(i);
            if (i == position) {
                mergeItem.setSelected(true);
            } else {
                mergeItem.setSelected(false);
            }
        }
        // A full rebind is used because both the old and the new highlighted rows change.
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, looked up once when the row view is created.
     */
    public static class MergeViewHolder extends RecyclerView.ViewHolder {
        ImageView markerImage, thumbImage;
        TextView durationText, positionText;
        RelativeLayout itemLayout;

        MergeViewHolder(View view) {
            super(view);
            markerImage = (ImageView) view.findViewById(R.id.iv_marker_image_merge);
            thumbImage = (ImageView) view.findViewById(R.id.iv_thumb_image_merge);
            durationText = (TextView) view.findViewById(R.id.tv_duration_merge);
            itemLayout = (RelativeLayout) view.findViewById(R.id.layout_item_merge);
            positionText = (TextView) view.findViewById(R.id.tv_pos);
        }
    }

}
