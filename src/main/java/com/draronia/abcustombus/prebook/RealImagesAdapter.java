/*
 * Pager adapter that turns a list of image URLs into clickable photo pages and opens a full-size
 * viewer for the tapped photo. Each page is inflated from a layout and loads its URL into a web
 * image view with a fallback drawable. It stores the URL as its view tag, and onClick reads that
 * tag back to build a one-item viewer list. The URL list is set from outside and held by
 * reference, so changes made through getADData show up in getCount.
 */
package com.draronia.abcustombus.prebook;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.common.widget.BigPicShow;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class RealImagesAdapter extends PagerAdapter implements View.OnClickListener {
    private final LayoutInflater mInflater;
    private List<String> mImagesDatas;
    private Activity mActivity;
    private View.OnClickListener click;
    private BigPicShow mBigPicShow;

    public RealImagesAdapter(Activity context) {
        mActivity = context;
        mBigPicShow = new BigPicShow(mActivity);
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setADData(List<String> datas) {
        mImagesDatas = datas;
    }

    public List<String> getADData() {
        return mImagesDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mImagesDatas == null ? 0 : mImagesDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, since instantiateItem returns the view it adds.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(mImagesDatas.get(position));
        container.addView(view);
        return view;
    }

    private View createView(String imageUrl) {
        View view = mInflater.inflate(R.layout.top_ad, null);
        WebImageView webImageView = (WebImageView) view.findViewById(R.id.icon);
        webImageView.setErrorImageDrawable(R.drawable.station_no_reality_image);
        UIUtils.setWebImageUri(webImageView, imageUrl,
                R.drawable.station_no_reality_image);
        // The tag carries the URL to onClick, which receives only the clicked view.
        view.setTag(imageUrl);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        UMengStatisticalUtil.onEvent("EVENT_ID_TICKET_PREBOOK_REAL_IMAGES");
        log("显示大图");
        List<BigPicShow.BigPicShowData> showDatas = getBigPicShowDatas(v);
        mBigPicShow.setData(showDatas);
        int index = 0;
        // The viewer opens only when the tapped page has a non-empty URL, so a station whose
        // getFirstUrl gave an empty string shows nothing on tap.
        if (!TextUtils.isEmpty(showDatas.get(index).mUrl)) {
            mBigPicShow.show(index);
        }
    }

    private List<BigPicShow.BigPicShowData> getBigPicShowDatas(View v) {
        String url = (String) v.getTag();
        List<BigPicShow.BigPicShowData> showDatas = new ArrayList<BigPicShow.BigPicShowData>();
        showDatas.add(new BigPicShow.BigPicShowData(url));
        return showDatas;
    }

    private void log(String string) {
        Log.d("RealImagesAdapter", string);
    }
}
