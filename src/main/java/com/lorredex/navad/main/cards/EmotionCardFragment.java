/*
 * Shows a card of crowd reactions to one match, with three feelings coded 0 angry, 1 poker and 2
 * happy, each drawn as a count and a bar whose height is its share of the total. The arguments
 * supply the stored feedback, the match status and the match id, and populateData draws them once.
 * After that, clicks during a live match move the user's single vote between feelings and report
 * it to the parent activity. A local broadcast carrying the same match id replaces the counts,
 * animating the numbers and resizing the bars when each animation ends. The fields happy, poker,
 * angry and sum are the state that every redraw reads.
 */
package com.lorredex.navad.main.cards;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.common.base.BaseFragment;
import com.lorredex.navad.data.model.MatchFeedback;
import com.lorredex.navad.league.detail.MatchDetailActivity;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.CustomTextView;
import com.lorredex.navad.widget.NavadIcon;

public class EmotionCardFragment extends BaseFragment {

    private View view;

    /**
     * The user's current vote, 0 to 2, or -1 when none is cast; it decides whether a click adds to
     * the total or only moves an existing vote.
     */
    private int currentFeel = -1;

    private MatchFeedback feedback;
    /**
     * Counts shown now, with sum kept equal to happy + poker + angry; setLayoutsRatio sizes the
     * bars from these fields.
     */
    private int happy;
    private int poker;
    private int angry;
    private int sum;
    private int matchId;
    /**
     * Target counts from the latest matching broadcast; each count animation copies them into the
     * shown counts when it ends.
     */
    private int happyE;
    private int pokerE;
    private int angryE;
    private int sumE;
    private BroadcastReceiver receiver;

    private LinearLayout happyBg;
    private LinearLayout pokerBg;
    private LinearLayout angryBg;
    private CustomTextView happyCount;
    private CustomTextView pokerCount;
    private CustomTextView angryCount;
    private CustomTextView feedbackCount;
    private NavadIcon circle;
    private NavadIcon circleB;

    private ImageView happyFace;
    private ImageView pokerFace;
    private ImageView angryFace;

    private RelativeLayout happyLayout;
    private RelativeLayout pokerLayout;
    private RelativeLayout angryLayout;

    /**
     * Set from every broadcast; while true, clicks still change the counts on screen but nothing
     * is sent to the activity.
     */
    private boolean disable;
    private int matchStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base fragment supplies the card; the emotion layout is inflated with no parent and
        // then added to the card by hand.
        CardView rootView = (CardView) super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_emotion, null, false);
        if (rootView != null)
            rootView.addView(view);

        initView();
        setUpBroadCastReceiver();

        // Arguments are read only after the views are bound, because populateData writes into
        // them; a null feedback leaves the card unfilled.
        Bundle bundle = this.getArguments();
        feedback = (MatchFeedback) bundle.getSerializable("key_feedback");
        matchStatus = bundle.getInt("key_match_status");
        matchId = bundle.getInt("key_match_id");
        if (feedback != null)
            populateData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause, so broadcasts are handled only
        // while the fragment is resumed.
        if (receiver != null)
            LocalBroadcastManager.getInstance(getActivity())
                    .registerReceiver(receiver,
                            new IntentFilter("emotion_received"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private void setUpBroadCastReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The disable flag is taken from every broadcast, but the counts only from a
                // broadcast whose match id equals this card's.
                int matchId = intent.getIntExtra("emotion_data_match_id", 0);
                disable = intent.getBooleanExtra("emotion_data_disable", false);

                if (matchId == EmotionCardFragment.this.matchId) {
                    happyE = intent.getIntExtra("emotion_data_happy", 0);
                    pokerE = intent.getIntExtra("emotion_data_poker", 0);
                    angryE = intent.getIntExtra("emotion_data_angry", 0);
                    // All four animations start from the counts shown now; each gets last=true, so
                    // the end of each one copies the targets and redraws the bars.
                    sumE = happyE + pokerE + angryE;

                    startCountAnimation(sum, sumE, feedbackCount, true);
                    startCountAnimation(happy, happyE, happyCount, true);
                    startCountAnimation(poker, pokerE, pokerCount, true);
                    startCountAnimation(angry, angryE, angryCount, true);
                }
            }

        };
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(receiver,
                        new IntentFilter("emotion_received"));
    }

    private void initView() {
        feedbackCount = (CustomTextView) view.findViewById(R.id.feedback_count);
        circle = (NavadIcon) view.findViewById(R.id.circle);
        circleB = (NavadIcon) view.findViewById(R.id.circle_border);
        happyFace = (ImageView) view.findViewById(R.id.happy_face);
        pokerFace = (ImageView) view.findViewById(R.id.poker_face);
        angryFace = (ImageView) view.findViewById(R.id.angry_face);
        happyLayout = (RelativeLayout) view.findViewById(R.id.happy_layout);
        pokerLayout = (RelativeLayout) view.findViewById(R.id.poker_layout);
        angryLayout = (RelativeLayout) view.findViewById(R.id.angry_layout);
        happyBg = (LinearLayout) view.findViewById(R.id.happy_bg);
        pokerBg = (LinearLayout) view.findViewById(R.id.poker_bg);
        angryBg = (LinearLayout) view.findViewById(R.id.angry_bg);
        happyCount = (CustomTextView) view.findViewById(R.id.happy_percent);
        pokerCount = (CustomTextView) view.findViewById(R.id.poker_percent);
        angryCount = (CustomTextView) view.findViewById(R.id.angry_percent);

        // feel values: 0 = angry, 1 = poker, 2 = happy
        happyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click counts only during a live match and only when it picks a feeling other
                // than the current one. The order matters: sendEmotion gets the old feel before
                // updatePrevFeel and addNewFeel replace it.
                if (matchStatus == STATUS_LIVE && currentFeel != 2) {
                    Utils.scaleView(happyLayout);
                    happyLayout.setBackgroundResource(R.drawable.background_curve_border);
                    pokerLayout.setBackgroundResource(R.drawable.background_curve_white);
                    angryLayout.setBackgroundResource(R.drawable.background_curve_white);
                    if (!disable) {
                        getParentActivity().sendEmotion(2, currentFeel);
                    }
                    updatePrevFeel();
                    addNewFeel(2);
                }
            }
        });

        pokerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matchStatus == STATUS_LIVE && currentFeel != 1) {
                    Utils.scaleView(pokerLayout);
                    happyLayout.setBackgroundResource(R.drawable.background_curve_white);
                    pokerLayout.setBackgroundResource(R.drawable.background_curve_border);
                    angryLayout.setBackgroundResource(R.drawable.background_curve_white);
                    if (!disable) {
                        getParentActivity().sendEmotion(1, currentFeel);
                    }
                    updatePrevFeel();
                    addNewFeel(1);
                }
            }
        });

        angryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matchStatus == STATUS_LIVE && currentFeel != 0) {
                    Utils.scaleView(angryLayout);
                    happyLayout.setBackgroundResource(R.drawable.background_curve_white);
                    pokerLayout.setBackgroundResource(R.drawable.background_curve_white);
                    angryLayout.setBackgroundResource(R.drawable.background_curve_border);
                    if (!disable) {
                        getParentActivity().sendEmotion(0, currentFeel);
                    }
                    updatePrevFeel();
                    addNewFeel(0);
                }
            }
        });

    }

    /**
     * Takes the user's old vote back out of its count; with no vote yet (-1) no case matches and
     * nothing changes.
     */
    private void updatePrevFeel() {
        switch (currentFeel) {
            case 2:
                happy--;
                happyCount.setText(Utils.addAmountSeparator(String.valueOf(happy)));
                break;

            case 1:
                poker--;
                pokerCount.setText(Utils.addAmountSeparator(String.valueOf(poker)));
                break;

            case 0:
                angry--;
                angryCount.setText(Utils.addAmountSeparator(String.valueOf(angry)));
                break;
        }
    }

    /**
     * Adds the vote to its feeling, but the total grows only on a first vote. Moving a vote leaves
     * sum alone: for example 10 happy and 5 angry with sum 15 becomes 9 and 6, still 15.
     */
    private void addNewFeel(int feel) {
        switch (feel) {
            case 2:
                happy++;
                happyCount.setText(Utils.addAmountSeparator(String.valueOf(happy)));
                break;

            case 1:
                poker++;
                pokerCount.setText(Utils.addAmountSeparator(String.valueOf(poker)));
                break;

            case 0:
                angry++;
                angryCount.setText(Utils.addAmountSeparator(String.valueOf(angry)));
                break;
        }
        if (currentFeel == -1) {
            sum++;
            feedbackCount.setText(Utils.addAmountSeparator(String.valueOf(sum)));
        }
        currentFeel = feel;

        setLayoutsRatio(false);
    }

    /**
     * The bars and the highlighted vote are drawn for every status. A live match shows the fading
     * circle; any other status hides it, greys the card and marks the top feeling.
     */
    private void populateData() {
        setLayoutsRatio(true);
        setCurrentFeeling();
        if (matchStatus == STATUS_LIVE) {
            AnimationSet set = Utils.getFadeInAnimation(getActivity());
            circle.setVisibility(View.VISIBLE);
            circleB.setVisibility(View.VISIBLE);
            circleB.startAnimation(set);
        } else {
            circle.setVisibility(View.GONE);
            circleB.setVisibility(View.GONE);
            setFinishedBg();
            setMaxFeeling();
        }
    }

    /**
     * Each bar's height is its count's share of sum times 120dp. With fromPopulate the counts are
     * first reset from the stored stats, indexed 0 angry, 1 poker, 2 happy.
     */
    private void setLayoutsRatio(boolean fromPopulate) {
        // Resources are needed for the dp conversion, so nothing is drawn once the fragment is
        // detached, for example when an animation ends late.
        if (!isAdded()) return;
        int maxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        float h = 0;
        float p = 0;
        float a = 0;

        if (fromPopulate) {
            angry = feedback.getStat()[0];
            poker = feedback.getStat()[1];
            happy = feedback.getStat()[2];
            sum = angry + happy + poker;
        }

        // With sum 0 every share stays 0 and the division is skipped.
        if (sum > 0) {
            h = happy / (float) sum;
            p = poker / (float) sum;
            a = angry / (float) sum;
        }

        feedbackCount.setText(Utils.addAmountSeparator(String.valueOf(sum)));

        // A zero share is raised to 5% so an empty bar stays visible. For example, happy 30, poker
        // 10 and angry 0 at density 2 give a maxHeight of 240 and bar heights of 180, 60 and 12.
        if (h == 0) h = 0.05f;
        int hHeight = (int) (maxHeight * h);
        happyCount.setText(Utils.addAmountSeparator(String.valueOf(happy)));
        ViewGroup.LayoutParams hParams = happyBg.getLayoutParams();
        hParams.height = hHeight;
        happyBg.setLayoutParams(hParams);

        if (p == 0) p = 0.05f;
        int pHeight = (int) (maxHeight * p);
        pokerCount.setText(Utils.addAmountSeparator(String.valueOf(poker)));
        ViewGroup.LayoutParams pParams = pokerBg.getLayoutParams();
        pParams.height = pHeight;
        pokerBg.setLayoutParams(pParams);

        if (a == 0) a = 0.05f;
        int aHeight = (int) (maxHeight * a);
        angryCount.setText(Utils.addAmountSeparator(String.valueOf(angry)));
        ViewGroup.LayoutParams aParams = angryBg.getLayoutParams();
        aParams.height = aHeight;
        angryBg.setLayoutParams(aParams);
    }

    /**
     * The last entry in the feedback list is taken as the user's vote and its layout is outlined;
     * an empty list keeps currentFeel at -1.
     */
    private void setCurrentFeeling() {
        int size = feedback.getFeedbacks().size();
        if (size > 0) {
            currentFeel = feedback.getFeedbacks().get(size - 1).getFeel();
            switch (currentFeel) {
                case 2:
                    happyLayout.setBackgroundResource(R.drawable.background_curve_border);
                    break;
                case 0:
                    angryLayout.setBackgroundResource(R.drawable.background_curve_border);
                    break;
                case 1:
                    pokerLayout.setBackgroundResource(R.drawable.background_curve_border);
                    break;
            }
        }
    }

    /**
     * Switches all three bars, counts and faces to the grey finished look; bringToFront lifts the
     * face, then the count, then the layout above the bar.
     */
    private void setFinishedBg() {
        happyBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curve_finished));
        happyCount.setTextColor(getResources().getColor(R.color.color13));
        happyFace.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.happy_gray));
        happyFace.bringToFront();
        happyCount.bringToFront();
        happyLayout.bringToFront();

        pokerBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curve_finished));
        pokerCount.setTextColor(getResources().getColor(R.color.color13));
        pokerFace.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pocker_gray));
        pokerFace.bringToFront();
        pokerCount.bringToFront();
        pokerLayout.bringToFront();

        angryBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curve_finished));
        angryCount.setTextColor(getResources().getColor(R.color.color13));
        angryFace.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.angry_gray));
        angryFace.bringToFront();
        angryCount.bringToFront();
        angryLayout.bringToFront();
    }

    /**
     * Marks one winner, with ties going to happy first and then to angry over poker. For example,
     * happy 3, poker 3 and angry 7 marks angry, and three equal counts mark happy.
     */
    private void setMaxFeeling() {
        if (happy == Math.max(happy, angry)) {
            if (happy == Math.max(happy, poker)) {
                happyBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curve_max));
                happyCount.setTextColor(getResources().getColor(R.color.white));
                happyFace.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.happy_max));
            } else {
                pokerBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curve_max));
                pokerCount.setTextColor(getResources().getColor(R.color.white));
                pokerFace.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pocker_max));
            }
        } else {
            if (angry == Math.max(angry, poker)) {
                angryBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curve_max));
                angryCount.setTextColor(getResources().getColor(R.color.white));
                angryFace.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.angry_max));
            } else {
                pokerBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_curve_max));
                pokerCount.setTextColor(getResources().getColor(R.color.white));
                pokerFace.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pocker_max));
            }
        }
    }

    @Override
    public MatchDetailActivity getParentActivity() {
        return (MatchDetailActivity) getActivity();
    }

    /**
     * Counts from `from` to `to` over 2000 ms, writing each step into the text view with
     * separators. `from` is copied at the call, so later changes to the field do not alter a
     * running animation.
     */
    private void startCountAnimation(final int from, int to, final TextView textView, final boolean last) {
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        int duration = 2000;
        va.setDuration(duration);
        va.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Only here do the shown count fields take the broadcast values, so the bars
                // resize after the numbers finish counting.
                if (last) {
                    sum = sumE;
                    happy = happyE;
                    poker = pokerE;
                    angry = angryE;
                    setLayoutsRatio(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {
            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final String animatedValue = animation.getAnimatedValue().toString();
                textView.setText(Utils.addAmountSeparator(String.valueOf(animatedValue)));
            }
        });
        va.start();
    }

}
