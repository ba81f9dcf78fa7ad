/*
 * Shows the detail screen for one match as a column of cards. It is seeded from intent extras and
 * refreshed through the presenter's callbacks: updateUI, updateStandingTables, updateFeedbacks,
 * showPreLoader and showLoadingError. populateData copies the latest stats onto matchData before
 * decideAndShowViews picks cards from the match status and mode. Most cards are inserted into
 * bodyLayout at the running index position, and each card's field keeps its last instance so a
 * rebuild removes it before adding a new one. The push client listener lives from onCreate to
 * onDestroy, and the feedback-event subscription follows onResume and onPause. Incoming feedback
 * pushes are re-sent as local broadcasts, and the back action returns the updated prediction as
 * the activity result.
 */
package com.lorredex.navad.league.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.adapter.StandingTableAdapter;
import com.lorredex.navad.callback.MatchUpdateCallback;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchFeedback;
import com.lorredex.navad.data.model.MatchStatResult;
import com.lorredex.navad.data.model.MatchStatsResponseBean;
import com.lorredex.navad.data.model.Result;
import com.lorredex.navad.data.model.TableResultBean;
import com.lorredex.navad.data.model.TopPredictions;
import com.lorredex.navad.data.model.Venue;
import com.lorredex.navad.data.model.home.Tournament;
import com.lorredex.navad.gen;
import com.lorredex.navad.main.cards.EmotionCardFragment;
import com.lorredex.navad.main.cards.FavTeamFragment;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.CustomTextView;
import com.lorredex.navad.widget.ExpandablePanel;
import com.lorredex.push.AdpPushClient;
import com.lorredex.push.EventMessage;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view, receives prediction changes through MatchUpdateCallback, and
 * handles the back button click.
 */
public class MatchDetailActivity extends AppCompatActivity implements DetailContract.View, MatchUpdateCallback, View.OnClickListener {
    private static final String TAG = "MatchDetailActivity";


    /**
     * Analytics tracker taken from the application in onCreate; sendScreenName needs it to be set
     * first.
     */
    private Tracker mTracker;

    private LinearLayout bodyLayout;
    /**
     * Match from the "key-match-data" extra; it must be present because nearly every method
     * dereferences it. Its flags, live fields and predictions are changed in place by the methods
     * below.
     */
    private Match matchData;
    /**
     * Latest stats; starts as the "key-match-stats-data" extra, is replaced by updateUI, and may
     * be null.
     */
    private MatchStatsResponseBean data;
    private LastResults results;
    private DetailPresenter detailPresenter;
    /**
     * Each holds the last inflated card of its kind so a rebuild can remove the old view first;
     * removeViews drops them all from the body.
     */
    private View standingView1, standingView2, statsView, lastMatchView1, lastMatchView2, venueView;
    /**
     * Child index in bodyLayout where the next card goes; decideAndShowViews resets it to 1 and
     * each card increments it before inserting.
     */
    private int position;
    private ProgressBar progressBar;
    private MatchUpdateCallback updateCallback;
    /**
     * Read once in onCreate; populateData reads the preference again on each call instead of using
     * this field.
     */
    private boolean leagueMode;
    private SwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void updateUI(MatchStatsResponseBean data, Match responseData, LastResults results) {
        // Presenter results can arrive after the activity starts finishing, so all view work is
        // skipped then. The responseData argument is not used: the stored stats are copied onto
        // the existing matchData instead.
        if (isFinishing())
            return;

        this.results = results;
        this.data = data;
        populateData();
        decideAndShowViews();
    }

    @Override
    public void updateStandingTables(LeagueTableResponseBean responseBean) {
        if (isFinishing())
            return;
        // Groups the table rows by key; each undecided team below looks up its own group list.
        Map<Integer, List<TableResultBean>> standingMap = Utils.createStandingMap(responseBean.getTableResultBeen());

        // Status -1 marks an undecided team whose English name holds a group letter then a
        // position. For example "B2" gives key 'B' (char code 66) and row index 1, whose flag
        // becomes the team's flag.
        if (matchData.getTeam1Status() == -1) {
            int teamGroup = matchData.getTeam1EName().charAt(0);
            int groupPosition = Integer.valueOf(matchData.getTeam1EName().substring(1));
            matchData.setTeam1Flag(standingMap.get(teamGroup).get(groupPosition - 1).getTeamFlag());
            showStandingCard(1, teamGroup, standingMap.get(teamGroup), responseBean.getTop(), responseBean.getBottom(), groupPosition);
        }

        // Same lookup for team 2; card number 2 keeps its own field so the two standing cards
        // replace only themselves.
        if (matchData.getTeam2Status() == -1) {
            int teamGroup = matchData.getTeam2EName().charAt(0);
            int groupPosition = Integer.valueOf(matchData.getTeam2EName().substring(1));
            matchData.setTeam2Flag(standingMap.get(teamGroup).get(groupPosition - 1).getTeamFlag());
            showStandingCard(2, teamGroup, standingMap.get(teamGroup), responseBean.getTop(), responseBean.getBottom(), groupPosition);
        }
    }

    @Override
    public void updateFeedbacks(final MatchFeedback feedback) {
        // Called with the result of getFeedbacks from decideAndShowViews; it replaces any emotion
        // card already shown.
        showEmotionCard(feedback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is rebuilt on every start, bound to this view and the application's shared
        // data repository component. The screen is then drawn at once from the stored extras or
        // the last updateUI data.
        MatchDetailActivityComponent matchDetailActivityComponent = DaggerMatchDetailActivityComponent.builder()
                .dataRepositoryComponent(((NavadApplication) getApplication()).getDataRepositoryComponent())
                .detailPresenterModule(new DetailPresenterModule(this))
                .build();
        detailPresenter = matchDetailActivityComponent.getDetailPresenter();
        populateData();
        decideAndShowViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener in onCreate so push events stop reaching this instance.
        updateCallback = null;
        AdpPushClient.get().removeListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle
                                    savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_match_detail);

        // Registered before any data loads so onEvent can receive feedback pushes for the life of
        // the activity.
        AdpPushClient.get().addListener(this);

        bodyLayout = (LinearLayout) findViewById(R.id.body);
        TextView back = (TextView) findViewById(R.id.back);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Stays visible until decideAndShowViews hides it on the first draw.
        progressBar.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.green_row),
                ContextCompat.getColor(this, R.color.orange_new), ContextCompat.getColor(this, R.color.action_bar));
        swipeRefreshLayout.setDistanceToTriggerSync(400);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        leagueMode = Preferences.getInstance().isLeagueMode();
        // Stats and last results may be absent and then stay null until updateUI supplies them.
        Bundle data = getIntent().getExtras();
        matchData = data.getParcelable("key-match-data");
        results = (LastResults) data.getSerializable("lastResults");
        this.data = data.getParcelable("key-match-stats-data");
        // A pull waits one second, hides the spinner, then asks the presenter to reload. The
        // reload ends in updateUI and showPreLoader.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Handler with a delay to show the spinner a bit longer.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        detailPresenter.loadMatchStats(matchData);
                    }
                }, 1000);
            }
        });

        mTracker = ((NavadApplication) getApplication()).getDefaultTracker();
        // For example, match id 42 is reported as "MatchDetail:42".
        sendScreenName("MatchDetail:" + matchData.getId());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unsubscribe in onPause (and again in onStop), so feedback events are
        // only requested while the screen is in the foreground.
        subscribeEvent();

    }

    @Override
    protected void onPause() {
        super.onPause();
        unSubscribeEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unSubscribeEvent();
    }

    private void subscribeEvent() {
        // Subscribes only for status 2 and while the stored flag says not yet subscribed. Success
        // sets the flag, so later resumes skip the request until an unsubscribe clears it.
        // Failures are ignored and leave the flag unset.
        if (matchData.getStatus() == 2 && Preferences.getInstance().isEmotionSubscribed() == false) {
            AdpPushClient.get().subscribeEvent("matchFeedbackStats", new com.lorredex.push.Callback() {
                @Override
                public void onSuccess(Object o) {
                    Preferences.getInstance().setEmotionSubscribed(true);
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        }
    }


    private void unSubscribeEvent() {

        // Runs whatever the flag says; clearing the flag on success lets the next onResume
        // subscribe again.
        AdpPushClient.get().unsubscribeEvent("matchFeedbackStats", new com.lorredex.push.Callback() {
            @Override
            public void onSuccess(Object o) {

                Preferences.getInstance().setEmotionSubscribed(false);
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });

    }


    public void sendScreenName(String screenName) {
        // Logs the name, sets it on the tracker, then sends a screen-view hit for it.
        Log.i(TAG, "Setting screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    private void populateData() {
        // Copies the live counters, scores, minute, status, level and predictions from the stats
        // onto matchData, so cards built from matchData show current values. Does nothing when no
        // stats are held.
        if (data != null) {
            matchData.setScount(data.getScount());
            matchData.setPcount(data.getPcount());
            matchData.setTcount(data.getTcount());
            matchData.setScore1(data.getScore1());
            matchData.setScore2(data.getScore2());
            matchData.setMinutes(data.getMinutes());
            matchData.setStatus(data.getStatus());
            matchData.setLevel(data.getLevel());
            matchData.setP1(data.getP1());
            matchData.setP2(data.getP2());
            if (Preferences.getInstance().isLeagueMode()) {
                matchData.setR1(data.getR1());
                matchData.setR2(data.getR2());
            } else {
                // Outside league mode the R values are folded into 1..4: 6 gives (5 % 4) + 1 = 2
                // and 4 stays 4. 0 gives (-1 % 4) + 1 = 0, because Java's remainder keeps the
                // sign.
                int r1 = (data.getR1() - 1) % 4 + 1;
                int r2 = (data.getR2() - 1) % 4 + 1;
                matchData.setR1(r1);
                matchData.setR2(r2);
            }
        }
    }

    private void decideAndShowViews() {
        // Runs from onStart and from every updateUI, so each card below must cope with being built
        // again.
        if (isFinishing())
            return;
        progressBar.setVisibility(View.GONE);
        bodyLayout.setGravity(Gravity.TOP);
        // Cards start at index 1. Status 2 or 3 shows the emotions container, reserves a slot for
        // it, and asks the presenter for feedback, which arrives in updateFeedbacks.
        position = 1;
        if (matchData.getStatus() == 2 || matchData.getStatus() == 3) {
            findViewById(R.id.emotions).setVisibility(View.VISIBLE);
            position++;
            detailPresenter.getFeedbacks(matchData.getId());
        }
        // The venue card needs both stats and a venue; otherwise nothing is added.
        if (data != null && data.getVenue() != null) {
            showVenueCard(data.getVenue());
        }
        //Logic of showing standing and related matches
        if (!leagueMode && (matchData.getTeam1Status() == -1 || matchData.getTeam2Status() == -1)) {
            // In cup mode with an undecided team, week 2 fetches standings, which arrive in
            // updateStandingTables. Other weeks fetch the matches named in the team slots; an "L"
            // prefix on either name makes both lookups take the loser.
            if (matchData.getWeek() == 2) {
                detailPresenter.getStanding();
            } else {
                boolean getLooser = matchData.getTeam1EName().startsWith("L") || matchData.getTeam2EName().startsWith("L");
                getRelatedMatchesData(getLooser);
            }
        }
        // The stats card is built in league mode, or when at least one team is known.
        if (leagueMode || (!leagueMode && (matchData.getTeam1Status() != -1 || matchData.getTeam2Status() != -1))) {
            showMatchStats(data, matchData, results);
        }

        // The main match card is posted 500 ms later on a new Handler. The runnable reads
        // matchData, results and data when it runs, so it uses the newest values rather than those
        // present at posting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareData4FavTeamCard(matchData, R.id.first, results, data);
            }
        }, 500);
    }

    private void addView2Body(View v) {
        // Full-width card with 8 dp margins, inserted at index position. ViewGroup.addView throws
        // if that index is larger than the current child count.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.getResources().getDisplayMetrics());
        params.setMargins(padding, padding, padding, padding);
        bodyLayout.addView(v, position, params);
    }

    private void showStandingCard(int cardNumber, int group, List<TableResultBean> sTable, int top, int bottom, int groupPosition) {
        // The slot is counted before the view is built, so addView2Body inserts at the incremented
        // index.
        position++;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View standing = inflater.inflate(R.layout.standing_card_view, null, false);
        CustomTextView title = (CustomTextView) standing.findViewById(R.id.header_title);
        // The group key is a char code turned back into a letter: 65 is shown as "A" after the
        // group label.
        title.setText(getString(R.string.group).concat(" ").concat(Character.toString((char) group)));
        ListView standingTable = (ListView) standing.findViewById(R.id.standing_table);
        StandingTableAdapter adapter = new StandingTableAdapter(this, sTable, top, bottom, groupPosition);
        int size = sTable.size();
        ViewGroup.LayoutParams layoutParams = standingTable.getLayoutParams();
        float scale = this.getResources().getDisplayMetrics().density;
        // The list is given a fixed height for all rows: 47 dp per row plus a divider term. At
        // density 2 with four rows this is 94 * 4 + 3 * (int) 0.2 = 376 px.
        layoutParams.height = (int) (47 * scale) * size + (size - 1) * (int) (scale * 0.1);
        standingTable.setLayoutParams(layoutParams);
        standingTable.setAdapter(adapter);

        // Each card number owns its own field, so rebuilding card 1 never removes card 2.
        if (cardNumber == 1) {
            if (standingView1 != null) {
                bodyLayout.removeView(standingView1);
            }
            standingView1 = standing;
        } else {
            if (standingView2 != null) {
                bodyLayout.removeView(standingView2);
            }
            standingView2 = standing;
        }
        addView2Body(standing);
    }

    private void getRelatedMatchesData(final boolean getLooser) {
        // The text after the first letter of the team name is taken as the source match id: "W12"
        // asks for match 12. The card container is shown before the request returns.
        if (matchData.getTeam1Status() == -1) {
            findViewById(R.id.team1_card).setVisibility(View.VISIBLE);
            detailPresenter.getMatch(
                    Integer.valueOf(matchData.getTeam1EName().substring(1)),
                    new DataSource.GetMatchCallback() {
                        @Override
                        public void onSuccess(Match match, LastResults results) {
                            // The flag changes only when the source match is live or finished and
                            // not level. It takes the loser's flag when getLooser is set, else the
                            // winner's. For example, a 1-3 result with getLooser false fails
                            // score1 > score2 and picks team2's flag.
                            if ((match.getStatus() == 2 || match.getStatus() == 3) && (match.getScore1() != match.getScore2())) {
                                if (getLooser) {
                                    matchData.setTeam1Flag(match.getScore1() < match.getScore2() ? match.getTeam1Flag() : match.getTeam2Flag());
                                } else {
                                    matchData.setTeam1Flag(match.getScore1() > match.getScore2() ? match.getTeam1Flag() : match.getTeam2Flag());
                                }
                            }
                            // The source match itself fills the team1 card, without results or
                            // stats.
                            prepareData4FavTeamCard(match, R.id.team1_card, null, null);
                        }

                        @Override
                        public void onError(int errorCode) {

                        }

                    });
        }
        // Mirrors the team 1 lookup for team 2, filling the team2 card.
        if (matchData.getTeam2Status() == -1) {
            findViewById(R.id.team2_card).setVisibility(View.VISIBLE);
            detailPresenter.getMatch(
                    Integer.valueOf(matchData.getTeam2EName().substring(1)),
                    new DataSource.GetMatchCallback() {
                        @Override
                        public void onSuccess(Match match, LastResults results) {
                            if ((match.getStatus() == 2 || match.getStatus() == 3) && (match.getScore1() != match.getScore2())) {
                                if (getLooser) {
                                    matchData.setTeam2Flag(match.getScore1() < match.getScore2() ? match.getTeam1Flag() : match.getTeam2Flag());
                                } else {
                                    matchData.setTeam2Flag(match.getScore1() > match.getScore2() ? match.getTeam1Flag() : match.getTeam2Flag());
                                }
                            }
                            prepareData4FavTeamCard(match, R.id.team2_card, null, null);
                        }

                        @Override
                        public void onError(int errorCode) {

                        }

                    });
        }
    }

    private void prepareData4FavTeamCard(Match match, int id, LastResults results, MatchStatsResponseBean matchStats) {
        // Wraps the match as the tournament's favourite match under "key_ipl". Stats and results
        // go under the same keys the activity's own intent uses, and both may be null.
        Bundle bundle = new Bundle();
        Tournament tournament = new Tournament();
        tournament.setFavMatch(match);
        bundle.putSerializable("key_ipl", tournament);
        bundle.putParcelable("key-match-stats-data", matchStats);
        bundle.putSerializable("lastResults", results);
        showFavTeamCard(bundle, id);
    }

    private void showFavTeamCard(Bundle data, int id) {
        // Delayed and asynchronous callers can reach here after the activity starts finishing, so
        // the fragment commit is skipped then.
        if (isFinishing())
            return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FavTeamFragment detailCardFragment = new FavTeamFragment();
        // Tells FavTeamFragment it is hosted by the detail screen.
        data.putString("key_parent", "detail");
        detailCardFragment.setArguments(data);
        // All FavTeamFragment instances (first, team1_card, team2_card) share this tag, so
        // updateMatch looks the main card up by its container, first. commitAllowingStateLoss keeps
        // delayed callbacks from throwing after state is saved, at the cost of the transaction
        // possibly not being restored.
        transaction.replace(id, detailCardFragment, FavTeamFragment.class.getCanonicalName()).
                commitAllowingStateLoss();
    }

    private void showVenueCard(Venue venue) {
        // The old venue card is removed before the new one is inflated, so a refresh leaves one
        // venue card.
        position++;
        if (venueView != null) {
            bodyLayout.removeView(venueView);
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        venueView = inflater.inflate(R.layout.fragment_venue, null, false);
        // An empty image URL keeps the layout's own image. Otherwise Glide shows the venue
        // drawable while loading and on error.
        if (!venue.getImageUrl().isEmpty()) {
            ImageView img = (ImageView) venueView.findViewById(R.id.venue_img);
            Glide.with(this).load(venue.getImageUrl()).crossFade().error(R.drawable.venue).placeholder(R.drawable.venue).fitCenter().into(img);
        }
        CustomTextView venueTxt = (CustomTextView) venueView.findViewById(R.id.venue_txt);
        venueTxt.setText(venue.getName());
        CustomTextView locationTxt = (CustomTextView) venueView.findViewById(R.id.city_txt);
        locationTxt.setText(venue.getCity());
        addView2Body(venueView);
    }

    private void showEmotionCard(MatchFeedback feedback) {
        // The emotion card replaces any previous one in the emotions container and gets the
        // feedback, the match status and the match id.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        EmotionCardFragment emotionCardFragment = new EmotionCardFragment();
        Bundle data = new Bundle();
        data.putSerializable("key_feedback", feedback);
        data.putInt("key_match_status", matchData.getStatus());
        data.putInt("key_match_id", matchData.getId());
        emotionCardFragment.setArguments(data);
        transaction.replace(R.id.emotions, emotionCardFragment, EmotionCardFragment.class.getCanonicalName()).commitAllowingStateLoss();
    }


    /**
     * shows top predictions and result of a match in the stats card
     */
    public void showMatchStats(MatchStatsResponseBean stats, Match matchData, LastResults results) {

        // The slot is counted on entry, whether or not the stats card is added below.
        position++;
        if (statsView != null) {
            bodyLayout.removeView(statsView);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        statsView = inflater.inflate(R.layout.match_stats, null, false);

        LinearLayout layout = (LinearLayout) statsView.findViewById(R.id.list);

        // updateUI and the intent extra can both supply null stats, which count as no result.
        List<TopPredictions> topPredsList = stats != null ? stats.getTopPreds() : null;
        MatchStatResult result = stats != null ? stats.getResults() : null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
        params.setMargins(padding, padding, padding, padding);
        // The stats card is built only when results exist and at least one of the three
        // percentages is non-zero. The last-match cards further down are independent of this.
        if (result != null) {
            double win1 = result.getWin1P(), draw = result.getDrawP(), win2 = result.getWin2P();

            boolean isNoData = win1 == 0 && win2 == 0 && draw == 0;
            if (!isNoData) {
                // Adds one row per top prediction, under the stats card's list layout.
                for (TopPredictions topPreds : topPredsList) {
                    int count = topPreds.getCount();
                    View row = inflater.inflate(R.layout.poll_result_row, null, false);

                    // split("") yields one element per character. Indices 0 and 1 are passed to
                    // result_holder in swapped order (index 1 first).
                    String[] digits = topPreds.getName().split("");
                    String topName = String.format(getString(R.string.result_holder), digits[1], digits[0]);
                    ((TextView) row.findViewById(R.id.desc)).setText(topName);

                    // The count is formatted and reshaped for display; a count of zero shows an
                    // empty label.
                    String formatedCount = gen.amountFormater(count + "");
                    ((TextView) row.findViewById(R.id.count)).setText(count > 0 ? PersianReshape.reshape(formatedCount) : "");

                    // The share of all votes sets both the label and the bar width. For example,
                    // 250 of a total of 1000 gives 0.25, the label "25٪", and a bar a quarter of
                    // the screen width. The total comes from matchData, which populateData filled.
                    float percent = (float) count / matchData.getTcount();
                    RelativeLayout voteProgress = (RelativeLayout) row.findViewById(R.id.poll_result_background);
                    ((TextView) row.findViewById(R.id.percent)).setText(String.format(Locale.US, "%.00f", (float) Math.round(percent * 100)).concat("٪"));

                    int screenWidth = gen.getScreenSize().width;
                    ViewGroup.LayoutParams params2 = voteProgress.getLayoutParams();
                    params2.width = (int) (screenWidth * percent);
                    voteProgress.setLayoutParams(params2);

                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, this.getResources().getDisplayMetrics());
                    layout.addView(row, linearParams);
                }

                TextView wLRes = (TextView) statsView.findViewById(R.id.winLeftPr);
                // The left column is labelled with team 2 and the right with team 1, matching win2
                // on the left bar and win1 on the right.
                wLRes.setText(getString(R.string.wins).concat(" ").concat(matchData.getTeam2Name()));

                TextView wRRest = (TextView) statsView.findViewById(R.id.winRightPr);
                wRRest.setText(getString(R.string.wins).concat(" ").concat(matchData.getTeam1Name()));

                TextView countTxt = (TextView) statsView.findViewById(R.id.count);
                // The total count is shown with separators followed by the people label.
                String countStr = Utils.addAmountSeparator(String.valueOf(stats.getTcount())).concat(" ").concat(getString(R.string.nafar));
                countTxt.setText(countStr);

                TextView wLHead = (TextView) statsView.findViewById(R.id.winLeft);
                TextView wRHead = (TextView) statsView.findViewById(R.id.winRight);
                final TextView drawHead = (TextView) statsView.findViewById(R.id.draw);

                LinearLayout wLLayout = (LinearLayout) statsView.findViewById(R.id.win_left_layout);
                LinearLayout wRLayout = (LinearLayout) statsView.findViewById(R.id.win_rigth_layout);
                LinearLayout dLayout = (LinearLayout) statsView.findViewById(R.id.draw_layout);

                // Bars scale against 100 dp: a value of 60 gives 0.6 of that height. A value of 0
                // gets 5% so its bar stays visible.
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, this.getResources().getDisplayMetrics());

                double drawPAnim = draw == 0 ? 0.05f : draw / 100;
                double drawSize = pad * drawPAnim;
                drawHead.setText(Utils.showNumberWithPercent(draw));
                ViewGroup.LayoutParams drawParams = dLayout.getLayoutParams();
                drawParams.height = (int) drawSize;
                dLayout.setLayoutParams(drawParams);

                double wLPrAnim = win2 == 0 ? 0.05f : win2 / 100;
                double wLSize = pad * wLPrAnim;
                wLHead.setText(Utils.showNumberWithPercent(win2));
                ViewGroup.LayoutParams winLParams = wLLayout.getLayoutParams();
                winLParams.height = (int) wLSize;
                wLLayout.setLayoutParams(winLParams);

                double wRPrAnim = win1 == 0 ? 0.05f : win1 / 100;
                double wRSize = pad * wRPrAnim;
                wRHead.setText(Utils.showNumberWithPercent(win1));
                ViewGroup.LayoutParams winRParams = wRLayout.getLayoutParams();
                winRParams.height = (int) wRSize;
                wRLayout.setLayoutParams(winRParams);
                // Highlights the largest of the three values. Win1 is taken on a tie with win2 and
                // on a tie with draw; otherwise win2 is taken on a tie with draw. For example,
                // win1 40, draw 40 and win2 20 highlights win1.
                if (win1 == Math.max(win1, win2)) {
                    if (win1 == Math.max(win1, draw)) {
                        wRLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_bar_chart));
                        wRHead.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        dLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_bar_chart));
                        drawHead.setTextColor(getResources().getColor(R.color.white));
                    }

                } else if (win2 == Math.max(win2, draw)) {
                    wLLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_bar_chart));
                    wLHead.setTextColor(getResources().getColor(R.color.white));
                } else {
                    dLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_bar_chart));
                    drawHead.setTextColor(getResources().getColor(R.color.white));
                }
                final TextView slide = (TextView) statsView.findViewById(R.id.slide);
                final ExpandablePanel expanablePanel = (ExpandablePanel) statsView.findViewById(R.id.expandablePanel);

                // The slide label toggles the panel, and its text is swapped on expand and
                // collapse.
                slide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expanablePanel.toggle();
                    }
                });
                expanablePanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
                    @Override
                    public void onExpand(View handle, View content) {
                        slide.setText("G");
                    }

                    @Override
                    public void onCollapse(View handle, View content) {
                        slide.setText("H");
                    }
                });
                // The stats card joins the body only in this branch.
                addView2Body(statsView);
            }
        }


        // The last-match cards are built for status 1 or 4 and require results to be non-null
        // here. They are appended to the end of the body with 10 dp margins, not inserted at
        // position, and are added only for teams with at least one result.
        if (matchData.getStatus() == 1 || matchData.getStatus() == 4) {
            if (results.getTeam1Results().size() > 0) {
                if (lastMatchView1 != null) {
                    bodyLayout.removeView(lastMatchView1);
                }
                lastMatchView1 = getLastMatchesCard("right", results);
                bodyLayout.addView(lastMatchView1, params);
            }
            if (results.getTeam2Results().size() > 0) {
                if (lastMatchView2 != null) {
                    bodyLayout.removeView(lastMatchView2);
                }
                lastMatchView2 = getLastMatchesCard("left", results);
                bodyLayout.addView(lastMatchView2, params);
            }
        }
    }

    /**
     * shows last three games of the team and their result
     */
    private View getLastMatchesCard(String venue, LastResults results) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lastMatchesView = inflater.inflate(R.layout.last_matches, null, false);
        LinearLayout mResultLayout = (LinearLayout) lastMatchesView.findViewById(R.id.results);
        // "right" selects team 1's flag, name, results and id; any other value selects team 2.
        String teamFlag = "right".equalsIgnoreCase(venue) ? matchData.getTeam1Flag() : matchData.getTeam2Flag();
        String teamName = "right".equalsIgnoreCase(venue) ? matchData.getTeam1Name() : matchData.getTeam2Name();
        ImageView flag = (ImageView) lastMatchesView.findViewById(R.id.flag);
        Glide.with(this).load(teamFlag).crossFade().error(R.drawable.unknown_flag).placeholder(R.drawable.unknown_flag).into(flag);
        TextView title = (TextView) lastMatchesView.findViewById(R.id.title);
        title.setText(String.format(getString(R.string.team_last_matches), teamName));

        ArrayList<Result> matchResults = "right".equalsIgnoreCase(venue) ? results.getTeam1Results() : results.getTeam2Results();
        String myTeam = "right".equalsIgnoreCase(venue) ? matchData.getTeam1() : matchData.getTeam2();

        // Shows at most the first three results, reversed. For example, [r0, r1, r2, r3] is drawn
        // as r2, r1, r0. An empty list adds no columns.
        int matchResultsSize = matchResults.size();
        if (matchResultsSize >= 3) {
            matchResultsSize = 3;
        }
        ArrayList<Result> tempMatchResults = new ArrayList<>(matchResults.subList(0, matchResultsSize));
        Collections.reverse(tempMatchResults);
        int i = 0;
        for (Result result : tempMatchResults) {
            // The rival is whichever side is not myTeam, compared without case.
            String rivalName = result.getTeam1().equalsIgnoreCase(myTeam) ? result.getTeam2Name() : result.getTeam1Name();

            LinearLayout teamLayout = new LinearLayout(this);
            LinearLayout.LayoutParams teamParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            teamParams.setMargins(5, 5, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics()), 5);
            teamLayout.setLayoutParams(teamParams);
            teamLayout.setOrientation(LinearLayout.VERTICAL);
            teamLayout.setPadding(5, 5, 5, 5);
            teamLayout.setGravity(Gravity.CENTER);

            CustomTextView scoreStr = new CustomTextView(this);
            scoreStr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            scoreStr.setPadding(2, 2, 2, 2);
            scoreStr.setGravity(Gravity.CENTER);
            scoreStr.setTextColor(getResources().getColor(R.color.white));

            int widthHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, this.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams scoreStrParams = new LinearLayout.LayoutParams(widthHeight, widthHeight);
            scoreStrParams.setMargins(0, 8, 0, 8);
            scoreStr.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray));
            // Score2 is passed to the holder before score1, and -1 is shown as "-".
            scoreStr.setText(String.format(getString(R.string.result_holder), getFormatting(result.getScore2()), getFormatting(result.getScore1())));
            // The circle is gray for level scores and red when myTeam scored fewer as either side.
            // Every other case is green, including a result where myTeam matches neither side.
            if (result.getScore1() == result.getScore2()) {
                scoreStr.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray_equal));
            } else if ((myTeam.equalsIgnoreCase(result.getTeam1()) && (result.getScore1() < result.getScore2())) || (myTeam.equalsIgnoreCase(result.getTeam2()) && (result.getScore1() > result.getScore2()))) {
                scoreStr.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_red));
            } else {
                scoreStr.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_green_win));
            }

            teamLayout.addView(scoreStr, scoreStrParams);

            CustomTextView rivalStr = new CustomTextView(this);
            rivalStr.setText(rivalName);
            rivalStr.setGravity(Gravity.CENTER);
            rivalStr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            teamLayout.addView(rivalStr);

            LinearLayout.LayoutParams teamLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Weights spread the columns across the row. Three results get weight 1 each (start,
            // center, end), two get 1.5 each (start, end), and one gets weight 3 at the center.
            if (i == 0) {
                if (matchResultsSize == 3) {
                    teamLayoutParams.gravity = Gravity.START;
                    teamLayoutParams.weight = 1f;
                } else if (matchResultsSize == 2) {
                    teamLayoutParams.gravity = Gravity.START;
                    teamLayoutParams.weight = 1.5f;
                } else {
                    teamLayoutParams.gravity = Gravity.CENTER;
                    teamLayoutParams.weight = 3f;
                }
            } else if (i == 1) {
                if (matchResultsSize == 3) {
                    teamLayoutParams.gravity = Gravity.CENTER;
                    teamLayoutParams.weight = 1f;
                } else if (matchResultsSize == 2) {
                    teamLayoutParams.gravity = Gravity.END;
                    teamLayoutParams.weight = 1.5f;
                } else {
                    teamLayoutParams.gravity = Gravity.END;
                    teamLayoutParams.weight = 3f;
                }
            } else {
                teamLayoutParams.gravity = Gravity.END;
                teamLayoutParams.weight = 1f;
            }
            mResultLayout.addView(teamLayout, teamLayoutParams);
            // Stops after matchResultsSize columns; the trimmed list already holds exactly that
            // many.
            if (++i == matchResultsSize) {
                break;
            }
        }
        return lastMatchesView;
    }

    private String getFormatting(int score) {
        // -1 means no score and is shown as "-"; any other value is shown as its digits, so 2
        // becomes "2".
        return score == -1 ? "-" : score + "";
    }

    @Override
    public void showLoadingError(int errorCode) {
        // Skipped once finishing. The toast is posted with runOnUiThread so callers on any thread
        // can report errors.
        if (isInActive()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gen.showToast(MatchDetailActivity.this, R.string.loading_error, true);
            }
        });
    }

    @Override
    public void showPreLoader(final boolean active) {
        // Posted to the refresh layout so the spinner state changes on its thread, whichever
        // thread the presenter calls from.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(active);
            }
        });

    }

    @Override
    public void next() {

    }

    @Override
    public void removeViews() {
        // Detaches every tracked card. The fields keep their references, so the later show methods
        // still call removeView on them before adding new cards.
        if (statsView != null) {
            bodyLayout.removeView(statsView);
        }
        if (standingView1 != null) {
            bodyLayout.removeView(standingView1);
        }
        if (standingView2 != null) {
            bodyLayout.removeView(standingView2);
        }
        if (venueView != null) {
            bodyLayout.removeView(venueView);
        }
        if (lastMatchView1 != null) {
            bodyLayout.removeView(lastMatchView1);
        }
        if (lastMatchView2 != null) {
            bodyLayout.removeView(lastMatchView2);
        }
    }

    /**
     * Push-listener callback; null messages are dropped and parsing runs on the UI thread.
     */
    public void onEvent(final EventMessage message) {
        if (message == null)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = message.getData();
                // Missing keys stay at 0 or false. In "feels", index 0 is angry, 1 is poker and 2
                // is happy, and negative values are clamped to 0. A feels array with fewer than
                // three entries throws JSONException, and nothing is broadcast.
                int matchId = 0, happy = 0, poker = 0, angry = 0;
                boolean disable = false;
                try {
                    if (json.has("mId")) {
                        matchId = json.getInt("mId");
                    }
                    if (json.has("disable")) {
                        disable = json.getBoolean("disable");
                    }
                    if (json.has("feels")) {
                        JSONArray feeling = json.getJSONArray("feels");
                        angry = feeling.getInt(0) > 0 ? feeling.getInt(0) : 0;
                        poker = feeling.getInt(1) > 0 ? feeling.getInt(1) : 0;
                        happy = feeling.getInt(2) > 0 ? feeling.getInt(2) : 0;
                    }

                    // Re-sends the values as a local "emotion_received" broadcast without
                    // comparing the match id to this screen's match, so receivers must filter by
                    // id.
                    Intent intent = new Intent("emotion_received");
                    intent.putExtra("emotion_data_match_id", matchId);
                    intent.putExtra("emotion_data_happy", happy);
                    intent.putExtra("emotion_data_poker", poker);
                    intent.putExtra("emotion_data_angry", angry);
                    intent.putExtra("emotion_data_disable", disable);
                    LocalBroadcastManager.getInstance(MatchDetailActivity.this).sendBroadcast(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean isInActive() {
        // The presenter uses this to stop calling back into a finishing view.
        return isFinishing();
    }

    public DetailPresenter getPresenter() {
        return detailPresenter;
    }

    @Override
    public void updateMatch(int matchId, int weekId, int pred1, int pred2) {
        Log.d(TAG, "updateMatch: weekId: " + weekId);
        // Stores the new prediction so onBackPressed returns it. The main card is then found by
        // container id, because all FavTeamFragment instances share one tag. It is updated, and so
        // is updateCallback if one is set.
        matchData.setPred1(pred1);
        matchData.setPred2(pred2);

        Fragment mFavTeamFragment = getSupportFragmentManager().findFragmentById(R.id.first);
        if (mFavTeamFragment != null) {
            ((FavTeamFragment) mFavTeamFragment).updateMatch(matchId, weekId, pred1, pred2);
        }
        if (updateCallback != null) {
            updateCallback.updateMatch(matchId, weekId, pred1, pred2);
        }
    }

    @Override
    public void onBackPressed() {
        // Puts the match id, predictions and week onto the launching intent and returns RESULT_OK,
        // so the caller can update its own copy of the match.
        Intent data = getIntent();
        data.putExtra("matchId", matchData.getId());
        data.putExtra("pred1", matchData.getPred1());
        data.putExtra("pred2", matchData.getPred2());
        data.putExtra("weekId", matchData.getWeek());
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the back view is handled here.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
        }
    }

    public void sendEmotion(int happy, int angry) {

        try {

            // Publishes "matchUserFeedback" with the match id, the current minute and cFeel set to
            // happy. pFeel is added only when angry is not -1. JSON errors are ignored, so nothing
            // is sent in that case.
            JSONObject feedbackJson = new JSONObject();
            feedbackJson.put("mId", matchData.getId());
            feedbackJson.put("min", matchData.getMinutes());
            feedbackJson.put("cFeel", happy);
            if (angry != -1) {
                feedbackJson.put("pFeel", angry);
            }

            AdpPushClient.get().publishEvent("matchUserFeedback", feedbackJson, true);

        } catch (JSONException e) {
        }
    }

}
