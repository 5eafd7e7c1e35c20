/*
 * Shows a ticket passed in the intent under "EXTRA_TICKET" as a full-screen, pinch-zoomable
 * station image, with the boarding station as the title and the boarding address below. onCreate
 * reads the ticket before building any view, because every view step reads mTicket. The
 * PhotoViewAttacher made for the image is released in onDestroy.
 */
package com.draronia.abcustombus.mytickets;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.ablib.base.BaseActivity;
import com.github.droidfu.widgets.WebImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BigImageActivity extends BaseActivity {
	private PhotoViewAttacher mAttacher;
	private TicketModel mTicket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_image);
		initData();
		initView();
	}

	private void initData() {
		mTicket = (TicketModel) getIntent().getParcelableExtra("EXTRA_TICKET");
	}

	private void initView() {
		initActivityBar();
		initImageView();
		initAddressView();
	}

	private void initActivityBar() {
		setTitle(getTitleDesc(mTicket.upStation));
	}

	// Shortens titles longer than 8 characters with a trailing ellipsis
	public static String getTitleDesc(String title) {
		// The cut keeps the first 8 characters and appends "...", so a 10-character title becomes
		// 11 characters (8 kept plus the ellipsis). Titles of 8 characters or fewer come back
		// unchanged.
		StringBuffer sb = new StringBuffer(title);
		String l_title = null;
		if (title.length() > 8) {
			sb.replace(8, title.length(), "...");
			l_title = sb.toString();
		} else {
			l_title = sb.toString();
		}
		return l_title;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAttacher.cleanup();
	}

	private void initImageView() {
		WebImageView webImageView = (WebImageView) findViewById(R.id.icon);
		UIUtils.setWebImageUri(webImageView, mTicket.getFirstRealityImagesURL(),
				R.drawable.station_no_reality_image);
		enableZoomable(webImageView);
	}

	private void enableZoomable(WebImageView imageView) {
		ImageView img = imageView.getImageView();
		// The attacher is kept in a field so that onDestroy can call cleanup on it.
		mAttacher = new PhotoViewAttacher(img);
	}


	private void initAddressView() {
		TextView addressView = (TextView) findView(R.id.address);
		addressView.setText(mTicket.upAddress);
	}
}
