/*
 * Shows one picture from a list full screen with pinch zoom. show(index) opens a fresh dialog,
 * loads that entry's URL into the dialog's image view with a placeholder, and attaches a
 * PhotoViewAttacher to it. A tap on the photo dismisses the dialog, and the dismiss listener
 * cleans up the attacher. setData() must come before show(), and index must lie within the list.
 */
package com.draronia.common.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.github.droidfu.widgets.WebImageView;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BigPicShow implements PhotoViewAttacher.OnPhotoTapListener, DialogInterface.OnDismissListener {

	private final Activity mActivity;
	private List<BigPicShowData> mShowDatas;
	private CustomDialog mImageDialog;

	public BigPicShow(Activity activity) {
		mActivity = activity;
	}

	public void setData(List<BigPicShowData> bigPicShowDatas) {
		mShowDatas = bigPicShowDatas;
	}

	public void show(int index) {
		mImageDialog = new CustomDialog(mActivity,
				R.style.customFullScreenDialog, R.layout.dialog_show_big_pic);
		mImageDialog.setOnDismissListener(this);
		mImageDialog.show();
		WebImageView webImageView = getWebImageView(index);
		enableZoomable(webImageView);

	}

	private WebImageView getWebImageView(int index) {
		WebImageView webImageView = (WebImageView) mImageDialog
				.getContentView().findViewById(com.draronia.ablib.R.id.icon);
		UIUtils.setWebImageUri(webImageView, mShowDatas.get(index).mUrl,
				R.drawable.station_no_reality_image);
		return webImageView;
	}

	/**
	 * Replaced on every show(); onDismiss() cleans up the one from the latest call.
	 */
	PhotoViewAttacher mAttacher;

	private void enableZoomable(WebImageView webImageView) {
		ImageView imageView = webImageView.getImageView();
		mAttacher = new PhotoViewAttacher(imageView);
		mAttacher.setOnPhotoTapListener(this);
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		mImageDialog.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		mAttacher.cleanup();
	}

	/**
	 * Wraps a single image URL.
	 */
	public static class BigPicShowData {
		public BigPicShowData(String url) {
			mUrl = url;
		}

		public String mUrl;
	}
}
