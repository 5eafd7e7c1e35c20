/*
 * Shows discounts with single-choice selection. getView writes the texts, then hands the row to a
 * DiscountRender, and the view the render returns is the one displayed. The render gets this
 * adapter's click listener when the adapter is built, and that listener flips Discount.isChoosed
 * across the whole list. getChoosedDiscount reads the flag back.
 */
package com.draronia.abcustombus.mine.mydiscounts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.mine.mydiscounts.render.DiscountRender;
import com.draronia.abcustombus.types.Discount;
import com.draronia.ablib.adapter.BaseListAdapter;

import java.util.List;

/**
 * One row per discount: the adapter writes the texts, the tab's render styles the row. Tapping a
 * row's use button chooses that discount alone, or unchooses it when it was chosen.
 */
public class DiscountListAdapter extends BaseListAdapter<Discount> {

    private final DiscountRender mRender;

    public DiscountListAdapter(Activity activity, List<Discount> list, DiscountRender render) {
        super(activity, list);
        mRender = render;
        // The listener is handed over here, before any row is rendered, so every use button the
        // render sets up reports to this adapter.
        mRender.setDiscountClickListener(mDiscountUseClickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.list_item_discount, null);
        }
        Discount discount = (Discount) getItem(position);
        refreshView(convertView, discount);
        // The texts are filled before rendering, so the render can restyle the row after the data
        // is in place.
        return mRender.render(convertView, position, discount);
    }

    private void refreshView(View convertView, Discount discount) {
        TextView priceView = (TextView) convertView.findViewById(R.id.price);
        // The discount text is shown as it is stored, with no unit conversion.
        priceView.setText(discount.discount);
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        nameView.setText(discount.name);
        TextView limitationView = (TextView) convertView.findViewById(R.id.limitation);
        limitationView.setText(discount.mLimitation);
        TextView validView = (TextView) convertView.findViewById(R.id.valid_date);
        validView.setText(discount.getValidDesc());
    }

    /**
     * The render tags the use button with the row position.
     */
    private View.OnClickListener mDiscountUseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be an Integer row position; a missing or differently typed tag makes
            // this unboxing cast throw.
            int position = (Integer) v.getTag();
            Discount clicked = (Discount) getItem(position);
            // The new state is taken before every flag is cleared. Tapping a chosen discount
            // leaves none chosen; tapping A while B is chosen clears B and chooses A.
            boolean isChoosed = !clicked.isChoosed;
            // 只能用一张券
            for (Discount discount : getList()) {
                discount.isChoosed = false;
            }
            clicked.isChoosed = isChoosed;
            // All rows are redrawn, not just the tapped one, because clearing the flags changed
            // other rows too.
            notifyDataSetChanged();
        }
    };

    /**
     * The first chosen discount, or null when none is.
     */
    public Discount getChoosedDiscount() {
        // Returns the first chosen discount in list order. The click listener leaves at most one
        // chosen, but flags set by other code could leave more.
        for (Discount discount : getList()) {
            if (discount.isChoosed) {
                return discount;
            }
        }
        return null;
    }

    /**
     * The lookup runs over the adapter's current list, so it sees the rows added by setList or
     * addList.
     */
    public Discount findDiscountBy(String id) {
        return DiscountUtils.findDiscountBy(getList(), id);
    }
}
