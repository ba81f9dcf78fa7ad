/*
 * Builds the user summary card, which shows the phone number, vote count, points, rank and
 * favorite team flag, tinted by a color passed in the arguments. initView reads everything from
 * the arguments bundle and Preferences and registers this fragment as the click listener for each
 * tappable view. onClick sends taps through MainActivity to the profile tab, favorite team
 * selection or the leaderboard. The "key_parent" argument decides whether the profile shortcut
 * works and which owning fragment onResume reloads after a team change.
 */
package com.lorredex.navad.main.cards;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.base.BaseFragment;
import com.lorredex.navad.data.model.home.Tournament;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.home.HomeFragmentContainer;
import com.lorredex.navad.profile.ProfileFragment;
import com.lorredex.navad.utils.Utils;
import com.bumptech.glide.Glide;

public class UserCardFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "UserCardFragment";
    private View view;
    /**
     * Value of "key_parent". Only "home", in any letter case, enables the profile shortcut and
     * makes onResume reload the home container; any other value, including null, reloads
     * ProfileFragment instead.
     */
    private String parent;

    /**
     * Set only by the plus tap, then read in onResume, so resumes that happen before any team
     * change trigger no reload.
     */
    private boolean changeTeam;

    public UserCardFragment() {
        changeTeam = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Same CardView wrapping as the other cards: the content is inflated without attaching,
        // then added to the base class's card when one exists.
        CardView parent = (CardView) super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_user_card, parent, false);
        if (parent != null) {
            parent.addView(view);
        }
        initView();
        return parent;
    }

    private void initView() {
        Preferences preferences = Preferences.getInstance();
        // The stored temporary username is what this card displays as the phone number.
        String username = preferences.getTempUsername();
        RelativeLayout topContainer = (RelativeLayout) view.findViewById(R.id.topContainer);
        RelativeLayout bottomContainer = (RelativeLayout) view.findViewById(R.id.bottomContainer);
        TextView logo = (TextView) view.findViewById(R.id.logo);
        logo.setOnClickListener(this);
        view.findViewById(R.id.rankContainer).setOnClickListener(this);
        view.findViewById(R.id.pointsContainer).setOnClickListener(this);

        TextView plus = (TextView) view.findViewById(R.id.plus);
        plus.setOnClickListener(this);
        final TextView myRank = (TextView) view.findViewById(R.id.myRank);

        Bundle bundle = getArguments();
        parent = bundle.getString("key_parent");
        int votes = bundle.getInt("key_votecount");
        String color = bundle.getString("key_color");
        // With a color given, the bottom area and rank text use the converted hex, and the top
        // area uses the same color with an 80 alpha byte prepended after dropping the first
        // character. For example "#1A2B3C" becomes "#801A2B3C", about half opacity.
        if (!TextUtils.isEmpty(color)){
            String hex = Utils.convertRGB2Hex(color);
            topContainer.setBackgroundColor(Color.parseColor("#80"+hex.substring(1)));
            bottomContainer.setBackgroundColor(Color.parseColor(hex));
            myRank.setTextColor(Color.parseColor(hex));
        }
        // The tournament may be absent. In that case favTeamId becomes -1, points show "0" and the
        // rank shows "-".
        Tournament ipl = (Tournament) bundle.getSerializable("key_ipl");

        final TextView phone = (TextView) view.findViewById(R.id.phone);
        final TextView voteCount = (TextView) view.findViewById(R.id.voteCount);
        final TextView totalPoint = (TextView) view.findViewById(R.id.totalPoint);
        TextView tvRank = (TextView) view.findViewById(R.id.myRank_text);
        TextView tvVoteCount = (TextView) view.findViewById(R.id.voteCount_text);
        TextView tvTotalPoint = (TextView) view.findViewById(R.id.totalPoint_text);
        ImageView favTeamFlag = (ImageView) view.findViewById(R.id.favTeamFlag);
        String flag = bundle.getString("key_fav_flag");

        int favTeamId = ipl != null ? ipl.getFavTeam() : -1;

        // The flag replaces the plus button only when there is both a favorite team id and a flag
        // URL; otherwise plus is shown so the user can pick a team. bringToFront plus invalidate
        // makes the visible one draw on top.
        if (favTeamId != -1 && !TextUtils.isEmpty(flag)) {
            plus.setVisibility(View.GONE);
            favTeamFlag.setVisibility(View.VISIBLE);
            // Any https scheme is rewritten to http before loading. The placeholder drawable shows
            // while the image loads and if it fails.
            String uri = flag.startsWith("https") ? flag.replace("https", "http") : flag;
            Glide.with(this).load(uri)
                    .error(R.drawable.app_placeholder)
                    .placeholder(R.drawable.app_placeholder)
                    .crossFade()
                    .into(favTeamFlag);
            favTeamFlag.bringToFront();
            view.invalidate();
        } else {
            favTeamFlag.setVisibility(View.GONE);
            plus.setVisibility(View.VISIBLE);
            plus.bringToFront();
            view.invalidate();
        }

        // Names beginning "989" lose their first two characters and get a "0" prefix, so "98912"
        // shows as "0912". Any other name is shown after a "+", so "4412" shows as "+4412". A null
        // name leaves the phone text unset.
        if (username != null) {
            String phoneNumber = "+";
            if (username.startsWith("989")) {
                phoneNumber = "0";
                username = username.substring(2);
            }
            phone.setText(phoneNumber.concat(username));
        }
        phone.setOnClickListener(this);
        voteCount.setText(String.valueOf(votes));
        Typeface mediumFont = NavadApplication.getInstance().getMediumTypeFace();
        voteCount.setTypeface(mediumFont);
        totalPoint.setTypeface(mediumFont);
        myRank.setTypeface(mediumFont);

        Typeface normalFont = NavadApplication.getInstance().getLightTypeFace();
        tvVoteCount.setTypeface(normalFont);
        tvRank.setTypeface(normalFont);
        tvTotalPoint.setTypeface(normalFont);
        // Points default to "0" without a tournament. A rank of 0 is treated as unranked and shown
        // as "-" rather than being formatted.
        totalPoint.setText(Utils.addAmountSeparator(ipl != null ? ipl.getPoint() + "" : 0 + ""));
        myRank.setText(ipl != null && ipl.getRank() != 0 ? Utils.addAmountSeparator(ipl.getRank() + "") : "-");
    }

    @Override
    public void onClick(View v) {
        // The phone and logo share one case, and so do the rank and points containers.
        switch (v.getId()) {
            case R.id.phone:
            case R.id.logo:
                if ("home".equalsIgnoreCase(parent)) {
                    gotoProfile();
                }
                break;
            case R.id.plus:
                // The flag is raised before navigating so that the next onResume, after returning
                // from team selection, reloads the card's data.
                changeTeam = true;
                ((MainActivity) getParentActivity()).gotoFavTeamSelect();
                break;
            case R.id.rankContainer:
            case R.id.pointsContainer:
                ((MainActivity) getParentActivity()).gotoLeaderBoardFragment();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: called");
        // A "home" card lives two fragments deep under HomeFragmentContainer, whereas any other
        // card's direct parent is cast to ProfileFragment.
        if (changeTeam) {
            if ("home".equalsIgnoreCase(parent)) {
                ((HomeFragmentContainer) getParentFragment().getParentFragment()).loadData(true);
            } else {
                ((ProfileFragment) getParentFragment()).loadData(1, true);
            }
        }
    }

    /**
     * Switches MainActivity to the profile tab, passing an empty string as the second argument.
     */
    private void gotoProfile() {
        ((MainActivity) getParentActivity()).setCurrentTab(R.id.menu_profile, "");
    }

}
