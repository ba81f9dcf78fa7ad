/*
 * Shows a card that offers to choose a new favourite team. The select button sets the wizard state
 * and opens RegisterActivity in its favourite-team step for a result. The no button, or an OK
 * result from that activity, turns off the stored flag for showing the card and hides it.
 */
package com.lorredex.navad.main.cards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.base.BaseFragment;
import com.lorredex.navad.register.RegisterActivity;
import com.lorredex.navad.widget.CustomButton;

public class LostFavTeamCardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The request code that onActivityResult matches to recognise the return from the team
     * selection.
     */
    public static final int REQUEST_CODE = 5;

    private View view;
    private CardView card;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        card = (CardView) super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against the card for its layout params but not attached; it is added by hand
        // below only when the card exists.
        view = inflater.inflate(R.layout.fragment_lost_favteam_card, card, false);
        if (card != null)
            card.addView(view);
        initView();
        return card;
    }

    private void initView() {
        CustomButton selectNew = (CustomButton) view.findViewById(R.id.select_new);
        CustomButton no = (CustomButton) view.findViewById(R.id.no);
        selectNew.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.select_new:
                gotoFavTeam();
                break;

            case R.id.no:
                dismissCard();
                break;
        }
    }

    private void gotoFavTeam() {
        Intent it = new Intent(getActivity(), RegisterActivity.class);
        it.putExtra("key_state", "state_set_fav");
        it.putExtra("reselect_fav_team", true);
        Preferences.getInstance().setWizardState("favteam");
        startActivityForResult(it, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // Any result other than OK leaves the card showing.
            if (resultCode == Activity.RESULT_OK)
                dismissCard();
        }
    }

    /**
     * Hides the card now and turns off the stored flag for showing it.
     */
    private void dismissCard() {
        Preferences.getInstance().setShowLostFavTeam(false);
        card.setVisibility(View.GONE);
    }
}
