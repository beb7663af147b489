/*
 * Builds a toolbar in code from three children placed by RelativeLayout rules: the back image
 * pinned to the start, the save button to the end, and a single-line title filling the gap between
 * them. A click on either button is passed to whichever listener is stored at the moment of the
 * click, so listeners may be set or replaced after construction. Button visibility stays as it is
 * until hideSaveButton, applyPreviewMode or refresh changes it.
 */
package com.BelreFen.Slideshow.MusicVideo.gallerynew.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.BelreFen.Slideshow.MusicVideo.R;

/**
 * The app's own toolbar: a back button, a title and a save button with a text.
 */
public class ToolbarView extends RelativeLayout {

    public interface SaveListener {
        void onSaveClick();
    }

    public interface BackListener {
        void onBackClick();
    }

    private final ImageView backButton;
    private final TextView titleView;
    private final Button saveButton;
    private SaveListener saveListener;
    private BackListener backListener;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));

        backButton = new ImageView(context);
        // The ids must be set before the title's rules refer to them, and findViewById locates the
        // buttons by them.
        backButton.setId(R.id.toolbar_back);
        backButton.setImageResource(R.mipmap.ic_keyboard_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_START);
        addView(backButton, backParams);

        saveButton = new Button(context);
        saveButton.setId(R.id.toolbar_save);
        saveButton.setText(R.string.strDone);
        LayoutParams saveParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        saveParams.addRule(ALIGN_PARENT_END);
        addView(saveButton, saveParams);

        titleView = new TextView(context);
        titleView.setId(R.id.toolbar_title_text);
        titleView.setTextColor(Color.WHITE);
        // With no unit argument the size is in scaled pixels, so 18 follows the user's font scale.
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setSingleLine(true);
        // The END_OF and START_OF rules narrow MATCH_PARENT to the space between the two buttons.
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(END_OF, R.id.toolbar_back);
        titleParams.addRule(START_OF, R.id.toolbar_save);
        addView(titleView, titleParams);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener does nothing rather than failing.
                if (backListener != null) {
                    backListener.onBackClick();
                }
            }
        });
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveListener != null) {
                    saveListener.onSaveClick();
                }
            }
        });
    }

    /**
     * Only stores the listener; the button's visibility changes only when refresh is called.
     */
    public void setSaveListener(SaveListener listener) {
        saveListener = listener;
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSaveText(String text) {
        saveButton.setText(text);
    }

    public void hideSaveButton() {
        saveButton.setVisibility(GONE);
    }

    /**
     * The preview only plays and shares, so it has nothing to save.
     */
    public void applyPreviewMode() {
        hideSaveButton();
    }

    /**
     * Shows each button only when a listener is set for it.
     */
    public void refresh() {
        // Calling this before the listeners are set hides both buttons, because both are still
        // null at that point.
        saveButton.setVisibility(saveListener != null ? VISIBLE : GONE);
        backButton.setVisibility(backListener != null ? VISIBLE : GONE);
    }
}
