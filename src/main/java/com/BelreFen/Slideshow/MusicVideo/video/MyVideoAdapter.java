/*
 * Lists saved videos, showing each one's title, duration and thumbnail, with an overflow menu
 * offering share and delete. Clicking a row's overflow button stores that row in selectedPosition.
 * The menu handler and the delete dialog both use it to find their target item. Deleting removes
 * the file from storage and the item from the list; if the list then becomes empty, the hosting
 * activity shows its empty view. The Context must be the hosting activity, because share casts it
 * to BaseActivity and the empty-list path casts it to StudioVideoActivity.
 */
package com.BelreFen.Slideshow.MusicVideo.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.Slideshow.MusicVideo.R;
import com.BelreFen.Slideshow.MusicVideo.StudioVideoActivity;
import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.decor.AppDirs;
import com.BelreFen.Slideshow.MusicVideo.decor.TimeFormatter;
import com.bumptech.glide.Glide;

import app.ads.AdConfig;
import app.dialogs.DialogButton;
import app.dialogs.StyledDialog;

import java.util.List;

public class MyVideoAdapter extends RecyclerView.Adapter<MyVideoAdapter.MyVideoViewHolder> {

    private Context context;
    private List<VideoItem> items;
    /**
     * Stays -1 until an overflow button is clicked. Only the menu and dialog callbacks read it.
     */
    private int selectedPosition = -1;

    public MyVideoAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MyVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_video_item, parent, false);
        MyVideoViewHolder holder = new MyVideoViewHolder(rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyVideoViewHolder holder, final int position) {
        final VideoItem video = items.get(position);
        String fileName = video.getFileName();
        // Removes ".mp4" wherever it appears in the name, so "clip.mp4" is shown as "clip".
        holder.titleText.setText(fileName.replace(".mp4", ""));
        holder.countText.setText(TimeFormatter.formatMinuteSeconds(video.getDuration()));
        Glide.with(context).load(video.getPath()).into(holder.thumbnail);

        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the menu opens so that share or delete acts on this row.
                selectedPosition = position;
                showPopupMenu(holder.overflowButton);
            }
        });
    }

    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_myvideo, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuItemClickListener());
        popup.show();
    }

    private void showDeleteDialog() {

        StyledDialog.Builder builder = new StyledDialog.Builder(context);
        builder.title(R.string.delete);
        builder.content(R.string.delete_content);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);

        builder.onPositive(new StyledDialog.ButtonCallback() {
            @Override
            public void onClick(StyledDialog dialog, DialogButton which) {

                // The file is deleted while selectedPosition still points at the right item, and
                // the list entry is removed afterwards.
                AppDirs.deleteFile(items.get(selectedPosition).getPath());
                items.remove(selectedPosition);
                // Rebinds every row so that the positions captured in each row's click listener
                // match the shortened list.
                notifyDataSetChanged();
                // When the last video is removed, the host activity switches to its empty view.
                if (items.size() == 0) {
                    ((StudioVideoActivity) context).showEmptyView();
                }
            }
        });
        builder.onNegative(new StyledDialog.ButtonCallback() {
            @Override
            public void onClick(StyledDialog dialog, DialogButton which) {
                // Cancel only closes the dialog; the file and the list stay as they are.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        MenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.share_menu:
                    ((BaseActivity) context).shareVideo(items.get(selectedPosition).getPath(), context.getString(R.string.app_name),
                            AdConfig.playStoreUrl + context.getPackageName());
                    return true;
                case R.id.delete_menu:
                    showDeleteDialog();
                    return true;
            }
            // Any other menu item is reported as not handled.
            return false;
        }
    }

    /**
     * Caches the row's title, duration, thumbnail and overflow views.
     */
    public class MyVideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, countText;
        private ImageView thumbnail, overflowButton;

        public MyVideoViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.title);
            countText = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflowButton = (ImageView) view.findViewById(R.id.overflow);
        }
    }

}
