/*
 * Shows the current poll or score prediction and submits the user's vote. Loading runs from
 * getData through presenter.getVotting and showVoting to initView on the UI thread. initView
 * either shows the empty state or adds one card to the body: a list of choices, or two goal wheels
 * filled by initPrediction. Pull-to-refresh repeats this after removing the old card. Tapping a
 * choice or the send button opens a confirmation dialog in voteAction, and accepting it sends the
 * vote through ServerCoordinator with this fragment as the VoteCallbacks, whose voteSuccess and
 * voteFailure close that dialog.
 */
package com.lorredex.navad.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.ServerCoordinator;
import com.lorredex.navad.adapter.PollAdapter;
import com.lorredex.navad.callback.VoteCallbacks;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.AppConfig;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.data.model.VoteConfig;
import com.lorredex.navad.data.model.VoteResponseBean;
import com.lorredex.navad.gen;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.MainPresenter;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.widget.CustomListView;
import com.lorredex.navad.widget.wheel.OnWheelChangedListener;
import com.lorredex.navad.widget.wheel.StringArrayAdapter;
import com.lorredex.navad.widget.wheel.WheelView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PollFragment extends BaseFragment implements VoteCallbacks {
  private static final String TAG = "PollFragment";

  /**
   * Goal pickers of the prediction card, set in initPrediction and read in voteAction and its
   * accept handler, so they stay null until a prediction card has been built.
   */
  private WheelView left_team_goal;
  private WheelView right_team_goal;

  /**
   * Holds the page spinner from onCreateView until voteAction points it at the spinner inside the
   * confirmation dialog; after that, every hide call, including the one in getConfigFailure, acts
   * on the dialog's spinner.
   */
  private ProgressBar progressBar;

  private PollAdapter pollAdapter;

  /**
   * Last config that passed the empty check in initView; voteSuccess reads it to decide whether to
   * mark the chosen list row.
   */
  private AppConfig thisConfig;

  private NestedScrollView scroll;
  /**
   * pollingCard is the card currently in bodyLayout; getData removes it before reloading so
   * refreshes do not stack cards.
   */
  private View view, pollingCard;
  /**
   * Id of the shown poll, copied from the config in initView and sent with every vote.
   */
  private int voting_id = 0;
  /**
   * Confirmation dialog opened by voteAction and closed by deny, by either vote callback, or in
   * onDestroy.
   */
  private Dialog dialog_wait;
  private RelativeLayout noVoting;
  private LinearLayout bodyLayout;

  private SwipeRefreshLayout swipeRefreshLayout;
  /**
   * Raw labels of the items with index 1 and 2, saved by initPrediction for the dialog titles.
   */
  private String t1NameText;
  private String t2NameText;
  /**
   * Username read from Preferences on each load and sent as the voter in every vote call.
   */
  private String phone;

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * Loads only when the activity has a presenter; both callbacks drop the result once the fragment
   * is detached, because the code they reach works on this fragment's views.
   */
  private void getData() {
    MainPresenter presenter = getPresenter();
    if (presenter != null) {
      phone = Preferences.getInstance().getTempUsername();
      // Removes the card from an earlier load so that initView can add a fresh one in its place.
      if (pollingCard != null) bodyLayout.removeView(pollingCard);
      presenter.getVotting(phone, new DataSource.GetVoteCallback() {
        @Override public void onSuccess(VoteConfig voteConfig) {
          if (!isAdded()) return;
          showVoting(voteConfig);
        }

        @Override public void onError(int resCode) {
          if (!isAdded()) return;
          Log.d(TAG, "onError: resCode: " + resCode);
          getConfigFailure(resCode);
        }
      });
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_poll, container, false);
    noVoting = (RelativeLayout) view.findViewById(R.id.no_voting);
    bodyLayout = (LinearLayout) view.findViewById(R.id.body);
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
    swipeRefreshLayout.setColorSchemeColors(
        ContextCompat.getColor(getActivity(), R.color.green_row),
        ContextCompat.getColor(getActivity(), R.color.colorAccent),
        ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
    swipeRefreshLayout.setDistanceToTriggerSync(400);
    swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        getData();
      }
    });
    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    // Stays visible until initView or getConfigFailure hides it.
    progressBar.setVisibility(View.VISIBLE);

    getData();

    ((MainActivity) getActivity()).sendScreenName("Vote");
    return view;
  }

  @Override public void onPause() {
    super.onPause();
    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (dialog_wait != null) dialog_wait.dismiss();
  }

  @Override public void onResume() {
    super.onResume();
    Log.d(TAG, "onResume: called");
    // scroll is only set once initView has built a card, so the first resume before data arrives
    // skips this; the 100 ms delay lets layout settle before scrolling to the root view's scroll
    // offset.
    if (scroll != null) {
      scroll.postDelayed(new Runnable() {
        @Override public void run() {
          scroll.smoothScrollTo(view.getScrollX(), view.getScrollY());
        }
      }, 100);
    }
  }

  /**
   * Builds the card for one VoteConfig, which must be non-null because getConfig is called on it
   * before any check.
   */
  private void initView(final VoteConfig voteConfig) {
    if (!isAdded() || getActivity() == null) return;
    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
    AppConfig config = voteConfig.getConfig();
    progressBar.setVisibility(View.GONE);
    // A null config or an id of -1 means there is no active poll, so only the empty view is shown
    // and no card is added.
    if (config == null || config.getId() == -1) {
      noVoting.setVisibility(View.VISIBLE);
      return;
    }
    noVoting.setVisibility(View.GONE);
    thisConfig = config;

    scroll = (NestedScrollView) view.findViewById(R.id.scroll);
    scroll.setFocusableInTouchMode(true);
    scroll.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

    LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (!config.isPrediction()) {
      pollingCard = li.inflate(R.layout.polling_card, null, false);
    } else {
      pollingCard = li.inflate(R.layout.pred_card, null, false);
    }
    TextView title = (TextView) pollingCard.findViewById(R.id.title);
    TextView date = (TextView) pollingCard.findViewById(R.id.date);
    // Title is the poll string, a space and the id; for example, id 7 gives the poll string
    // followed by " 7".
    title.setText(getString(R.string.poll) + " " + config.getId());
    date.setText(config.getPersianDate());

    voting_id = config.getId();
    if (config.isPrediction()) {
      // Copies the user's earlier vote onto the config so initPrediction can preset the wheels
      // from it.
      if (voteConfig.getVote() != null) {
        config.setVote(voteConfig.getVote());
      }
      initPrediction(pollingCard, config);
    } else {
      pollingCard.findViewById(R.id.predView).setVisibility(View.GONE);
      TextView question = (TextView) pollingCard.findViewById(R.id.question);
      question.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
      question.setText(PersianReshape.reshape(config.getDescription()));
      ArrayList<ItemBean3> items = config.getItems();

      // Marks the first item whose index, as text, equals the stored vote and records this poll id
      // as the last one voted on; for example, vote "3" selects the item with index 3.
      if (voteConfig.getVote() != null) {
        String vote = voteConfig.getVote().getVote();
        if (!TextUtils.isEmpty(vote)) {
          for (ItemBean3 itemBean3 : items) {
            if (vote.equals(itemBean3.getIndex() + "")) {
              itemBean3.setSelected(true);
              Preferences.getInstance().setLastVoteId(voting_id);
              break;
            }
          }
        }
      }
      final CustomListView lstPolls = (CustomListView) pollingCard.findViewById(R.id.list);
      pollAdapter = new PollAdapter(getActivity(), items, "current", null);
      lstPolls.setAdapter(pollAdapter);
      // A tap on a row holding an ItemBean3 opens the confirmation dialog for that choice; other
      // rows are ignored.
      lstPolls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
          Object itemAtPosition = adapterView.getItemAtPosition(i);
          if (itemAtPosition instanceof ItemBean3) {
            final ItemBean3 item = (ItemBean3) itemAtPosition;
            voteAction(item, config);
          }
        }
      });
      lstPolls.setScrollY(0);
    }

    // Adds the card with a 10dp margin on each side, converted to pixels for the screen density,
    // then asks the scroll view to lay out again.
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
        getResources().getDisplayMetrics());
    params.setMargins(margin, margin, margin, margin);
    bodyLayout.addView(pollingCard, params);
    scroll.requestLayout();
  }

  /**
   * Fills the prediction card with two cyclic 0–9 goal wheels, the labels and flags of the items
   * with index 1 and 2, any stored prediction, and the send button.
   */
  private void initPrediction(View pollingCard, final AppConfig config) {
    TextView team1 = (TextView) pollingCard.findViewById(R.id.pred_team1);
    TextView team2 = (TextView) pollingCard.findViewById(R.id.pred_team2);
    team1.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
    team2.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
    ImageView image1 = (ImageView) pollingCard.findViewById(R.id.pred_team1Image);
    ImageView image2 = (ImageView) pollingCard.findViewById(R.id.pred_team2Image);
    team1.setVisibility(View.VISIBLE);
    team2.setVisibility(View.VISIBLE);
    image1.setVisibility(View.VISIBLE);
    image2.setVisibility(View.VISIBLE);

    left_team_goal = (WheelView) pollingCard.findViewById(R.id.left_team_goals);
    right_team_goal = (WheelView) pollingCard.findViewById(R.id.right_team_goals);

    left_team_goal.setCyclic(true);
    right_team_goal.setCyclic(true);

    final String[] goals = new String[] {
        "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
    };
    for (String str : goals) {
      PersianReshape.reshape(str);
    }
    // On each change, the wheel's adapter is rebuilt with the new index passed as its third
    // argument.
    OnWheelChangedListener listener = new OnWheelChangedListener() {
      @Override public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (getActivity() == null) return;
        wheel.setCurrentItem(newValue);
        wheel.setViewAdapter(new StringArrayAdapter(getActivity(), goals, newValue));
      }
    };

    // Returns before any adapter is set if the fragment has lost its activity.
    if (getActivity() == null || !isAdded()) return;

    // One adapter instance, built with 0, is shared by both wheels until a change replaces it.
    StringArrayAdapter adapter = new StringArrayAdapter(getActivity(), goals, 0);

    left_team_goal.setViewAdapter(adapter);
    left_team_goal.addChangingListener(listener);

    right_team_goal.setViewAdapter(adapter);
    right_team_goal.addChangingListener(listener);
    if (config == null) return;
    ArrayList<ItemBean3> items = config.getItems();
    // Placeholders with index -1 stand in when the config lacks an item with index 1 or 2, so
    // their empty label and flag are shown instead.
    ItemBean3 item_team1 = new ItemBean3(-1, "", "", -1, "");
    ItemBean3 item_team2 = new ItemBean3(-1, "", "", -1, "");
    for (ItemBean3 item : items) {
      if (item.getIndex() == 1) {
        item_team1 = item;
      } else if (item.getIndex() == 2) {
        item_team2 = item;
      }
    }
    // imgurl1 holds team 2's flag and imgurl2 team 1's, so image1 gets item_team1's flag and
    // image2 gets item_team2's, matching the labels set below.
    String imgurl1 = gen.IMAGE_PRE + item_team2.getFlag();
    String imgurl2 = gen.IMAGE_PRE + item_team1.getFlag();

    t1NameText = item_team1.getLabel();
    t2NameText = item_team2.getLabel();

    team1.setText(PersianReshape.reshape(item_team1.getLabel()));
    team2.setText(PersianReshape.reshape(item_team2.getLabel()));

    Glide.with(getActivity())
        .load(imgurl2)
        .error(R.drawable.unknown_flag)
        .placeholder(R.drawable.unknown_flag)
        .crossFade()
        .into(image1);
    Glide.with(getActivity())
        .load(imgurl1)
        .error(R.drawable.unknown_flag)
        .placeholder(R.drawable.unknown_flag)
        .crossFade()
        .into(image2);

    // A stored prediction is two digits, right wheel first and left wheel second; for example,
    // "31" sets right to 3 and left to 1. A vote of any other length leaves both wheels where
    // their adapter put them.
    if (config.getVote() != null) {
      String vote = config.getVote().getVote();
      if (!TextUtils.isEmpty(vote) && vote.length() == 2) {
        right_team_goal.setCurrentItem(Integer.valueOf(vote.substring(0, 1)));
        left_team_goal.setCurrentItem(Integer.valueOf(vote.substring(1, 2)));
      }
    } else {
      right_team_goal.setCurrentItem(0);
      left_team_goal.setCurrentItem(0);
    }

    // Sending a prediction passes a null item; voteAction then reads the wheels directly.
    TextView send = (TextView) pollingCard.findViewById(R.id.send_action);
    send.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        voteAction(null, config);
      }
    });
  }

  /**
   * Turns -1 into "-" and any other value into its decimal text; for example, 4 gives "4".
   */
  private String getFormating(int data) {
    if (data == -1) {
      return "-";
    } else {
      return data + "";
    }
  }

  /**
   * Opens a non-cancelable confirmation dialog for a list choice or, when item is null, for the
   * current wheel values; a list poll needs a non-null item, because its label and index are read.
   */
  private void voteAction(final ItemBean3 item, final AppConfig config) {
    // Closes any dialog left from an earlier tap, so only one is open and dialog_wait refers to
    // it.
    if (dialog_wait != null) {
      dialog_wait.dismiss();
      dialog_wait = null;
    }

    dialog_wait = new Dialog(getActivity(), R.style.Theme_Dialog);
    dialog_wait.setContentView(R.layout.vote_confirm_dialog);
    dialog_wait.setCancelable(false);

    // Points the shared progressBar field at the dialog's spinner, which the vote callbacks later
    // hide.
    progressBar = (ProgressBar) dialog_wait.findViewById(R.id.vote_progressBar);
    progressBar.setVisibility(View.GONE);
    RelativeLayout poll_item = (RelativeLayout) dialog_wait.findViewById(R.id.poll_item);
    RelativeLayout prediction_item =
        (RelativeLayout) dialog_wait.findViewById(R.id.prediction_item);

    if (config.isPrediction()) {
      poll_item.setVisibility(View.GONE);
      prediction_item.setVisibility(View.VISIBLE);

      TextView left_team_title = (TextView) dialog_wait.findViewById(R.id.left_team_title);
      TextView right_team_title = (TextView) dialog_wait.findViewById(R.id.right_team_title);
      TextView prediction_text = (TextView) dialog_wait.findViewById(R.id.prediction);

      // The left title takes the index-2 label and the right title the index-1 label;
      // prediction_holder receives the left wheel's value first, then the right's.
      left_team_title.setText(t2NameText);
      right_team_title.setText(t1NameText);

      prediction_text.setText(String.format(getActivity().getString(R.string.prediction_holder),
          getFormating(left_team_goal.getCurrentItem()),
          getFormating(right_team_goal.getCurrentItem())));

      // Fixes the dialog root at 170dp, in pixels, for the prediction layout.
      final int pixels =
          (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources().getDisplayMetrics());
      View root = dialog_wait.findViewById(R.id.root);
      root.getLayoutParams().height = pixels;
    } else {
      poll_item.setVisibility(View.VISIBLE);
      prediction_item.setVisibility(View.GONE);
      ((TextView) dialog_wait.findViewById(R.id.item)).setText(
          PersianReshape.reshape(config.getDescription()));
      ((TextView) dialog_wait.findViewById(R.id.desc)).setText(
          PersianReshape.reshape(item.getLabel()));
    }

    final TextView accept = (TextView) dialog_wait.findViewById(R.id.accept_button);
    final TextView deny = (TextView) dialog_wait.findViewById(R.id.deny_button);
    accept.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
    deny.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

    // Disables both buttons before sending, so a second tap cannot send the vote twice; they are
    // not re-enabled, because either callback closes the dialog.
    accept.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        deny.setEnabled(false);
        accept.setEnabled(false);
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);

        if (config.isPrediction()) {
          // Builds the right wheel digit followed by the left wheel digit; for example, right 2
          // and left 0 give "20", the same order initPrediction reads back.
          String prediction = String.valueOf(right_team_goal.getCurrentItem())
              .concat(String.valueOf(left_team_goal.getCurrentItem()));
          ServerCoordinator.getInstance()
              .vote(null, phone, voting_id, prediction, config.isDuplicatesOk(), PollFragment.this);
        } else {
          // A poll vote sends the chosen item's index as text, together with the config's
          // duplicate flag.
          ServerCoordinator.getInstance()
              .vote(item, phone, voting_id, item.getIndex() + "", config.isDuplicatesOk(), PollFragment.this);
        }
      }
    });

    deny.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog_wait.dismiss();
      }
    });
    dialog_wait.show();

    // Sizes the shown dialog's window to its content and centres it.
    Window window = dialog_wait.getWindow();
    if (window != null) {
      window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.CENTER);
    }
  }

  /**
   * Runs initView on the UI thread through the activity, since it touches views; it does nothing
   * once the activity is gone.
   */
  public void showVoting(final VoteConfig config) {
    if (getActivity() == null) return;
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        initView(config);
      }
    });
  }

  @Override public void voteSuccess(final ItemBean3 item, String type,
      final VoteResponseBean responseBean) {
    if (getActivity() == null) return;
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        dialog_wait.dismiss();
        // Only list polls mark a row; a prediction vote passes a null item.
        if (thisConfig != null && !thisConfig.isPrediction()) pollAdapter.selectItem(item);
        // The success toast is skipped when the response is flagged as push.
        if (!responseBean.isPush()) {
          gen.showToast(getActivity(), R.string.success_vote, false);
        }
        progressBar.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Hides both loading indicators and asks the host to show its server error with the callback for
   * the prediction menu entry; getData only logs the error code.
   */
  public void getConfigFailure(final int errorCode) {
    if (!isAdded() || getActivity() == null) return;
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        progressBar.setVisibility(View.GONE);
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        if (getParentActivity() != null) {
          getParentActivity().showServerError(getParentActivity().getErrorCallback(R.id.menu_prediction));
        }
      }
    });
  }

  private MainActivity getParentActivity() {
    return (MainActivity) getActivity();
  }

  /**
   * Takes the presenter from the host, which must be a MainActivity for the cast to succeed.
   */
  private MainPresenter getPresenter() {
    return getParentActivity().getPresenter();
  }

  /**
   * Maps result codes to toasts: 200 gives the vote-count error, 100 poll unavailable, 500 the
   * webservice problem, and any other code the generic vote error.
   */
  @Override public void voteFailure(final int resultCode) {
    if (getActivity() == null) return;
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        dialog_wait.dismiss();
        progressBar.setVisibility(View.GONE);
        if (resultCode == 200) {
          gen.showToast(getActivity(), R.string.error_vote_count, true);
        } else if (resultCode == 100) {
          gen.showToast(getActivity(), R.string.poll_unavailable, true);
        } else if (resultCode == 500) {
          gen.showToast(getActivity(), R.string.error_webservice_problem, true);
        } else {
          gen.showToast(getActivity(), R.string.error_vote, true);
        }
      }
    });
  }
}
