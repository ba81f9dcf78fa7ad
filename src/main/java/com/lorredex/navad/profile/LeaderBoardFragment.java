/*
 * Shows the leaderboard screen inside MainActivity. On view creation it shows a progress bar and
 * asks the activity's MainPresenter for leaderboard data. When the data arrives it adds a card
 * whose list is filled by LeaderAdapter, or shows the no-points layout when there are no top
 * ranks. While the screen is up it registers a back-press handler on MainActivity. That handler,
 * the back button and a load failure all end in onBack, which removes this fragment by its
 * canonical class name tag and clears the handler.
 */
package com.lorredex.navad.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.LeaderBoard;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.MainPresenter;
import com.lorredex.navad.profile.adpter.LeaderAdapter;
import com.lorredex.navad.widget.CustomListView;

public class LeaderBoardFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "LeaderBoardFragment";
    private ProgressBar progressBar;
    private RelativeLayout noPoint;
    private LinearLayout bodyLayout;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView looks up the back button in it later, after the
        // asynchronous load has returned.
        view = inflater.inflate(R.layout.fragment_leader_board, container, false);
        bodyLayout = (LinearLayout) view.findViewById(R.id.body);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        noPoint = (RelativeLayout) view.findViewById(R.id.noPoint);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.leader_b_title);
        loadData();

        // Routes the system back key to onBack while this screen is shown; onBack sets the handler
        // back to null.
        getParentActivity().setBackPress(new MainActivity.BackPress() {
            @Override
            public void onBackPressed() {
                onBack();
            }
        });

        getParentActivity().sendScreenName("Leaderboard");
        return view;
    }

    /**
     * Runs on the UI thread from the load callback and adds one card to bodyLayout per call.
     */
    private void initView(LeaderBoard leaderBoard) {
        Log.d(TAG, "initView: called");
        // The on-screen back button is wired only once data arrives; before that, only the system
        // back key reaches onBack through the activity handler.
        view.findViewById(R.id.back).setOnClickListener(this);
        if (leaderBoard.getTopRanks().size() > 0) {
            noPoint.setVisibility(View.GONE);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflated without a parent, so the XML root gives the card no layout params; the
                // ones built below are passed to addView instead.
                View item = inflater.inflate(R.layout.leader_board_card, null, false);
                CustomListView list = (CustomListView) item.findViewById(R.id.list);
                list.setDividerHeight(0);
                list.setAdapter(new LeaderAdapter(getActivity(), leaderBoard));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Converts 10dp to pixels for the screen density, e.g. 20 px at density 2.0.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                params.setMargins(margin, margin, margin, margin);
                bodyLayout.addView(item, params);
            }
        } else {
            // An empty top-ranks list leaves the body empty and shows only the no-points layout.
            noPoint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The lookup finds this fragment only if it was added with its canonical class name as tag; if
     * not, nothing is removed and only the activity's back handler is cleared.
     */
    private void onBack() {
        if (isAdded() && getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            Fragment leaderboard = fragmentManager.findFragmentByTag(LeaderBoardFragment.class.getCanonicalName());
            if (leaderboard != null)
                fragmentManager.beginTransaction().remove(leaderboard).commitAllowingStateLoss();
            getParentActivity().setBackPress(null);
        }
    }

    private MainActivity getParentActivity() {
        return ((MainActivity) getActivity());
    }

    private MainPresenter getPresenter() {
        if (getParentActivity() != null)
            return getParentActivity().getPresenter();
        else
            return null;
    }


    /**
     * The progress bar is shown first, then the presenter is asked for data; both callbacks hide
     * it again.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);

        final MainPresenter presenter = getPresenter();

        if (!isAdded() || getActivity() == null || presenter == null)
            return;

        presenter.getLeaderBoard(new DataSource.LeaderBoardCallback() {
            @Override
            public void onResponse(final LeaderBoard leaderBoard) {
                // The response may arrive after the fragment was removed, so it is dropped then.
                // Views are touched only on the UI thread, and getActivity is checked again inside
                // the Runnable because it runs later.
                if (!isAdded()) return;

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            if (getActivity() != null)
                                initView(leaderBoard);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final int errorCode) {
                if (!isAdded()) return;

                Log.d(TAG, "onFailure: error:" + errorCode);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            if (getActivity() == null) return;
                            // A failure shows the activity's error for the code and then closes
                            // this screen.
                            getParentActivity().showError(errorCode);
                            onBack();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBack();
                break;
        }
    }
}
