/*
 * Shows the result of one previous vote, fetched for the stored temporary username. onCreateView
 * shows a spinner and asks the host activity's presenter for the vote history, and the success
 * callback hands the MobileStats to initView on the UI thread. An id of 0 or -1 shows a no-result
 * panel. Otherwise a card is added to the body layout, either as a poll with its answer list or as
 * a two-side prediction with scores, the user's pick and a stats view of three proportional bars.
 * Failures hide the spinner and let MainActivity show its server error. updateView must run before
 * showPredictionStats, since it stores the side names the stats labels reuse.
 */
package com.lorredex.navad.vote.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.adapter.PollAdapter;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.data.model.MobileStats;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.MainPresenter;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.CustomListView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PreviousResultsFragment extends Fragment {

    private static final String TAG = "PreviousResultsFragment";
    private RelativeLayout noResult;
    private ProgressBar progressBar;
    private LinearLayout bodyLayout;
    /**
     * Inflated root, kept so initView can still find the scroll view when the asynchronous
     * callback returns.
     */
    private View view;
    /**
     * Side names written by updateView and read by showPredictionStats for the win labels.
     */
    private String t1NameText;
    private String t2NameText;

    public PreviousResultsFragment() {

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: called");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: called");
    }

    /**
     * Requests the vote history for the stored temporary username. With no presenter nothing is
     * requested and the spinner stays visible. Both callbacks return early once the fragment is no
     * longer added, since its views and resources may be gone by then.
     */
    private void getData() {
        MainPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.getVoteHistory(Preferences.getInstance().getTempUsername(), new DataSource.GetResultCallback() {
                @Override
                public void onSuccess(MobileStats vote) {
                    if (!isAdded()) return;
                    showVoting(vote);
                }

                @Override
                public void onError(int resCode) {
                    if (!isAdded()) return;
                    Log.d(TAG, "onError: resCode: " + resCode);
                    getConfigFailure(resCode);
                }
            });
        }
    }

    @SuppressWarnings("all")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: called");
        view = inflater.inflate(R.layout.fragment_previous_result, container, false);

        noResult = (RelativeLayout) view.findViewById(R.id.no_voting);
        bodyLayout = (LinearLayout) view.findViewById(R.id.body);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The spinner stays visible until initView or getConfigFailure hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Loading starts on each view creation, so a recreated view fetches again.
        getData();

        ((MainActivity) getActivity()).sendScreenName("VotingResult");
        return view;
    }

    private void showVoting(final MobileStats vote) {
        // Posts the rendering to the main thread, so view updates work whatever thread the
        // callback uses. isAdded is checked again because the fragment may detach before the
        // runnable runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                initView(vote);
            }
        });
    }

    /**
     * Fills the no-result panel with its image, bold title and notice text, then makes it visible.
     */
    private void showNoMessage() {
        ImageView img = (ImageView) noResult.findViewById(R.id.img);
        img.setImageDrawable(getResources().getDrawable(R.drawable.no_vote_result));
        TextView inform_message = (TextView) noResult.findViewById(R.id.inform_message);
        inform_message.setText(getString(R.string.will_inform_you_poll_result));
        TextView messageText = (TextView) noResult.findViewById(R.id.no_messageTitle);
        messageText.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
        messageText.setText(getString(R.string.no_result));
        noResult.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("SetTextI18n")
    private void initView(MobileStats stats) {
        if (!isAdded() || getActivity() == null) return;
        // Ids 0 and -1 both mean there is no result to show.
        if (stats.getId() == -1 || stats.getId() == 0) {
            progressBar.setVisibility(View.GONE);
            showNoMessage();
        } else {
            progressBar.setVisibility(View.GONE);
            ScrollView scroll = (ScrollView) view.findViewById(R.id.scroll);

            // Together with the next line, the ScrollView takes focus ahead of its children, so
            // focus lands on it rather than on a focusable descendant such as the list.
            scroll.setFocusableInTouchMode(true);
            scroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; layout params are supplied when the card is added to the
            // body layout.
            View rootView = inflater.inflate(R.layout.previous_polling_card, null, false);
            TextView title = (TextView) rootView.findViewById(R.id.title);
            TextView date = (TextView) rootView.findViewById(R.id.date);
            View pollLayout = rootView.findViewById(R.id.pollView);
            View predLayout = rootView.findViewById(R.id.predView);
            // The title is the poll string followed by the id, e.g. id 12 gives the poll text plus
            // " 12".
            title.setText(getString(R.string.poll) + " " + stats.getId());
            date.setText(stats.getPersianDate());
            // Prediction cards hide the poll section and are added by updateView. Poll cards hide
            // the prediction section and are added at the end of this branch.
            if (stats.isPrediction()) {
                pollLayout.setVisibility(View.GONE);
                initPrediction(rootView, stats);
            } else {
                predLayout.setVisibility(View.GONE);
                TextView questionView = (TextView) rootView.findViewById(R.id.question);
                questionView.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
                questionView.setText(PersianReshape.reshape(stats.getDescription()));
                CustomListView list = (CustomListView) rootView.findViewById(R.id.list);
                questionView.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
                questionView.setText(PersianReshape.reshape(stats.getDescription()));
                ArrayList<ItemBean3> items = stats.getItems();
                // Besides the items, the adapter gets the "previous" mode and the user's own vote.
                PollAdapter adapter = new PollAdapter(getActivity(), items, "previous", stats.getVote());
                list.setAdapter(adapter);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 10 dp margins on every side, converted to pixels.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                params.setMargins(padding, padding, padding, padding);
                bodyLayout.addView(rootView, params);
            }
        }
    }

    private void initPrediction(View rootView, MobileStats stats) {
        updateView(rootView, stats);
        showPredictionStats(stats);
    }

    /**
     * -1 marks a missing value and is shown as a dash, e.g. 3 gives "3" and -1 gives "-".
     */
    private String getFormating(int i) {
        return i == -1 ? "-" : i + "";
    }

    /**
     * String form of the same rule: only the exact text "-1" becomes a dash, and any other text is
     * returned unchanged.
     */
    private String getFormating(String i) {
        return "-1".equalsIgnoreCase(i) ? "-" : i;
    }

    /**
     * Fills the prediction card. It picks the items with index 1 and 2 as the two sides, loads
     * their flags, shows the score and the user's predicted score, and adds the card to the body
     * layout.
     */
    @SuppressLint("SetTextI18n")
    private void updateView(View rootView, MobileStats mobileStats) {
        // Placeholders with index -1 and an empty label and flag keep the card fillable when the
        // list has no item with index 1 or 2. A later item with the same index overwrites an
        // earlier one.
        ItemBean3 t1 = new ItemBean3(-1, "", "", -1, "");
        ItemBean3 t2 = new ItemBean3(-1, "", "", -1, "");

        ArrayList<ItemBean3> items = mobileStats.getItems();

        for (ItemBean3 i : items) {
            if (i.getIndex() == 1) {
                t1 = i;
            } else if (i.getIndex() == 2) {
                t2 = i;
            }
        }

        // Each flag URL is a fixed prefix plus the item's flag value. Glide shows the unknown-flag
        // drawable while loading and when loading fails.
        String t2Url = com.lorredex.navad.gen.IMAGE_PRE + t2.getFlag();
        String t1Url = com.lorredex.navad.gen.IMAGE_PRE + t1.getFlag();

        t1NameText = t1.getLabel();
        t2NameText = t2.getLabel();

        TextView t1Name = (TextView) rootView.findViewById(R.id.team1);
        TextView t2Name = (TextView) rootView.findViewById(R.id.team2);
        ImageView t1Image = (ImageView) rootView.findViewById(R.id.team1Image);
        ImageView t2Image = (ImageView) rootView.findViewById(R.id.team2Image);
        TextView result = (TextView) rootView.findViewById(R.id.result);
        TextView prediction = (TextView) rootView.findViewById(R.id.prediction);
        View matchId = rootView.findViewById(R.id.match_id);
        View matchIdBg = rootView.findViewById(R.id.match_id_bg);
        // The match id and its background are hidden on this card.
        matchId.setVisibility(View.GONE);
        matchIdBg.setVisibility(View.GONE);

        t1Name.setText(PersianReshape.reshape(t1.getLabel()));
        t2Name.setText(PersianReshape.reshape(t2.getLabel()));

        t1Name.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
        t2Name.setTypeface(NavadApplication.getInstance().getBoldTypeFace());

        Glide.with(getActivity()).load(t1Url).crossFade().error(R.drawable.unknown_flag).placeholder(R.drawable.unknown_flag).into(t1Image);
        Glide.with(getActivity()).load(t2Url).crossFade().error(R.drawable.unknown_flag).placeholder(R.drawable.unknown_flag).into(t2Image);

        // Scores are shown only when both are set; if either is -1 the text is "- : -". Score 2
        // fills the template's first slot and score 1 the second, e.g. score1 2 and score2 1 pass
        // "1" and then "2".
        if (mobileStats.getScore1() != -1 && mobileStats.getScore2() != -1) {
            result.setVisibility(View.VISIBLE);
            result.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            result.setTextColor(getActivity().getResources().getColor(R.color.barcode_no));
            result.setText(String.format(getActivity().getString(R.string.result_holder), getFormating(mobileStats.getScore2()), getFormating(mobileStats.getScore1())));
        } else {
            result.setVisibility(View.VISIBLE);
            result.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            result.setTextColor(getActivity().getResources().getColor(R.color.barcode_no));
            result.setText("- : -");
        }

        if (mobileStats.getVote() != null) {
            // The vote's second digit fills the template's first slot and its first digit the
            // second, mirroring the score order above.
            String vote = mobileStats.getVote();
            // substring needs a vote of at least two characters; a shorter one throws
            // StringIndexOutOfBoundsException.
            prediction.setText(String.format(getActivity().getString(R.string.prediction_holder), getFormating(vote.substring(1, 2)), getFormating(vote.substring(0, 1))));
        } else {
            // Without a vote, both slots show a dash.
            prediction.setText(String.format(getActivity().getString(R.string.prediction_holder), getFormating(-1), getFormating(-1)));
        }

        rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        params.setMargins(padding, padding, padding, padding);
        bodyLayout.addView(rootView, params);
    }

    /**
     * Builds the participant stats view. Item index 1 is the right bar (first side), index 2 the
     * left bar (second side) and index 3 the draw bar. Each count is the item's count plus its
     * online count, and a missing item counts as 0. Nothing is added when the item list is null.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetTextI18n")
    private void showPredictionStats(MobileStats mobileStats) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View statsView = inflater.inflate(R.layout.match_stats, null, false);
        List<ItemBean3> items = mobileStats.getItems();
        if (items != null) {
            ItemBean3 winLeft = null;
            ItemBean3 winRight = null;
            ItemBean3 draw = null;
            for (ItemBean3 item : items) {
                if (item.getIndex() == 1) {
                    winRight = item;
                } else if (item.getIndex() == 2) {
                    winLeft = item;
                } else if (item.getIndex() == 3) {
                    draw = item;
                }
            }
            int winRightCount = 0;
            int winLeftCount = 0;
            int drawCount = 0;
            if (winRight != null) {
                winRightCount = winRight.getCount() + winRight.getOnlineCount();
            }
            if (draw != null) {
                drawCount = draw.getCount() + draw.getOnlineCount();
            }
            if (winLeft != null) {
                winLeftCount = winLeft.getCount() + winLeft.getOnlineCount();
            }
            // Total number of participants, shown with a thousands separator and used as the
            // denominator for every bar.
            int sum = winRightCount + winLeftCount + drawCount;
            TextView winLeftPr = (TextView) statsView.findViewById(R.id.winLeftPr);
            TextView winRightPr = (TextView) statsView.findViewById(R.id.winRightPr);
            TextView slide = (TextView) statsView.findViewById(R.id.slide);
            // The slide button and value layout are not used here, so they are hidden and cleared.
            slide.setVisibility(View.GONE);
            slide.setText("");
            slide.setBackgroundDrawable(null);
            slide.setOnClickListener(null);
            RelativeLayout valueLayout = (RelativeLayout) statsView.findViewById(R.id.value);
            valueLayout.setVisibility(View.GONE);
            winLeftPr.setText(getString(R.string.wins) + " " + t2NameText);
            winRightPr.setText(getString(R.string.wins) + " " + t1NameText);

            TextView countView = (TextView) statsView.findViewById(R.id.count);
            TextView statsText = (TextView) statsView.findViewById(R.id.stats_text);
            statsText.setText(R.string.participant_stats);
            countView.setText(Utils.addAmountSeparator(sum + "") + " " + getString(R.string.nafar));
            TextView winLeftTextView = (TextView) statsView.findViewById(R.id.winLeft);
            TextView winRightTextView = (TextView) statsView.findViewById(R.id.winRight);
            TextView drawTextView = (TextView) statsView.findViewById(R.id.draw);
            LinearLayout layoutWinLeft = (LinearLayout) statsView.findViewById(R.id.win_left_layout);
            LinearLayout layoutWinRight = (LinearLayout) statsView.findViewById(R.id.win_rigth_layout);
            LinearLayout layoutDraw = (LinearLayout) statsView.findViewById(R.id.draw_layout);

            // Full bar height of 100 dp in pixels; each bar gets its share of it.
            int max = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

            // A zero total divides by 1 instead, so every ratio becomes 0 and no division by zero
            // occurs.
            float sumFloat = sum == 0 ? 1 : (float) sum;

            // An empty bar still gets a small minimum height; the label shows the real ratio
            float ratioDraw = ((float) drawCount / sumFloat);
            // E.g. right 70, left 30 and draw 0 give a sum of 100. The draw ratio of 0 yields 5%
            // of max (5 px when max is 100 px) with the label "0٪", while the left bar gets 30 px
            // and "30٪".
            int drawHeight = (int) (max * (ratioDraw == 0 ? 0.05f : ratioDraw));
            // "%.00f" has zero precision, so the percentage is rounded to a whole number, e.g.
            // 33.33 becomes "33".
            drawTextView.setText(String.format("%.00f", ratioDraw * 100).concat("٪"));
            ViewGroup.LayoutParams drawLayoutParam = layoutDraw.getLayoutParams();
            drawLayoutParam.height = drawHeight;
            // Only a seven-character color such as #RRGGBB tints the gray curved background;
            // otherwise the layout keeps its own background.
            if (draw != null && !TextUtils.isEmpty(draw.getColor()) && draw.getColor().length() == 7) {
                Drawable background = ContextCompat.getDrawable(getActivity(), R.drawable.background_curve_gray);
                background.setColorFilter(Color.parseColor(draw.getColor()), PorterDuff.Mode.SRC_IN);
                layoutDraw.setBackgroundDrawable(background);
            }
            // Setting the params back is what applies the new height.
            layoutDraw.setLayoutParams(drawLayoutParam);

            // Same sizing, label and tinting as the draw bar, for the second side.
            float ratioWinLeft = ((float) winLeftCount / sumFloat);
            int winLeftHeight = (int) (max * (ratioWinLeft == 0 ? 0.05f : ratioWinLeft));
            winLeftTextView.setText(String.format("%.00f", ratioWinLeft * 100).concat("٪"));
            ViewGroup.LayoutParams winLeftLayoutParam = layoutWinLeft.getLayoutParams();
            winLeftLayoutParam.height = winLeftHeight;
            if (winLeft != null && !TextUtils.isEmpty(winLeft.getColor()) && winLeft.getColor().length() == 7) {
                Drawable background = ContextCompat.getDrawable(getActivity(), R.drawable.background_curve_gray);
                background.setColorFilter(Color.parseColor(winLeft.getColor()), PorterDuff.Mode.SRC_IN);
                layoutWinLeft.setBackgroundDrawable(background);
            }
            layoutWinLeft.setLayoutParams(winLeftLayoutParam);

            // Same sizing, label and tinting again, for the first side.
            float ratioWinRight = ((float) winRightCount / sumFloat);
            int winRightHeight = (int) (max * (ratioWinRight == 0 ? 0.05f : ratioWinRight));
            winRightTextView.setText(String.format("%.00f", ratioWinRight * 100).concat("٪"));
            ViewGroup.LayoutParams winRightLayoutParam = layoutWinRight.getLayoutParams();
            winRightLayoutParam.height = winRightHeight;
            if (winRight != null && !TextUtils.isEmpty(winRight.getColor()) && winRight.getColor().length() == 7) {
                Drawable background = ContextCompat.getDrawable(getActivity(), R.drawable.background_curve_gray);
                background.setColorFilter(Color.parseColor(winRight.getColor()), PorterDuff.Mode.SRC_IN);
                layoutWinRight.setBackgroundDrawable(background);
            }
            layoutWinRight.setLayoutParams(winRightLayoutParam);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            layoutParams.setMargins(padding, padding, padding, padding);

            // The stats view goes below the prediction card that updateView added just before.
            bodyLayout.addView(statsView, layoutParams);
        }
    }

    /**
     * Called from the history error callback. On the main thread it hides the spinner and asks
     * MainActivity to show its server error with the error callback it provides for the prediction
     * menu id. It does nothing once the fragment is detached.
     */
    public void getConfigFailure(final int resCode) {
        if (!isAdded() || getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                if (getParentActivity() != null)
                    getParentActivity().showServerError(
                            getParentActivity().getErrorCallback(R.id.menu_prediction)
                    );
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: called");
        setRetainInstance(true);
    }

    /**
     * Assumes the host is MainActivity; the cast throws ClassCastException otherwise.
     */
    private MainActivity getParentActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Reads the presenter from the host activity; getData treats a null result as nothing to load.
     */
    private MainPresenter getPresenter() {
        return getParentActivity().getPresenter();
    }

}
