/*
 * Shows push messages saved in the local ORMLite database, newest first, and pages through them in
 * steps of 15 rows. onResume queries on a worker thread and attaches a new MessagesAdapter on the
 * UI thread. A second worker thread then waits three seconds, marks every loaded row as seen, and
 * refreshes the list and the app badge. When the user scrolls to the bottom, the scroll listener
 * raises the page number, reloads a larger batch into the same adapter and scrolls to the first
 * new row. smoothScrollToPosition swaps out the paging listener during that scroll and puts it
 * back afterwards.
 */
package com.lorredex.navad.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.activity.MainActivity;
import com.lorredex.navad.adapter.MessagesAdapter;
import com.lorredex.navad.callback.OnBackPressedListener;
import com.lorredex.navad.gen;
import com.lorredex.navad.model.PushResponseBean;
import com.lorredex.navad.widget.CircularProgress;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessagesFragment extends BaseFragment {

    private ListView listView;
    private CircularProgress progressbar;
    private MessagesAdapter messagesAdapter = null;
    /**
     * Number of 15-row pages loaded so far. Every query asks for page * count rows, so page 3
     * fetches up to the 45 newest messages in one query rather than appending only the next 15.
     */
    private int page = 1;
    private static final long count = 15;
    /**
     * End index that last triggered a load, so repeated onScroll calls while the list rests at the
     * same bottom edge don't load again. It only stops blocking once the list has grown.
     */
    private int preLast;
    /**
     * Kept in a field so smoothScrollToPosition can reinstall it after temporarily replacing the
     * list's scroll listener.
     */
    private AbsListView.OnScrollListener pagingListener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messages, container,
                false);
        listView = (ListView) view.findViewById(R.id.messages_listview);
        progressbar = (CircularProgress) view.findViewById(R.id.progressBar);
        progressbar.setVisibility(View.GONE);

        pagingListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

                // load the next page once the end of the list is reached
                final int lastItem = firstVisibleItem + visibleItemCount;
                // Example: firstVisibleItem 5 and visibleItemCount 10 give lastItem 15; with
                // totalItemCount 15 and preLast not 15, the next page loads. If the query returns
                // no extra rows, the total stays 15 and preLast blocks a second load at the same
                // edge.
                if (lastItem == totalItemCount && preLast != lastItem) {
                    progressbar.setVisibility(View.VISIBLE);
                    preLast = lastItem;
                    page++;
                    RuntimeExceptionDao<PushResponseBean, Integer> dao = NavadApplication
                            .getInstance().getDatabaseHelper().getPushBeansRuntimeDao();
                    QueryBuilder<PushResponseBean, Integer> queryBuilder = dao
                            .queryBuilder();
                    // Reloads from the newest row with a larger limit instead of offsetting. The
                    // adapter's list is replaced wholesale, so earlier pages are fetched again on
                    // each load.
                    queryBuilder.limit(count * page);
                    // Same ordering as onResume, so existing rows keep their positions and preLast
                    // points at the first newly added row.
                    queryBuilder.orderBy("createdAt", false);
                    List<PushResponseBean> pushResponseBeans = new ArrayList<PushResponseBean>();
                    try {
                        pushResponseBeans = dao.query(queryBuilder.prepare());
                    } catch (SQLException e) {
                        // On a query failure the empty list is handed to the adapter below, which
                        // then shows no rows.
                        e.printStackTrace();
                    }
                    messagesAdapter.setPushResponseBeans((ArrayList<PushResponseBean>) pushResponseBeans);

                    messagesAdapter.notifyDataSetChanged();
                    // preLast holds the old end of the list, so this brings the first row of the
                    // new page to the top.
                    smoothScrollToPosition(listView, preLast);

                    progressbar.setVisibility(View.GONE);
                }

            }
        };
        listView.setOnScrollListener(pagingListener);
        
        ((MainActivity) getActivity())
        .setOnBackPressedListener(new OnBackPressedListener() {

            @Override
            public void doBack() {
                // Back press leaves the message list for the home fragment.
                fragmentTransaction(HomeFragment.getInstance(),
                        getString(R.string.navad), true);

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays visible until the UI-thread block below hides it after the query finishes.
        progressbar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {

                RuntimeExceptionDao<PushResponseBean, Integer> dao = NavadApplication
                        .getInstance().getDatabaseHelper().getPushBeansRuntimeDao();
                QueryBuilder<PushResponseBean, Integer> queryBuilder = dao
                        .queryBuilder();
                // Uses the current page, so coming back to the fragment reloads as many rows as
                // had already been paged in.
                queryBuilder.limit(page * count);
                queryBuilder.orderBy("createdAt", false);
                List<PushResponseBean> pushResponseBeans = new ArrayList<PushResponseBean>();
                try {
                    pushResponseBeans = dao.query(queryBuilder.prepare());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Built on the worker thread but attached to listView only inside the UI-thread
                // runnable below.
                messagesAdapter = new MessagesAdapter(getActivity(), (ArrayList<PushResponseBean>) pushResponseBeans);
                
                // getActivity returns null once the fragment is detached; in that case the loaded
                // rows are dropped and nothing touches the views.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            progressbar.setVisibility(View.GONE);
                            listView.setAdapter(messagesAdapter);
                            if (messagesAdapter.getCount() == 0) {
                                gen.showToast(getActivity(),
                                        R.string.error_no_messages, true);
                            }
                            
                            // mark unseen messages as seen after a short delay
                            new Thread(new Runnable() {
                                public void run() {
                                    // Scans for any unseen row first; if every row is already
                                    // seen, nothing is written back and the badge is left alone.
                                    boolean notseen_found = false;
                                    for (PushResponseBean pushResponseBean : messagesAdapter.getPushResponseBeans()) {
                                        if (!pushResponseBean.isSeen()) {
                                            notseen_found = true;
                                            break;
                                        }
                                    }
                                    if (notseen_found) {
                                        try {
                                            // The list keeps showing the unseen state for three
                                            // seconds before the rows are marked and redrawn.
                                            Thread.sleep(3000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Marks every row held by the adapter, not only the unseen
                                        // ones, and writes each back through the same DAO.
                                        for (PushResponseBean pushResponseBean : messagesAdapter.getPushResponseBeans()) {
                                            pushResponseBean.setSeen(true);
                                            dao.update(pushResponseBean);
                                        }
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                public void run() {

                                                    //if all messages were seen, no need to show the red circle
                                                    progressbar.setVisibility(View.GONE);
                                                    // Redraws the rows so they reflect the new seen
                                                    // flag.
                                                    messagesAdapter.notifyDataSetChanged();
                                                    // Any exception from resetting or redrawing the
                                                    // badge is swallowed, so it cannot break the already
                                                    // updated list.
                                                    try {
                                                        NavadApplication.getInstance()
                                                        .getPushClient().resetBadge();
                                                        ((MainActivity) getActivity())
                                                            .setBadge();
                                                    } catch (Exception e) {
                                         
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }  
                            }).start();
                        }
                    });
                }
                
            }
        }).start();
        
    }

    /**
     * Scrolls the row at position to the top of the list. Example: after a page load, position 15
     * is the first new row.
     */
    private void smoothScrollToPosition(AbsListView view, int position) {
        View child = getChildAtPosition(view, position);
        // Skips the scroll when the row is already aligned at the top, or sits lower but the list
        // cannot scroll further down.
        if (child != null && (child.getTop() == 0 || (child.getTop() > 0 && !view.canScrollVertically(1)))) {
            return;
        }
        // While the animation runs, this temporary listener replaces pagingListener, so the
        // scroll's own onScroll calls cannot trigger another page load.
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // After the smooth scroll settles, the listener gives the list back its paging
                // listener and setSelection places the row exactly.
                if (scrollState == SCROLL_STATE_IDLE) {
                    view.setOnScrollListener(pagingListener);
                    new Handler().post(new Runnable() {
                        public void run() {
                            // Posted so setSelection runs after the current scroll callback
                            // returns, snapping the row exactly to the top.
                            view.setSelection(position);
                        }
                    });
                }
            }

            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
            
        });
        // Posted so the listener swap above is in place before the smooth scroll starts producing
        // events.
        new Handler().post(new Runnable() {
            public void run() {
                view.smoothScrollToPositionFromTop(position, 0);
            }
        });
    }

    /**
     * Maps an adapter position to its on-screen child view. Example: position 20 with first
     * visible position 15 gives index 5, which is returned only if fewer than five rows… rather,
     * only if index 5 is below getChildCount; otherwise null.
     */
    private View getChildAtPosition(AdapterView view, int position) {
        final int index = position - view.getFirstVisiblePosition();
        if (index >= 0 && index < view.getChildCount()) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }

}
