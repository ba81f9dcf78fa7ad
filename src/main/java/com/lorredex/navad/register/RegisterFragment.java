/*
 * Runs the phone-and-email sign-up form inside RegisterActivity. It fills the fields from fragment
 * arguments and moves the logo out of the way while the user types. On confirm it stores the
 * derived username, user id and country code in Preferences, then asks the activity to show a
 * confirmation dialog. onResume reads the Country held by the activity and switches between a
 * phone-only form for the +98 dial code and a phone-plus-email form for any other code. The host
 * must be RegisterActivity, because getActivity() is cast to it throughout.
 */
package com.lorredex.navad.register;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.utils.Utils;
import com.lorredex.navad.widget.CustomButton;
import com.lorredex.navad.widget.CustomEditText;
import com.lorredex.navad.widget.CustomTextView;
import com.lorredex.navad.widget.OnCustomEventListener;
import com.mukesh.countrypicker.models.Country;

public class RegisterFragment extends Fragment {

    private TextView logo;
    /**
     * True while the logo is scaled to zero and the form is slid up; the click handlers check it
     * so the hide step runs once until scaleBackLogo clears it.
     */
    private boolean isLogoZeroScaled = false;

    private LinearLayout registerLayout;
    private CustomEditText phoneNo;
    private InputMethodManager imm;
    private CustomEditText email;
    private View emailSeparator;
    private View view;
    private CustomTextView countryName;
    private CustomTextView countryCode;

    /**
     * view must be assigned before initViews, which uses it for every lookup, and the confirm
     * handler later takes the window token from it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_register, container, false);
        initViews();
        ((RegisterActivity) getActivity()).sendScreenName("Register");
        return view;
    }

    private void initViews() {
        logo = (TextView) view.findViewById(R.id.logo);
        email = (CustomEditText) view.findViewById(R.id.email);
        emailSeparator = view.findViewById(R.id.sep1);
        registerLayout = (LinearLayout) view.findViewById(R.id.register_layout);
        countryName = (CustomTextView) view.findViewById(R.id.country_name);
        countryCode = (CustomTextView) view.findViewById(R.id.country_code);
        phoneNo = (CustomEditText) view.findViewById(R.id.phone_no);
        phoneNo.setInputType(InputType.TYPE_CLASS_PHONE);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any focus change, gained or lost, posts a request to show the keyboard; posting defers
        // it to the view's message queue so it runs after the focus change has been handled.
        phoneNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneNo.post(new Runnable() {
                    @Override
                    public void run() {
                        imm.showSoftInput(phoneNo, InputMethodManager.SHOW_IMPLICIT);

                    }
                });
            }
        });

        // When a dial code is stored, that many leading characters are cut from the phone, e.g.
        // code "44" and phone "447700900123" give "7700900123"; with no stored code a leading "98"
        // is stripped instead.
        Bundle data = getArguments();
        if (data != null) {
            Preferences preferences = Preferences.getInstance();
            String dialCode = preferences.getUserCountry();
            String phone = data.getString("key-phone");
            String emailStr = data.getString("key-email");
            if (!dialCode.equals("") && phone != null) {
                int length = dialCode.length();
                phoneNo.setText(phone.substring(length));
            } else if(!TextUtils.isEmpty(phone) && phone.startsWith("98")){
                phoneNo.setText(phone.substring(2));
            }
            if(emailStr != null){
                email.setText(emailStr);
            }
        }

        // Shrinks the logo from full size to zero around its centre over one second; setFillAfter
        // keeps it at zero afterwards instead of snapping back, and both field listeners share
        // this one instance.
        final Animation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        phoneNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form moves up by the logo's current height over 1200 ms to fill the space
                // the shrinking logo frees.
                if (!isLogoZeroScaled) {
                    logo.startAnimation(scaleAnimation);
                    registerLayout.animate().translationY(-logo.getHeight()).setDuration(1200);
                    isLogoZeroScaled = true;
                }
            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogoZeroScaled) {
                    logo.startAnimation(scaleAnimation);
                    registerLayout.animate().translationY(-logo.getHeight()).setDuration(1200);
                    isLogoZeroScaled = true;
                }
            }
        });

        // Both fields restore the logo when they raise their custom event.
        phoneNo.setCustomEventListener(new OnCustomEventListener() {
            @Override
            public void onEvent() {
                scaleBackLogo();
            }
        });

        email.setCustomEventListener(new OnCustomEventListener() {
            @Override
            public void onEvent() {
                scaleBackLogo();
            }
        });

        // The country chosen on the country screen is read back in onResume.
        countryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegisterActivity) getActivity()).navigateToFragment("country", null);
                scaleBackLogo();
            }
        });
        final CustomButton confirmPhoneBtn = (CustomButton) view.findViewById(R.id.confirm_phone_btn);
        confirmPhoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLogoZeroScaled) {
                    scaleBackLogo();
                }

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // The dial code is stored without its plus sign, e.g. "+98" becomes "98", the form
                // the prefill step slices by. These values are written before validation, so they
                // hold this entry even when an error is shown below.
                String countryCodeStr = countryCode.getText().toString().replace("+", "");
                String phone = phoneNo.getText().toString();
                String tempUserName = Utils.createUserName(phone, countryCodeStr);
                Preferences preferences = Preferences.getInstance();
                preferences.setTempUsername(tempUserName);
                preferences.setUserId(tempUserName);
                preferences.setUserCountry(countryCodeStr);
                if(getActivity() != null) {
                    if(((RegisterActivity)getActivity()).isIran()){
                        if (Utils.isPhoneNumber(phone, countryCodeStr)) {
                            ((RegisterActivity) getActivity()).showConfirmDialog(getString(R.string.phone_confirm_message), Utils.formatPhoneNumber(tempUserName));
                        } else {
                            phoneNo.requestFocus();
                            phoneNo.setError(getString(R.string.error_invalid_phone));
                        }
                    }else{
                        String emailStr = email.getText().toString();
                        if (Utils.isEmailValid(emailStr)){
                            if (!phone.isEmpty() && Utils.isPhoneNumber(phone, countryCodeStr)) {
                                preferences.setUserId(tempUserName.concat(":").concat(emailStr));
                                preferences.setUserEmail(emailStr);
                                ((RegisterActivity) getActivity()).showConfirmDialog(getString(R.string.email_confirm_message), emailStr);
                            }else{
                                phoneNo.requestFocus();
                                phoneNo.setError(getString(R.string.error_invalid_phone));
                            }
                        }else{
                            email.requestFocus();
                            email.setError(getString(R.string.error_invalid_email));
                        }
                    }
                }
            }
        });


        phoneNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                // callOnClick exists only from API 15, so older devices consume the send action
                // without confirming.
                if (id == EditorInfo.IME_ACTION_SEND) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        confirmPhoneBtn.callOnClick();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Also runs on return from the country screen; a null country leaves the dial code, label and
     * email visibility as they were.
     */
    @Override
    public void onResume() {
        super.onResume();
        phoneNo.requestFocus();
        ((RegisterActivity) getActivity()).setActionBarVisibility(View.GONE);
        Country country = ((RegisterActivity)getActivity()).getCountry();
        if(country != null) {
            countryCode.setText(country.getDialCode());
            // Only the exact text "+98" counts as Iran; it hides the email field and its separator
            // and shows the localized name instead of the country code.
            boolean isIran = countryCode.getText().toString().equals("+98");
            ((RegisterActivity)getActivity()).setIran(isIran);
            countryName.setText(isIran ? getActivity().getString(R.string.iran) : country.getCode());
            email.setVisibility(isIran ? View.GONE : View.VISIBLE);
            emailSeparator.setVisibility(isIran ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reverses the hide step: a new animation grows the logo from zero to full size, the form
     * slides back to offset 0, and the flag is cleared.
     */
    private void scaleBackLogo() {
        final Animation scaleBackAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleBackAnimation.setFillAfter(true);
        scaleBackAnimation.setDuration(1000);
        scaleBackAnimation.setInterpolator(new AccelerateInterpolator());
        logo.startAnimation(scaleBackAnimation);
        registerLayout.animate().translationY(0).setDuration(1200);
        isLogoZeroScaled = false;
    }
}
