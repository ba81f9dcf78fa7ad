/*
 * Renders one onboarding slide using AppIntroBaseFragment's layout, adds its picture and a login
 * button, and decides where the app goes when that button is pressed. newInstance packs all slide
 * data into the fragment arguments, and onCreateView reads the image, page index and button
 * visibility back from them. onClick reads the wizard state from Preferences. Unless that state is
 * complete, it moves leftover phone and email values from the application's SharedPreferences into
 * Preferences. It then starts MainActivity or RegisterActivity and finishes the host activity.
 */
package com.lorredex.navad.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.register.RegisterActivity;
import com.github.paolorotolo.appintro.AppIntroBaseFragment;

public class IntroFragment extends AppIntroBaseFragment implements View.OnClickListener
{
    protected static final String ARG_BUTTON_VISIBLITY = "button_visibility";

    /**
     * The argument key for the page number this fragment represents.
     */
    protected static final String ARG_INDEX = "arg_index";

    public static IntroFragment newInstance(int index, String title,
                                            String desc, String title_typeface,
                                            String desc_typeface, int drawable,
                                            boolean buttonVisibility)
    {
        IntroFragment frag = new IntroFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        args.putString("title", title);
        args.putString("title_typeface", title_typeface);
        args.putString("desc", desc);
        args.putString("desc_typeface", desc_typeface);
        // The literal keys "drawable" and ARG_INDEX are read back under the same names in
        // onCreateView.
        args.putInt("drawable", drawable);
        args.putBoolean(ARG_BUTTON_VISIBLITY, buttonVisibility);
        frag.setArguments(args);

        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null)
        {
            // Stays false when arguments are missing or empty, so a fragment built without
            // newInstance shows no button.
            boolean buttonVisibility = false;

            Bundle args = getArguments();
            if (args != null && getArguments().size() != 0)
            {
                buttonVisibility = getArguments().getBoolean(ARG_BUTTON_VISIBLITY);
                int drawableId = getArguments().getInt("drawable");

                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                imageView.setImageResource(drawableId);

                // The tag holds the page index as an Integer, which lets code that only has the
                // view tell the pages apart.
                view.setTag(getArguments().getInt(ARG_INDEX));
            }

            Button button = (Button) view.findViewById(R.id.login);

            // INVISIBLE rather than GONE keeps the button's space, so every slide lays out the
            // same whether or not the button shows.
            button.setVisibility(buttonVisibility ? View.VISIBLE : View.INVISIBLE);
            button.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Preferences preferences = Preferences.getInstance();
        String state = preferences.getWizardState();

        // The comparison ignores case and is safe when the state is null. A completed wizard goes
        // straight to the main screen.
        if ("complete".equalsIgnoreCase(state)) {
            intent = new Intent(getActivity(), MainActivity.class);
        } else {
            SharedPreferences sharedPreferences = NavadApplication.getInstance().getSharedPreferences();
            String phoneNo = sharedPreferences.getString("phone_no", "");
            String email = sharedPreferences.getString("email", "");

            // A stored phone number becomes the temporary username and user id and marks the user
            // as coming from an update. The key is removed, so this move happens only once. The
            // wizard is then set to resume at "user_info".
            if (!TextUtils.isEmpty(phoneNo)) {
                preferences.setTempUsername(phoneNo);
                preferences.setUserId(phoneNo);
                preferences.setFromUpdate(true);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("phone_no");
                editor.apply();

                preferences.setWizardState("user_info");
            }

            if (!TextUtils.isEmpty(email)) {
                preferences.setUserEmail(email);
                preferences.setUserId(phoneNo.concat(":").concat(email));
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("email");
                editor.apply();
            }

            intent = new Intent(getActivity(), RegisterActivity.class);
        }

        startActivity(intent);
        // Finishing the host activity takes the intro off the back stack, so Back from the next
        // screen does not return to it.
        getActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_intro;
    }
}
