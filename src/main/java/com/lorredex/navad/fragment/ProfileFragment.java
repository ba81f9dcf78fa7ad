/*
 * Shows profile values kept in shared preferences (name, email, phone and a point count) together
 * with the number of unseen messages. Every onResume refreshes the text. The preference values are
 * read on the UI thread, while the unseen count is queried on a worker thread and posted back.
 * Tapping the message count, its description or the imageView4 image opens MessagesFragment, and
 * back returns to HomeFragment.
 */
package com.lorredex.navad.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.activity.MainActivity;
import com.lorredex.navad.callback.OnBackPressedListener;
import com.lorredex.navad.model.PushResponseBean;
import com.lorredex.navad.utils.PersianReshape;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ProfileFragment extends BaseFragment {
    /**
     * The views are filled in onResume; messages_count and messages_desc also act as links to the
     * messages screen.
     */
    private TextView messages_count, messages_desc, polls_count, polls_desc, name, email, cell;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        messages_count = (TextView) v.findViewById(R.id.messages_count);
        messages_desc = (TextView) v.findViewById(R.id.messages_desc);
        polls_count = (TextView) v.findViewById(R.id.polls_count);
        polls_desc = (TextView) v.findViewById(R.id.polls_desc);
        name = (TextView) v.findViewById(R.id.name_tv);
        email = (TextView) v.findViewById(R.id.email_tv);
        cell = (TextView) v.findViewById(R.id.cell_tv);
        messages_count.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        messages_desc.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        polls_count.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        polls_desc.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        name.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        cell.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        messages_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment();
            }
        });
        messages_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment();
            }
        });
        v.findViewById(R.id.imageView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment();
            }
        });

        ((MainActivity) getActivity()).setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            public void doBack() {
                // Back from this screen goes to the HomeFragment instance; the cast above requires
                // the host activity to be a MainActivity.
                fragmentTransaction(HomeFragment.getInstance(), getString(R.string.navad), true);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = NavadApplication.getInstance().getSharedPreferences();
        // Missing keys read as empty strings; "name" and "lname" are joined with a space, so with
        // neither stored the name line is a single space.
        String sname = sp.getString("name", "");
        sname += " " + sp.getString("lname", "");
        String scell = sp.getString("phone_no", "");
        String semail = sp.getString("email", "");
        name.setText(PersianReshape.reshape(sname));
        email.setText(PersianReshape.reshape(semail));
        cell.setText(PersianReshape.reshape(scell));
        // The point total is stored as an int under "POINT_PREF" and shows "0" when absent.
        int point = sp.getInt("POINT_PREF", 0);
        polls_count.setText("" + point);

        // The database query runs on a new thread to keep it off the UI thread; only the final
        // setText is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PushResponseBean> beans;
                RuntimeExceptionDao<PushResponseBean, Integer> pushBeansRuntimeDao = NavadApplication
                        .getInstance().getDatabaseHelper()
                        .getPushBeansRuntimeDao();
                QueryBuilder<PushResponseBean, Integer> queryBuilder = pushBeansRuntimeDao
                        .queryBuilder();
                int unseenCount = 0;
                try {
                    // Counts rows whose seen column is false by loading them and taking the list
                    // size. If the query throws SQLException, the count shown is 0.
                    queryBuilder.where().eq("seen", false);
                    beans = pushBeansRuntimeDao.query(queryBuilder
                            .prepare());
                    unseenCount = beans.size();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                final int finalUnseenCount = unseenCount;
                // If the fragment was detached while the query ran, the count is discarded. The
                // activity is read once, so a detach after the check cannot leave it null.
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messages_count.setText("" + finalUnseenCount);
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Each call creates a new MessagesFragment rather than reusing one.
     */
    private void changeFragment() {
        fragmentTransaction(new MessagesFragment(), getString(R.string.messages), true);
    }
}
