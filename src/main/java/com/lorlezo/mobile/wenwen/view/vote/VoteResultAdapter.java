/*
 * Binds each Choices item to a row that shows its text, its vote count and a progress bar. The
 * bar's length is the count as a percentage of the total given to the constructor. Rows are reused
 * through convertView and inflated only when none is supplied.
 */
package com.lorlezo.mobile.wenwen.view.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.Choices;

import java.util.List;

public class VoteResultAdapter extends ArrayAdapter<Choices> {
    private static final String TAG = "VoteResultAdapter";
    private int voteTotal;
    private TextView tvChoice;
    private TextView tvVoteOptionResult;
    private ProgressBar pbResultOption;
    private int voteNum;
    private float votePercent;

    public VoteResultAdapter(Context context, int voteTotal, List<Choices> dataList) {
        super(context, voteTotal, dataList);
        // Total vote count used as the divisor for every row's percentage.
        this.voteTotal = voteTotal;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 取得投票選項
        Choices voteResultItem = getItem(position);

        // 檢查View是否已經存在，如不存在就進行初始化
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.content_vote_choice_result, parent, false);
        }

        // View中组件的实例
        tvChoice = convertView.findViewById(R.id.tv_choice);
        tvVoteOptionResult = convertView.findViewById(R.id.tv_vote_option_result);
        pbResultOption = convertView.findViewById(R.id.pb_option);

        // 把资料显示出来
        tvChoice.setText(voteResultItem.getContent());
        voteNum = voteResultItem.getVotedCount();
        tvVoteOptionResult.setText(String.valueOf(voteNum));
        // The percentage is computed in float and then truncated by the int cast: 3 of 12 votes
        // gives 25.0, so progress is 25, and 1 of 3 gives 33.33, so progress is 33.
        votePercent = 100 * ((float) voteNum / voteTotal);
        pbResultOption.setProgress((int) votePercent);

        return convertView;
    }
}
