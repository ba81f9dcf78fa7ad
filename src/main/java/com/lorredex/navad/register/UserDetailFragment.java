/*
 * Collects first name, family name, gender and an age range, validates them and registers the user
 * through RegisterActivity's presenter. A non-empty "key_state" argument prefills every field from
 * Preferences and relabels the send button as confirm. The gender toggles and the send button
 * share onClick, and the spinner listener keeps ageRange in step with the selection. sendAction
 * rejects incomplete input, then builds a BasicUser and calls register only while the network is
 * available. The host must be a RegisterActivity.
 */
package com.lorredex.navad.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.BasicUser;
import com.lorredex.navad.gen;
import com.lorredex.navad.utils.Utils;

public class UserDetailFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "UserDetailFragment";
    private TextView male;
    private TextView female;
    /**
     * Defaults to male unless the female toggle is tapped; it is sent as 1 for male and 2 for
     * female.
     */
    private boolean isMale = true;
    private EditText name;
    private EditText family;
    private AppCompatSpinner spinner;
    /**
     * Holds a spinner position, with -1 meaning none has been chosen. Position 0 is never stored
     * by the listener.
     */
    private int ageRange = -1;
    private View view;
    /**
     * Stays null unless the argument is non-empty, and it switches initViews into prefill mode.
     */
    private String state;
    private ProgressBar progressBar;
    private TextView age_text;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_user_detail, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        Bundle bundle = getArguments();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("key_state"))) {
            state = bundle.getString("key_state");
        }
        initViews();
        getParentActivity().sendScreenName("EditProfile");
        return view;
    }

    private void initViews() {
        progressBar.setVisibility(View.GONE);
        male = (TextView) view.findViewById(R.id.male);
        female = (TextView) view.findViewById(R.id.female);
        age_text = (TextView) view.findViewById(R.id.age_text);
        Button send = (Button) view.findViewById(R.id.send);
        name = (EditText) view.findViewById(R.id.name);
        family = (EditText) view.findViewById(R.id.family);
        spinner = (AppCompatSpinner) view.findViewById(R.id.spinner);

        if (!TextUtils.isEmpty(state)) {
            send.setText(R.string.confirm);
            int gender = Preferences.getInstance().getGender();
            name.setText(Preferences.getInstance().getFirstName());
            family.setText(Preferences.getInstance().getLastName());
            isMale = (1 == gender);
            updateUI();
            // The stored index plus one gives the spinner position, and sendAction subtracts one
            // again. A stored 3 selects position 4 and is sent back as 3.
            int birthIndex = Preferences.getInstance().getBirthIndex()+1;
            spinner.setSelection(birthIndex);
            // Set directly because the selection listener is attached only further down.
            ageRange = birthIndex;
        }
        send.setOnClickListener(this);
        male.setTypeface(NavadApplication.getInstance().getLightTypeFace());
        female.setTypeface(NavadApplication.getInstance().getLightTypeFace());
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting position 0 keeps the previous ageRange rather than clearing it.
                if (position != 0) {
                    ageRange = position;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                ageRange = -1;
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male:
                isMale = true;
                updateUI();
                break;

            case R.id.female:
                isMale = false;
                updateUI();
                break;

            case R.id.send:
                sendAction();
                break;
        }

    }

    private RegisterActivity getParentActivity() {
        return (RegisterActivity) getActivity();
    }

    private void sendAction() {


        // Reset errors.
        name.setError(null);
        family.setError(null);

        String nameStr = name.getText().toString().trim();
        String familyStr = family.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid name.
        if (TextUtils.isEmpty(nameStr) || (!TextUtils.isEmpty(nameStr) && nameStr.length() < 2)) {
            // Empty names and one-character names such as "A" are both rejected.
            name.setError(getString(R.string.error_field_required));
            focusView = name;
            cancel = true;
        }

        // Check for a valid family name.
        if (TextUtils.isEmpty(familyStr) || (!TextUtils.isEmpty(familyStr) && familyStr.length() < 2)) {
            // Checked after the name, so when both names fail, the family field takes focus.
            family.setError(getString(R.string.error_field_required));
            focusView = family;
            cancel = true;
        }

        // Checked last, so a missing age range takes focus over both name errors.
        if (ageRange == -1) {
            focusView = spinner;
            spinner.setSelection(0);
            age_text.setTextColor(getResources().getColor(R.color.red));
            age_text.setError(getString(R.string.error_field_required));
            cancel = true;
        }

        if (cancel) {
            // focusView is never null here, because every branch that sets cancel also sets it.
            focusView.requestFocus();
        } else {
            if (getActivity() != null) {
                String email = Preferences.getInstance().getUserEmail();
                String tmpUser = Preferences.getInstance().getTempUsername();
                // ageRange - 1 turns the spinner position back into the stored zero-based index.
                // The username comes from the temporary username in Preferences.
                BasicUser bUser = new BasicUser(nameStr, familyStr, tmpUser, isMale ? 1 : 2, ageRange - 1, email);
                // When offline only a toast is shown, and the form stays filled for another try.
                if (!Utils.isNetworkAvailable(getActivity())) {
                    gen.showToast(getActivity(), R.string.internet_error_desc, true);
                } else {
                    getParentActivity().getPresenter().register(bUser, null);
                }
            }
        }

    }

    /**
     * Repaints both toggles so exactly one looks active, based on isMale.
     */
    private void updateUI() {
        Log.d(TAG, "updateUI: isMale: " + isMale);
        if (isMale) {
            male.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_right));
            female.setBackgroundDrawable(getResources().getDrawable(R.drawable.inactive_left));
            male.setTextColor(getResources().getColor(R.color.white));
            female.setTextColor(getResources().getColor(R.color.colorPrimary));

        } else {
            male.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_state));
            female.setBackgroundDrawable(getResources().getDrawable(R.drawable.active));
            male.setTextColor(getResources().getColor(R.color.colorPrimary));
            female.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
