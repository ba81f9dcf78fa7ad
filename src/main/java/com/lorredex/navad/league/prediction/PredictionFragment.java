/*
 * Shows a bottom sheet where the user sets a predicted score for each team of one match on two
 * digit wheels and sends it. onCreateView reads the match and its last results from the arguments
 * and hides the content. onActivityCreated then builds the presenter and asks it to load the match
 * stats. The presenter's showMatchStats call fills and reveals the view through initView and
 * initNotLiveView. The send button passes the wheel values to the presenter, and its callbacks run
 * on the UI thread to update the host, show a toast and dismiss. The order matters: matchData must
 * be read in onCreateView before onActivityCreated uses its id.
 */
package com.lorredex.navad.league.prediction;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.callback.MatchUpdateCallback;
import com.lorredex.navad.callback.OnBackPressedListener;
import com.lorredex.navad.callback.VoteCallbacks;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.Result;
import com.lorredex.navad.data.model.VoteResponseBean;
import com.lorredex.navad.gen;
import com.lorredex.navad.league.WeekFragment;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.ExpandablePanel;
import com.lorredex.navad.widget.NavadIcon;
import com.lorredex.navad.widget.wheel.OnWheelChangedListener;
import com.lorredex.navad.widget.wheel.StringArrayAdapter;
import com.lorredex.navad.widget.wheel.WheelView;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.apache.http.HttpStatus;

import java.util.HashMap;

/**
 * Serves as both the click handler for the cancel and send buttons and the View side of
 * PredictionContract, so the presenter drives loading, errors and the send button state through
 * the overridden methods below.
 */
public final class PredictionFragment extends BottomSheetDialogFragment implements View.OnClickListener, PredictionContract.View {

    private static final String TAG = "PredictionFragment";
    /**
     * Left wheel; it holds team 2's goals (see initView and sendVote), not team 1's.
     */
    private WheelView left_team_goal;
    /**
     * Right wheel, holding team 1's goals.
     */
    private WheelView right_team_goal;
    /**
     * Set by the host through setUpdateCallback; while null, a successful vote neither updates the
     * host and the local match nor advances to the next match.
     */
    private MatchUpdateCallback updateCallback;
    /**
     * First read from the "key-match-data" argument, then replaced by the presenter's copy in
     * showMatchStats.
     */
    private Match matchData;
    private View view;
    /**
     * Created in initView and cleared in onDestroyView; its doBack only dismisses the dialog
     * through backAction.
     */
    private OnBackPressedListener onBackPressedListener;
    private LastResults lastResults;
    private PredictionPresenter predictionPresenter;
    /**
     * Kept INVISIBLE together with buttons until showMatchStats runs initView, so nothing can be
     * sent before the stats arrive.
     */
    private View matchDataView;
    private LinearLayout buttons;
    private TextView cancelButton;
    private TextView sendButton;

    /**
     * The bundle must carry the match under "key-match-data", because onActivityCreated reads its
     * id without a null check; it may also hold "lastResults" and "key_parent".
     */
    public static PredictionFragment newInstance(Bundle bundle) {
        PredictionFragment fragment = new PredictionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: called");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart: called");
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The component takes the application's data repository component as its dependency, and
        // PredictionPresenterModule hands this fragment to the presenter as its view.
        predictionPresenter =
                DaggerPredictionFragmentComponent.builder()
                        .dataRepositoryComponent(((NavadApplication) getActivity().getApplication()).getDataRepositoryComponent())
                        .predictionPresenterModule(new PredictionPresenterModule(this))
                        .build()
                        .getPredictionPresenter();
        // Loading starts here; the result comes back through showMatchStats, which is the only
        // path that makes the content visible.
        predictionPresenter.loadMatchStats(matchData.getId());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_prediction_new, container, false);

        // Both argument values are read here so that matchData is set before onActivityCreated
        // needs its id.
        matchData = getArguments().getParcelable("key-match-data");
        lastResults = (LastResults) getArguments().getSerializable("lastResults");
        matchDataView = view.findViewById(R.id.matchData);
        buttons = (LinearLayout) view.findViewById(R.id.buttons);
        cancelButton = (TextView) view.findViewById(R.id.cancel_action);
        sendButton = (TextView) view.findViewById(R.id.send_action);

        // INVISIBLE rather than GONE keeps the space of the hidden parts in the layout while the
        // stats load.
        matchDataView.setVisibility(View.INVISIBLE);
        buttons.setVisibility(View.INVISIBLE);

        // Setting a null listener still makes the background clickable, so taps on it are consumed
        // and do nothing.
        view.findViewById(R.id.background).setOnClickListener(null);

        sendScreenView();
        return view;
    }

    /**
     * Maps the "key_parent" argument to an analytics screen name, ignoring case: "home" gives
     * PredHome, "detail" gives PredDetail, and anything else, including a missing value, gives
     * Pred. Calling equalsIgnoreCase on the literal keeps a null argument from throwing.
     */
    private void sendScreenView() {
        String hitTrackFrom = getArguments().getString("key_parent");
        String screenName;
        if ("home".equalsIgnoreCase(hitTrackFrom)) {
            screenName = "PredHome";
        } else if ("detail".equalsIgnoreCase(hitTrackFrom)) {
            screenName = "PredDetail";
        } else {
            screenName = "Pred";
        }
        // One screen-view hit is sent each time onCreateView runs.
        Tracker mTracker = ((NavadApplication) getActivity().getApplication()).getDefaultTracker();
        Log.i(TAG, "Setting screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Puts the send button back into its idle state, as showPreLoader(false) does, so the user can
     * retry. The toast is shown only while the fragment is attached to an activity.
     */
    @Override
    public void showLoadingError(int resultCode) {
        sendButton.setText(getString(R.string.send));
        sendButton.setClickable(true);
        sendButton.setFocusable(true);

        if (getActivity() != null && isAdded()) {
            gen.showToast(getActivity(), R.string.loading_error, true);
        }
        Log.d(TAG, "showLoadingError: resultCode: " + resultCode);
    }

    /**
     * While sending, the button shows the sending text and takes no clicks, which blocks a second
     * submission until the presenter switches it back.
     */
    @Override
    public void showPreLoader(boolean state) {
        if (state) {
            sendButton.setText(getString(R.string.sending));
            sendButton.setClickable(false);
            sendButton.setFocusable(false);
        } else {
            sendButton.setText(getString(R.string.send));
            sendButton.setClickable(true);
            sendButton.setFocusable(true);
        }
    }

    /**
     * Replaces the argument values with the presenter's data before the view is built, so initView
     * and initNotLiveView read the loaded copies.
     */
    @Override
    public void showMatchStats(Match match, LastResults lastResults) {
        this.lastResults = lastResults;
        this.matchData = match;
        initView();
    }

    @Override
    public boolean isInActive() {
        return !isAdded();
    }

    public void setUpdateCallback(MatchUpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    public void onDestroyView() {
        // Drops the back listener together with the view it was built for.
        onBackPressedListener = null;
        super.onDestroyView();
    }

    /**
     * Fills the stats section with ranks, win/draw/loss counts, the history bars and up to three
     * recent results per team. Here team 2 is always placed on the left and team 1 on the right,
     * matching the wheels.
     */
    private void initNotLiveView() {
        view.findViewById(R.id.stats).setVisibility(View.VISIBLE);
        ((NavadIcon) view.findViewById(R.id.info)).setVisibility(View.GONE);
        View leagueHistoryView = view.findViewById(R.id.league_stats);
        View recentMatches = view.findViewById(R.id.recent_matches);

        HashMap<String, Integer> stats = matchData.getStats();
        int team1Id = matchData.getTeam1Id();
        int team2Id = matchData.getTeam2Id();

        // When the numeric id is 0, the team field itself is parsed as the id. The ids then build
        // the stats map keys below.
        if (team1Id == 0) {
            team1Id = Integer.valueOf(matchData.getTeam1());
        }
        if (team2Id == 0) {
            team2Id = Integer.valueOf(matchData.getTeam2());
        }

        TextView leftRank = (TextView) view.findViewById(R.id.left_rank);
        TextView rightRank = (TextView) view.findViewById(R.id.right_rank);

        // Outside league mode the ranks are folded into 1..4 with ((r - 1) % 4) + 1; for example 6
        // gives (5 % 4) + 1 = 2, and 4 gives 4. In league mode the raw values are shown.
        if (!Preferences.getInstance().isLeagueMode()) {
            int team1Rank = ((matchData.getR1() - 1) % 4) + 1;
            int team2Rank = ((matchData.getR2() - 1) % 4) + 1;
            rightRank.setText(String.valueOf(team1Rank));
            leftRank.setText(String.valueOf(team2Rank));
        } else {
            leftRank.setText(String.valueOf(matchData.getR2()));
            rightRank.setText(String.valueOf(matchData.getR1()));
        }

        // Keys follow "id_<teamId>_<suffix>". For team id 12, the totals come from id_12_win,
        // id_12_draw and id_12_lose, and the history bars from id_12_hw, id_12_he and id_12_hl.
        if (stats != null) {
            int team1win = stats.get("id_" + team1Id + "_win");
            int team2win = stats.get("id_" + team2Id + "_win");

            int team1equal = stats.get("id_" + team1Id + "_draw");
            int team2equal = stats.get("id_" + team2Id + "_draw");

            int team1loss = stats.get("id_" + team1Id + "_lose");
            int team2loss = stats.get("id_" + team2Id + "_lose");

            int hteam1win = stats.get("id_" + team1Id + "_hw");
            int hteam2win = stats.get("id_" + team2Id + "_hw");

            int hteam1equal = stats.get("id_" + team1Id + "_he");
            int hteam2equal = stats.get("id_" + team2Id + "_he");

            int hteam1loss = stats.get("id_" + team1Id + "_hl");
            int hteam2loss = stats.get("id_" + team2Id + "_hl");

            ((TextView) view.findViewById(R.id.pointText)).setText(R.string.wins);
            // The caption views are given other texts: pointText shows wins, winsText shows draws
            // and drawsText shows losses. The values written next to each caption follow those new
            // captions.
            TextView leftPoint = ((TextView) view.findViewById(R.id.left_point));
            TextView rightPoint = ((TextView) view.findViewById(R.id.right_point));
            leftPoint.setText(team2win + "");
            rightPoint.setText(team1win + "");

            ((TextView) view.findViewById(R.id.winsText)).setText(R.string.draw);
            TextView leftWin = ((TextView) view.findViewById(R.id.left_win));
            TextView rightWin = ((TextView) view.findViewById(R.id.right_win));
            leftWin.setText(team2equal + "");
            rightWin.setText(team1equal + "");

            ((TextView) view.findViewById(R.id.drawsText)).setText(R.string.lost);
            TextView leftDraw = ((TextView) view.findViewById(R.id.left_draw));
            TextView rightDraw = ((TextView) view.findViewById(R.id.right_draw));
            leftDraw.setText(team2loss + "");
            rightDraw.setText(team1loss + "");

            // The history bars appear only in league mode, and only when at least one of the six
            // history counts is positive.
            if (!Preferences.getInstance().isLeagueMode() || (hteam1win <= 0 &&
                    hteam2win <= 0 && hteam1equal <= 0 && hteam2equal <= 0 && hteam1loss <= 0 && hteam2loss <= 0)) {
                leagueHistoryView.setVisibility(View.GONE);
            } else {
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                // Each team's bar spans a third of the screen width, and its win, draw and loss
                // segments share that width in proportion. For example, a 1080 px screen gives a
                // 360 px bar, and 3 wins, 1 draw and 2 losses (total 6) give segments of 180, 60
                // and 120 px.
                int width = displayMetrics.widthPixels / 3;

                RelativeLayout right_progBar = (RelativeLayout) view.findViewById(R.id.right_progressBar);
                View win1Prog = view.findViewById(R.id.win1_progress);
                View eq1Prog = view.findViewById(R.id.eq1_progress);
                View lose1Prog = view.findViewById(R.id.lose1_progress);

                // Declared as float so that the shares below use floating-point division rather
                // than integer division.
                final float totalGame = hteam1equal + hteam1loss + hteam1win;
                right_progBar.getLayoutParams().width = width;
                // Each width change is followed by invalidate so the new layout params get
                // redrawn.
                right_progBar.invalidate();
                win1Prog.getLayoutParams().width = (int) ((float) hteam1win / totalGame * width);
                win1Prog.invalidate();
                eq1Prog.getLayoutParams().width = (int) ((float) hteam1equal / totalGame * width);
                eq1Prog.invalidate();
                lose1Prog.getLayoutParams().width = (int) ((float) hteam1loss / totalGame * width);
                lose1Prog.invalidate();

                RelativeLayout left_progBar = (RelativeLayout) view.findViewById(R.id.left_progressBar);
                View win2Prog = view.findViewById(R.id.win2_progress);
                View eq2Prog = view.findViewById(R.id.eq2_progress);
                View lose2Prog = view.findViewById(R.id.lose2_progress);

                // Same computation for team 2, drawn in the left bar.
                final float totalGame2 = hteam2equal + hteam2loss + hteam2win;
                left_progBar.getLayoutParams().width = width;
                left_progBar.invalidate();
                win2Prog.getLayoutParams().width = (int) ((float) hteam2win / totalGame2 * width);
                win2Prog.invalidate();
                eq2Prog.getLayoutParams().width = (int) ((float) hteam2equal / totalGame2 * width);
                eq2Prog.invalidate();
                lose2Prog.getLayoutParams().width = (int) ((float) hteam2loss / totalGame2 * width);
                lose2Prog.invalidate();
            }
            // Last Results
            recentMatches.setVisibility(View.GONE);
            final TextView lastNResultsText = (TextView) view.findViewById(R.id.last_n_results);
            final TextView expandBtn = (TextView) view.findViewById(R.id.expand);
            expandBtn.setFocusable(true);
            final ExpandablePanel expanablePanel = (ExpandablePanel) view.findViewById(R.id.expandablePanel);

            // The expand button opens or closes the panel of recent results.
            expandBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    expanablePanel.toggle();
                }
            });
            // On expand, the root view is asked to lay out again and take focus, so the grown
            // panel is measured and brought into view.
            expanablePanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
                @Override
                public void onExpand(View handle, View content) {
                    expandBtn.setText("H");
                    view.requestLayout();
                    view.requestFocus();
                }

                @Override
                public void onCollapse(View handle, View content) {
                    expandBtn.setText("G");
                }
            });

            // Results are listed only when at least one team has any. Otherwise the expand button
            // is removed and send and cancel share the button bar equally.
            if ( lastResults != null && (lastResults.getTeam1Results().size() > 0 || lastResults.getTeam2Results().size() > 0)) {
                int maxResultsSize = (lastResults.getTeam2Results().size() > lastResults.getTeam1Results().size() ? lastResults.getTeam2Results() : lastResults.getTeam1Results()).size();
                lastNResultsText.setText(String.format(getString(R.string.team_last_matches), ""));
                LinearLayout leftCol = (LinearLayout) view.findViewById(R.id.left_col);
                LinearLayout rightCol = (LinearLayout) view.findViewById(R.id.right_col);
                View v;
                TextView resultTV;
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                int itemId = R.layout.last_result_row;
                int i = 0;
                // Team 2's results go to the left column, at most three of them, because the loop
                // stops when i reaches 3.
                for (Result result : lastResults.getTeam2Results()) {
                    String opponentTeam;
                    boolean alignRight;
                    // If team 2 was that result's team 1, the opponent is the result's team 2 and
                    // goes in the left slot. Otherwise the opponent is the result's team 1 and
                    // goes in the right slot.
                    if (result.getTeam1().equalsIgnoreCase(matchData.getTeam2())) {
                        opponentTeam = result.getTeam2Name();
                        alignRight = false;
                    } else {
                        opponentTeam = result.getTeam1Name();
                        alignRight = true;
                    }
                    v = inflater.inflate(itemId, null, false);
                    resultTV = (TextView) v.findViewById(R.id.result);
                    resultTV.setTypeface(NavadApplication.getInstance().getMediumTypeFace());
                    resultTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray));
                    // The holder is filled with score2 before score1, and getFormating turns -1
                    // into "-"; scores 2 and 1 fill it with "1", then "2".
                    resultTV.setText(String.format(getActivity().getString(R.string.result_holder), getFormating(result.getScore2()), getFormating(result.getScore1())));
                    // Equal scores get the equal-gray circle. A loss for team 2 gets red: it was
                    // team 1 of that result and scored less, or team 2 and the other side scored
                    // more. Everything else gets green.
                    if (result.getScore1() == result.getScore2()) {
                        resultTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray_equal));
                    } else if ((matchData.getTeam2().equalsIgnoreCase(result.getTeam1()) && result.getScore1() < result.getScore2())
                            || (matchData.getTeam2().equalsIgnoreCase(result.getTeam2()) && result.getScore1() > result.getScore2())) {
                        resultTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_red));
                    } else
                        resultTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_green_win));
                    if (alignRight)
                        ((TextView) v.findViewById(R.id.right)).setText(opponentTeam);
                    else
                        ((TextView) v.findViewById(R.id.left)).setText(opponentTeam);
                    leftCol.addView(v);
                    if (++i == 3) break;
                }
                // The counter is reset so that team 1 also gets up to three rows.
                i = 0;
                // Mirror of the loop above for team 1, filling the right column and testing the
                // loss from team 1's side.
                for (Result result : lastResults.getTeam1Results()) {

                    String opponentTeam;
                    boolean alignRight;
                    if (result.getTeam1().equalsIgnoreCase(matchData.getTeam1())) {
                        opponentTeam = result.getTeam2Name();
                        alignRight = false;
                    } else {
                        opponentTeam = result.getTeam1Name();
                        alignRight = true;
                    }
                    v = inflater.inflate(itemId, null, false);
                    resultTV = (TextView) v.findViewById(R.id.result);
                    resultTV.setTypeface(NavadApplication.getInstance().getMediumTypeFace());
                    resultTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray));
                    resultTV.setText(String.format(getActivity().getString(R.string.result_holder), getFormating(result.getScore2()), getFormating(result.getScore1())));
                    if (result.getScore1() == result.getScore2())
                        resultTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray_equal));
                    else if ((matchData.getTeam1().equalsIgnoreCase(result.getTeam1()) && result.getScore1() < result.getScore2())
                            || (matchData.getTeam1().equalsIgnoreCase(result.getTeam2()) && result.getScore1() > result.getScore2())) {
                        resultTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_red));
                    } else
                        resultTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_green_win));
                    if (alignRight)
                        ((TextView) v.findViewById(R.id.right)).setText(opponentTeam);
                    else
                        ((TextView) v.findViewById(R.id.left)).setText(opponentTeam);

                    rightCol.addView(v);
                    if (++i == 3) break;
                }
                // Asks for a new layout after the rows are added, so the panel measures its new
                // content.
                expanablePanel.requestLayout();
                expanablePanel.requestFocus(View.FOCUS_FORWARD);
            } else {
                // Without results, the expand button gets zero weight and width. With a weight sum
                // of 4, send and cancel then take 2 each, half the bar apiece.
                expandBtn.setText("");
                buttons.setWeightSum(4f);
                ((LinearLayout.LayoutParams) expandBtn.getLayoutParams()).weight = 0f;
                ((LinearLayout.LayoutParams) expandBtn.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams) sendButton.getLayoutParams()).weight = 2f;
                ((LinearLayout.LayoutParams) cancelButton.getLayoutParams()).weight = 2f;
                expandBtn.setEnabled(false);
                expandBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs once the stats arrive. It fills the stats section, reveals the content, sets up both
     * goal wheels and the buttons, and preselects any earlier prediction. If the fragment is
     * already detached, it returns before wiring the buttons.
     */
    private void initView() {
        initNotLiveView();
        matchDataView.setVisibility(View.VISIBLE);
        buttons.setVisibility(View.VISIBLE);
        TextView team1NameText = (TextView) view.findViewById(R.id.pred_team1);
        TextView team2NameText = (TextView) view.findViewById(R.id.pred_team2);

        team1NameText.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
        team2NameText.setTypeface(NavadApplication.getInstance().getBoldTypeFace());

        ImageView team1ImageView = (ImageView) view.findViewById(R.id.pred_team1Image);
        ImageView team2ImageView = (ImageView) view.findViewById(R.id.pred_team2Image);

        left_team_goal = (WheelView) view.findViewById(R.id.left_team_goals);
        right_team_goal = (WheelView) view.findViewById(R.id.right_team_goals);
        // Cyclic wheels wrap around, so scrolling past 9 returns to 0.
        left_team_goal.setCyclic(true);
        right_team_goal.setCyclic(true);

        // Each wheel index equals its goal count, 0 to 9, and sendVote relies on this when it
        // reads getCurrentItem.
        final String[] goals = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

        for (int i = 0; i < goals.length; i++) {
            goals[i] = PersianReshape.reshape(goals[i]);
        }

        // On every change the wheel gets a fresh adapter with the new index as its third argument;
        // this is skipped once the activity is gone.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (getActivity() == null) return;
                wheel.setCurrentItem(newValue);
                wheel.setViewAdapter(new StringArrayAdapter(getActivity(), goals, newValue));
            }
        };

        if (getActivity() == null || !isAdded()) {
            return;
        }

        // The two wheels start with one shared adapter, and the change listener later gives each
        // wheel its own.
        StringArrayAdapter goalsAdapter = new StringArrayAdapter(getActivity(), goals, 0);

        left_team_goal.setViewAdapter(goalsAdapter);
        left_team_goal.setCurrentItem(0);
        left_team_goal.addChangingListener(listener);

        right_team_goal.setViewAdapter(goalsAdapter);
        right_team_goal.setCurrentItem(0);
        right_team_goal.addChangingListener(listener);

        // Clicks are registered only here, so cancel and send do nothing until the stats have
        // loaded.
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        if (matchData != null) {

            team1NameText.setText(matchData.getTeam1Name());
            team2NameText.setText(matchData.getTeam2Name());

            Glide.with(getActivity())
                    .load(matchData.getTeam1Flag())
                    .crossFade()
                    .error(R.drawable.unknown_flag)
                    .placeholder(R.drawable.unknown_flag)
                    .into(team1ImageView);

            Glide.with(getActivity())
                    .load(matchData.getTeam2Flag())
                    .crossFade()
                    .error(R.drawable.unknown_flag)
                    .placeholder(R.drawable.unknown_flag)
                    .into(team2ImageView);

            // A stored value of -1 starts the wheel at index 0. The left wheel takes pred2 and the
            // right wheel pred1, which keeps team 2 on the left.
            left_team_goal.setCurrentItem(matchData.getPred2() == -1 ? 0 : matchData.getPred2());
            right_team_goal.setCurrentItem(matchData.getPred1() == -1 ? 0 : matchData.getPred1());
        }

        onBackPressedListener = new OnBackPressedListener() {
            @Override
            public void doBack() {
                backAction(getActivity());
            }
        };

        // Puts the send button back into its idle state in case a send was under way.
        sendButton.setText(getString(R.string.send));
        sendButton.setClickable(true);
        sendButton.setFocusable(true);
    }

    /**
     * Dismisses only when an activity is present; dismissAllowingStateLoss avoids an exception if
     * the host has already saved its state.
     */
    private void backAction(Activity activity) {
        if (activity == null) {
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * After a successful vote, asks the host for the next match only when the dialog was opened
     * from "week" and a callback is set. It dismisses in every case where an activity exists.
     */
    private void gotoNext() {
        if (getActivity() == null) return;
        String hitTrackFrom = getArguments().getString("key_parent");
        if ("week".equalsIgnoreCase(hitTrackFrom)) {
            if (updateCallback != null) {
                updateCallback.next();
            }
        }
        dismissAllowingStateLoss();
    }

    /**
     * Turns -1 into "-" and any other score into its decimal text; for example 3 gives "3".
     */
    private String getFormating(int score) {
        return score == -1 ? "-" : "" + score;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        switch (v.getId()) {
            case R.id.background: {
                backAction(getActivity());
                break;
            }
            case R.id.cancel_action: {
                backAction(getActivity());
                break;
            }
            case R.id.send_action: {
                // Without a match there is no id to vote on.
                if (matchData == null) {
                    return;
                }
                // The host is MainActivity or MatchDetailActivity, so the message of
                // MainActivity.showError(5) is shown here directly.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    gen.showToast(getActivity(), R.string.internet_error_desc, true);
                    return;
                }
                sendVote();
                break;
            }
        }
    }

    /**
     * Reads both wheels, sends the prediction through the presenter, and handles success or
     * failure on the UI thread.
     */
    private void sendVote() {

        // build prediction result
        final int pred2 = left_team_goal.getCurrentItem();
        final int pred1 = right_team_goal.getCurrentItem();

        // Both values are single digits 0..9, so the result is two characters with team 1 first; a
        // right wheel at 2 and a left wheel at 1 give "21".
        String result = "" + pred1 + pred2;
        final int voting_id = matchData.getId();
        Log.d(TAG, "onClick: send_action: id: " + voting_id + ", result: " + result);
        // Both callbacks move to the UI thread with runOnUiThread before touching views, and they
        // do nothing if the activity is already gone.
        predictionPresenter.sendPrediction(voting_id, result, new VoteCallbacks() {
            @Override
            public void voteSuccess(ItemBean3 itemBean3, final String vote, final VoteResponseBean voteResponseBean) {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks again that the fragment is attached, since the reply can
                            // arrive after the dialog has closed.
                            if (!isAdded()) return;
                            // The success toast is left out when the response's isPush is true.
                            if (!voteResponseBean.isPush()) {
                                gen.showToast(getActivity(), R.string.success_pred, false);
                            }
                            // The week passed to the host is vweek unless that is -1, in which
                            // case week is used; vweek -1 and week 7 give 7.
                            int week = matchData.getVweek() == -1 ? matchData.getWeek() : matchData.getVweek();
                            // The host and the presenter's local copy of the match are updated
                            // only when a callback was set.
                            if (updateCallback != null) {
                                updateCallback.updateMatch(voting_id, week, pred1, pred2);
                                predictionPresenter.updateLocalMatch(voting_id, pred1, pred2);
                            }
                            gotoNext();
                        }
                    });
                }
            }

            @Override
            public void voteFailure(final int resultcode) {
                Log.d(TAG, "voteFailure: resultcode: " + resultcode);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 300 shows the late-prediction message, 500 the web-service
                            // message, and any other code the generic failure. The dialog closes
                            // in all three cases.
                            if (resultcode == 300) {
                                gen.showToast(getActivity(), R.string.error_pred_fail_late, true);
                            } else if (resultcode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                                gen.showToast(getActivity(), R.string.error_webservice_problem, true);
                            } else {
                                gen.showToast(getActivity(), R.string.error_pred_fail, true);
                            }
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }
        });

    }

    /**
     * Casts the parent fragment. This throws ClassCastException if the parent is not a
     * WeekFragment and returns null if there is no parent.
     */
    public WeekFragment getParent() {
        return (WeekFragment) getParentFragment();
    }

}
