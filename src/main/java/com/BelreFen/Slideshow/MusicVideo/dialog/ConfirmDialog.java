/*
 * A full-width, centered dialog with no title and with Save, No and Cancel buttons. Save and No
 * are passed to a ConfirmListener, and then the dialog closes. setExitMode switches the title and
 * the Save label between exit wording and save wording.
 */
package com.BelreFen.Slideshow.MusicVideo.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.BelreFen.Slideshow.MusicVideo.Constants;
import com.BelreFen.Slideshow.MusicVideo.R;
import com.BelreFen.Slideshow.MusicVideo.base.BaseActivity;
import com.google.android.gms.ads.MobileAds;

public class ConfirmDialog extends Dialog implements OnClickListener{
	
    private ConfirmListener listener;
    private TextView titleView;
	
    public ConfirmDialog(BaseActivity context) {
        super(context);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_ads);

        MobileAds.initialize(context, Constants.ADMOB_BANNER_ID);

        // Copies the current window attributes first so that only width, height and gravity
        // change.
        LayoutParams lp = new LayoutParams();
        lp.copyFrom(getWindow().getAttributes());

        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        getWindow().setAttributes(lp);

        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
        
        titleView = (TextView)findViewById(R.id.txtTittle);
    }

    /**
     * Returns this so construction and setListener can be chained. It must be called before Save
     * or No is tapped, because onClick calls the listener directly.
     */
    public ConfirmDialog setListener(ConfirmListener listener) {
    	this.listener = listener;
    	
    	return this;
    }
    
    /**
     * Exit mode hides No, leaving Save (labelled Exit) and Cancel. Save mode does not set No's
     * visibility, so No keeps whatever state it already has.
     */
    public void setExitMode(boolean isExit) {
    	if(isExit) {
    		titleView.setText(R.string.exit_warning);
    		((Button)findViewById(R.id.btnSave)).setText(R.string.strExit);
    		findViewById(R.id.btnNo).setVisibility(View.GONE);
    	}
    	else {
    		titleView.setText(R.string.save_warning);
    		((Button)findViewById(R.id.btnSave)).setText(R.string.strSave);
    	}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                listener.onSave();
                break;
                
            case R.id.btnNo:
                listener.onNo();
                break;

            // Cancel notifies nothing and falls through to dismiss. Ids not listed return early
            // and leave the dialog open.
            case R.id.btnCancel:
            	break;

            default:
                return;
        }
        
        dismiss();
    }
}
