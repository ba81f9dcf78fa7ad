/*
 * Shows the stats of one voting: its number, date and description, and a list of its items with
 * their counts. onCreateView sends one request through getStats, and ServerCoordinator answers on
 * getStatsSuccess or getStatsFailure. Each callback switches to the UI thread and hides the
 * progress bar. On success, the item chosen earlier, stored in shared preferences under "voteid="
 * plus the voting id, is marked selected before the list is built. A failure with code 500 shows a
 * dialog whose retry button calls getStats again.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.ServerCoordinator;
import com.lorredex.navad.activity.MainActivity;
import com.lorredex.navad.adapter.ResultAdapter;
import com.lorredex.navad.callback.GetStatsCallbacks;
import com.lorredex.navad.callback.OnBackPressedListener;
import com.lorredex.navad.model.ItemBean;
import com.lorredex.navad.model.StatsResponseBean;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.widget.CircularProgress;

import java.util.ArrayList;

public class ResultFragment extends BaseFragment implements GetStatsCallbacks {
    /**
     * Rebuilt on each successful reply and attached to listView.
     */
    private ResultAdapter pollAdapter;
    private TextView question, date, number;
    private ListView listView;
    /**
     * Id of the voting from the last successful reply; 0 until one arrives.
     */
    private int voting_id = 0;
    private CircularProgress progressBar;
    /**
     * The retry dialog now on screen, or null; kept so that a new failure or a retry tap can
     * dismiss it first.
     */
    private Dialog retry_dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_poll_result, container, false);
        question = (TextView) v.findViewById(R.id.poll_result_question);
        question.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
        date = (TextView) v.findViewById(R.id.poll_result_date);
        date.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        number = (TextView) v.findViewById(R.id.poll_result_number);
        number.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        listView = (ListView) v.findViewById(R.id.poll_result_listview);
        progressBar = (CircularProgress) v.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // With a single request there is no counter; each reply, success or failure, hides the bar
        // directly.
        getStats();

        ((MainActivity) getActivity()).setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            public void doBack() {
                // Back goes to the HomeFragment instance; the cast above requires the host
                // activity to be a MainActivity.
                fragmentTransaction(HomeFragment.getInstance(), getString(R.string.navad), true);
            }
        });

        return v;
    }

    /**
     * Also called from the retry button; each call shows the bar again and sends a fresh request.
     */
    public void getStats() {
        progressBar.setVisibility(View.VISIBLE);
        ServerCoordinator.getInstance().getStats(this);
    }

    @Override
    public void getStatsSuccess(final StatsResponseBean statsResponseBean) {
        // A reply that arrives after the fragment is detached is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    // The id both labels the screen and forms the preference key read below.
                    voting_id = statsResponseBean.getVoting().getId();
                    String numberstr = getString(R.string.program_no) + " " + voting_id;
                    number.setText(PersianReshape.reshape(numberstr));
                    String datestr = getString(R.string.date) + " " +
                            statsResponseBean.getVoting().getPersianDate();
                    date.setText(PersianReshape.reshape(datestr));
                    question.setText(PersianReshape.reshape(
                            statsResponseBean.getVoting().getDescription()));

                    ArrayList<ItemBean> items = statsResponseBean.getVoting().getConfig().getItems();
                    // max_votes stays -1 when the list is empty; for counts 7, 15 and 3 it becomes
                    // 15. The adapter receives only this maximum, not a total.
                    int max_votes = -1;
                    for (ItemBean item : items) {
                        if (item.getCount() > max_votes) {
                            max_votes = item.getCount();
                        }
                    }
                    SharedPreferences sp = NavadApplication.getInstance().getSharedPreferences();
                    // The stored value is the chosen item's index as text: a stored "2" selects
                    // the item whose getIndex() is 2, and the loop stops at the first match. A
                    // missing key or a value that matches no index marks nothing.
                    String vote_history = sp.getString("voteid=" + voting_id, null);
                    if (vote_history != null) {
                        for (ItemBean item : items) {
                            if (vote_history.equals("" + item.getIndex())) {
                                item.setSelected(true);
                                break;
                            }
                        }
                    }
                    pollAdapter = new ResultAdapter(getActivity(), items, max_votes);
                    listView.setAdapter(pollAdapter);
                }
            });
        }
    }

    @Override
    public void getStatsFailure(final int resultcode) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    // Only code 500 brings up the retry dialog; other codes just end loading.
                    if (resultcode == 500) {
                        // Showing a dialog on a finishing activity throws a BadTokenException, so
                        // nothing is shown in that case, nor once the fragment is detached.
                        if (getActivity() != null && !getActivity().isFinishing()){
                            // Dismissing an earlier dialog first keeps at most one retry dialog
                            // from this fragment on screen.
                            if (retry_dialog != null) {
                                retry_dialog.dismiss();
                                retry_dialog = null;
                            }
                            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
                            View view = View.inflate(getActivity(), R.layout.retry_dialog, null);
                            TextView toast_text = (TextView) view.findViewById(R.id.toast_text);
                            toast_text.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
                            toast_text.setText(getString(R.string.error_webservice_problem));
                            ImageButton toast_retry = (ImageButton) view.findViewById(R.id.toast_retry);
                            toast_retry.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (retry_dialog != null) {
                                        retry_dialog.dismiss();
                                        retry_dialog = null;
                                    }
                                    // There is no counter to adjust here, so a retry only resends
                                    // the request and shows the bar again.
                                    getStats();
                                }
                            });
                            alertbuilder.setView(view);
                            alertbuilder.setCancelable(true);
                            retry_dialog = alertbuilder.create();
                            Window window = retry_dialog.getWindow();
                            // The dialog window is pinned to the top centre and stretched to full
                            // size, then moved 100 pixels down from the top edge through wlp.y.
                            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT);
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.y = 100;
                            window.setAttributes(wlp);
                            retry_dialog.show();
                        }
                    }
                }
            });
        }
    }
}
