/*
 * Shows the about screen. Its toolbar has an up arrow that goes back, and three buttons open this
 * app's store page, share the app by name and package, or view the page at Constants.WEBSITE_URL
 * in whatever app handles it.
 */
package com.BelreFen.Slideshow.MusicVideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any id other than the three buttons falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.btnRate:
                openPlayStore(getPackageName());
                break;
            case R.id.btnShare:
                shareApp(getString(R.string.app_name), getPackageName());
                break;
            case R.id.btnPolicy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.WEBSITE_URL)));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Guarded because getSupportActionBar can return null; the up arrow uses a custom back
        // icon.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_keyboard_back);
        }

        setupActivity(true);

        ((Button) findViewById(R.id.btnRate)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnShare)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnPolicy)).setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        // The home item is handled by onBackPressed, yet the result still comes from the
        // superclass rather than being true.
        return super.onOptionsItemSelected(menuItem);

    }
}
