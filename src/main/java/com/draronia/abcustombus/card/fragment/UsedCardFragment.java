/*
 * Lists the cards requested with type 1. Its downloader's CardListTask reports to the shared
 * mPageTaskListener, and each page's cards replace or extend the adapter's list.
 */
package com.draronia.abcustombus.card.fragment;

import com.draronia.abcustombus.card.task.CardListTask;
import com.draronia.abcustombus.types.Card;
import com.draronia.abcustombus.types.CardList;
import com.draronia.ablib.pagedownload.PageDownloader;

import java.util.List;

public class UsedCardFragment extends CardFragment {

    public static UsedCardFragment newInstance() {
        UsedCardFragment fragment = new UsedCardFragment();
        return fragment;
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
        // An empty first page empties the list.
        if (list != null) {
            mCardListAdapter.setList(list);
        }
    }

    public class UsedCardParams extends CardListTask.CardParams {

        @Override
        public int getType() {
            // Sent through CardParams to choose which cards the task requests.
            return 1;
        }

    };

    @Override
    public PageDownloader getDownloader() {
        UsedCardParams params = new UsedCardParams();
        CardListTask task = new CardListTask(mPageTaskListener,
                CardList.class, params);
        return new PageDownloader<CardList, CardListTask.CardParams>(getActivity(), task);
    }
}
