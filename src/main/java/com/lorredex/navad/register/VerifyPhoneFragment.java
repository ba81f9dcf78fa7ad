/*
 * Runs the screen where the user enters a five-character activation code for the phone number or
 * email held in Preferences, and asks the push client to verify it. onCreateView inflates the
 * layout and calls initView, which starts a three-minute countdown, fills the labels from the
 * stored user id and wires the five boxes: each of the first four hands focus on once it holds one
 * character, and the fifth assembles the code and sends it. On a true result the timestamp and
 * cache are cleared, a league table is created and RegisterActivity.registerUser takes over. On a
 * false result the boxes are reset with a shake and a vibration. The fields set in initView are
 * shared by all the listeners and callbacks, so none of them may run before onCreateView.
 */
package com.lorredex.navad.register;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.gen;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.CustomEditText;
import com.lorredex.navad.widget.CustomTextView;
import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhoneFragment extends Fragment {


    /**
     * Started once in initView and cancelled both by onDestroyView and by the edit link, so it
     * cannot keep ticking against a view that is gone.
     */
    private  CountDownTimer cdt;
    private View root;
    /**
     * Assigned in initView and used later by the focus listener, the success callback and
     * goBackToRegister, so it is null until onCreateView has run.
     */
    private InputMethodManager imm;
    /**
     * The five boxes are read in order code1 to code5, and their texts joined in that order form
     * the code that is sent.
     */
    private CustomEditText code1;
    private CustomEditText code2;
    private CustomEditText code3;
    private CustomEditText code4;
    private CustomEditText code5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_verify_phone,container,false);
        initView();
        return root;
    }

    /**
     * Cancelling here stops later onTick and onFinish calls from reaching views that belong to the
     * destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (cdt != null){
            cdt.cancel();
        }
    }

    /**
     * Requesting focus fires code1's focus listener, which brings up the keyboard each time the
     * screen resumes.
     */
    @Override
    public void onResume() {
        code1.requestFocus();

        super.onResume();
    }

    private void initView(){
        final LinearLayout codeLayout = (LinearLayout) root.findViewById(R.id.code_layout);
        final Button retry = (Button) root.findViewById(R.id.retry);

        // The retry button only becomes visible once the countdown finishes, so this path is
        // reached after the full three minutes.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goBackToRegister();
            }
        });

        final CustomTextView retryTime = (CustomTextView) root.findViewById(R.id.retry_time);

        // 180000 ms is three minutes, ticking once a second. For example, 125000 ms left gives 125
        // s, shown as minutes 2 and seconds 5. The seconds are padded to two digits, so this
        // prints "2:05".
        cdt = new CountDownTimer(180000L,1000L) {
            // The isAdded check keeps getString from running after the fragment has been detached,
            // since getString needs an attached context.
            @Override
            public void onTick(long l) {

                int seconds = (int) (l / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;

                if(isAdded()) {
                    retryTime.setText(getString(R.string.retry_code,String.format(Locale.US,"%1$d:%2$02d",minutes,seconds)));
                }

            }

            // The countdown text is swapped for the retry button, and the code boxes are moved so
            // that they sit under it.
            @Override
            public void onFinish() {

                if (getActivity().isFinishing())
                    return;

                if(isAdded()) {
                    retryTime.setVisibility(View.GONE);
                }

                retry.setVisibility(View.VISIBLE);

                // These are RelativeLayout parameters, so codeLayout's parent must be a
                // RelativeLayout. They replace the existing parameters with a 40 px top margin
                // below the retry button.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );

                layoutParams.addRule(RelativeLayout.BELOW,R.id.retry);
                layoutParams.setMargins(0,40,0,0);
                codeLayout.setLayoutParams(layoutParams);
            }
        }.start();

        Preferences myPref = Preferences.getInstance();
        String phone = myPref.getUserId();

        // A colon in the stored user id marks it as an email entry. Without one, the id is handled
        // as a phone number.
        boolean isEmail = phone.contains(":");

        CustomTextView enterCodeTxt = (CustomTextView) root.findViewById(R.id.enter_code);
        CustomTextView editPhone = (CustomTextView) root.findViewById(R.id.edit_info);


        if (isEmail){
            editPhone.setText(R.string.edit_email);
            enterCodeTxt.setText(String.format(getString(R.string.enter_activation_code),getString(R.string.email)));
        }
        else {
            enterCodeTxt.setText(String.format(getString(R.string.enter_activation_code),getString(R.string.phone)));
        }

        // Unlike retry, this link is usable while the countdown is still running, so the timer is
        // cancelled here before leaving.
        editPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cdt.cancel();
                goBackToRegister();
            }
        });


        CustomTextView phoneNoTxt = (CustomTextView) root.findViewById(R.id.phone_no);

        // Only the part after the first colon is shown, so "tag:value" displays as "value". The
        // original id with its prefix is still the one sent for verification later.
        if (phone.contains(":")){
            phone = phone.substring(phone.indexOf(":") + 1);
        }

        if (isEmail){
            phoneNoTxt.setText(phone);
        }
        else {
            phoneNoTxt.setText(Utils.formatPhoneNumber(phone));
        }

        code1 = (CustomEditText) root.findViewById(R.id.code_1);
        code2 = (CustomEditText) root.findViewById(R.id.code_2);
        code3 = (CustomEditText) root.findViewById(R.id.code_3);
        code4 = (CustomEditText) root.findViewById(R.id.code_4);
        code5 = (CustomEditText) root.findViewById(R.id.code_5);

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);


        // The focus flag is not checked, so the keyboard is requested whenever code1 gains or
        // loses focus.
        code1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                // Posting defers the request to the view's message queue, so it runs after the
                // focus change has finished rather than inside it.
                code1.post(new Runnable() {
                    @Override
                    public void run() {
                        imm.showSoftInput(code1,InputMethodManager.SHOW_IMPLICIT);
                    }
                });

            }
        });

        // Each box is chained to the next one, so typing one character moves focus forward: code1
        // to code2, and so on up to code5.
        code1.addTextChangedListener(new TextWatcher(code1,code2));
        code2.addTextChangedListener(new TextWatcher(code2,code3));
        code3.addTextChangedListener(new TextWatcher(code3,code4));
        code4.addTextChangedListener(new TextWatcher(code4,code5));
        code5.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Fires on every change to code5, including the clearing after a wrong code. The code
            // is rebuilt from all five boxes each time.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                StringBuilder code = new StringBuilder();

                code.append(code1.getText().toString());
                code.append(code2.getText().toString());
                code.append(code3.getText().toString());
                code.append(code4.getText().toString());
                code.append(code5.getText().toString());


                // Boxes holding "1", "2", "3", "4" and "5" join to "12345", which has length 5 and
                // is sent. Clearing code5 leaves at most four characters, so that change never
                // sends anything.
                if (code.toString().length() == 5){

                    if (!Utils.isNetworkAvailable(getActivity())){
                        gen.showToast(getActivity(),R.string.internet_error_desc,true);
                    }
                    else {

                        final Preferences myPref = Preferences.getInstance();
                        // The full stored id is sent here, including any prefix before the colon,
                        // not the shortened text shown on screen.
                        String phone = myPref.getUserId();

                        AdpPushClient.get().verifyUserCode(phone, code.toString(), new Callback() {
                            @Override
                            public void onSuccess(Object o) {


                                // The reply can arrive after the fragment has been detached, in
                                // which case the result is dropped with no UI change.
                                if (!isAdded())
                                    return;

                                try {

                                    imm.hideSoftInputFromWindow(root.getWindowToken(), 0);


                                    // A missing or non-boolean "result" throws JSONException. That
                                    // is logged and told, and the boxes keep their digits.
                                    JSONObject reply = new JSONObject(o.toString());


                                    boolean result = reply.getBoolean("result");


                                    if (result) {

                                        // The wizard state moves to "user_info" only after the
                                        // league table is created. If that creation fails, the
                                        // error is shown and nothing further happens.
                                        myPref.setTimeStamp(0);

                                        Utils.deleteCache(getActivity());

                                        NavadApplication.getInstance()
                                                .getDatabaseHelper()
                                                .createUserLeagueTable(myPref.getTempUsername(), new Callback() {
                                                    @Override
                                                    public void onSuccess(Object o) {

                                                        // The wizard state is saved before registerUser is
                                                        // called, so whatever that call does already sees
                                                        // "user_info".
                                                        myPref.setWizardState("user_info");

                                                        getParentActivity().registerUser();
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable e) {
                                                        gen.showToast(getActivity(), R.string.loading_error, true);
                                                    }
                                                });



                                    } else {


                                        // The state stays at "verify", so the wizard remains on
                                        // this step after a wrong code.
                                        myPref.setWizardState("verify");


                                        code1.setBackgroundResource(R.drawable.verify_code_bg_red_v3);
                                        code2.setBackgroundResource(R.drawable.verify_code_bg_red_v3);
                                        code3.setBackgroundResource(R.drawable.verify_code_bg_red_v3);
                                        code4.setBackgroundResource(R.drawable.verify_code_bg_red_v3);
                                        code5.setBackgroundResource(R.drawable.verify_code_bg_red_v3);


                                        // The layout swings between -5 and 5 degrees around its
                                        // own centre. It plays once forward and once in reverse.
                                        Animation shake = new RotateAnimation
                                                (-5.0f, 5.0f,codeLayout.getWidth() / 2,codeLayout.getHeight() / 2);
                                        shake.setRepeatCount(1);
                                        shake.setRepeatMode(Animation.REVERSE);
                                        codeLayout.startAnimation(shake);


                                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                        // Vibrate for 500 milliseconds
                                        if (v != null) {
                                            v.vibrate(500);
                                        }


                                        // Clearing fires each box's listener. Empty boxes fail the
                                        // one-character test in TextWatcher, and code5's listener
                                        // sees fewer than five characters, so nothing is resent.
                                        code1.setText("");
                                        code2.setText("");
                                        code3.setText("");
                                        code4.setText("");
                                        code5.setText("");


                                        // Focus returns to the first box so the user can type the
                                        // code again from the start. Focusing code1 also raises
                                        // the keyboard through its focus listener.
                                        code5.clearFocus();
                                        code1.requestFocus();

                                    }



                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    gen.showToast(getActivity(), R.string.error_getting_data, true);
                                }


                            }

                            // A failed request only resets the wizard state. The boxes keep their
                            // digits and no message is shown.
                            @Override
                            public void onFailure(Throwable throwable) {


                                myPref.setWizardState("verify");


                            }
                        });


                    }

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Inner class named after the Android interface it implements, so inside this fragment the
     * simple name means this class. The fifth box therefore uses the fully qualified
     * android.text.TextWatcher.
     */
    private class TextWatcher implements android.text.TextWatcher{

        private EditText firstEditText;
        private EditText nextEditText;

        private TextWatcher(EditText firstEditText, EditText nextEditText){
            this.firstEditText = firstEditText;
            this.nextEditText = nextEditText;
        }


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // The whole box text is tested, not the change. Only a length of exactly one turns the
            // box green and moves focus on, so deleting back to empty leaves the box as it is.
            if (firstEditText.getText().toString().length() == 1){
                firstEditText.setBackgroundResource(R.drawable.verify_code_bg_green_v3);
                nextEditText.requestFocus();
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * The cast requires the hosting activity to be a RegisterActivity; any other host throws
     * ClassCastException here.
     */
    private RegisterActivity getParentActivity(){
        return (RegisterActivity) getActivity();
    }

    /**
     * Hides the keyboard, then returns to the "register" fragment carrying the stored temporary
     * username and email, so that screen can show them again.
     */
    private void goBackToRegister(){

        imm.hideSoftInputFromWindow(root.getWindowToken(), 0);

        Bundle bundle = new Bundle();
        Preferences myPref = Preferences.getInstance();

        // The temporary username goes under "key-phone", not the user id used for verification.
        String phone = myPref.getTempUsername();

        bundle.putString("key-phone",phone);
        bundle.putString("key-email",myPref.getUserEmail());

        getParentActivity().navigateToFragment("register",bundle);
    }
}
