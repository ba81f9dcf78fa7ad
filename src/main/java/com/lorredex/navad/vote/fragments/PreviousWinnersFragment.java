/*
 * Loads and shows the latest prediction winners. onCreateView inflates the layout with the
 * progress bar visible and asks the host MainActivity's presenter for winners data. A successful
 * callback goes through showWinners to initView, which fills the card or shows the no-winner
 * panel. An error goes to getConfigFailure, which hides the progress bar and has the activity show
 * a server error. The view fields set in onCreateView are shared with these later callbacks, and
 * every path checks isAdded so it does nothing once the fragment is detached.
 */
package com.lorredex.navad.vote.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.adapter.WinnerAdapter;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.WinnersData;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.MainPresenter;
import com.lorredex.navad.widget.CustomListView;

/**
 * Show winners of previous periods.
 */

public class PreviousWinnersFragment extends Fragment {

  private static final String TAG = "PreviousWinnersFragment";

  private ProgressBar progressBar;
  private CardView card;
  private RelativeLayout noWinner;
  /**
   * The root view is kept so that initView can look up the card's children after the data arrives.
   */
  private View view;

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_prediction_winners, container, false);
    card = (CardView) view.findViewById(R.id.card);
    noWinner = (RelativeLayout) view.findViewById(R.id.noWinner);
    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    // The progress bar stays visible until one of the two callback paths hides it; if the
    // presenter is null, no request is made and it stays shown.
    progressBar.setVisibility(View.VISIBLE);

    MainPresenter presenter = getPresenter();

    if (presenter != null) {
      presenter.getWinners(new DataSource.GetWinnersCallback() {
        @Override public void onSuccess(WinnersData winners) {
          // The result can arrive after the fragment was removed, so the fragment's activity and
          // resources are not touched then.
          if (!isAdded()) return;

          showWinners(winners);
        }

        @Override public void onError(int resCode) {
          if (!isAdded()) return;

          getConfigFailure(resCode);

          Log.d(TAG, "onError: resCode: " + resCode);
        }
      });
    }

    ((MainActivity) getActivity()).sendScreenName("Winners");

    return view;
  }

  private void showWinners(final WinnersData winners) {
    if (getActivity() == null) return;

    // Changes to views must run on the UI thread, and the fragment can be detached between posting
    // and running, which is why isAdded is checked again inside run.
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        if (!PreviousWinnersFragment.this.isAdded()) return;

        initView(winners);
      }
    });
  }

  private void initView(WinnersData winners) {
    if (!isAdded() || getActivity() == null) {
      return;
    }

    progressBar.setVisibility(View.GONE);

    // Null data or an empty winners list shows the no-winner panel, and the card keeps whatever
    // visibility the layout gives it.
    if (winners == null || winners.getWinners().size() <= 0) {
      noWinner.setVisibility(View.VISIBLE);
    } else {
      card.setVisibility(View.VISIBLE);

      ScrollView scroll = (ScrollView) view.findViewById(R.id.scroll);
      // With FOCUS_BEFORE_DESCENDANTS, the ScrollView itself takes focus before any of its
      // children, such as the list rows.
      scroll.setFocusableInTouchMode(true);
      scroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
      TextView title = (TextView) view.findViewById(R.id.title);
      TextView date = (TextView) view.findViewById(R.id.date);
      CustomListView listView = (CustomListView) view.findViewById(R.id.list);

      // The title is the localized heading, a space and the voting id, so voting id 12 gives the
      // heading followed by " 12".
      title.setText(getString(R.string.prediction_winners) + " " + winners.getVotingId());
      date.setText(winners.getPdate());
      if (winners.getWinners().size() > 0) {
        listView.setAdapter(new WinnerAdapter(getActivity(), winners.getWinners()));
      }
    }
  }

  private MainPresenter getPresenter() {
    return getParentActivity().getPresenter();
  }

  private MainActivity getParentActivity() {
    return (MainActivity) getActivity();
  }

  /**
   * Returns early when detached. Otherwise, on the UI thread, it hides the progress bar and shows
   * the activity's server error built from the error callback for the prediction menu item;
   * errorCode itself is not used here.
   */
  public void getConfigFailure(final int errorCode) {
    if (!isAdded() || getActivity() == null) {
      return;
    }

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        progressBar.setVisibility(View.GONE);

        if (getParentActivity() != null) {
          getParentActivity().showServerError(
              getParentActivity().getErrorCallback(R.id.menu_prediction));
        }
      }
    });
  }
}
