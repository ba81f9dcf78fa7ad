/*
 * Builds the home screen from the Bundle its container passes as arguments: a HomeData under
 * KEY_DATA, plus an optional favourite-team flag and last results. initView reads that Bundle each
 * time the view is created, fills an image slider, and adds child card fragments into fixed frames
 * of the layout. Each card is gated by the data and by values kept in Preferences. The slider's
 * auto-cycling follows the lifecycle: it starts in onStart only when there are several slides and
 * stops in onStop.
 */
package com.lorredex.navad.main.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.home.HomeData;
import com.lorredex.navad.data.model.home.Slide;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.MediaPlayerActivity;
import com.lorredex.navad.main.cards.ChampionCardFragment;
import com.lorredex.navad.main.cards.FavTeamFragment;
import com.lorredex.navad.main.cards.LostFavTeamCardFragment;
import com.lorredex.navad.main.cards.UserCardFragment;
import com.lorredex.navad.main.cards.VoteCardFragment;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;

import java.util.List;

public class HomeFragment extends Fragment
{
    private static final String TAG = "HomeFragment";
    /**
     * Argument keys shared with HomeFragmentContainer, which fills them before it creates this
     * fragment; KEY_CHAMP_DATA and KEY_CHAMP_RESULTS are not read here but reach the champion card
     * inside the whole arguments Bundle.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_CHAMP_DATA = "champData";
    public static final String KEY_CHAMP_RESULTS = "champResults";
    public static final String KEY_LAST_RESULTS = "lastResults";
    public static final String KEY_FAV_FLAG = "key_fav_flag";
    /**
     * Frames that hold the child card fragments; their ids are the targets of the add transactions
     * below.
     */
    private FrameLayout voteCard;
    private View view;
    private LinearLayout bodyLayout;

    private FrameLayout lostFavTeam;
    private SliderLayout sliderLayout;
    private FrameLayout championTeam;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Kept in a field so initView can look up the card frames, the slider and the player card
        // from it.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        initView();

        ((MainActivity) getActivity()).sendScreenName("Home");
        return view;
    }

    private void initView() {
        // The arguments are dereferenced without a check, so this fragment must be created with
        // arguments set, as HomeFragmentContainer.showHome does.
        Bundle arguments = getArguments();
        bodyLayout = (LinearLayout) view.findViewById(R.id.body);
        voteCard = (FrameLayout) view.findViewById(R.id.voteCard);
        lostFavTeam = (FrameLayout) view.findViewById(R.id.lostFavTeam);
        championTeam = (FrameLayout) view.findViewById(R.id.championTeam);

        sliderLayout = (SliderLayout) view.findViewById(R.id.slider);

        HomeData data = (HomeData) arguments.getSerializable(HomeFragment.KEY_DATA);
        String favTeamFlag = arguments.getString(KEY_FAV_FLAG);
        Log.d(TAG, "initView: favTeamFlag: " + favTeamFlag);
        // A non-null but empty slide list still goes to initSliderView, which then shows a single
        // placeholder slide.
        if (data != null && data.getSlider() != null)
            initSliderView(data.getSlider());

        // The champion card is added on every view creation and gets the full arguments Bundle,
        // including any champion data or results the container stored.
        showChampionCard(arguments);

        // The vote card appears only when the current voting's id differs from the stored last
        // vote id; for example, a stored 12 with a voting id of 12 gives no card, while a voting
        // id of 13 shows it.
        int oldVoteId = Preferences.getInstance().getLastVoteId();
        if (data != null && data.getVoting() != null && oldVoteId != data.getVoting().getId())
            showVotingCard(data);

        // A negative stored favourite-team id, together with the show-lost-team preference, brings
        // up the lost-favourite-team card; the container stores the signed id as the tournament
        // reports it.
        int favTeamId = Preferences.getInstance().getFavTeam();
        if (favTeamId < 0 && Preferences.getInstance().getShowLostFavTeam()) {
            showLostFavTeamCard();
        }

        // The player card is made visible only here, when the live string is non-empty; the string
        // is copied into a final local so the click listener can pass it to MediaPlayerActivity as
        // the "live" extra.
        if (data != null && !TextUtils.isEmpty(data.getLive())) {
            final String live = data.getLive();
            CardView playerCard = (CardView) view.findViewById(R.id.playerCard);
            playerCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
                    intent.putExtra("live", live);
                    startActivity(intent);
                }
            });
            playerCard.setVisibility(View.VISIBLE);
        }

        if (data != null && data.getTournament() != null) {
            // One Bundle instance serves as the arguments of both the user card and the
            // favourite-team card; key_color takes the first colour entry, while the container
            // stores entries 1 and 2 in Preferences.
            Bundle teamData = new Bundle();
            teamData.putSerializable("key_ipl", data.getTournament());
            teamData.putSerializable("key_color", data.getColor().get(0));
            teamData.putSerializable(HomeFragment.KEY_LAST_RESULTS, arguments.getSerializable(HomeFragment.KEY_LAST_RESULTS));
            teamData.putInt("key_votecount", data.getVoteCount());
            if (!TextUtils.isEmpty(favTeamFlag))
                teamData.putString(KEY_FAV_FLAG, favTeamFlag);
            teamData.putString("key_parent", "home");
            // Both cards go into bodyLayout, the user card committed first; the favourite-team
            // card is added only when the container attached a next match, and it sets favMatch to
            // null when that lookup ends with code -1.
            showUserCard(teamData);
            if (data.getTournament().getFavMatch() != null)
                showFavTeamCard(teamData);
        }
    }

    /**
     * The vote card receives only the voting object under "key_vote"; commit schedules the
     * transaction rather than running it at once.
     */
    private void showVotingCard(HomeData data) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        VoteCardFragment voteCardFragment = new VoteCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_vote", data.getVoting());
        voteCardFragment.setArguments(bundle);
        transaction.add(voteCard.getId(),
                voteCardFragment,
                "").commit();
    }

    /**
     * Takes no arguments; the card gets whatever it needs elsewhere.
     */
    private void showLostFavTeamCard() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LostFavTeamCardFragment fragment = new LostFavTeamCardFragment();
        transaction.add(lostFavTeam.getId(),
                fragment,
                "").commit();
    }

    private void showChampionCard(Bundle arguments) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ChampionCardFragment fragment = new ChampionCardFragment();
        fragment.setArguments(arguments);
        transaction.add(championTeam.getId(),
                fragment,
                "").commit();
    }

    /**
     * Writes "key_parent" into the Bundle it is given, which then becomes the new fragment's
     * arguments.
     */
    private void showFavTeamCard(Bundle data) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        data.putString("key_parent", "home");
        FavTeamFragment favTeamFragment = new FavTeamFragment();
        favTeamFragment.setArguments(data);
        transaction.add(bodyLayout.getId(),
                favTeamFragment,
                "").commit();
    }

    private void showUserCard(Bundle data) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        data.putString("key_parent", "home");
        UserCardFragment userCardFragment = new UserCardFragment();
        userCardFragment.setArguments(data);
        transaction.add(bodyLayout.getId(),
                userCardFragment,
                "").commit();
    }

    /**
     * Only links beginning with "http", which also covers "https", are opened; any other slide
     * link is ignored without a message.
     */
    private void openSlideDetails(String link) {
        if (link.startsWith("http"))
            openLink(link);
    }

    /**
     * Launches an ACTION_VIEW intent for the parsed URI; any exception, such as no app able to
     * handle the link, is caught and only its stack trace printed.
     */
    public void openLink(String link) {
        Log.d("HomeFragmentContainer", "openWebLink, link: " + link);
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSliderView(List<Slide> sliders) {
        // With no slides, one placeholder image is shown with the indicator hidden, cycling
        // stopped, and a transformer whose onTransform does nothing, so paging has no transition
        // effect.
        if (sliders.size() == 0) {

            final BaseSliderView textSliderView = new DefaultSliderView(getActivity());
            textSliderView.image(R.drawable.slider_placeholder);
            sliderLayout.addSlider(textSliderView);
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            sliderLayout.stopAutoCycle();
            sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                @Override
                protected void onTransform(View view, float v) {

                }
            });

        } else {
            for (final Slide item : sliders) {
                final BaseSliderView textSliderView;

                // A slide with a title becomes a TextSliderView showing it as a caption; an
                // untitled slide is a plain image view.
                if (TextUtils.isEmpty(item.getTitle())) {
                    textSliderView = new DefaultSliderView(getActivity());
                } else {
                    textSliderView = new TextSliderView(getActivity());
                    ((TextSliderView) textSliderView)
                            .description(item.getTitle());
                }

                // The same placeholder drawable serves both when the image fails to load and when
                // the image reference is empty.
                textSliderView
                        .image(item.getImg())
                        .error(R.drawable.item_slider_placeholder)
                        .empty(R.drawable.item_slider_placeholder);

                // Slides without a URL get no click listener, so tapping them does nothing.
                if (!TextUtils.isEmpty(item.getUrl()))
                    textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            openSlideDetails(item.getUrl());
                        }
                    });

                textSliderView.setOnImageLoadListener(new BaseSliderView.ImageLoadListener() {
                    @Override
                    public void onStart(BaseSliderView target) {
                        Log.d("OnImageLoad > ", "onStart");
                    }

                    @Override
                    public void onEnd(boolean result, BaseSliderView target) {
                    }
                });

                sliderLayout.addSlider(textSliderView);
            }

            // Stack transition, a 6000 ms auto-cycle interval and a bottom-centre indicator are
            // set for any non-empty list; a single slide then has them overridden below.
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Stack);
            sliderLayout.setDuration(6000);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

            // A single slide is handled like the empty case: with nothing to cycle through, the
            // indicator is hidden, cycling stops and the transition becomes a no-op.
            if (sliders.size() == 1) {
                sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                sliderLayout.stopAutoCycle();
                sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float v) {

                    }
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-cycling, stopped in onStop, starts again for a slider of more than one slide.
        HomeData data = (HomeData) getArguments().getSerializable(KEY_DATA);
        if (sliderLayout != null && data != null && data.getSlider() != null && data.getSlider().size() > 1)
            sliderLayout.startAutoCycle();
    }

    @Override
    public void onStop() {
        // sliderLayout is null if the view was never created, so the stop is guarded.
        if (sliderLayout!=null)
            sliderLayout.stopAutoCycle();
        super.onStop();
    }
}
