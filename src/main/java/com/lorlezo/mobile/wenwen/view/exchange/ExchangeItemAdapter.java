/*
 * Binds withdrawal items into grid cells, showing each amount with a suffix and highlighting the
 * single cell whose layout position equals the stored selected index.
 */
package com.lorlezo.mobile.wenwen.view.exchange;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.service.remote.dto.exchange.ExchangeItem;

import java.util.List;

public class ExchangeItemAdapter extends BaseQuickAdapter<ExchangeItem, BaseViewHolder> {

    private static final String TAG = "ExchangeItemAdapter";

    /**
     * -1 means no cell is highlighted, since no layout position is negative.
     */
    private int selectedPosition = -1;

    public ExchangeItemAdapter(@LayoutRes int layoutResId, @Nullable List<ExchangeItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeItem item) {
        TextView tvExchangeAmount = helper.getView(R.id.tv_exchange_amount);
        // The suffix string is appended to the amount, so an amount of 10 shows as 10 followed by
        // the suffix text.
        String amount = item.getAmount() + tvExchangeAmount.getResources().getString(R.string.label_exchange_money_num_suffix);
        helper.setText(R.id.tv_exchange_amount, amount);

        // Compares against the holder's layout position, so the highlight follows list positions,
        // not item ids, and at most one cell matches.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setBackgroundRes(R.id.rl_exchange_amount, R.drawable.bg_exchange_item_focused);
            helper.setTextColor(R.id.tv_exchange_amount, tvExchangeAmount.getResources().getColor(R.color.colorPrimary));
        } else {
            helper.setBackgroundRes(R.id.rl_exchange_amount, R.drawable.bg_exchange_item_normal);
            helper.setTextColor(R.id.tv_exchange_amount, tvExchangeAmount.getResources().getColor(R.color.colorTextDeepGray));
        }

    }

    /**
     * Only stores the index; callers must refresh the list for cells to redraw, as the fragment's
     * item click does with notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
