/*
 * Lets the user pick a team from a list fetched through the host's presenter and submits it,
 * either as the favourite team or, when the "champion_mode" argument is set, as the champion team.
 * onStart calls initViews, which requests the team list; the success callback moves to the UI
 * thread and calls setUp, which binds the adapter and preselects a stored team. A stored team or a
 * row click goes through updateUI, which records teamId and arms the action button; its click
 * reaches onClick, which sends the chosen team, for a champion sometimes after a points
 * confirmation dialog. The host is cast to RegisterActivity when it is one and to MainActivity
 * otherwise, and only inside RegisterActivity does a successful send or cancel close the flow.
 */
package com.lorredex.navad.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.adapter.TeamListAdapter;
import com.lorredex.navad.callback.SetChampionCallback;
import com.lorredex.navad.callback.SetFavTeamCallback;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.TeamResultBean;
import com.lorredex.navad.data.model.home.Champion;
import com.lorredex.navad.league.adapter.TeamItemClickListener;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.widget.CustomButton;

import java.util.List;

public class TeamSelectFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "TeamSelectFragment";

    private TextView action;
    private View view;
    /**
     * Team the action button will submit. It stays 0 until setUp finds a stored team or a row
     * click passes through updateUI.
     */
    private int teamId;
    /**
     * Switches the whole flow, from the title and adapter to the send method used in onClick, from
     * favourite team to champion team.
     */
    private boolean championMode = false;
    /**
     * When set, a successful favourite send reports RESULT_OK to the activity's caller.
     */
    private boolean reselectMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initViews and setUp look up children later, after the
        // asynchronous team list arrives.
        view = inflater.inflate(R.layout.fragment_team_select, container, false);
        Bundle b = getArguments();
        if (b != null) {
            // Any non-empty "key_state" marks the wizard complete at once. The same argument later
            // decides between finishing the activity and going home.
            if (!TextUtils.isEmpty(b.getString("key_state"))) {
                Preferences.getInstance().setWizardState("complete");
            }
            reselectMode = b.getBoolean("reselect_fav_team");
            championMode = b.getBoolean("champion_mode");
        }
        // Any host that is not a RegisterActivity is cast to MainActivity, here and in every
        // helper below.
        if (getActivity() instanceof RegisterActivity)
            ((RegisterActivity) getActivity()).sendScreenName("FavTeam");
        else
            ((MainActivity) getActivity()).sendScreenName("FavTeam");
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Running this in onStart means each restart of the fragment requests the list again and
        // rebuilds the adapter.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * May return null, so each caller checks before use.
     */
    private RegisterContract.Registration getPresenter() {
        if (getActivity() instanceof RegisterActivity) {
            return ((RegisterActivity) getActivity()).getPresenter();
        } else {
            return ((MainActivity) getActivity()).getPresenter();
        }
    }

    private AppCompatActivity getParentActivity() {
        if (getActivity() instanceof RegisterActivity) {
            return ((RegisterActivity) getActivity());
        } else {
            return ((MainActivity) getActivity());
        }
    }

    private void initViews() {
        // The confirm button; this class sets no click listener on it until updateUI runs, so
        // nothing can be sent while teamId is still 0.
        action = (TextView) view.findViewById(R.id.action);
        RegisterContract.Registration presenter = getPresenter();
        if (presenter != null) {
            // The callbacks may arrive off the main thread. isAdded is checked before posting and
            // again inside the runnable, because the fragment can detach in between.
            presenter.getTeamList(new DataSource.GetTeamsCallback() {

                @Override
                public void onSuccess(final List<TeamResultBean> teams) {
                    if (!isAdded()) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isAdded()) {
                                showProgress(false);
                                setUp(teams);
                            }
                        }
                    });
                }

                @Override
                public void onError(final int resCode) {
                    if (!isAdded()) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isAdded()) {
                                showProgress(false);
                                showError(resCode);
                            }
                        }
                    });
                }
            });
        }
    }

    private void setUp(final List<TeamResultBean> teams) {
        final ListView listView = (ListView) view.findViewById(R.id.list);
        // 0 means nothing stored, for the champion team as for the favourite. A stored team is
        // preselected, which also enables the confirm button.
        if (championMode) {
            if (Preferences.getInstance().getChampTeam() != 0) {
                teamId = Preferences.getInstance().getChampTeam();
                action.setText(getString(R.string.select_champ_team));
                // The champion title is applied only when a champion team is already stored; with
                // 0 the screen keeps its layout defaults.
                getActivity().setTitle(R.string.champion);
                if (getActivity() instanceof RegisterActivity)
                    ((RegisterActivity) getActivity()).setActionBarTitle();
                updateUI(teamId);
            }
        } else {
            if (Preferences.getInstance().getFavTeam() != 0) {
                teamId = Preferences.getInstance().getFavTeam();
                updateUI(teamId);
            }
        }
        // A row click only re-arms the button with the new id; nothing is sent until the action
        // button is pressed.
        TeamItemClickListener itemCallback = new TeamItemClickListener() {
            @Override
            public void onItemClick(TeamResultBean teamBean) {
                if (!isAdded())
                    return;

                updateUI(teamBean.getId());
            }
        };
        // Redraws a single row instead of notifying the adapter of a data change.
        ListListener listCallback = new ListListener() {
            @Override
            public void onClick(TeamResultBean bean) {
                int firstListItemPosition = listView.getFirstVisiblePosition();
                int lastListItemPosition = listView.getLastVisiblePosition();

                // Refresh only the visible row that shows the clicked team
                for (int i = firstListItemPosition; i <= lastListItemPosition; i++) {
                    // Uses reference equality, so the bean must be the same instance the adapter
                    // holds, not an equal copy.
                    if (bean == listView.getItemAtPosition(i)) {
                        // getChildAt counts visible children from 0. For example, with the first
                        // visible position 10 and a match at 12, the child index is 2.
                        View itemView = listView.getChildAt(i - firstListItemPosition);
                        // Passing the existing row view as convertView makes the adapter rebind
                        // that view in place.
                        listView.getAdapter().getView(i, itemView, listView);
                        break;
                    }
                }
            }
        };
        listView.setAdapter(new TeamListAdapter(getActivity(), teams, itemCallback, listCallback, championMode));
        // Looked up in the activity's layout, not in this fragment's view.
        final TextView cancelBtn = (TextView) getActivity().findViewById(R.id.cancel_btn);
        // Only RegisterActivity's layout has the cancel button.
        if (cancelBtn == null) return;
        cancelBtn.setVisibility(View.VISIBLE);
        // Cancel saves no team. It marks the wizard complete and leaves the same way a successful
        // send does, and only when the host is a RegisterActivity.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBtn.setVisibility(View.GONE);
                if (getActivity() != null && getActivity() instanceof RegisterActivity) {
                    Preferences.getInstance().setWizardState("complete");
                    Bundle bundle = getArguments();
                    if (bundle != null && !TextUtils.isEmpty(bundle.getString("key_state"))) {
                        getActivity().finish();
                    } else
                        ((RegisterActivity) getParentActivity()).gotoHome();
                }
            }
        });
    }

    /**
     * Any id, stored or clicked, becomes the one submitted. The button is recoloured, relabelled
     * and given this fragment as its click listener.
     */
    private void updateUI(int id) {
        teamId = id;
        action.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        action.setText(R.string.confirm);
        action.setOnClickListener(this);
    }

    private void sendFavTeam(int id) {
        showProgress(true);
        RegisterContract.Registration presenter = getPresenter();
        if (presenter != null) {
            // The id is sent as a decimal string, for example 17 becomes "17".
            presenter.setFavTeam(id + "", new SetFavTeamCallback() {
                @Override
                public void onResponse(int fanCount) {
                    Log.d(TAG, "onResponse: fanCount:" + fanCount);
                    // The null check guards the runOnUiThread call. isAdded inside the runnable
                    // guards the UI work, since the fragment may detach before the runnable runs.
                    if (getActivity() ==null) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            showProgress(false);
                            if (reselectMode) {
                                // Tells the caller the favourite team was changed.
                                getParentActivity().setResult(Activity.RESULT_OK);
                            }
                            // Under MainActivity the fragment stays on screen after success, with
                            // at most the result set above.
                            if (getActivity() instanceof RegisterActivity) {
                                Preferences.getInstance().setWizardState("complete");
                                Bundle bundle = getArguments();
                                if (bundle != null && !TextUtils.isEmpty(bundle.getString("key_state"))) {
                                    // The "lost favourite team" card may show again for the
                                    // new team (the flag is on until that card is used).
                                    Preferences.getInstance().setShowLostFavTeam(true);
                                    getActivity().finish();
                                } else
                                    ((RegisterActivity) getParentActivity()).gotoHome();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final int resCode) {
                    Log.d(TAG, "onFailure: resCode: " + resCode);
                    if (getActivity() ==null) return;
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            showProgress(false);
                            showError(resCode);
                        }
                    });
                }
            });
        }
    }

    private void sendChampTeam(int id) {
        showProgress(true);
        RegisterContract.Registration presenter = getPresenter();
        if (presenter != null) {
            // Follows the same callback pattern as sendFavTeam, but marks the champion state
            // instead.
            presenter.setChampTeam(id + "", new SetChampionCallback() {
                @Override
                public void onResponse(int fanCount) {
                    Log.d(TAG, "onResponse: fanCount:" + fanCount);
                    if (getActivity() ==null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            showProgress(false);
                            if (championMode) {
                                // The SET state is stored and also returned in the "champ_state"
                                // extra, so the caller can update without reading preferences.
                                Preferences.getInstance().setChampTeamState(Champion.ChampionState.SET.getValue());
                                Intent intent = new Intent();
                                intent.putExtra("champ_state", Champion.ChampionState.SET.getValue());
                                getParentActivity().setResult(Activity.RESULT_OK, intent);
                            }
                            if (getActivity() instanceof RegisterActivity) {
                                Preferences.getInstance().setWizardState("complete");
                                Bundle bundle = getArguments();
                                if (bundle != null && !TextUtils.isEmpty(bundle.getString("key_state"))) {
                                    getActivity().finish();
                                } else
                                    ((RegisterActivity) getParentActivity()).gotoHome();
                            }

                        }
                    });
                }

                @Override
                public void onFailure(final int resCode) {
                    Log.d(TAG, "onFailure: resCode: " + resCode);
                    if (getActivity() ==null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            showProgress(false);
                            showError(resCode);
                        }
                    });
                }
            });
        }
    }


    /**
     * Progress and errors are shown by the host activity, not by this fragment.
     */
    private void showProgress(boolean show) {
        if (getActivity() instanceof RegisterActivity) {
            ((RegisterActivity) getParentActivity()).showProgress(show);
        } else {
            ((MainActivity) getParentActivity()).showProgress(show);
        }
    }


    private void showError(int resCode) {
        if (getActivity() instanceof RegisterActivity) {
            ((RegisterActivity) getParentActivity()).showError(resCode);
        } else {
            ((MainActivity) getParentActivity()).showError(resCode);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action) {
            if (championMode) {
                Preferences p = Preferences.getInstance();
                int champTeamPoint = p.getChampTeamPoint();
                int currentPoint = p.getChampionPoint();
                int pointDiff = champTeamPoint-currentPoint;
                // Asks for confirmation only when the stored champion team point is positive and
                // above the current champion point. With 50 and 30 the dialog shows 20. With 30
                // and 50, or with a team point of 0, it sends at once.
                if(champTeamPoint>0 && pointDiff>0){
                    showAlert(getString(R.string.update_champion_confirm, pointDiff));

                }else
                    sendChampTeam(teamId);
            } else
                sendFavTeam(teamId);
        }
    }

    /**
     * The OK button sends the champion team and dismisses the dialog. Cancel only dismisses it.
     * teamId is read when OK is clicked, not when the dialog opens.
     */
    private void showAlert(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // The context is cast to Activity only to reach its layout inflater.
        View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.alert_dialog, null);
        TextView messageTxt = (TextView) view.findViewById(R.id.message);
        messageTxt.setText(message);
        CustomButton okBtn = (CustomButton) view.findViewById(R.id.dialog_ok);
        okBtn.setText(getString(R.string.confirm));
        okBtn.setBackgroundColor(getResources().getColor(R.color.action_bar));
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChampTeam(teamId);
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * The adapter calls this with the bean whose row must be redrawn; setUp's implementation
     * refreshes just that visible row.
     */
    public interface ListListener {
        void onClick(TeamResultBean bean);
    }
}
