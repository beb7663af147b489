/*
 * Callbacks for the Save and No buttons of ConfirmDialog.
 */
package com.BelreFen.Slideshow.MusicVideo.dialog;

public interface ConfirmListener {
	void onSave();
	void onNo();
}
