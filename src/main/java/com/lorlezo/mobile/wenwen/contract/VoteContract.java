/*
 * Declares view and presenter interfaces for a vote list, choosing a vote option and viewing the
 * result. The list view supports refresh and loading more, and reports network-error and no-data
 * states. The views move between list, choice and result through "to…" methods or
 * showNext(Fragment, tag).
 */
package com.lorlezo.mobile.wenwen.contract;

import android.support.v4.app.Fragment;

import com.lorlezo.mobile.wenwen.presenter.BasePresenter;
import com.lorlezo.mobile.wenwen.service.remote.dto.user.UserInfos;
import com.lorlezo.mobile.wenwen.service.remote.dto.vote.Vote;
import com.lorlezo.mobile.wenwen.view.BaseView;

import java.util.List;
import java.util.Map;

public class VoteContract {
    public interface VoteListView extends BaseView {
        void showVoteList(List<Vote> voteList);
        void showNetError();
        void showNoData();
        void refresh();
        void loadMore();
        void toVoteChoice();
        void toVoteResult();
        void showNext(Fragment fragment, String tag);
    }

    public interface VoteListPresenter extends BasePresenter {
        /**
         * The list request takes an Integer-valued map, while the choice and detail requests take
         * String maps.
         */
        void getVoteList(Map<String, Integer> map);
    }

    public interface VoteChoiceView extends BaseView {
        void submitChoice();
        void toVoteResult();
        void showNext(Fragment fragment, String tag);
    }

    public interface VoteChoicePresenter extends BasePresenter {
        void submitChoice(Map<String, String> params);
        void getUserInfo();
        /**
         * Same getUserInfo/saveUserInfo pair as in the exchange and profiling presenters.
         */
        void saveUserInfo(UserInfos userInfos);
    }

    public interface VoteResultView extends BaseView {
        /**
         * Both loadChoices and showVoteDetail take the whole Vote object.
         */
        void loadChoices(Vote vote);
        void getVoteDetail();
        void showVoteDetail(Vote vote);
    }

    public interface VoteResultPresenter extends BasePresenter {
        void getVoteDetail(Map<String, String> map);
    }

}
