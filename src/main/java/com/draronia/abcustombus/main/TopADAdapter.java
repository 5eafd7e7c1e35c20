/*
 * Supplies the banner's pages. Each page is inflated from top_ad, its image is loaded from the
 * ad's image URL with a placeholder, and it is tagged with its ad's list index. A click looks the
 * ad up by that tag and opens WebActivity with the ad's link. putAD appends to the current list,
 * while setADData replaces the list reference and so drops ads added before.
 */
package com.draronia.abcustombus.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.common.widget.ADData;
import com.draronia.more.WebActivity;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;
import java.util.List;

public class TopADAdapter extends PagerAdapter implements View.OnClickListener {
    private final Activity mActivity;
    private List<ADData> mADDatas = new ArrayList<ADData>();

    public TopADAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setADData(List<ADData> adv) {
        mADDatas = adv;
    }

    public List<ADData> getADData() {
        return mADDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mADDatas == null ? 0 : mADDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are built on demand from the current list. Because getItemPosition returns
        // POSITION_NONE, a data change rebuilds them, so their tags match the new list.
        View view = createView(mADDatas.get(position));
        container.addView(view);
        return view;

    }

    private View createView(ADData adData) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.top_ad, null);
        WebImageView icon = (WebImageView) view.findViewById(R.id.icon);

        //使用droidFu框架加载图片
        UIUtils.setWebImageUri(icon, adData.getImageurl(), R.drawable.ic_a_process);
        Log.d("TopADAdapter", adData.getImageurl() + "");
        icon.setOnClickListener(this);
        setTagByIndex(adData, icon);
        return view;
    }

    private void setTagByIndex(ADData adData, WebImageView view) {
        // indexOf finds the first equal entry, giving the position that onClick uses to look the
        // ad up again.
        int index = mADDatas.indexOf(adData);
        view.setTag(index);
    }

    /**
     * 添加一条广告,如默认广告
     *
     * @param adDataDefault
     */
    public void putAD(ADData adDataDefault) {
        mADDatas.add(adDataDefault);
    }


    @Override
    public void onClick(View view) {
        // The analytics event is recorded on every ad click, before the page opens.
        UMengStatisticalUtil.onEvent("EVENT_ID_LOGIN_FIRST_TURN");

        int index = (Integer) view.getTag();
        ADData adData = mADDatas.get(index);
        Intent intent = new Intent(mActivity, WebActivity.class);
        Log.d("TopADAdapter1", adData.getLink());
        intent.putExtra("web_url", adData.getLink());
        intent.putExtra("title", "示例巴士");
        mActivity.startActivity(intent);

    }

    /**
     * 返回POSITION_NONE,使notifyDataSetChanged时重建所有页面
     *
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
