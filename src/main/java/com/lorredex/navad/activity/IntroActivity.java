/*
 * Runs the first-launch screen flow by swapping either a registration form or an activation-code
 * form into one root layout. It chooses between them from an intent extra and stored preferences.
 * The form is prefilled from SharedPreferences, and its buttons and radio buttons get listener
 * objects that receive this activity, so they work through its fields and methods such as
 * sendVerificationCode. Each show method rebinds the shared view fields, including progressBar, to
 * the views it just inflated. On resume, outside edit mode, a stored flag sends the user straight
 * to MainActivity.
 */
package com.lorredex.navad.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.widget.CircularProgress;
import com.lorredex.push.AdpPushClient;

import text.TextReshaper;

public class IntroActivity extends AppCompatActivity {
    /**
     * Input views of the login form; only showLogin sets them, so they stay null while just the
     * activation screen has been shown.
     */
    EditText nameEditText;
    EditText lastNameEditText;
    EditText emailEditText;
    EditText phoneEditText;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    EditText activationEditText;

    String activationDescText = "";
    String userToken = "";
    String registrationText = "";
    String pendingText = "";
    /**
     * Tri-state gender choice: true for male, false for female, null while neither radio is
     * checked; showLogin seeds it from the stored preferences.
     */
    Boolean isMale = null;
    boolean isLoginSubmitted ;
    /**
     * Set from the "edit" intent extra in onCreate. In edit mode the login form is always shown,
     * the intro-shown redirect in onResume is skipped, and back returns to MainActivity.
     */
    boolean isEditMode = false;

    /**
     * Points at the progress view of whichever screen was inflated last, since showLogin and
     * showActivation each reassign it.
     */
    CircularProgress progressBar;
    /**
     * Holds one screen at a time, because both show methods clear it before adding theirs.
     */
    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so the no-title request and
        // fullscreen flags come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);
        rootLayout = (RelativeLayout)findViewById(R.id.root);

        // getExtras returns null when the intent carries no extras, so edit mode then stays false.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isEditMode = b.getBoolean("edit", false);
        }
        // Outside edit mode the stored REGISTERED flag picks the screen: true shows the activation
        // form, false the registration form.
        if (!isEditMode) {
            SharedPreferences preferences = NavadApplication.getInstance().getSharedPreferences();
            if (userToken == null) {
                showActivation();
            } else {
                if (preferences.getBoolean("REGISTERED", false)) {
                    showActivation();
                } else {
                    showLogin();
                }
            }
        } else {
            showLogin();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isEditMode) {
            SharedPreferences preferences = NavadApplication.getInstance().getSharedPreferences();
            // Runs after onCreate has already built a screen; once IS_INTRO_SHOWN is stored, the
            // intro is bypassed and this activity finishes so back does not return to it.
            if (preferences.getBoolean("IS_INTRO_SHOWN", false)) {
                Intent i = new Intent(IntroActivity.this, MainActivity.class);
                startActivity(i);
                IntroActivity.this.finish();
            }
        }
    }

    public void showLogin() {

        // Inflated with a null parent; it is attached to rootLayout at the end of this method with
        // match-parent size.
        View myView = View.inflate(this, R.layout.activity_intro_login, null);

        nameEditText = (EditText) myView.findViewById(R.id.name_et);
        nameEditText.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        lastNameEditText = (EditText) myView.findViewById(R.id.lname_et);
        lastNameEditText.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        emailEditText = (EditText) myView.findViewById(R.id.email_et);
        emailEditText.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        phoneEditText = (EditText) myView.findViewById(R.id.cell_et);
        phoneEditText.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        TextInputLayout nameInputHint = (TextInputLayout) myView.findViewById(R.id.name_hint);
        nameInputHint.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        TextInputLayout lnameInputHint = (TextInputLayout) myView.findViewById(R.id.lname_hint);
        lnameInputHint.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        TextInputLayout cellInputHint = (TextInputLayout) myView.findViewById(R.id.cell_hint);
        cellInputHint.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        TextInputLayout emailInputHint = (TextInputLayout) myView.findViewById(R.id.email_hint);
        emailInputHint.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        TextView genderMaleEditText = (TextView) myView.findViewById(R.id.male_tv);
        genderMaleEditText.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        TextView genderFemaleEditText = (TextView) myView.findViewById(R.id.female_tv);
        genderFemaleEditText.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        maleRadio = (RadioButton) myView.findViewById(R.id.male_checkBox);
        femaleRadio = (RadioButton) myView.findViewById(R.id.female_checkBox);

        // Prefill from preferences; missing keys fall back to empty strings, so a first run shows
        // blank fields.
        SharedPreferences preferences = NavadApplication.getInstance().getSharedPreferences();
        nameEditText.setText(TextReshaper.reshape(preferences
                .getString("name", "")));

        lastNameEditText.setText(TextReshaper.reshape(preferences
                .getString("lname", "")));

        emailEditText.setText(TextReshaper.reshape(preferences
                .getString("email", "")));

        // A stored number starting with 989 has those three characters replaced by 09, e.g.
        // 989121234567 becomes 09121234567; any other value is shown unchanged.
        String phoneNumber = preferences.getString("phone_no", "");
        if (phoneNumber.startsWith("989")) {
            phoneNumber = "09" + phoneNumber.substring(3, phoneNumber.length());

        }
        phoneEditText.setText(TextReshaper.reshape(phoneNumber));
        // The sex flag records whether a gender was saved; only then is the male flag read,
        // otherwise both radios are cleared and isMale is null.
        if (preferences.getBoolean("sex", false)) {
            if (preferences.getBoolean("male", false)) {
                maleRadio.setChecked(true);
                femaleRadio.setChecked(false);
                isMale = true;
            } else {
                maleRadio.setChecked(false);
                femaleRadio.setChecked(true);
                isMale = false;
            }
        } else {
            maleRadio.setChecked(false);
            femaleRadio.setChecked(false);
            isMale = null;
        }

        // Listeners are attached after the initial setChecked calls, so prefilling the radios does
        // not trigger them.
        maleRadio.setOnCheckedChangeListener(new MaleCheckedListener(this));

        femaleRadio.setOnCheckedChangeListener(new FemaleCheckedListener(this));

        final Button LoginButton = (Button) myView
                .findViewById(R.id.send_btn);
        LoginButton.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        // In edit mode the submit button gets a fixed reshaped label in place of the layout's
        // text.
        if (isEditMode) {
            LoginButton.setText(TextReshaper.reshape("ثبت اطلاعات"));
        }
        // The submit listener receives the same preferences instance used for prefilling above.
        LoginButton.setOnClickListener(new LoginSubmitListener(this, preferences));

        progressBar = (CircularProgress) myView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // Clearing first keeps only one screen in the root; without it the new form would stack
        // over the previous one.
        rootLayout.removeAllViews();
        rootLayout.addView(myView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the current screen's progress view, then asks the push client for a verification code,
     * passing the address with the type "email". The callback receives this activity and the phone
     * number to handle the reply.
     */
    final void sendVerificationCode(AdpPushClient adpPushClient, String email, final String phoneNumber) {
        progressBar.setVisibility(View.VISIBLE);
        adpPushClient.requestVerificationCode(email, "email", new VerificationCodeCallback(this, phoneNumber));
    }

    public void showActivation() {
        View myView = View.inflate(this, R.layout.activity_intro_activation, null);

        // activationEditText is only bound here, so it is null until this screen has been shown.
        activationEditText = (EditText) myView.findViewById(R.id.activation_et);
        activationEditText.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        TextInputLayout activationHint = (TextInputLayout) myView.findViewById(R.id.activation_hint);
        activationHint.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        Button activateButton = (Button) myView
                .findViewById(R.id.activate_btn);
        activateButton.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        activateButton.setOnClickListener(new ActivateClickListener(this));

        Button sendButton = (Button) myView
                .findViewById(R.id.send_btn);
        sendButton.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        sendButton.setOnClickListener(new SendCodeClickListener(this));

        // Rebinds progressBar to this layout's own progress view, which starts hidden.
        progressBar = (CircularProgress) myView.findViewById(R.id.activation_progressBar);
        progressBar.setVisibility(View.GONE);

        TextView descriptionTextView = (TextView) myView.findViewById(R.id.activation_desc);
        descriptionTextView.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        descriptionTextView.setText(TextReshaper.reshape(getString(R.string.activation_desc)));

        rootLayout.removeAllViews();
        rootLayout.addView(myView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        // In edit mode back returns to MainActivity; in every case this activity finishes.
        if (isEditMode) {
            Intent i = new Intent(IntroActivity.this, MainActivity.class);
            startActivity(i);
        }
        IntroActivity.this.finish();
    }

}
