/*
 * Serves as the base for support-library fragments hosted by MainActivity or MatchDetailActivity,
 * inflating a default layout and resolving the host and its MatchPresenter by checking the host's
 * type. It also holds string keys and integer match status codes shared with subclasses and
 * callers. Both lookups read getActivity(), so they need the fragment attached to its host.
 */
package com.lorredex.navad.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorredex.navad.R;
import com.lorredex.navad.league.detail.MatchDetailActivity;
import com.lorredex.navad.main.MainActivity;

public class BaseFragment extends Fragment{

    public static final String
            KEY_VOTE = "key_vote",
            KEY_FAV_FLAG = "key_fav_flag",
            KEY_VOTECOUNT = "key_votecount",
            KEY_PARENT = "key_parent",
            KEY_MATCH_ID = "key_match_id",
            KEY_MATCH_STATUS = "key_match_status",
            KEY_COLOR = "key_color",
            KEY_CHART_DATA = "key_chartdata",
            KEY_FEEDBACK = "key_feedback",
            KEY_IPL = "key_ipl";

    /**
     * Match status codes are numbered from 1, so a default int of 0 matches none of them.
     */
    public static final int STATUS_NOT_LIVE = 1;
    public static final int STATUS_LIVE = 2;
    public static final int STATUS_FINISHED = 3;
    public static final int STATUS_POSTPONE = 4;

    public static final String  EMOTION_RECEIVED  = "emotion_received",
                                EMOTION_DATA_HAPPY  = "emotion_data_happy",
                                EMOTION_DATA_ANGRY  = "emotion_data_angry",
                                EMOTION_DATA_POKER  = "emotion_data_poker",
                                EMOTION_DATA_DISABLE  = "emotion_data_disable",
                                EMOTION_DATA_MATCH_ID  = "emotion_data_match_id";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_base , container , false);
    }

    public Activity getParentActivity(){
        // Any host other than MainActivity is cast to MatchDetailActivity, so an unrelated
        // activity type throws ClassCastException.
        if(getActivity() instanceof MainActivity)
            return (MainActivity) getActivity();
        else
            return (MatchDetailActivity) getActivity();
    }

    public MatchPresenter getPresenter(){
        if(getActivity() instanceof MainActivity)
            return ((MainActivity) getActivity()).getPresenter();
        else
            return ((MatchDetailActivity) getActivity()).getPresenter();
    }
}
