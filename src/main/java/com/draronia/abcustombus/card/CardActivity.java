/*
 * Lists the user's cards on three ViewPager pages, unused, used and expired, with a TabLabelSwitch
 * kept in step: a page selection switches the tab, and a tab tap sets the pager item. An
 * action-bar button reveals a usage panel that hides on the next touch. Public methods let other
 * code update the unused-count label, show or hide the tabs, change page, and fetch the fragment
 * at index 0.
 */
package com.draronia.abcustombus.card;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.card.adapter.CardPagerAdapter;
import com.draronia.abcustombus.card.fragment.UnUsedCardFragment;
import com.draronia.abcustombus.widgets.TabLabelSwitch;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.widget.OnActionClickListener;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends BaseActivity {

	private TabLabelSwitch mTabLabelSwitch;

	private static final String TAG = "CardActivity";
	private ViewPager mViewPager;
	private CardPagerAdapter mCardPagerAdapter;
	/**
	 * Pager-to-tab direction of the two-way sync; mTabLabelSwitch must exist before the pager is
	 * set up.
	 */
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mTabLabelSwitch.switchTo(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Tab-to-pager direction of the sync.
	 */
	private TabLabelSwitch.OnSWitchListener mSWitchListener = new TabLabelSwitch.OnSWitchListener() {
		@Override
		public void onSwitch(int index) {
			mViewPager.setCurrentItem(index);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_card_list);
		Log.d(TAG, TAG);

		initView();
	}

	private void initView() {
		initActionBar(); // 设置顶部导航条
		initTabLabelSwitch();
		initCardViewPaper();

		initUseagePanel();

	}

	private void initUseagePanel() {
		final View useagePanelView = findViewById(R.id.useage_panel);
		// Any touch, even the first down event, hides the panel; returning true consumes it so
		// views beneath get nothing.
		useagePanelView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				useagePanelView.setVisibility(View.GONE);
				return true;
			}
		});

	}

	private void initCardViewPaper() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// With three pages a limit of 2 keeps both other pages alive from any position.
		mViewPager.setOffscreenPageLimit(2);
		mCardPagerAdapter = new CardPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mCardPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}

	private void initTabLabelSwitch() {
		ViewGroup switchTabLableRoot = (ViewGroup) findViewById(R.id.switch_tab_label_root);
		List<String> tabName = new ArrayList<String>();
		// Tab order matches page index; index 0 is the label rewritten with a count.
		tabName.add("未使用");
		tabName.add("已使用");
		tabName.add("已过期");
		mTabLabelSwitch = new TabLabelSwitch(switchTabLableRoot);
		mTabLabelSwitch.setLables(tabName);

		// Starts the first tab as "未使用(0)" until a real count is supplied.
		refreshEnableDiscountLable(0);

		mTabLabelSwitch.setOnSwitchListener(mSWitchListener);
	}

	private void initActionBar() {
		setTitle("我的次卡");

		addActionBarButton("useage", R.drawable.ic_discount_useage);
		setOnActionClickListener(mOnActionClickListener);
	}

	private OnActionClickListener mOnActionClickListener = new OnActionClickListener() {

		@Override
		public void onClickAction(String name, int state) {
			findViewById(R.id.useage_panel).setVisibility(View.VISIBLE);
		}
	};

	public void setTabSwitchLablesVisibility(boolean isShow) {
		mTabLabelSwitch.setTabSwitchLablesVisibility(isShow);
	}

	public void refreshEnableDiscountLable(int count) {
		// Rewrites tab 0 only, e.g. count 3 gives "未使用(3)".
		mTabLabelSwitch.refreshLable(0, "未使用" + "(" + count + ")");
	}

	public void switch2(int position) {
		mViewPager.setCurrentItem(position);
	}

	public UnUsedCardFragment getUnUsedCardFragemnt() {
		// The cast requires the adapter's page 0 to be an UnUsedCardFragment.
		return (UnUsedCardFragment) mCardPagerAdapter.getFragmentAt(0);
	}

}
