/*
 * Binds each Vote to a list row through BaseQuickAdapter: a trimmed title, category text, deadline
 * day, points, participant count and image, with the title greyed once the vote is voted or
 * expired. Rows for countdown votes also start a once-per-second Handler loop. The loop decrements
 * one shared counter and writes the formatted time into one shared TextView, both taken from the
 * most recently bound countdown row. isRuning keeps only one loop posted at a time.
 */
package com.lorlezo.mobile.wenwen.view.vote;

import android.content.res.Resources;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlezo.mobile.wenwen.R;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.Vote;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @class VoteListAdapter
 * @description Vote主页面的ListAdapter
 */
public class VoteListAdapter extends BaseQuickAdapter<Vote, BaseViewHolder> {
  private static final String TAG = VoteListAdapter.class.getSimpleName();

  private Handler handler = new Handler();
  // 倒计时
  private int countdown;
  private TextView tvCountdown;
  private boolean isRuning = false;

  public VoteListAdapter(int layoutResId, List<Vote> data) {
    super(layoutResId, data);
  }

  @Override protected void convert(BaseViewHolder helper, Vote item) {
    Resources res = helper.getView(R.id.tv_vote_title).getResources();

    // The displayed title drops its first four characters and the category uses characters 1 and
    // 2, so titles need at least four characters; the deadline is the first ten characters of the
    // end time.
    helper.setText(R.id.tv_vote_title,item.getTitle().substring(4,item.getTitle().length()))
        .setText(R.id.tv_vote_deadline, item.getEndTime().substring(0,10))
        .setText(R.id.tv_vote_point, String.valueOf(item.getAnswerPoint()))
        .setText(R.id.tv_vote_participate, item.getParticipateNum())
        .setText(R.id.tv_vote_type,
            res.getString(R.string.label_vote_category)+item.getTitle().substring(1,3));
    String picPath= "https://api.vote-app.example//"+item.getVoteImagePath();
    Glide.with(mContext).load(picPath).dontAnimate().crossFade().placeholder(R.drawable.bg_img).into((ImageView)helper.getView(R.id.img_vote_picture));

    if (item.isVoted() || item.isExpired()){
      helper.setTextColor(R.id.tv_vote_title,res.getColor(R.color.colorTextGray));
    }else {
      helper.setTextColor(R.id.tv_vote_title,res.getColor(R.color.colorTextDark));
    }

    if(!item.isCountDown()){
      // setGone with false hides the timer row for votes without a countdown, and true shows it.
      helper.setGone(R.id.rl_chronometer, false);
    }else{
      helper.setGone(R.id.rl_chronometer, true);
      countdown = item.getCountDown();
      tvCountdown = helper.getView(R.id.tv_countdown_timer);
      // A later countdown row only replaces the counter and the target view; the loop already
      // posted picks them up on its next tick.
      if(!isRuning){
        handler.postDelayed(runnable, 1000);
        isRuning = true;
      }
    }
  }

  /**
   * 如果字符长度为一位，前面加0
   * @param num 传入的数字
   * @return 统一长度的时间
   */
  private String fillDigit(String num){
    // Pads single characters, so 5 becomes 05 while 12 stays as it is.
    if(num.length()<2){
      return StringUtils.join(new String[]{"0",num});
    }else{
      return num;
    }
  }

  /**
   * 根据秒获取时／分／秒
   * @param time 秒单位的倒计时
   * @return 00:00:00
   */
  private String calCountDown(int time){
    int secondsSecond = 1;
    int secondsMinute = 60 * secondsSecond;
    int secondsHour = 60 * secondsMinute;
    int secondsDay = 24 * secondsHour;

    // Whole days are dropped first, then hours, minutes and seconds are taken off in turn. For
    // 90061 seconds, removing one day of 86400 leaves 3661, which gives 1 hour, 1 minute and 1
    // second, formatted as 01:01:01.
    int leftSeconds = time - (time / secondsDay) * secondsDay;
    String hour = String.valueOf(leftSeconds / secondsHour);
    leftSeconds = leftSeconds - (leftSeconds / secondsHour) * secondsHour;
    String minute = String.valueOf(leftSeconds / secondsMinute);
    leftSeconds = leftSeconds - (leftSeconds / secondsMinute) * secondsMinute;
    String second = String.valueOf(leftSeconds / secondsSecond);

    return fillDigit(hour)+":"+fillDigit(minute)+":"+fillDigit(second);
  }

  private Runnable runnable = new Runnable() {

    @Override
    public void run() {
      // Ticks once per second and stops posting when the count reaches 0 or no view is set; the
      // next countdown row that binds then starts it again.
      if(countdown > 0 && tvCountdown != null){
        countdown -= 1;
        tvCountdown.setText(calCountDown(countdown));
        handler.postDelayed(runnable, 1000);
      }else{
        isRuning = false;
      }
    }

  };
}
