/*
 * Shows one poll from a Vote passed in the arguments: a title built from the poll id, its date and
 * its question text, plus a button that switches MainActivity to the prediction tab. onCreateView
 * reads the vote before calling initView, which dereferences it.
 */
package com.lorredex.navad.main.cards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.base.BaseFragment;
import com.lorredex.navad.data.model.home.Vote;
import com.lorredex.navad.main.MainActivity;

public class VoteCardFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private Vote vote;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        CardView parent = (CardView) super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_vote_card, parent, false);
        if (parent != null) {
            parent.addView(view);
        }

        // The vote must be read before initView, and the arguments must contain it, because
        // initView calls its getters directly.
        vote = (Vote) getArguments().getSerializable("key_vote");

        initView();
        return parent;
    }

    private void initView() {
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView question = (TextView) view.findViewById(R.id.question);
        Button voteBtn = (Button) view.findViewById(R.id.btn);

        voteBtn.setOnClickListener(this);

        // The title is the localized poll word plus the id, so id 7 shows as the poll string
        // followed by " 7".
        title.setText(getString(R.string.poll) + " " + vote.getId());
        date.setText(vote.getPdate());
        question.setTypeface(NavadApplication.getInstance().getMediumTypeFace());
        question.setText(vote.getDesc());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                gotoVotting();
                break;
        }
    }

    /**
     * Voting happens on the prediction tab, so the button only switches tabs with an empty second
     * argument.
     */
    private void gotoVotting() {
        ((MainActivity) getParentActivity()).setCurrentTab(R.id.menu_prediction, "");
    }
}
