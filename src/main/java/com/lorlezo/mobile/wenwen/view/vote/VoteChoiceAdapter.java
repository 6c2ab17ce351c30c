/*
 * Draws each vote choice as a row showing its content text, and highlights at most one row, the
 * one at selectedPosition, with the selected background and the primary text color. The owner sets
 * the position and then calls notifyDataSetChanged so the rows are redrawn.
 */
package com.lorlezo.mobile.wenwen.view.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.Choices;

import java.util.List;

/**
 * VoteChoice业务ListView的ListAdapter
 */
public class VoteChoiceAdapter extends ArrayAdapter<Choices> {
    private static final String TAG = VoteChoiceAdapter.class.getSimpleName();

    /**
     * -1 means no row is selected, since list positions start at 0.
     */
    private int selectedPosition = -1;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param choices 行数据列表
     */
    public VoteChoiceAdapter(Context context, List<Choices> choices) {
        super(context, 0, choices);
    }

    /**
     * 样式跟数据绑定
     *
     * @param position    行号
     * @param convertView 重用view
     * @param parent      父view
     * @return 行view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Choices choices = getItem(position);
        // A row is inflated only when no recycled view is offered; passing false for attachToRoot
        // lets the ListView attach the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.content_vote_choice,
                    parent, false);
        }
        TextView tvVoteChoice = convertView.findViewById(R.id.tv_choice);
        LinearLayout rlVoteOption = convertView.findViewById(R.id.rl_vote_option);
        tvVoteChoice.setText(choices.getContent());
        // Both branches set the background and the color, because a recycled row may still carry
        // the styling of the row it showed before.
        if(selectedPosition == position){
            rlVoteOption.setBackground(tvVoteChoice.getResources().getDrawable(R.drawable.bg_vote_option_selected));
            tvVoteChoice.setTextColor(tvVoteChoice.getResources().getColor(R.color.colorPrimary));
        }else {
            rlVoteOption.setBackground(tvVoteChoice.getResources().getDrawable(R.drawable.bg_vote_option_unselected));
            tvVoteChoice.setTextColor(tvVoteChoice.getResources().getColor(R.color.colorTextGray));
        }

        return convertView;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
}
