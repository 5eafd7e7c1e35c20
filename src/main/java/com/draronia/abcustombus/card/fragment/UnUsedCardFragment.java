/*
 * Lists the cards requested with type 0 and, after each task, updates CardActivity's tab labels
 * and discount count from the result. Its own listener runs the base page handling first, then
 * refreshViewExceptListView. setRefreshing is the public entry that
 * CardFragment.refreshUnUseCardFragment uses to reload this list from another tab.
 */
package com.draronia.abcustombus.card.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draronia.abcustombus.card.CardActivity;
import com.draronia.abcustombus.card.task.CardListTask;
import com.draronia.abcustombus.types.Card;
import com.draronia.abcustombus.types.CardList;
import com.draronia.ablib.pagedownload.PageDownloader;
import com.draronia.common.task.TaskListener;

import java.util.List;

public class UnUsedCardFragment extends CardFragment {

    /**
     * Created with the fragment, so it exists before onActivityCreated calls getDownloader.
     */
    private UnUsedCardTaskListener mCardTaskListener = new UnUsedCardTaskListener();

    public class UnUsedCardParams extends CardListTask.CardParams {

        @Override
        public int getType() {
            return 0;
        }
    };

    public class UnUsedCardTaskListener extends CardTaskListener {

        @Override
        public void onTaskStart(TaskListener listener) {
            super.onTaskStart(listener);
        }

        @Override
        public void onTaskComplete(TaskListener listener, CardList result,
                Exception e) {
            // The base handling runs first, so the list is updated before the labels.
            super.onTaskComplete(listener, result, e);
            refreshViewExceptListView(result);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public PageDownloader getDownloader() {
        UnUsedCardParams params = new UnUsedCardParams();
        CardListTask task = new CardListTask(mCardTaskListener,
                CardList.class, params);
        return new PageDownloader<CardList, CardListTask.CardParams>(getActivity(), task);
    }

    public static UnUsedCardFragment newInstance() {
        UnUsedCardFragment fragemnt = new UnUsedCardFragment();
        return fragemnt;
    }

    @Override
    protected void addResult(CardList result) {
        // A page without a card list leaves the adapter as it is.
        List<Card> list = result.card;
        if (list != null) {
            mCardListAdapter.addList(list);
        }
    }

    @Override
    protected void setReslt(CardList result) {
        List<Card> list = result.card;
        if (list != null) {
            mCardListAdapter.setList(list);
        }
    }

    public void setRefreshing() {
        queryFirstPageCard();
    }

    protected void refreshViewExceptListView(CardList result) {
        // Runs after errors too whenever result is non-null; a null activity fails the instanceof
        // test, so nothing is cast.
        if (result
                != null & getActivity() instanceof CardActivity) {
            CardActivity activity = (CardActivity) getActivity();
            activity.setTabSwitchLablesVisibility(true);
            if (activity != null && !activity.isFinishing()) {
                // Example: a page whose total is 3 passes 3 to the discount label.
                activity.refreshEnableDiscountLable(result.getTotal());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base call has already switched tabs and may have refreshed this fragment; this asks
        // for the first page again.
        if (resultCode == Activity.RESULT_OK) {
            queryFirstPageCard();
        }
    }
}
