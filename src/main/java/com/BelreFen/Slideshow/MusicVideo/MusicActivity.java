/*
 * Lets the user browse all device songs, preview them through the shared MusicPlayer singleton and
 * return a choice to the caller. On create it clears the player's selection, builds the list and
 * bottom bar, then queries songs; the query callback swaps in the new list and refreshes both
 * views. Tapping a row plays the whole list from that song, or pauses it if it is already playing,
 * and the bottom button toggles the current song. Apply returns RESULT_OK, while back and the
 * toolbar's save and back all return RESULT_CANCELED. Leaving the screen pauses playback, and
 * destroying it stops playback when paused.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.BelreFen.Slideshow.MusicVideo.gallerynew.ui.ToolbarView;
import com.BelreFen.Slideshow.MusicVideo.music.MusicItem;
import com.BelreFen.Slideshow.MusicVideo.music.MusicPlayer;
import com.BelreFen.Slideshow.MusicVideo.music.PlayPauseView;
import com.BelreFen.Slideshow.MusicVideo.music.SongQuery;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity implements View.OnClickListener, ToolbarView.SaveListener,
        ToolbarView.BackListener {

    private PlayPauseView playPauseView;
    private TextView bottomSongName;
    private TextView bottomArtistName;
    private ImageView bottomAlbumArt;
    private MusicActivity.SongAdapter songAdapter;
    /**
     * This list is replaced, not filled, by the song query callback. The adapter reads this field
     * on every call, so the swap is seen after notifyDataSetChanged.
     */
    private ArrayList<MusicItem> songList = new ArrayList<>();

    /**
     * Resumes or pauses the current song and mirrors the new state on the play/pause view; onClick
     * only calls this when a current song exists.
     */
    private void togglePlayback() {
        if (MusicPlayer.getInstance().isPaused()) {
            MusicPlayer.getInstance().resume(MusicPlayer.getInstance().getCurrentSong());
            playPauseView.setPlayingState();
        } else {
            MusicPlayer.getInstance().pause(MusicPlayer.getInstance().getCurrentSong());
            playPauseView.setPausedState();
        }
    }

    private void loadSongs() {
        SongQuery songQuery = SongQuery.getInstance();
        // The listener is set on the SongQuery class, not on the instance, and is set before
        // querySongs so the result reaches this activity.
        SongQuery.setListener(new SongQuery.SongQueryListener() {
            @Override
            public void onSongsLoaded(ArrayList<MusicItem> list) {
                MusicActivity.this.songList = list;
                MusicActivity.this.songAdapter.notifyDataSetChanged();
                // The bottom bar is refreshed as well, in case a song was already current when the
                // screen opened.
                MusicActivity.this.updateBottomBar();
            }
        });
        songQuery.querySongs(this, -1L, SongQuery.SongSource.All, "");
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.recycler_allSongs);
        songAdapter = new SongAdapter(this);
        listView.setAdapter(songAdapter);
        bottomSongName = (TextView) findViewById(R.id.txt_playesongname);
        bottomArtistName = (TextView) findViewById(R.id.txt_songartistname);
        bottomAlbumArt = (ImageView) findViewById(R.id.img_bottom_slideone);
        playPauseView = (PlayPauseView) findViewById(R.id.bottombar_play);
        playPauseView.setOnClickListener(this);

        ((Button) findViewById(R.id.btnApply)).setOnClickListener(this);

        loadBanner(R.id.admobBanner, Constants.ADMOB_BANNER_ID, AdSize.SMART_BANNER);
    }

    private void updateBottomBar() {
        MusicItem currentSong = MusicPlayer.getInstance().getCurrentSong();
        // With no current song, the bar keeps its layout defaults.
        if (currentSong != null) {
            if (MusicPlayer.getInstance().isPaused()) {
                playPauseView.setPausedState();
            } else {
                playPauseView.setPlayingState();
            }
            showSong(currentSong);
        }
    }

    public void showSong(MusicItem item) {
        // Album art comes from the media store's per-track albumart path, built from the song id;
        // the default art is shown when loading fails.
        String albumArtUri = "content://media/external/audio/media/" + item.getId() + "/albumart";

        Glide.with(this).load(albumArtUri).error(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL).into(bottomAlbumArt);

        bottomSongName.setText(item.getTitle());
        bottomArtistName.setText(item.getArtist());
    }

    @Override
    public void onSaveClick() {
        // Save only leaves the screen, so it reports RESULT_CANCELED like back; only Apply reports
        // RESULT_OK.
        onBackPressed();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottombar_play:

                // The play/pause button does nothing until some song has been made current.
                if (MusicPlayer.getInstance().getCurrentSong() != null) {
                    togglePlayback();
                    break;
                }
                break;
            case R.id.btnApply:
                // A paused preview is stopped before returning; a playing one is left running.
                if (MusicPlayer.getInstance().isPaused()) {
                    MusicPlayer.getInstance().stopPlayback(this, true, true);
                }
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_audio);
        logScreenName("MusicActivity");
        // a visit hands back only the song chosen in it
        MusicPlayer.getInstance().clearSelectedMusic();

        ToolbarView toolbar = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbar.setSaveListener(this);
        toolbar.setBackListener(this);
        toolbar.setTitle(getString(R.string.music_activity_name));
        toolbar.refresh();
        initViews();
        loadSongs();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Playback is normally paused by onPause by this point, so this usually stops it fully
        // when the screen goes away.
        if (MusicPlayer.getInstance().isPaused()) {
            MusicPlayer.getInstance().stopPlayback(this, true, true);
        }
    }

    protected void onPause() {
        super.onPause();
        // Pauses a playing preview whenever the activity pauses, and updates the view so the state
        // matches on return.
        if (!MusicPlayer.getInstance().isPaused()) {
            MusicPlayer.getInstance().pause(MusicPlayer.getInstance().getCurrentSong());
            playPauseView.setPausedState();
        }
    }

    protected void onResume() {
        super.onResume();

    }


    public class SongAdapter extends BaseAdapter {
        private Context context = null;
        private LayoutInflater inflater;
        private RequestManager imageLoader;

        public SongAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.imageLoader = Glide.with(this.context);
        }

        public int getCount() {
            // Counts from the outer activity's list, so the row count follows whichever list the
            // query last delivered; a null list shows no rows.
            return MusicActivity.this.songList != null ? MusicActivity.this.songList.size() : 0;
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            SongViewHolder songViewHolder;
            // Inflates a row and caches its views in a holder only when no recycled row is given;
            // recycled rows reuse the holder from their tag.
            if (view == null) {
                songViewHolder = new SongViewHolder();
                view = this.inflater.inflate(R.layout.songs_item, null);
                songViewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.inflate_allsong_row);
                songViewHolder.titleView = (TextView) view.findViewById(R.id.inflate_allsong_textsongname);
                songViewHolder.detailView = (TextView) view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                songViewHolder.albumArtView = (ImageView) view.findViewById(R.id.inflate_allsong_imgSongThumb);
                view.setTag(songViewHolder);
            } else {
                songViewHolder = (SongViewHolder) view.getTag();
            }
            String songDuration = "";
            MusicItem item = MusicActivity.this.songList.get(position);
            // Duration is stored as text. If it is not a number, the error is logged and the
            // duration part is left out, so the row shows just the artist.
            try {
                songDuration = SongQuery.formatDuration(Long.parseLong(item.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String durationPrefix = "";
            // The separator is added only when a duration was produced.
            if (!songDuration.isEmpty()) {
                durationPrefix = songDuration + " | ";
            }
            songViewHolder.detailView.setText(durationPrefix + item.getArtist());
            songViewHolder.titleView.setText(item.getTitle());
            String albumArtUri = "content://media/external/audio/media/" + item.getId() + "/albumart";

            this.imageLoader.load(albumArtUri).error(R.mipmap.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL).into(songViewHolder.albumArtView);

            // A fresh listener is attached on every bind, so a recycled row acts on its current
            // position, not the one it was first built for.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MusicItem song = MusicActivity.this.songList.get(position);
                    MusicActivity.this.showSong(song);
                    if (song != null) {
                        // Tapping the song that is playing pauses it. Any other tap, or tapping it
                        // while paused, plays the whole list starting from that song.
                        if (MusicPlayer.getInstance().isCurrentSong(song) && !MusicPlayer.getInstance().isPaused()) {
                            MusicPlayer.getInstance().pause(song);
                            MusicActivity.this.playPauseView.setPausedState();
                        } else {
                            MusicPlayer.getInstance().playSongs(MusicActivity.this.songList, song,
                                    SongQuery.SongSource.All.ordinal(), -1);
                            MusicActivity.this.playPauseView.setPlayingState();
                        }
                    }
                }
            });
            return view;
        }

        class SongViewHolder {
            TextView titleView;
            ImageView albumArtView;
            TextView detailView;
            LinearLayout rowLayout;

            SongViewHolder() {
            }
        }
    }
}
