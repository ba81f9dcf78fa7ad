/*
 * Shows one favourite match as a card, drawing the match from the Tournament and the recent
 * results passed in the fragment arguments. onCreateView adds the inflated layout to the CardView
 * from the base class and then picks a builder by match status. Each builder starts with
 * updateView, which fills the header shared by every status, and then adds its own live, finished
 * or not-live details. Tapping the prediction opens a PredictionFragment, which reports back
 * through updateMatch so the stored predictions and the shown text change together. The builders
 * share the fields set in onCreateView, so none may run before it.
 */
package com.lorredex.navad.main.cards;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.callback.MatchUpdateCallback;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.base.BaseFragment;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchResultBean;
import com.lorredex.navad.data.model.Result;
import com.lorredex.navad.data.model.home.Tournament;
import com.lorredex.navad.league.prediction.PredictionFragment;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.NavadIcon;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Card fragment for the favourite match. It listens to the prediction dialog through
 * MatchUpdateCallback, which updateMatch and next implement.
 */
public class FavTeamFragment extends BaseFragment implements MatchUpdateCallback, View.OnClickListener {

    /**
     * The last prediction dialog this fragment created. It is kept so that a new request can
     * dismiss it before making another.
     */
    private PredictionFragment predictionFragment;
    private View view;
    /**
     * Set by updateView. updateMatch rewrites its text, so updateMatch must not run before
     * updateView.
     */
    private TextView prediction;
    /**
     * Stays null when the arguments hold no Tournament or it has no favourite match, and then
     * onCreateView returns before any builder runs.
     */
    private Match match;
    private ProgressBar progressbar;
    private LastResults lastResults;
    /**
     * Fade-in for the live minute ring. Only initLiveView sets it, and it does so before calling
     * updateView, which starts it.
     */
    private AnimationSet animation;
    private static final String TAG = "FavTeamFragment";
    /**
     * The "key_parent" argument. It is passed on to the prediction dialog, and the value "home"
     * turns on the tap that loads match stats.
     */
    private String parent;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class supplies the CardView. It can be null, so the inflated layout is added
        // only when a card exists, and null is returned as it is.
        CardView card = (CardView) super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_fav_team, card, false);
        if (card != null)
            card.addView(view);

        // getArguments must not be null here, because the first lookup on the bundle would throw.
        Bundle bundle = getArguments();
        parent = bundle.getString("key_parent");
        // Only on the home screen does tapping the teams row ask the presenter to load the match
        // stats. The comparison ignores case and is null-safe when parent is missing.
        if ("home".equalsIgnoreCase(parent)) {
            view.findViewById(R.id.teamsRow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMatchDetails();
                }
            });
        }

        progressbar = (ProgressBar) view.findViewById(R.id.progressBar);
        Tournament fav = (Tournament) bundle.getSerializable("key_ipl");
        lastResults = (LastResults) bundle.getSerializable("lastResults");
        // getFavMatch is reached only when a Tournament was passed under "key_ipl".
        if (fav != null)
            match = fav.getFavMatch();
        // Without a favourite match there is nothing to fill, and the card stays as inflated.
        if (match == null)
            return card;

        // When either team's status is -1, only the shared header is drawn and the per-status
        // details are skipped. updateView also makes the flag of that team pulse.
        if (match.getTeam1Status() == -1 || match.getTeam2Status() == -1) {
            updateView();
        } else {
            // A postponed match reuses the not-live layout. Any other status value calls no
            // builder, so the progress bar stays visible and the main view is never shown.
            if (match.getStatus() == STATUS_NOT_LIVE)
                initNotLiveView();
            else if (match.getStatus() == STATUS_LIVE)
                initLiveView();
            else if (match.getStatus() == STATUS_FINISHED)
                initFinishedView();
            else if (match.getStatus() == STATUS_POSTPONE)
                initNotLiveView();
        }
        return card;
    }

    /**
     * Hands the match to the presenter. What happens next depends on the presenter.
     */
    private void showMatchDetails() {
        getPresenter().loadMatchStats(match);
    }

    /**
     * A finished match shows the stats block, but wins, draws, league stats and recent matches are
     * hidden, so only the rank row and the points row stay.
     */
    private void initFinishedView() {
        updateView();
        view.findViewById(R.id.stats).setVisibility(View.VISIBLE);

        View wins = view.findViewById(R.id.wins);
        View draws = view.findViewById(R.id.draws);
        View leagueStats = view.findViewById(R.id.league_stats);
        View recentMatches = view.findViewById(R.id.recent_matches);

        wins.setVisibility(View.GONE);
        draws.setVisibility(View.GONE);
        leagueStats.setVisibility(View.GONE);
        recentMatches.setVisibility(View.GONE);

        TextView leftRank = (TextView) view.findViewById(R.id.left_rank);
        TextView rightRank = (TextView) view.findViewById(R.id.right_rank);

        // In league mode the raw ranks are shown, with team2 on the left and team1 on the right,
        // the same sides used everywhere else on this card.
        if (Preferences.getInstance().isLeagueMode()) {
            leftRank.setText(String.valueOf(match.getR2()));
            rightRank.setText(String.valueOf(match.getR1()));
        } else {
            // Outside league mode the rank is folded into 1..4. For example, rank 7 gives (6 % 4)
            // + 1 = 3 and rank 4 gives 4. Java's remainder keeps its sign, so rank 0 gives 0.
            int pos1 = (match.getR1() - 1) % 4 + 1;
            int pos2 = (match.getR2() - 1) % 4 + 1;
            rightRank.setText(String.valueOf(pos1));
            leftRank.setText(String.valueOf(pos2));
        }


        TextView leftPoint = (TextView) view.findViewById(R.id.left_point);
        TextView rightPoint = (TextView) view.findViewById(R.id.right_point);
        // p2 goes to the left and p1 to the right, following the team2-left, team1-right layout.
        leftPoint.setText(String.valueOf(match.getP2()));
        rightPoint.setText(String.valueOf(match.getP1()));
    }

    /**
     * The animation must exist before updateView runs, because the live branch there starts it on
     * the minute ring.
     */
    private void initLiveView() {
        animation = Utils.getFadeInAnimation(getActivity());
        updateView();
        view.findViewById(R.id.live).setVisibility(View.VISIBLE);
        TextView percent, percent2;
        View same, thisResult;
        ProgressBar progressBar1, progressBar2;
        same = view.findViewById(R.id.same);
        thisResult = view.findViewById(R.id.thisResult);
        percent = (TextView) view.findViewById(R.id.percent);
        percent2 = (TextView) view.findViewById(R.id.percent2);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);

        // When Tcount is zero both share bars are hidden, which also keeps the two divisions below
        // from dividing by zero.
        if (match.getTcount() != 0) {
            float perPcount;
            float perScount;

            // Pcount is shown as a share of Tcount. For example, 50 of 200 gives 25.0, which shows
            // as "25" with the Arabic percent sign, and the bar is set to 25.
            if (match.getPcount() > 0) {
                perPcount = ((match.getPcount() / (float) match.getTcount()) * 100f);
                // "%.00f" has precision zero, so the value is rounded to a whole number. The bar
                // cast below cuts the fraction off instead, so 24.6 shows "25" while the bar shows
                // 24.
                percent2.setText(String.format(Locale.US, "%.00f", perPcount).concat("٪"));
                progressBar2.setProgress((int) perPcount);
            } else
                same.setVisibility(View.GONE);

            // The same calculation for Scount feeds the other bar. A zero count hides only its own
            // group.
            if (match.getScount() > 0) {
                perScount = ((match.getScount() / (float) match.getTcount()) * 100f);
                percent.setText(String.format(Locale.US, "%.00f", perScount).concat("٪"));
                progressBar1.setProgress((int) perScount);
            } else
                thisResult.setVisibility(View.GONE);
        } else {
            same.setVisibility(View.GONE);
            thisResult.setVisibility(View.GONE);
        }
    }

    /**
     * Not-live and postponed matches show ranks, this season's win/draw/loss counts, optional
     * league-history bars and optional recent-result icons.
     */
    private void initNotLiveView() {
        updateView();
        view.findViewById(R.id.stats).setVisibility(View.VISIBLE);
        View leagueStats = view.findViewById(R.id.league_stats);
        View recentMatches = view.findViewById(R.id.recent_matches);

        RelativeLayout leagueStatInfo = (RelativeLayout) view.findViewById(R.id.league_stats_layout);
        // Tapping the league stats area opens a dialog with no title. It cannot be cancelled, so
        // it closes only through its OK button.
        leagueStatInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.league_stats_info);
                dialog.setCancelable(false);

                Button okButton = (Button) dialog.findViewById(R.id.ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Window window = dialog.getWindow();
                if (window != null) {
                    // The window may be null, so size and gravity are set only when it exists.
                    window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);
                }
                dialog.show();
            }
        });

        // The stats map is keyed by team id. When it is null, the counts, history bars and recent
        // results are all left as inflated.
        HashMap<String, Integer> stats = match.getStats();
        int team1 = match.getTeam1Id();
        int team2 = match.getTeam2Id();

        // An id of 0 means none was set, so the team string is parsed instead. Integer.valueOf
        // throws NumberFormatException when that string is not a whole number.
        if (team1 == 0)
            team1 = Integer.valueOf(match.getTeam1());

        if (team2 == 0)
            team2 = Integer.valueOf(match.getTeam2());

        TextView leftRank = (TextView) view.findViewById(R.id.left_rank);
        TextView rightRank = (TextView) view.findViewById(R.id.right_rank);

        // Same rank rules as in initFinishedView. League mode shows raw ranks, and any other mode
        // folds them into 1..4.
        if (Preferences.getInstance().isLeagueMode()) {
            leftRank.setText(String.valueOf(match.getR2()));
            rightRank.setText(String.valueOf(match.getR1()));
        } else {
            int pos1 = (match.getR1() - 1) % 4 + 1;
            int pos2 = (match.getR2() - 1) % 4 + 1;
            rightRank.setText(String.valueOf(pos1));
            leftRank.setText(String.valueOf(pos2));
        }

        if (stats != null) {
            // Keys are built as "id_<teamId>_<suffix>", so team 12 gives "id_12_win". The result
            // is unboxed into int, so a missing key throws NullPointerException, and all twelve
            // keys must be present.
            int team1Wins = stats.get("id_" + team1 + "_win");
            int team2Wins = stats.get("id_" + team2 + "_win");
            int team1Draw = stats.get("id_" + team1 + "_draw");
            int team2Draw = stats.get("id_" + team2 + "_draw");
            int team1Lose = stats.get("id_" + team1 + "_lose");
            int team2Lose = stats.get("id_" + team2 + "_lose");
            int team1HistoryWins = stats.get("id_" + team1 + "_hw");
            int team2HistoryWins = stats.get("id_" + team2 + "_hw");
            int team1HistoryDraw = stats.get("id_" + team1 + "_he");
            int team2HistoryDraw = stats.get("id_" + team2 + "_he");
            int team1HistoryLose = stats.get("id_" + team1 + "_hl");
            int team2HistoryLose = stats.get("id_" + team2 + "_hl");

            // The three rows are relabelled to wins, draw and lost. The views named point, win and
            // draw then hold the wins, draws and losses counts, in that order.
            TextView lastWinsTitle = (TextView) view.findViewById(R.id.pointText);
            lastWinsTitle.setText(R.string.wins);
            TextView leftPoint = (TextView) view.findViewById(R.id.left_point);
            TextView rightPoint = (TextView) view.findViewById(R.id.right_point);
            leftPoint.setText(String.valueOf(team2Wins));
            rightPoint.setText(String.valueOf(team1Wins));

            TextView lastDrawTite = (TextView) view.findViewById(R.id.winsText);
            lastDrawTite.setText(R.string.draw);
            TextView leftWin = (TextView) view.findViewById(R.id.left_win);
            TextView rightWin = (TextView) view.findViewById(R.id.right_win);
            leftWin.setText(String.valueOf(team2Draw));
            rightWin.setText(String.valueOf(team1Draw));

            TextView lastLoseTite = (TextView) view.findViewById(R.id.drawsText);
            lastLoseTite.setText(R.string.lost);
            TextView leftDraw = (TextView) view.findViewById(R.id.left_draw);
            TextView rightDraw = (TextView) view.findViewById(R.id.right_draw);
            leftDraw.setText(String.valueOf(team2Lose));
            rightDraw.setText(String.valueOf(team1Lose));

            // History bars appear only in league mode and only when at least one of the six
            // history counts is above zero. Otherwise the whole league stats block is hidden.
            if (Preferences.getInstance().isLeagueMode() && (team1HistoryWins > 0 || team2HistoryWins > 0
                    || team1HistoryDraw > 0 || team2HistoryDraw > 0 || team1HistoryLose > 0 || team2HistoryLose > 0)) {
                // each bar is a third of the screen wide, split by history wins, draws and losses
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(displaymetrics);
                // For example, a 1080 px wide screen gives 360 px for each team's bar.
                int width = displaymetrics.widthPixels / 3;

                RelativeLayout rightParent = (RelativeLayout) view.findViewById(R.id.right_progressBar);
                View team1Win = view.findViewById(R.id.win1_progress);
                View team1Equal = view.findViewById(R.id.eq1_progress);
                View team1LoseBar = view.findViewById(R.id.lose1_progress);

                // The total of one team's history games divides that team's bar. With 3 wins, 1
                // draw and 2 losses, the total is 6 and the segments are 180, 60 and 120 px wide.
                float value1 = team1HistoryDraw + team1HistoryLose + team1HistoryWins;
                rightParent.getLayoutParams().width = width;
                rightParent.invalidate();

                // When this team's total is zero while the other team has history, 0 / 0f is NaN,
                // and casting NaN to int gives 0, so every segment ends up 0 px wide.
                team1Win.getLayoutParams().width = (int) ((team1HistoryWins / value1) * (float) width);
                team1Win.invalidate();
                team1Equal.getLayoutParams().width = (int) ((team1HistoryDraw / value1) * (float) width);
                team1Equal.invalidate();
                team1LoseBar.getLayoutParams().width = (int) ((team1HistoryLose / value1) * (float) width);
                team1LoseBar.invalidate();

                RelativeLayout leftParent = (RelativeLayout) view.findViewById(R.id.left_progressBar);
                View team2Win = view.findViewById(R.id.win2_progress);
                View team2Equal = view.findViewById(R.id.eq2_progress);
                View team2LoseBar = view.findViewById(R.id.lose2_progress);

                // The team2 bar goes on the left and is split the same way as team1's.
                float value2 = team2HistoryDraw + team2HistoryLose + team2HistoryWins;
                leftParent.getLayoutParams().width = width;
                leftParent.invalidate();

                team2Win.getLayoutParams().width = (int) ((team2HistoryWins / value2) * (float) width);
                team2Win.invalidate();
                team2Equal.getLayoutParams().width = (int) ((team2HistoryDraw / value2) * (float) width);
                team2Equal.invalidate();
                team2LoseBar.getLayoutParams().width = (int) ((team2HistoryLose / value2) * (float) width);
                team2LoseBar.invalidate();

            } else
                leagueStats.setVisibility(View.GONE);

            // Both teams need at least one recent result, or the recent-matches block is hidden.
            if (lastResults != null && lastResults.getTeam1Results().size() > 0 && lastResults.getTeam2Results().size() > 0) {

                LinearLayout right = (LinearLayout) view.findViewById(R.id.right);
                LinearLayout left = (LinearLayout) view.findViewById(R.id.left);

                ArrayList<Result> team1Results = new ArrayList<>(lastResults.getTeam1Results());
                // Collections.reverse works on a copy, so the list held by lastResults keeps its
                // order for another pass over the same LastResults.
                Collections.reverse(team1Results);

                // 16 dp is turned into pixels once and shared by every icon in both rows. The
                // margin below is 8 raw pixels, not dp.
                int size = Utils.dpToPixel(getActivity(), 16);
                for (Result result : team1Results) {
                    NavadIcon iconView = new NavadIcon(getActivity());
                    iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    iconView.setPadding(2, 2, 2, 2);
                    iconView.setGravity(Gravity.CENTER);
                    iconView.setTextColor(getResources().getColor(R.color.white));
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
                    param.setMargins(8, 0, 0, 0);
                    // A level score is a draw and gets the gray "B" icon, whichever teams played.
                    if (result.getScore1() == result.getScore2()) {
                        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray_equal));
                        iconView.setText("B");
                    } else {
                        // Team ids are compared as strings, ignoring case. The match's team1 lost
                        // when it was result.team1 and scored less, or when it was result.team2
                        // and the other side scored less; that gives the red "A". Any other
                        // non-draw, including one where neither side matches, gives the green "C".
                        if ((match.getTeam1().equalsIgnoreCase(result.getTeam1()) && result.getScore1() < result.getScore2()) || (match.getTeam1().equalsIgnoreCase(result.getTeam2()) && result.getScore1() > result.getScore2())) {
                            iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_red));
                            iconView.setText("A");
                        } else {
                            iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_green_win));
                            iconView.setText("C");
                        }
                    }
                    // Team1's icons go in the right row, with the list order reversed.
                    right.addView(iconView, param);
                }

                // Team2's results are copied and reversed the same way before they are drawn.
                ArrayList<Result> team2Results = new ArrayList<>(lastResults.getTeam2Results());
                Collections.reverse(team2Results);
                for (Result result : team2Results) {
                    NavadIcon iconView = new NavadIcon(getActivity());
                    iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    iconView.setPadding(2, 2, 2, 2);
                    iconView.setGravity(Gravity.CENTER);
                    iconView.setTextColor(getResources().getColor(R.color.white));
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
                    param.setMargins(8, 0, 0, 0);
                    if (result.getScore1() == result.getScore2()) {
                        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray_equal));
                        iconView.setText("B");
                    } else {
                        // The same loss test as above, but against the match's team2.
                        if ((match.getTeam2().equalsIgnoreCase(result.getTeam1()) && result.getScore1() < result.getScore2()) || (match.getTeam2().equalsIgnoreCase(result.getTeam2()) && result.getScore1() > result.getScore2())) {
                            iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_red));
                            iconView.setText("A");
                        } else {
                            iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_green_win));
                            iconView.setText("C");
                        }
                    }
                    // Team2's icons go in the left row.
                    left.addView(iconView, param);
                }
            } else
                recentMatches.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens the prediction dialog for a match that is neither finished nor live. Any earlier
     * dialog is dismissed first, so this fragment keeps at most one.
     */
    public void showPredictionDialog(MatchResultBean match, LastResults lastResult, String parent) {
        if (predictionFragment != null)
            predictionFragment.dismissAllowingStateLoss();
        // A finished or live match creates nothing new. The earlier dialog is still dismissed,
        // though.
        if (match != null && (match.getStatus() != STATUS_FINISHED && match.getStatus() != STATUS_LIVE)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key-match-data", match);
            bundle.putSerializable("lastResults", lastResult);
            bundle.putString("key_parent", parent);
            // The new dialog is stored and given this fragment as its callback, so its result
            // reaches updateMatch.
            predictionFragment = PredictionFragment.newInstance(bundle);
            predictionFragment.setUpdateCallback(FavTeamFragment.this);
            Log.d(TAG, "showPredictionDialog: test");
            // The dialog is created even when the fragment is hidden, but it is shown only while
            // the fragment is visible.
            if (isVisible())
                predictionFragment.show(getChildFragmentManager(), predictionFragment.getTag());
        }
    }

    /**
     * Fills the header shared by all statuses: names, flags, match id, result and prediction. It
     * then sets the date, live and cup views by status. It needs view and progressbar, which
     * onCreateView sets.
     */
    private void updateView() {
        progressbar.setVisibility(View.GONE);
        view.findViewById(R.id.mainView).setVisibility(View.VISIBLE);
        TextView date, circle, circleBorder, team1, team2, result, predictionStat, ball1, ball2, ball3, ball4, matchId;
        ImageView team1Image, team2Image;
        View matchIdBg;
        LinearLayout cups;

        date = (TextView) view.findViewById(R.id.date);
        circle = (TextView) view.findViewById(R.id.circle);
        circleBorder = (TextView) view.findViewById(R.id.circle_border);
        team1 = (TextView) view.findViewById(R.id.team1);
        team2 = (TextView) view.findViewById(R.id.team2);
        team1Image = (ImageView) view.findViewById(R.id.team1Image);
        team2Image = (ImageView) view.findViewById(R.id.team2Image);
        result = (TextView) view.findViewById(R.id.result);
        prediction = (TextView) view.findViewById(R.id.prediction);
        predictionStat = (TextView) view.findViewById(R.id.predictionStat);
        ball1 = (TextView) view.findViewById(R.id.ball1);
        ball2 = (TextView) view.findViewById(R.id.ball2);
        ball3 = (TextView) view.findViewById(R.id.ball3);
        ball4 = (TextView) view.findViewById(R.id.ball4);
        matchId = (TextView) view.findViewById(R.id.match_id);
        matchIdBg = view.findViewById(R.id.match_id_bg);
        cups = (LinearLayout) view.findViewById(R.id.cups);

        team1.setText(match.getTeam1Name());
        team2.setText(match.getTeam2Name());

        team1.setTypeface(NavadApplication.getInstance().getMediumTypeFace());
        team2.setTypeface(NavadApplication.getInstance().getMediumTypeFace());

        Glide.with(getActivity()).load(match.getTeam1Flag()).crossFade().error(R.drawable.unknown_flag).placeholder(R.drawable.unknown_flag).into(team1Image);
        Glide.with(getActivity()).load(match.getTeam2Flag()).crossFade().error(R.drawable.unknown_flag).placeholder(R.drawable.unknown_flag).into(team2Image);

        // A team whose status is -1 has its flag pulse in alpha, but only when the flag string is
        // not empty.
        if (match.getTeam1Status() == -1 && !match.getTeam1Flag().isEmpty())
            team1Image.startAnimation(Utils.getAlphaAnimation(1000, .2f, .5f));
        if (match.getTeam2Status() == -1 && !match.getTeam2Flag().isEmpty())
            team2Image.startAnimation(Utils.getAlphaAnimation(1000, .2f, .5f));

        // League mode hides the match id and its background. Any other mode shows the id.
        if (Preferences.getInstance().isLeagueMode()) {
            matchId.setVisibility(View.GONE);
            matchIdBg.setVisibility(View.GONE);
        } else {
            matchIdBg.setVisibility(View.VISIBLE);
            matchId.setText(String.valueOf(match.getId()));
        }

        result.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        result.setTextColor(getActivity().getResources().getColor(R.color.barcode_no));
        // Both templates take team2's value first, and getFormating turns -1 into "-". So score1 2
        // with score2 -1 fills the template with "-" and "2".
        result.setText(String.format(getActivity().getString(R.string.result_holder), getFormating(match.getScore2()), getFormating(match.getScore1())));
        prediction.setText(String.format(getActivity().getString(R.string.prediction_holder), getFormating(match.getPred2()), getFormating(match.getPred1())));
        prediction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only for a not-live or postponed match whose two teams both
                // have a status other than -1. The check runs on each tap, so it uses the match
                // state at that moment.
                if ((match.getStatus() == STATUS_NOT_LIVE || match.getStatus() == STATUS_POSTPONE) && match.getTeam1Status() != -1 && match.getTeam2Status() != -1)
                    showPredictionDialog(match, lastResults, parent);
            }
        });

        view.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
        // A not-live match shows its date, with the kick-off time in predictionStat, and hides the
        // result and cups.
        if (match.getStatus() == STATUS_NOT_LIVE) {
            date.setTypeface(NavadApplication.getInstance().getLightTypeFace());
            date.setText(PersianReshape.reshape(match.getDate()));
            date.setTextColor(getActivity().getResources().getColor(R.color.date_match_detail));
            date.setVisibility(View.VISIBLE);
            // The time is wrapped in font tags, and Html.fromHtml then applies the colours.
            String text = "</font> <font color=#FFA800>" + PersianReshape.reshape(match.getTime()) + "</font>" +
                    "<font color=#8A8A8A> ";

            predictionStat.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
            predictionStat.setText(Html.fromHtml(text));
            predictionStat.setVisibility(View.VISIBLE);
            // The prediction background marks whether predicting is open. It is open only when
            // both teams have a status other than -1, the same rule the click handler checks.
            boolean show = match.getTeam1Status() != -1 && match.getTeam2Status() != -1;
            prediction.setBackgroundColor(getContext().getResources().getColor(show ? R.color.category_txt : R.color.finished_game));

            result.setVisibility(View.GONE);
            cups.setVisibility(View.GONE);
        } else if (match.getStatus() == STATUS_LIVE) {
            int resultColor = getActivity().getResources().getColor(R.color.result_color);
            date.setTextColor(resultColor);
            // For a live match, a minute other than 0 or -1 shows "minute N" with a pulsing ring.
            // -1 shows half time, and 0 shows that the match is in progress.
            if (match.getMinutes() != 0 && match.getMinutes() != -1) {
                date.setText(getString(R.string.minute) + " " + match.getMinutes());
                circle.setVisibility(View.VISIBLE);
                circleBorder.setVisibility(View.VISIBLE);
                circleBorder.startAnimation(animation);
                date.setVisibility(View.VISIBLE);
            } else if (match.getMinutes() == -1) {
                date.setText(getString(R.string.half_time));
                date.setVisibility(View.VISIBLE);
            } else {
                date.setText(getString(R.string.match_inprogress));
                date.setVisibility(View.VISIBLE);
            }
            predictionStat.setVisibility(View.GONE);
            result.setBackgroundColor(resultColor);
            result.setTextColor(getActivity().getResources().getColor(R.color.white));
            result.setVisibility(View.VISIBLE);
            cups.setVisibility(View.GONE);
            prediction.setBackgroundColor(getContext().getResources().getColor(R.color.finished_game));

        } else if (match.getStatus() == STATUS_POSTPONE) {
            // For a postponed match, the new date and time (joined by an Arabic comma) are shown
            // only when vweek is set (not -1) and differs from week. Otherwise the delayed text is
            // shown in orange.
            if (match.getWeek() != match.getVweek() && match.getVweek() != -1) {
                date.setText(PersianReshape.reshape(match.getDate() + "، " + match.getTime()));
                date.setTextColor(getActivity().getResources().getColor(R.color.date_match_detail));
            } else {
                date.setText(getActivity().getString(R.string.match_delayed));
                date.setTextColor(getActivity().getResources().getColor(R.color.orange_new));

            }
            date.setVisibility(View.VISIBLE);
            predictionStat.setVisibility(View.GONE);
            result.setVisibility(View.GONE);
            cups.setVisibility(View.GONE);
        } else if (match.getStatus() == STATUS_FINISHED) {
            result.setVisibility(View.VISIBLE);
            predictionStat.setVisibility(View.GONE);
            prediction.setBackgroundColor(getActivity().getResources().getColor(R.color.finished_game));

            // Cups are shown only when both predictions are above -1, which means the user made a
            // prediction.
            if (match.getPred1() > -1 && match.getPred2() > -1) {
                date.setVisibility(View.GONE);
                cups.setVisibility(View.VISIBLE);

                // The level sets how many of the four balls are orange: level 1 lights four, 2
                // lights three, 3 lights two and 4 lights one. Level 5 hides the cups. Any other
                // level leaves the cups visible and the balls unchanged.
                switch (match.getLevel()) {
                    case 1:
                        //all points taken
                        ball1.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
                        ball2.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
                        ball3.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
                        ball4.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
                        Utils.setUpHelpDialog(getActivity(), 1, cups, match.getPoint());
                        break;
                    // Three balls are lit.
                    case 2:
                        ball1.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
                        ball2.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
                        ball3.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
                        ball4.setTextColor(getActivity().getResources().getColor(R.color.ball_inactive));
                        Utils.setUpHelpDialog(getActivity(), 2, cups, match.getPoint());
                        break;
                    case 3:
                        //2 points taken
                        ball1.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
                        ball2.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
                        ball3.setTextColor(getActivity().getResources().getColor(R.color.ball_inactive));
                        ball4.setTextColor(getActivity().getResources().getColor(R.color.ball_inactive));
                        Utils.setUpHelpDialog(getActivity(), 3, cups, match.getPoint());
                        break;
                    case 4:
                        // 1 points taken
                        ball1.setTextColor(getActivity().getResources().getColor(R.color.orange_bg));
                        ball2.setTextColor(getActivity().getResources().getColor(R.color.ball_inactive));
                        ball3.setTextColor(getActivity().getResources().getColor(R.color.ball_inactive));
                        ball4.setTextColor(getActivity().getResources().getColor(R.color.ball_inactive));
                        Utils.setUpHelpDialog(getActivity(), 4, cups, match.getPoint());
                        break;
                    case 5:
                        cups.setVisibility(View.GONE);
                        break;
                }
            } else
                cups.setVisibility(View.GONE);
        }
    }

    /**
     * -1 means no value and shows as "-". Any other number shows in decimal, so 0 shows "0".
     */
    private String getFormating(int score) {
        return score == -1 ? "-" : "" + score;
    }

    /**
     * Called back by the prediction dialog. id and point are not used, and only the predictions
     * and the prediction text change.
     */
    @Override
    public void updateMatch(int id, int point, int team1Score, int team2Score) {
        // The new values are stored on the shared match, so a later updateView or prediction
        // dialog sees them.
        match.setPred1(team1Score);
        match.setPred2(team2Score);
        // Uses the same team2-first order as updateView, so the text matches a full redraw.
        prediction.setText(String.format(getActivity().getString(R.string.prediction_holder), getFormating(team2Score), getFormating(team1Score)));
        Log.d(TAG, "updateMatch: pred1: " + team1Score + " ,pred2: " + team2Score);
    }

    @Override
    public void next() {

    }
}
