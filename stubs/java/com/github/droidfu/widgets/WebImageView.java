/*
 * Stand-in for droid-fu's WebImageView (com.github.droidfu.widgets.WebImageView), which no
 * registry serves. Only the members the app calls: an image view that loads its picture from a
 * URL on a background thread and shows it, or shows the error drawable when loading fails.
 */
package com.github.droidfu.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebImageView extends FrameLayout {
    private final ImageView mImageView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mImageUrl;
    private int mErrorDrawable;

    public WebImageView(Context context) {
        this(context, null);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setErrorImageDrawable(int resId) {
        mErrorDrawable = resId;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * Loads mImageUrl off the main thread. The result is shown only if the URL has not changed
     * meanwhile.
     */
    public void loadImage() {
        final String url = mImageUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url != mImageUrl) {
                            return;
                        }
                        if (bitmap != null) {
                            mImageView.setImageBitmap(bitmap);
                        } else if (mErrorDrawable != 0) {
                            mImageView.setImageResource(mErrorDrawable);
                        }
                    }
                });
            }
        }, "WebImageView").start();
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
