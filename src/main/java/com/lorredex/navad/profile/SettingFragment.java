/*
 * Settings screen hosted by MainActivity. On creation it asks the activity's presenter for the
 * user's info and shows a progress bar until the callback arrives, then fills in the name, version
 * text, push-topic switches and row click handlers. The switches mirror the push client's current
 * subscriptions and subscribe or unsubscribe a topic when tapped. Other rows open RegisterActivity
 * in a wizard state, share text, show release notes, or log out after a confirmation, which drops
 * the local league table and resets preferences. While its view exists, the fragment installs a
 * back-press handler on the activity and clears it again on destroy or back.
 */
package com.lorredex.navad.profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.error.callback.ErrorCallback;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.BasicUser;
import com.lorredex.navad.gen;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.MainPresenter;
import com.lorredex.navad.register.RegisterActivity;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

public class SettingFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SettingFragment";

    /**
     * Root view kept after onCreateView so that initView, updateNameField, updateUsername and
     * setVersion can look up children later, including from async callbacks.
     */
    private View view;
    private ProgressBar progressBar;
    private LinearLayout mainLayout;
    /**
     * The three switches are assigned only in initView, so initializeSWs and switchClick can run
     * only after the user info has loaded.
     */
    private SwitchCompat switch1;
    private SwitchCompat switch2;
    private SwitchCompat switch3;
    /**
     * Team ids copied from preferences in initView; onResume compares against them, and while they
     * are still 0 (initView not yet run) it never reloads the profile.
     */
    private int favTeam;
    private int champTeam;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.settings);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        // Starts the async user-info load; mainLayout is made visible only when the response
        // arrives.
        getData();
        getParentActivity().sendScreenName("Settings");

        // Routes the activity's back press to onBack; the handler is cleared in onBack and
        // onDestroyView so the activity does not call into a fragment whose view is gone.
        getParentActivity().setBackPress(new MainActivity.BackPress() {
            @Override
            public void onBackPressed() {
                onBack();
            }
        });

        return view;
    }

    /**
     * Does nothing when there is no presenter (fragment detached), so the progress bar is only
     * shown when a request is really made.
     */
    private void getData() {
        MainPresenter presenter = getPresenter();
        if (presenter != null) {
            progressBar.setVisibility(View.VISIBLE);
            presenter.getUserInfo(new DataSource.RegisterCallback() {
                @Override
                public void onResponse(final BasicUser basicUser) {
                    // The response can arrive after the fragment has been removed, so it bails out
                    // before touching any views.
                    if (!isAdded()) return;
                    if (isAdded() && getParentActivity() != null) {
                        // Posts to the UI thread so that view changes run on the main thread,
                        // whatever thread the callback arrives on.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the fragment may be detached between
                                // posting the Runnable and its execution.
                                if (isAdded()) {
                                    progressBar.setVisibility(View.GONE);
                                    mainLayout.setVisibility(View.VISIBLE);
                                    initView(basicUser);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    if (!isAdded()) return;
                    Log.d(TAG, "onFailure: error:" + errorCode);
                    if (isAdded() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    progressBar.setVisibility(View.GONE);
                                    // The activity shows a server error; its retry action is
                                    // errorCallback, which runs getData again.
                                    getParentActivity().showServerError(errorCallback);

                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the displayed name from preferences, since the edit-profile flow in
        // RegisterActivity may have changed them while this fragment was paused.
        updateUsername();

        int favTeam = Preferences.getInstance().getFavTeam();
        int champTeam = Preferences.getInstance().getChampTeam();
        // Example: initView stored favTeam 5 and the preference is now 7; both are non-zero and
        // differ, so ProfileFragment is reloaded. A 0 on either side (not loaded yet or reset)
        // means no reload.
        if ((favTeam != 0 && this.favTeam != 0 && favTeam != this.favTeam) || (champTeam != 0 && this.champTeam != 0 && champTeam != this.champTeam)) {
            // ProfileFragment is looked up by its canonical class name used as the tag; if it
            // isn't in the fragment manager, nothing is reloaded.
            Fragment profileFragment = getActivity().getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getCanonicalName());
            if (profileFragment != null){
                ((ProfileFragment) profileFragment).loadData(1, true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because the activity can already be gone when the view is torn down.
        if(getActivity()!=null) getParentActivity().setBackPress(null);
    }


    /**
     * Removes this fragment by its canonical-name tag; commitAllowingStateLoss lets the removal go
     * through even after the activity has saved its state.
     */
    private void onBack() {
        if (isAdded() && getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(SettingFragment.class.getCanonicalName());
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            getParentActivity().setBackPress(null);

        }
    }

    /**
     * Team ids are captured here, before initializeSWs, because the first switch's topic is built
     * from favTeam.
     */
    private void initView(BasicUser user) {
        favTeam = Preferences.getInstance().getFavTeam();
        champTeam = Preferences.getInstance().getChampTeam();
        updateNameField(user);
        view.findViewById(R.id.back).setOnClickListener(this);
        switch1 = (SwitchCompat) view.findViewById(R.id.switch1);
        switch2 = (SwitchCompat) view.findViewById(R.id.switch2);
        switch3 = (SwitchCompat) view.findViewById(R.id.switch3);
        setVersion();

        View profile = view.findViewById(R.id.profile);
        View selectFav = view.findViewById(R.id.select_fav);
        View selectChamp = view.findViewById(R.id.select_champ);
        View recommend = view.findViewById(R.id.recommend);
        View recentChanges = view.findViewById(R.id.recent_changes);
        View logout = view.findViewById(R.id.logout);
        switch1.setOnClickListener(this);
        // In league mode the second and third switches and the recent-changes row respond to taps;
        // otherwise their rows and dividers are hidden and get no listeners.
        if (Preferences.getInstance().isLeagueMode()) {
            switch2.setOnClickListener(this);
            switch3.setOnClickListener(this);
            recentChanges.setOnClickListener(this);
        } else {
            view.findViewById(R.id.live_report).setVisibility(View.GONE);
            view.findViewById(R.id.league).setVisibility(View.GONE);
            view.findViewById(R.id.live_report_divider).setVisibility(View.GONE);
            view.findViewById(R.id.league_divider).setVisibility(View.GONE);
            recentChanges.setVisibility(View.GONE);
            view.findViewById(R.id.changes_divider).setVisibility(View.GONE);
        }

        profile.setOnClickListener(this);
        selectFav.setOnClickListener(this);
        selectChamp.setOnClickListener(this);
        recommend.setOnClickListener(this);
        logout.setOnClickListener(this);
        // Runs last because it needs the switch references and favTeam set above.
        initializeSWs();
    }

    /**
     * Stores gender and the birth index from the server response in preferences; the birth value
     * is cast to int, so any fractional part is dropped.
     */
    private void updateNameField(BasicUser user) {
        TextView tvName = (TextView) view.findViewById(R.id.name);
        String username = Preferences.getInstance().getTempUsername();
        int gender = user.getGender();
        Preferences.getInstance().setGender(gender);
        int birthIndex = (int) user.getBirth();
        Log.d(TAG, "updateNameField: birthIndex: " + birthIndex);
        Preferences.getInstance().setBirthIndex(birthIndex);
        String firstName = user.getName();
        String lastName = user.getFamily();
        // Both names must be non-empty. Example: name "Ali" with an empty family shows the temp
        // username and leaves the stored first and last names untouched; otherwise both are saved
        // and shown as "first last".
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            tvName.setText(username);

        } else {
            Preferences.getInstance().setFirstName(firstName);
            Preferences.getInstance().setLastName(lastName);
            tvName.setText(firstName.concat(" ").concat(lastName));

        }
    }

    /**
     * Same display rule as updateNameField, but it reads the names already stored in preferences
     * instead of a server response.
     */
    private void updateUsername() {
        TextView tvName = (TextView) view.findViewById(R.id.name);
        String username = Preferences.getInstance().getTempUsername();
        String firstName = Preferences.getInstance().getFirstName();
        String lastName = Preferences.getInstance().getLastName();
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)){
            tvName.setText(username);
        }else{
            tvName.setText(firstName.concat(" ").concat(lastName));
        }
    }

    /**
     * Only ever checks switches and never unchecks them, so a switch stays in its layout state
     * unless a matching subscription exists.
     */
    private void initializeSWs() {
        AdpPushClient adpPushClient = AdpPushClient.get();
        String[] subs = adpPushClient.getSubscriptions();
        // The team topic is the prefix followed by the team id. Example: favTeam 12 outside league
        // mode gives "w12"; in league mode it gives "12".
        String topicPrefix = Preferences.getInstance().isLeagueMode() ? "" : "w";
        for (String s : subs) {
            // Subscription names are trimmed before comparison, so surrounding whitespace in
            // stored topics still matches.
            if (s.trim().equals(topicPrefix + String.valueOf(favTeam))) {
                switch1.setChecked(true);
            } else if (s.trim().equals("90tv")) {
                switch2.setChecked(true);
            } else if (s.trim().equals("private/ipl")) {
                switch3.setChecked(true);
            }
        }
    }

    /**
     * Called from onClick after the switch has already toggled, so isChecked holds the new state:
     * checked subscribes, unchecked unsubscribes.
     */
    private void switchClick(SwitchCompat switchCompat) {
        AdpPushClient adpPushClient = AdpPushClient.get();
        String target = null;
        String topicPrefix = Preferences.getInstance().isLeagueMode() ? "" : "w";
        if (switchCompat.getId() == R.id.switch1) {
            target = topicPrefix + String.valueOf(favTeam);
        } else if (switchCompat.getId() == R.id.switch2) {
            // Toggling the second switch also clears the presenter's cached "home" entry.
            if (getPresenter() != null) {
                getPresenter().clearCacheForKey("home");
            }
            target = "90tv";
        } else {
            target = "private/ipl";
        }
        if (switchCompat.isChecked()) {
            // Both subscribe and unsubscribe callbacks only log the result; the switch's checked
            // state is not changed by them.
            adpPushClient.subscribe(target, false, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    Log.d(TAG, "onSuccess: called");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.d(TAG, "onFailure: called");
                }
            });
        } else {
            adpPushClient.unsubscribe(target, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    Log.d(TAG, "onSuccess: called");

                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.d(TAG, "onFailure: called");
                }
            });
        }
    }

    /**
     * Fills the version label from this app's versionName; if the package lookup throws, only the
     * stack trace is printed and the label keeps its layout text.
     */
    private void setVersion() {
        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            TextView tvVersion = (TextView) view.findViewById(R.id.version);
            tvVersion.setText(String.format(getString(R.string.version), versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the host activity, so the fragment must be attached to a MainActivity.
     */
    private MainActivity getParentActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Returns null while detached, and every caller checks for null before use.
     */
    private MainPresenter getPresenter() {
        if (getActivity() == null) return null;
        return getParentActivity().getPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBack();
                break;
            case R.id.recommend:
                shareIt();
                break;
            case R.id.recent_changes:
                showLastChanges();
                break;
            case R.id.profile:
                gotoEditProfile();
                break;
            case R.id.select_fav:
                gotoFavTeamSelect(false);
                break;
            case R.id.select_champ:
                // Picking a champion team is allowed only while the stored champion points are
                // above zero; otherwise an error toast is shown.
                if (Preferences.getInstance().getChampionPoint() > 0) {
                    gotoFavTeamSelect(true);
                } else {
                    gen.showToast(getActivity(), R.string.error_champ_selection_expired, true);
                }
                break;
            case R.id.switch1:
                switchClick(switch1);
                break;
            case R.id.switch2:
                switchClick(switch2);
                break;
            case R.id.switch3:
                switchClick(switch3);
                break;
            case R.id.logout:
                // Logout only happens after the user confirms in the dialog.
                showAlert(R.string.logout);
                break;
        }
    }

    /**
     * The user league table is dropped first; preferences, push registration and the switch to
     * RegisterActivity happen only after that succeeds. On failure nothing is done and the user
     * stays in this screen.
     */
    private void logout() {
        NavadApplication.getInstance().getDatabaseHelper().dropUserLeagueTable(new Callback() {
            @Override
            public void onSuccess(Object o) {
                resetUserData();
                AdpPushClient.get().unregister();
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivity(intent);
                // Finishing the current activity keeps the back button from returning into the
                // logged-out main screen.
                getActivity().finish();
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });

    }

    /**
     * Puts the wizard state back to "register" and resets the team ids and points to 0, flags and
     * names to empty, the emotion flag to false and the user id to null.
     */
    private void resetUserData() {
        Preferences  pref = Preferences.getInstance();
        pref.setWizardState("register");
        pref.setTimeStamp(0);
        pref.setFavTeam(0);
        pref.setChampTeam(0);
        pref.setChampTeamPoint(0);
        pref.setFavTeamFlag("");
        pref.setFavTeamGroup(0);
        pref.setChampTeamFlag("");
        pref.setChampTeamName("");
        pref.setChampTeamState(0);
        pref.setEmotionSubscribed(false);
        pref.setUserId(null);
        pref.setTempUsername("");

    }

    private void logoutAll() {
    }

    /**
     * The title is formatted with the current versionName and, like the two joined release-note
     * lines, passed through PersianReshape before display. If the version lookup throws, the
     * dialog still opens with the layout's own text.
     */
    private void showLastChanges() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View messageBox = getActivity().getLayoutInflater().inflate(R.layout.last_changes, null);
        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            String title = String.format(getString(R.string.version_changes), versionName);
            TextView tvTitle = (TextView) messageBox.findViewById(R.id.title);
            tvTitle.setText(PersianReshape.reshape(title));
            String message = getString(R.string.release_note_line1);
            message += "\n" + getString(R.string.release_note_line2);
            TextView tvMessage = (TextView) messageBox.findViewById(R.id.message);
            tvMessage.setText(PersianReshape.reshape(message));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        builder.setView(messageBox);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        ((Button) messageBox.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * titleId only selects the action: logout_all runs logoutAll and any other id runs logout. The
     * message is always the logout confirmation and the OK button reads exit.
     */
    private void showAlert(final int titleId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View messageBox = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog, null);
        ((TextView) messageBox.findViewById(R.id.message)).setText(R.string.logout_confirm);
        builder.setView(messageBox);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button ok = (Button) messageBox.findViewById(R.id.dialog_ok);
        ok.setText(getString(R.string.exit));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleId == R.string.logout_all) {
                    logoutAll();
                } else {
                    logout();
                }
                // Dismissed after starting the action, while logout continues asynchronously.
                alertDialog.dismiss();
            }
        });
        ((Button) messageBox.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The wizard state is written to preferences before RegisterActivity starts, alongside the
     * edit-profile key_state extra.
     */
    private void gotoEditProfile() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        intent.putExtra("key_state", "state_edit_profile");
        Preferences.getInstance().setWizardState("user_info");
        startActivity(intent);
    }

    /**
     * The same screen serves both pickers; champion_mode tells RegisterActivity whether to select
     * the champion team or the favorite team.
     */
    private void gotoFavTeamSelect(boolean useChampion) {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        intent.putExtra("key_state", "state_set_fav");
        intent.putExtra("champion_mode", useChampion);
        Preferences.getInstance().setWizardState("favteam");
        startActivity(intent);
    }

    /**
     * Retry action handed to the activity's server-error display; it reloads the data only while
     * the fragment is still attached.
     */
    ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public void onCall() {
            if (isAdded()) {
                getData();
            }
        }
    };

    public void shareIt() {
        try {
            String text = getString(R.string.share_message);
            // Appends a fixed pair of emoji, written as UTF-16 surrogate pairs, on a new line
            // after the share message.
            text = text + "\n\uD83C\uDFC6\uD83D\uDE01";
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.setType("text/plain");
            // Plain-text ACTION_SEND with no chooser; if no app can handle it, the exception is
            // caught and logged.
            startActivity(share);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "shareIt: Exception message: " + e.getMessage());
        }
    }
}
