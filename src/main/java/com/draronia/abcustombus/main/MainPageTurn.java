/*
 * Drives the home screen's ad banner. The constructor builds, in order, a 5-second timer, an
 * adapter seeded with one default ad, the endless pager and a one-dot indicator; the pager setup
 * reads the adapter, so it must come after it. onCreate starts ADGetTask, and its result replaces
 * the ad list, redraws the pages, sets swiping, resizes the dots and, with two or more ads, starts
 * the timer. onPageSelected maps the pager's looping position back to a real ad index for the
 * dots. onDestory expects onCreate to have run first, because the task field is set only there.
 */
package com.draronia.abcustombus.main;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.tasks.ADGetTask;
import com.draronia.abcustombus.types.ADList;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.MyTimer;
import com.draronia.common.widget.ADData;
import com.draronia.common.widget.EndlessLoopViewPager;
import com.draronia.common.widget.EndlessLoopViewPagerAdapter;
import com.draronia.common.widget.PromptPointModule;

/**
 * 广告翻页逻辑
 *
 */
public class MainPageTurn implements ViewPager.OnPageChangeListener {
    /**
     * onDestory cancels the timer that starts once more than one ad has arrived, and the ad
     * request's listener, so that a later answer starts nothing.
     */
    private final Activity mActivity;

    /**
     * The timer posts through a Handler made on the constructing thread. Its single task turns the
     * pager one page per tick once started.
     */
    private MyTimer mMyTimer = new MyTimer(new Handler());
    private ADGetTask mADGetTask;
    private EndlessLoopViewPager mADViewPager;
    private EndlessLoopViewPagerAdapter mTopADEndLessAdapter;
    private TopADAdapter mTopADInnerAdapter;

    private final View mRootView;
    private PromptPointModule mPromptPointModule;

    public MainPageTurn(Activity activity, View rootView) {
        mRootView = rootView;
        mActivity = activity;
        init();
    }

    public void onCreate() {
        queryADDatas();
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestory() {
        mMyTimer.cancel();
        mADGetTask.cancelListener();
    }

    private void init() {
        initTimer();
        initTopAdAdapter();
        initEndlessViewPager();
        initDotPrompt();
    }

    private void initTimer() {
        // 5 * 1000L gives 5000 ms between automatic page turns.
        mMyTimer.setProid(5 * 1000L);//5S切换

        mMyTimer.addTask(new Runnable() {
            @Override
            public void run() {
                // Adding 1 without wrapping relies on the endless adapter to loop past the last ad
                // back to the first.
                mADViewPager.setCurrentItem(mADViewPager.getCurrentItem() + 1, true);
            }
        });
    }

    private void initDotPrompt() {
        View promtRootView = mRootView.findViewById(R.id.prompt_panel);
        // Starts with one dot to match the single default ad; resetSize updates it after ads
        // arrive.
        mPromptPointModule = new PromptPointModule(promtRootView
                , 1, R.drawable.ic_point_normal, R.drawable.ic_point_select);
    }

    private void initTopAdAdapter() {
        mTopADInnerAdapter = new TopADAdapter(mActivity);
        mTopADInnerAdapter.putAD(getDefaultAD());
        mTopADEndLessAdapter = new EndlessLoopViewPagerAdapter(mTopADInnerAdapter);
    }


    private void initEndlessViewPager() {
        mADViewPager = (EndlessLoopViewPager) mRootView.findViewById(R.id.viewpager);
        mADViewPager.setInfinateAdapter(mTopADEndLessAdapter);
        mADViewPager.setOnPageChangeListener(this);
        refreshPagerPageTurnable();
    }

    /**
     * 如果只有一个图片则不允许翻页
     */
    private void refreshPagerPageTurnable() {
        // With zero or one ad, swiping is disabled; two or more enable it.
        if (mTopADInnerAdapter != null && mTopADInnerAdapter.getCount() <= 1) {
            if (mADViewPager != null) {
                mADViewPager.setScrollble(false);
            }
        } else {
            mADViewPager.setScrollble(true);
        }
    }

    private ADData getDefaultAD() {
        ADData adData = new ADData();
        adData.setLink("http://dev.busapp.example:8503/files/app/aboutus.html?t=1442318856");
        return adData;
    }

    /**
     * 拉取头部广告数据
     */
    private void queryADDatas() {
        ADGetTask.ADGetTaskParam adGetTaskParam = new ADGetTask.ADGetTaskParam();
        mADGetTask = new ADGetTask(new ADGetTaskListener(), adGetTaskParam);
        mADGetTask.execute();
    }


    private class ADGetTaskListener implements TaskListener<ADList> {

        @Override
        public void onTaskStart(TaskListener<ADList> taskListener) {

        }

        @Override
        public void onTaskComplete(TaskListener<ADList> taskListener, final ADList adList, Exception exception) {
            //刷新头部广告
            dealADGetResult(adList);

        }

        private void dealADGetResult(ADList adList) {
            if (adList != null) {
                Log.d("MainPageTurn", "不为空");
                updateDate(adList);
                refreshView();
                refreshPagerPageTurnable();//刷新逻辑
                mPromptPointModule.resetSize(mTopADEndLessAdapter.getRealCount());//刷新红点

                // Counts the received list, which has already replaced the default ad, so a single
                // received ad leaves the timer stopped.
                if (adList.adv.size() > 1) {
                    mMyTimer.start();
                }
            } else {
                Log.d("MainPageTurn", "为空");
            }
        }


        private void refreshView() {
            Log.d("MainPageTurn", "刷新");
            mTopADEndLessAdapter.notifyDataSetChanged();
        }

        private void updateDate(ADList adList) {
            mTopADInnerAdapter.setADData(adList.adv);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the looping position to a real index: with 3 ads, position 7 gives 7 % 3 = 1, the
        // second dot.
        int index = position % (mTopADEndLessAdapter.getRealCount());
        mPromptPointModule.refresh(index);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
