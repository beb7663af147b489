/*
 * Shows one row per album: a thumbnail taken from the album's first image, the escaped album name
 * in italics, and the image count coloured from the colorPrimaryDark resource. The text is built
 * as HTML markup and rendered through Html.fromHtml. Tapping a row passes its Album to the
 * AlbumClickListener, and setAlbums replaces the list and redraws everything.
 */
package com.BelreFen.Slideshow.MusicVideo.imagepicker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.BelreFen.Slideshow.MusicVideo.R;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.listener.AlbumClickListener;
import com.BelreFen.Slideshow.MusicVideo.imagepicker.model.Album;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * This starts as null, so setAlbums has to run before the RecyclerView asks for the item
     * count.
     */
    private List<Album> albums;
    private final AlbumClickListener listener;

    private Context context;
    private LayoutInflater inflater;

    public FolderAdapter(Context context, AlbumClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.imagepicker_item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final Album album = albums.get(position);
        // Every album must hold at least one image, because the thumbnail comes from index 0. The
        // same drawable is shown while loading and on error.
        RequestBuilder<Drawable> request = Glide.with(context).load(album.getImages().get(0).getUri()).placeholder(R.drawable.empty_photo);
        request.error(R.drawable.empty_photo).into(holder.thumbnail);

        // Masking with 0x00FFFFFF drops the alpha byte, so the format below always yields six hex
        // digits. For example, 0xFF3F51B5 becomes 3F51B5 and then "#3F51B5", the form a font color
        // attribute accepts.
        int primaryColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimary) & 0x00FFFFFF;
        String hexColor = String.format("#%06X", primaryColor);

        int primaryColor2 = androidx.core.content.ContextCompat.getColor(context, R.color.colorPrimaryDark) & 0x00FFFFFF;
        String hexColor2 = String.format("#%06X", primaryColor2);

        // the folder name is escaped so that it is shown as plain text inside the markup
        String htmlString = "<i><font color='#2b2b2b'>" + TextUtils.htmlEncode(String.valueOf(album.getName())) + "</font></i>";
        // The count is the size of the album's image list. For example, 12 images render as a bold
        // coloured "12" followed by " Images".
        String htmlString2 = "<b><font color='" + hexColor2 + "'>" + albums.get(position).getImages().size() + "</font></b><font color='#2b2b2b'> Images</font>";

        // From API 24 (N) the fromHtml overload that takes flags is used; FROM_HTML_MODE_LEGACY
        // matches the single-argument call used on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.nameText.setText(Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY));
            holder.countText.setText(Html.fromHtml(htmlString2, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.nameText.setText(Html.fromHtml(htmlString));
            holder.countText.setText(Html.fromHtml(htmlString2));
        }

        // The handler is set again on every bind and captures this row's album, so a recycled view
        // reports the album it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlbumClick(album);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return albums.size();
    }


    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView nameText;
        private TextView countText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            countText = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }

}
