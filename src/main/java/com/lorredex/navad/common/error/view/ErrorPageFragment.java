package com.lorredex.navad.common.error.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorredex.navad.R;
import com.lorredex.navad.common.error.callback.ErrorCallback;

/**
 * Page shown in place of a screen when the server fails: a message and a retry button that
 * calls the callback.
 */
public class ErrorPageFragment extends Fragment {

    private ErrorCallback callback;

    public void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        view.findViewById(R.id.widget_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page restored by the system has lost its callback, so the button then does
                // nothing.
                if (callback != null) {
                    callback.onCall();
                }
            }
        });
        return view;
    }

    /** The page's layout, with its message and the widget_retry button. */
    protected int getLayout() {
        return R.layout.widget_error_page;
    }
}
