/*
 * Runs a match score prediction poll. When the poll is available, the server config supplies the
 * question, the two team labels and flags, a voting id and whether repeat votes are allowed. Two
 * cyclic wheels pick each team's goals from 0 to 9. Send opens a confirmation dialog whose accept
 * button submits the two digits through ServerCoordinator. The vote and config callbacks each
 * switch to the UI thread. The vote_counts field, filled from the config and the locally saved
 * vote for this voting id, decides whether sending is allowed. A successful vote saves the picked
 * score so a later load restores it on the wheels.
 */
package com.lorredex.navad.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.ServerCoordinator;
import com.lorredex.navad.activity.MainActivity;
import com.lorredex.navad.callback.GetConfig2Callbacks;
import com.lorredex.navad.callback.OnBackPressedListener;
import com.lorredex.navad.callback.VoteCallbacks;
import com.lorredex.navad.gen;
import com.lorredex.navad.model.ConfigResponseBean2;
import com.lorredex.navad.model.ItemBean;
import com.lorredex.navad.model.ItemBean2;
import com.lorredex.navad.model.VoteResponseBean;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.widget.CircularProgress;
import com.lorredex.navad.widget.wheel.OnWheelChangedListener;
import com.lorredex.navad.widget.wheel.StringArrayAdapter;
import com.lorredex.navad.widget.wheel.WheelView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PredictionFragment extends BaseFragment implements
        GetConfig2Callbacks, VoteCallbacks {

    private CircularProgress progressbar;

    private TextView question;
    private TextView unavalaible;
    private RelativeLayout data_rel;
    private TextView send_tv;
    private TextView left_team_title;
    private TextView right_team_title;
    private ImageView left_team_image;
    private ImageView right_team_image;
    private WheelView left_team_goal;
    private WheelView right_team_goal;
    private RelativeLayout send_prediction;
    private Dialog dialog_wait = null;
    private CircularProgress vote_progressbar;
    /**
     * Stays 0 until getConfigSuccess runs; it forms the preference key for the saved vote and is
     * sent with each vote.
     */
    private int voting_id = 0;
    /**
     * Votes left for this poll. It stays 0 until the config arrives, so pressing send before then
     * only shows the error toast unless EXCLUDED_PREF is set.
     */
    private int vote_counts = 0;
    /**
     * Held so a new failure or a retry can dismiss the previous retry dialog before another is
     * shown.
     */
    private Dialog retry_dialog = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prediction, container,
                false);

        progressbar = (CircularProgress) view.findViewById(R.id.progressBar);
        progressbar.setVisibility(View.GONE);
        question = (TextView) view.findViewById(R.id.poll_question);
        question.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
        unavalaible = (TextView) view
                .findViewById(R.id.prediction_unavailable);
        unavalaible.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        unavalaible.setVisibility(View.GONE);
        data_rel = (RelativeLayout) view.findViewById(R.id.data_rel);
        data_rel.setVisibility(View.GONE);

        left_team_image = (ImageView) view
                .findViewById(R.id.team_left_imageview);
        right_team_image = (ImageView) view
                .findViewById(R.id.team_right_imageview);
        send_tv = (TextView) view.findViewById(R.id.send_tv);
        left_team_title = (TextView) view.findViewById(R.id.team_left_title);
        right_team_title = (TextView) view.findViewById(R.id.team_right_title);
        left_team_goal = (WheelView) view.findViewById(R.id.left_team_goals);
        right_team_goal = (WheelView) view.findViewById(R.id.right_team_goals);
        send_prediction = (RelativeLayout) view
                .findViewById(R.id.send_prediction);

        send_tv.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        left_team_title.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        right_team_title.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        send_prediction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With EXCLUDED_PREF true, the vote limit is lifted by resetting the count to 1000
                // on each press, whatever the config said.
                if (NavadApplication.getInstance().getSharedPreferences().getBoolean("EXCLUDED_PREF",false)) {
                    vote_counts = 1000;
                }
                
                // No votes left, either before the config arrives or after this poll's allowed
                // votes were used.
                if (vote_counts == 0) {
                    gen.showToast(getActivity(), R.string.error_vote_count, true);
                } else {
                
                    
                    // Drops any earlier confirmation dialog, so only one is referenced by
                    // dialog_wait, which the vote callbacks dismiss.
                    if (dialog_wait != null) {
                        dialog_wait.dismiss();
                        dialog_wait = null;
                    }

                    // Joins the two wheel indices into the value sent to the server. Example: left
                    // 2 and right 1 give "21". Each wheel holds a single digit, so the result is
                    // always two characters.
                    final String result = (left_team_goal.getCurrentItem() + "")
                            + (right_team_goal.getCurrentItem() + "");

                    // Display form of the same pick, for the same example "2 - 1", shown in the
                    // dialog.
                    final String result2 = "" + left_team_goal.getCurrentItem()
                            + " - " + right_team_goal.getCurrentItem();

                    dialog_wait = new Dialog(getActivity(), R.style.Theme_Dialog);
                    dialog_wait.setContentView(R.layout.vote_dialog);
                    // Not cancelable, so only deny or a vote callback closes it while a request is
                    // in flight.
                    dialog_wait.setCancelable(false);

                    vote_progressbar = (CircularProgress) dialog_wait
                            .findViewById(R.id.vote_progressBar);
                    vote_progressbar.setVisibility(View.GONE);

                    TextView title = (TextView) dialog_wait
                            .findViewById(R.id.title);
                    title.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
                    title.setText(PersianReshape.reshape(getString(R.string.vote2)));

                    TextView item = (TextView) dialog_wait
                            .findViewById(R.id.item);
                    item.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
                    item.setText(PersianReshape.reshape(result2));

                    TextView desc = (TextView) dialog_wait
                            .findViewById(R.id.desc);
                    desc.setTypeface(NavadApplication.getInstance().getBoldTypeFace());

                    final Button accept = (Button) dialog_wait
                            .findViewById(R.id.accept_button);
                    final Button deny = (Button) dialog_wait
                            .findViewById(R.id.deny_button);

                    accept.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
                    deny.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

                    accept.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Both buttons stay disabled until voteSuccess or voteFailure
                            // dismisses the dialog, which prevents a second submit of the same
                            // vote.
                            deny.setEnabled(false);
                            accept.setEnabled(false);
                            vote_progressbar.bringToFront();
                            vote_progressbar.setVisibility(View.VISIBLE);

                            String phone = NavadApplication
                                .getInstance().getSharedPreferences().getString("phone_no",
                                        "");

                            // The result is delivered to voteSuccess or voteFailure on this
                            // fragment.
                            ServerCoordinator.getInstance().vote(null, phone,
                                    voting_id, result, PredictionFragment.this);

                        }
                    });

                    deny.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Closes without sending; vote_counts is unchanged.
                            dialog_wait.dismiss();
                        }
                    });

                    dialog_wait.show();
                    Window window = dialog_wait.getWindow();
                    // Applied after show so the dialog window wraps its content and sits centred.
                    window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);
                }
            }
        });

        // Cyclic wheels wrap around, so scrolling past 9 comes back to 0.
        left_team_goal.setCyclic(true);
        right_team_goal.setCyclic(true);

        // Index equals label, so getCurrentItem gives the goal count directly and each pick fits
        // in one character.
        final String[] goals = new String[] { "0", "1", "2", "3", "4", "5",
                "6", "7", "8", "9" };

        OnWheelChangedListener listener = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Shared by both wheels and acting on whichever wheel fired, it sets the new index
                // and gives that wheel a fresh adapter built with the new index.
                wheel.setCurrentItem(newValue);
                wheel.setViewAdapter(new StringArrayAdapter(getActivity(),
                        goals, newValue));
            }
        };

        // One adapter starts on both wheels; the first change on a wheel replaces it with that
        // wheel's own adapter.
        StringArrayAdapter stringArrayAdapter = new StringArrayAdapter(
                getActivity(), goals, 0);
        left_team_goal.setViewAdapter(stringArrayAdapter);
        left_team_goal.setCurrentItem(0);
        left_team_goal.addChangingListener(listener);
        right_team_goal.setViewAdapter(stringArrayAdapter);
        right_team_goal.setCurrentItem(0);
        right_team_goal.addChangingListener(listener);

        // If the poll is unavailable, only the notice is shown and no config request is made.
        if (!((MainActivity) getActivity()).isPollAvailable()) {
            unavalaible.setVisibility(View.VISIBLE);
        } else {
            getConfig();
        }

        ((MainActivity) getActivity()).setOnBackPressedListener(new OnBackPressedListener() {

            @Override
            public void doBack() {
                fragmentTransaction(HomeFragment.getInstance(), getString(R.string.navad), true);
            }
        });
        return view;
    }

    public void getConfig() {
        progressbar.setVisibility(View.VISIBLE);
        // The answer arrives through getConfigSuccess or getConfigFailure on this fragment.
        ServerCoordinator.getInstance().getConfig2(this);
    }

    @Override
    public void getConfigSuccess(final ConfigResponseBean2 configResponseBean) {

        // A detached fragment has no activity; the response is then ignored.
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    data_rel.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);

                    question.setText(PersianReshape
                            .reshape(configResponseBean.getDescription()));

                    // Item 0 fills the left team and item 1 the right team, for the flag, the
                    // label and, by extension, the order of digits in result.
                    ArrayList<ItemBean2> itemBeans = configResponseBean.getConfig().getItems();

                    String left_flag = "http://flags.example/panel" + itemBeans.get(0).getFlag();
                    String right_flag = "http://flags.example/panel" + itemBeans.get(1).getFlag();

                    try {
                        // Invalidating and using NO_STORE makes Picasso fetch the flag again
                        // instead of serving a memory-cached copy. poll_default shows while
                        // loading and on error. The swallowed exception keeps a failed left flag
                        // from stopping the rest of the setup.
                        Picasso.with(getActivity()).invalidate(left_flag);
                        Picasso.with(getActivity())
                                .load(left_flag)
                                .error(R.drawable.poll_default)
                                .memoryPolicy(MemoryPolicy.NO_STORE)
                                .placeholder(R.drawable.poll_default)
                                .into(left_team_image);
                    } catch (Exception e) {

                    }

                    try {
                        // Same fresh-load handling for the right flag, guarded separately so
                        // either flag can fail alone.
                        Picasso.with(getActivity()).invalidate(right_flag);
                        Picasso.with(getActivity())
                                .load(right_flag)
                                .error(R.drawable.poll_default)
                                .memoryPolicy(MemoryPolicy.NO_STORE)
                                .placeholder(R.drawable.poll_default)
                                .into(right_team_image);
                    } catch (Exception e) {

                    }

                    left_team_title.setText(PersianReshape.reshape(itemBeans
                            .get(0).getLabel()));
                    right_team_title.setText(PersianReshape.reshape(itemBeans
                            .get(1).getLabel()));

                    SharedPreferences sharedPreferences = NavadApplication
                            .getInstance().getSharedPreferences();
                    
                    voting_id = configResponseBean.getId();
                    // Key "voteid=" plus the voting id, written by voteSuccess; null means no vote
                    // was sent for this poll on this device.
                    String vote_history = sharedPreferences
                            .getString("voteid=" + voting_id, null);
                    int total;
                    // Repeat votes allowed gives an allowance of 1000, otherwise a single vote.
                    if (configResponseBean.getConfig().isDuplicatesOk()) {
                        total = 1000;
                    } else {
                        total = 1;
                    }
                    
                    // Example: no repeats and a saved vote give 1 - 1 = 0, so send shows the error
                    // toast. With repeats allowed and a saved vote, the count is 999.
                    if (vote_history == null) {
                        vote_counts = total;
                    } else {
                        vote_counts = total - 1;

                        // restore the previously sent prediction on the wheels
                        if (vote_history.length() == 2) {
                            try {
                                String left_goal = vote_history.charAt(0) + "";
                                String right_goal = vote_history.charAt(1) + "";
                                int l_index = Integer.parseInt(left_goal);
                                int r_index = Integer.parseInt(right_goal);
                                left_team_goal.setCurrentItem(l_index);
                                right_team_goal.setCurrentItem(r_index);
                            } catch (Exception e) {

                            }
                        }

                    }
                }
            });
        }
    }

    @Override
    public void getConfigFailure(final int resultcode) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    progressbar.setVisibility(View.GONE);
                    // Only result code 500 gets the retry dialog, and only while the activity is
                    // not finishing. Other codes just hide the spinner and leave data_rel hidden.
                    if (resultcode == 500 && !getActivity().isFinishing()) {
                        if (retry_dialog != null) {
                            retry_dialog.dismiss();
                            retry_dialog = null;
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        View view = View.inflate(getActivity(), R.layout.retry_dialog, null);
                        TextView text = (TextView) view.findViewById(R.id.toast_text);
                        text.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
                        text.setText(getString(R.string.error_webservice_problem));
                        ImageButton retry = (ImageButton) view.findViewById(R.id.toast_retry);
                        retry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (retry_dialog != null) {
                                    retry_dialog.dismiss();
                                    retry_dialog = null;
                                }
                                // Re-requests the config, which shows the spinner again; the same
                                // callbacks handle the new answer.
                                getConfig();
                            }
                        });
                        alert.setView(view);
                        alert.setCancelable(true);
                        retry_dialog = alert.create();
                        Window window = retry_dialog.getWindow();
                        // Anchored top centre and moved down by a y offset of 100 pixels.
                        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        WindowManager.LayoutParams wmlp = window.getAttributes();
                        wmlp.y = 100;
                        window.setAttributes(wmlp);
                        retry_dialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void voteSuccess(ItemBean itemBean, final String result, VoteResponseBean voteResponseBean) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Closes the confirmation dialog whose buttons were disabled on accept.
                    dialog_wait.dismiss();

                    SharedPreferences sharedPreferences = NavadApplication
                            .getInstance().getSharedPreferences();
                    
                    // Saves the result the callback returns under this poll's key, so the next
                    // config load restores it on the wheels and counts it as used.
                    sharedPreferences.edit()
                            .putString("voteid=" + voting_id, result).apply();

                    // Floored at 0. Example: an EXCLUDED_PREF count of 1000 becomes 999, and a
                    // single allowed vote becomes 0.
                    vote_counts--;
                    if (vote_counts < 0) {
                        vote_counts = 0;
                    }
                    gen.showToast(getActivity(), R.string.success_vote, false);
                    vote_progressbar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void voteFailure(final int resultcode) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    dialog_wait.dismiss();
                    vote_progressbar.setVisibility(View.GONE);
                    // Code 500 shows the service problem message; any other code shows the generic
                    // vote error. The count and saved vote are unchanged, so sending again builds
                    // a new dialog.
                    if (resultcode == 500) {
                        gen.showToast(getActivity(),
                                R.string.error_webservice_problem, true);
                    } else {
                        gen.showToast(getActivity(), R.string.error_vote, true);
                    }
                }
            });
        }
    }
}
