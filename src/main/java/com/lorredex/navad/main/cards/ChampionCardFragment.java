/*
 * Draws the champion card on the home screen inside the CardView supplied by BaseFragment. The
 * champion state stored in Preferences picks one of four looks: not chosen, lost, chosen or won.
 * The chosen and won states also draw the team's flag and name, and then either league rank and
 * points or a row of at least seven result circles. The select button opens RegisterActivity for a
 * result, and a successful return redraws the card using the state returned in the result intent.
 */
package com.lorredex.navad.main.cards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.base.BaseFragment;
import com.lorredex.navad.data.model.Result;
import com.lorredex.navad.data.model.TeamData;
import com.lorredex.navad.data.model.TeamResults;
import com.lorredex.navad.register.RegisterActivity;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.CustomButton;
import com.lorredex.navad.widget.CustomTextView;
import com.lorredex.navad.widget.NavadIcon;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChampionCardFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This is the result-intent extra read in onActivityResult. When it is missing it defaults to
     * 0, which brings back the select button.
     */
    public static final String CHAMPION_STATE = "champ_state";
    /**
     * onActivityResult only reacts to results carrying this code.
     */
    public static final int REQUEST_CODE = 4;
    /**
     * This holds the inflated card content, and initView looks up every child view through it.
     */
    private View view;
    private CustomButton selectChamp;
    private CustomTextView whoIs, point, champTeamName, champTeamRank, champTeamPoint, title;
    private LinearLayout matchResults;
    private ImageView champTeamFlag;
    /**
     * Both are filled from the fragment arguments in setDataBasedOnState and stay null when the
     * matching key is absent, which makes the fallbacks read values from Preferences.
     */
    private TeamResults teamResults;
    private TeamData teamData;
    private RelativeLayout titleLayout , leagueStats , bgLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent card may be null; the content is still inflated and initView still runs, so
        // the child views exist even when nothing is attached.
        CardView parentCard = (CardView) super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with the card as root but attachToRoot false gives the content layout params
        // suited to the card, while the explicit addView below attaches it.
        view = inflater.inflate(R.layout.fragment_champ_card, parentCard, false);
        if (parentCard != null) {
            parentCard.addView(view);
        }
        initView();

        return parentCard;
    }

    private void initView() {
        // The state comes from Preferences at view creation, while a state returned from
        // RegisterActivity is applied directly in onActivityResult.
        int mState = Preferences.getInstance().getChampTeamState();
        selectChamp = (CustomButton) view.findViewById(R.id.select_champ);
        selectChamp.setOnClickListener(this);
        whoIs = (CustomTextView) view.findViewById(R.id.who_is);
        matchResults = (LinearLayout) view.findViewById(R.id.match_results);
        champTeamFlag = (ImageView) view.findViewById(R.id.champ_flag);
        champTeamName = (CustomTextView) view.findViewById(R.id.champ_team);
        champTeamRank = (CustomTextView) view.findViewById(R.id.team_rank);
        champTeamPoint = (CustomTextView) view.findViewById(R.id.team_point);
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        leagueStats = (RelativeLayout) view.findViewById(R.id.league_stats);
        bgLayout = (RelativeLayout) view.findViewById(R.id.champion_bg);
        point = (CustomTextView) view.findViewById(R.id.point);
        title = (CustomTextView) view.findViewById(R.id.title);

        setDataBasedOnState(mState);
    }

    private void setDataBasedOnState(int mState) {
        // The arguments are read again on every call, including from onActivityResult, so the
        // fields always reflect the original Bundle.
        Bundle args = getArguments();
        // The key is checked before it is cast, so a missing key leaves the field unchanged
        // instead of setting it to null.
        if (args.getSerializable("champResults") != null)
            teamResults = (TeamResults) args.get("champResults");
        if (args.getSerializable("champData") != null)
            teamData = (TeamData) args.get("champData");

        String mainColor = Preferences.getInstance().getMainColor();
        boolean isLeagueMode = Preferences.getInstance().isLeagueMode();
        // A state other than 0, -1, 1 or 2 changes nothing, so the views keep whatever the layout
        // or an earlier call gave them.
        switch (mState) {
            //no champion chosen yet: show the select button
            case 0:
                selectChamp.setVisibility(View.VISIBLE);
                whoIs.setVisibility(View.VISIBLE);
                break;
            //champion lost: offer reselection only while champion points remain
            case -1:
                long championPoint = Preferences.getInstance().getChampionPoint();
                // When championPoint is 0 or below, the button is hidden and the card only says
                // the champion was lost.
                if (championPoint > 0) {
                    selectChamp.setVisibility(View.VISIBLE);
                    selectChamp.setText(getString(R.string.reselect_champion));

                } else selectChamp.setVisibility(View.GONE);
                whoIs.setVisibility(View.VISIBLE);
                whoIs.setText(getString(R.string.lost_champion));
                matchResults.setVisibility(View.GONE);
                champTeamFlag.setVisibility(View.GONE);
                champTeamName.setVisibility(View.GONE);
                point.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.lost_champ_bg));
                bgLayout.setBackgroundColor(getResources().getColor(R.color.lost_champ_bg));
                break;

            //champion chosen: show match results
            case 1:
                selectChamp.setVisibility(View.GONE);
                whoIs.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                title.setTextColor(getResources().getColor(R.color.champ_title_text));
                point.setVisibility(View.VISIBLE);
                // showMatchResults, called below, replaces this text with the formatted
                // champion_point string using the same stored value.
                point.setText(String.valueOf(Preferences.getInstance().getChampTeamPoint()));
                point.setTextColor(getResources().getColor(R.color.champ_title_text));
                point.setBackgroundResource(R.drawable.point_background_border);
                titleLayout.setBackgroundColor(getResources().getColor(R.color.champ_title_bg));
                showMatchResults();
                bgLayout.setBackgroundColor(getResources().getColor(R.color.transparent ));
                bgLayout.setBackgroundResource(isLeagueMode ? R.drawable.league_fans : R.drawable.champion_bg);
                break;
            //champion won: show match results with the winner background
            case 2:
                selectChamp.setVisibility(View.GONE);
                whoIs.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                title.setTextColor(getResources().getColor(R.color.champ_title_text));
                point.setVisibility(View.VISIBLE);
                point.setText(String.valueOf(Preferences.getInstance().getChampTeamPoint()));
                point.setTextColor(getResources().getColor(R.color.white));
                point.setBackgroundResource(R.drawable.point_background_blue);
                // When a main color is stored, the title background comes from
                // Utils.createNewColor(mainColor, 4) parsed as a color. An empty string falls back
                // to the fixed win color resource.
                titleLayout.setBackgroundColor(!mainColor.isEmpty() ? Color.parseColor(Utils.createNewColor(mainColor, 4)) : getResources().getColor(R.color.win_champ_title_bg));
                bgLayout.setBackgroundColor(getResources().getColor(R.color.transparent ));
                bgLayout.setBackgroundResource(isLeagueMode ? R.drawable.league_fans_winner : R.drawable.final_winner);
                showMatchResults();
                break;
        }
    }

    private void showMatchResults() {
        champTeamFlag.setVisibility(View.VISIBLE);
        champTeamName.setVisibility(View.VISIBLE);

        Preferences instance = Preferences.getInstance();
        // The champion id is turned into a string so it can be compared, ignoring case, with the
        // string team ids of each Result.
        String champId = String.valueOf(instance.getChampTeam());
        point.setText(getString(R.string.champion_point, instance.getChampTeamPoint()));

        // League mode shows the rank and points block and hides the row of result circles. The
        // other branch does the reverse.
        if (Preferences.getInstance().isLeagueMode()) {
            matchResults.setVisibility(View.GONE);
            leagueStats.setVisibility(View.VISIBLE);
            // A non-empty flag from teamData wins; otherwise the flag stored in Preferences is
            // used. The name below follows the same rule.
            String flag = teamData != null && !teamData.getFlag().isEmpty() ? teamData.getFlag() : instance.getChampTeamFlag();
            if (flag.startsWith("https")) flag = flag.replace("https", "http");
            Glide.with(this).load(flag)
                    .error(R.drawable.unknown_flag)
                    .placeholder(R.drawable.unknown_flag)
                    .crossFade()
                    .into(champTeamFlag);

            String name = teamData != null && !teamData.getName().isEmpty() ? teamData.getName() : instance.getChampTeamName();
            champTeamName.setText(name);
            champTeamName.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
            // Rank and points are only set when teamData exists; otherwise the layout's own text
            // stays.
            if (teamData != null) {
                champTeamRank.setText(String.valueOf(teamData.getRank()));
                champTeamPoint.setText(String.valueOf(teamData.getPoint()));
            }

        } else {
            leagueStats.setVisibility(View.GONE);
            matchResults.setVisibility(View.VISIBLE);

            // Circles are 18dp square, converted to pixels, while the margins are given in raw
            // pixels.
            int pxSize = Utils.dpToPixel(getActivity(), 18);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pxSize, pxSize);
            params.setMargins(2, 4, 0, 0);
            int count = 0;
            if (teamResults != null) {
                // An empty flag or name from teamResults falls back to the champion values stored
                // in Preferences.
                String teamFlag = teamResults.getTeamFlag().isEmpty() ? instance.getChampTeamFlag() : teamResults.getTeamFlag();
                if (teamFlag.startsWith("https")) teamFlag = teamFlag.replace("https", "http");
                Glide.with(this).load(teamFlag)
                        .error(R.drawable.unknown_flag)
                        .placeholder(R.drawable.unknown_flag)
                        .crossFade()
                        .into(champTeamFlag);
                String teamTitle = teamResults.getTeamName().isEmpty() ? instance.getChampTeamName() : teamResults.getTeamName();
                champTeamName.setText(teamTitle);
                champTeamName.setTypeface(NavadApplication.getInstance().getBoldTypeFace());

                List<Result> results = new ArrayList<>(teamResults.getResults());
                // A copy is reversed, so the order inside the TeamResults object stays the same
                // when the card is drawn again from the same arguments.
                Collections.reverse(results);
                for (Result result : results) {
                    NavadIcon tv = new NavadIcon(getActivity());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tv.setPadding(1, 1, 1, 1);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(getResources().getColor(R.color.white));

                    // A score of -1 on either side gives a plain white circle with no letter.
                    // Otherwise equal scores give the gray circle, and unequal scores are checked
                    // for a loss.
                    if ((result.getScore1() != -1) && (result.getScore2() != -1)) {
                        if (result.getScore1() == result.getScore2()) {
                            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_gray_equal));
                            tv.setText("B");
                        } else {
                            // A loss is when the champion is team1 and scored fewer goals, or is
                            // team2 and team1 scored more. For example, with champId "12", team1
                            // "12" losing 1–3 gets red, while team1 "12" winning 3–1 gets green.
                            if ((champId.equalsIgnoreCase(result.getTeam1()) && result.getScore1() < result.getScore2())
                                    || (champId.equalsIgnoreCase(result.getTeam2()) && result.getScore1() > result.getScore2())) {
                                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_red));
                                tv.setText("A");
                            } else {
                                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_green_win));
                                tv.setText("C");
                            }
                        }
                    } else {
                        tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_white));
                    }
                    matchResults.addView(tv, params);
                    // count only tracks circles drawn from results, so the padding below knows how
                    // many are still needed.
                    count++;
                }
            }

            // The row is padded with empty white circles up to seven. For example, 4 results add 3
            // blanks, while 9 results add none and all 9 are shown.
            if (count < 7) {
                for (int i = 0; i < 7 - count; i++) {
                    NavadIcon tv = new NavadIcon(getActivity());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tv.setPadding(1, 1, 1, 1);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(getResources().getColor(R.color.white));
                    tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_circle_white));

                    matchResults.addView(tv, params);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_champ) {
            gotoChampTeam();
        }
    }

    private void gotoChampTeam() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        // The extras open RegisterActivity in favourite-team selection with champion mode on. The
        // wizard state is stored before the launch so the activity sees it when it starts.
        intent.putExtra("key_state", "state_set_fav");
        intent.putExtra("champion_mode", true);
        Preferences.getInstance().setWizardState("favteam");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code redraws the card. The new state comes from the
        // intent and not from Preferences, and the team data is reloaded from the arguments.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            int state = data.getIntExtra(CHAMPION_STATE, 0);
            setDataBasedOnState(state);
        }
    }
}
