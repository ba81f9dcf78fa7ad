package com.lorredex.navad.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.gen;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.utils.Utils;
import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.CountryPickerListener;
import com.mukesh.countrypicker.models.Country;

import org.apache.http.HttpStatus;

/**
 * Hosts the registration wizard. It opens the step that the wizard state in Preferences names
 * ("" or register, verify, user_info, favteam), and a finished wizard ("complete") goes straight
 * to MainActivity. The extras key_state, champion_mode and reselect_fav_team are passed on to the
 * step as its arguments.
 */
public class RegisterActivity extends AppCompatActivity implements RegisterContract.View {

    private static final String TAG = "RegisterActivity";
    private static final String TAG_COUNTRY = "country";

    private RegisterPresenter mRegisterPresenter;
    private Tracker mTracker;
    private View actionBar;
    private TextView title;
    private ProgressBar progressBar;
    /**
     * The register layout starts on Iran (+98), so this does too until a country is picked.
     */
    private boolean isIran = true;
    private Country country;

    private final CountryPickerListener countryListener = new CountryPickerListener() {
        @Override
        public void onSelectCountry(Country selected) {
            // The register step reads the country again when it resumes.
            country = selected;
            getSupportFragmentManager().popBackStack();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRegisterPresenter = DaggerRegisterActivityComponent.builder()
                .dataRepositoryComponent(((NavadApplication) getApplicationContext())
                        .getDataRepositoryComponent())
                .registerPresenterModule(new RegisterPresenterModule(this))
                .build()
                .getRegisterPresenter();
        mTracker = ((NavadApplication) getApplication()).getDefaultTracker();

        String state = Preferences.getInstance().getWizardState();
        if (Preferences.WIZARD_STATE_COMPLETE.equals(state)) {
            gotoHome();
            return;
        }

        setContentView(R.layout.regprof_activity_register);
        actionBar = findViewById(R.id.register_action_bar);
        title = (TextView) findViewById(R.id.register_title);
        progressBar = (ProgressBar) findViewById(R.id.register_progress);

        if (savedInstanceState == null) {
            navigateToFragment(state, getStateArguments());
        } else {
            // A recreated picker has lost its listener.
            Fragment picker = getSupportFragmentManager().findFragmentByTag(TAG_COUNTRY);
            if (picker instanceof CountryPicker) {
                ((CountryPicker) picker).setListener(countryListener);
            }
        }
    }

    /**
     * The extras the callers start this activity with, as the arguments of a step.
     */
    private Bundle getStateArguments() {
        Intent intent = getIntent();
        Bundle args = new Bundle();
        args.putString("key_state", intent.getStringExtra("key_state"));
        args.putBoolean("champion_mode", intent.getBooleanExtra("champion_mode", false));
        args.putBoolean("reselect_fav_team", intent.getBooleanExtra("reselect_fav_team", false));
        return args;
    }

    /**
     * Shows the step named by tag, a wizard state, and records it as the wizard state. "country"
     * opens the country picker over the register step; picking a country returns to it.
     */
    public void navigateToFragment(String tag, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        if (TAG_COUNTRY.equals(tag)) {
            CountryPicker picker = CountryPicker.newInstance();
            picker.setListener(countryListener);
            fm.beginTransaction().replace(R.id.register_frame, picker, TAG_COUNTRY)
                    .addToBackStack(TAG_COUNTRY).commit();
            return;
        }

        Fragment fragment;
        int titleId;
        if (Preferences.WIZARD_STATE_VERIFY.equals(tag)) {
            fragment = new VerifyPhoneFragment();
            titleId = R.string.regprof_title_verify;
        } else if (Preferences.WIZARD_STATE_USER_INFO.equals(tag)) {
            fragment = new UserDetailFragment();
            titleId = R.string.regprof_title_user_info;
        } else if (Preferences.WIZARD_STATE_FAVTEAM.equals(tag)) {
            fragment = new TeamSelectFragment();
            titleId = args != null && args.getBoolean("champion_mode")
                    ? R.string.champion : R.string.regprof_title_fav_team;
        } else if (Preferences.WIZARD_STATE_COMPLETE.equals(tag)) {
            gotoHome();
            return;
        } else {
            tag = Preferences.WIZARD_STATE_REGISTER;
            fragment = new RegisterFragment();
            titleId = R.string.app_name;
        }

        Preferences.getInstance().setWizardState(tag);
        fragment.setArguments(args);
        setTitle(titleId);
        setActionBarTitle();
        setActionBarVisibility(View.VISIBLE);
        // Steps also follow server answers, which may arrive after the state is saved.
        fm.beginTransaction().replace(R.id.register_frame, fragment, tag).commitAllowingStateLoss();
    }

    public void sendScreenName(String screenName) {
        Log.i(TAG, "Setting screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public boolean isIran() {
        return isIran;
    }

    public void setIran(boolean iran) {
        isIran = iran;
    }

    /**
     * The picked country, or null while none was picked.
     */
    public Country getCountry() {
        return country;
    }

    public RegisterPresenter getPresenter() {
        return mRegisterPresenter;
    }

    public void setActionBarVisibility(int visibility) {
        actionBar.setVisibility(visibility);
    }

    /**
     * Shows the activity title in the title bar.
     */
    public void setActionBarTitle() {
        title.setText(getTitle());
    }

    /**
     * Asks the user to confirm the phone number or email (value). OK requests the activation code
     * and moves on to the verify step.
     */
    public void showConfirmDialog(String message, String value) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
        ((TextView) view.findViewById(R.id.message)).setText(message + "\n" + value);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button ok = (Button) view.findViewById(R.id.dialog_ok);
        ok.setText(R.string.confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestVerificationCode();
            }
        });
        ((Button) view.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The code goes by SMS in Iran and by email elsewhere, for the user id the register step
     * stored.
     */
    private void requestVerificationCode() {
        if (!Utils.isNetworkAvailable(this)) {
            gen.showToast(this, R.string.internet_error_desc, true);
            return;
        }
        showProgress(true);
        String userId = Preferences.getInstance().getUserId();
        AdpPushClient.get().requestVerificationCode(userId, isIran ? "sms" : "email", new Callback() {
            @Override
            public void onSuccess(Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isInActive()) return;
                        showProgress(false);
                        navigateToFragment(Preferences.WIZARD_STATE_VERIFY, null);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d(TAG, "requestVerificationCode: onFailure: " + throwable);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isInActive()) return;
                        showProgress(false);
                        showError(-1);
                    }
                });
            }
        });
    }

    /**
     * Called once the code is verified: an existing user goes home, a new one fills in the
     * profile form.
     */
    public void registerUser() {
        mRegisterPresenter.verifyUser(Preferences.getInstance().getTempUsername());
    }

    @Override
    public void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void gotoTeamSelectPage() {
        // An edited profile goes back to the settings it came from.
        if ("state_edit_profile".equals(getIntent().getStringExtra("key_state"))) {
            Preferences.getInstance().setWizardState(Preferences.WIZARD_STATE_COMPLETE);
            finish();
            return;
        }
        navigateToFragment(Preferences.WIZARD_STATE_FAVTEAM, getStateArguments());
    }

    @Override
    public void gotoCompleteProfile() {
        navigateToFragment(Preferences.WIZARD_STATE_USER_INFO, getStateArguments());
    }

    /**
     * Ends the wizard. The existing-user path arrives here without having set the state.
     */
    @Override
    public void gotoHome() {
        Preferences.getInstance().setWizardState(Preferences.WIZARD_STATE_COMPLETE);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void showError(int errorCode) {
        if (errorCode == -1) {
            gen.showToast(this, R.string.loading_error, true);
        } else if (errorCode == 5) {
            gen.showToast(this, R.string.internet_error_desc, true);
        } else if (errorCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            gen.showToast(this, R.string.error_internal_server_error, true);
        } else {
            gen.showToast(this, R.string.error_getting_data, true);
        }
    }

    @Override
    public boolean isInActive() {
        return isFinishing();
    }

    @Override
    public void onBackPressed() {
        // A registered user who leaves an edit or a team change keeps the finished wizard.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0
                && !TextUtils.isEmpty(getIntent().getStringExtra("key_state"))) {
            Preferences.getInstance().setWizardState(Preferences.WIZARD_STATE_COMPLETE);
        }
        super.onBackPressed();
    }
}
