/*
 * Shows the user's messages in a list and loads them through the MainActivity presenter each time
 * the fragment starts. onCreateView inflates the layout, and initView sets up the RecyclerView and
 * progress bar, which must exist before onStart calls loadData. loadData marks messages as read on
 * a worker thread and fetches them through a callback. setUp applies the results on the UI thread
 * and builds the MessageListAdapter with a delete listener. Each background step checks isAdded
 * again before touching the activity, because the fragment can be detached while work is running.
 */
package com.lorredex.navad.main.messages;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.callback.GetMessageCallback;
import com.lorredex.navad.data.model.message.Message;
import com.lorredex.navad.fragment.BaseFragment;
import com.lorredex.navad.gen;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.main.MainPresenter;

import java.util.List;

public class MessagesFragment extends BaseFragment {
    private static final String TAG = "MessagesFragment";
    private MessageListAdapter adapter;
    private RecyclerView messagesRecyclerView;
    /**
     * Kept from onCreateView because setUp looks up the empty-list layout in it later.
     */
    private View view;
    private ProgressBar progressBar;
    /**
     * The empty-state view; setUp finds it, and the delete callback shows it again when the last
     * item is removed.
     */
    private RelativeLayout layout;

    private MainActivity getParentActivity() {
        return ((MainActivity) getActivity());
    }

    private MainPresenter getPresenter() {
        // Returns null when the fragment has no activity, and loadData returns early in that case.
        if (getParentActivity() != null)
            return getParentActivity().getPresenter();

        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: called");
        // Runs on every start, so returning to this screen fetches the list again and builds a new
        // adapter.
        loadData();
    }

    public void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        final MainPresenter presenter = getPresenter();

        if (!isAdded()|| getActivity() == null || presenter == null)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread; the badge is removed only when the presenter reports
                // that the read state was updated.
                boolean updatedState = presenter.updateMessagesReadState();
                if (updatedState) {

                    if(!isAdded()){
                        return;
                    }

                    getParentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler is created inside runOnUiThread, so it is bound to the
                            // main looper. The badge stays for 5000 ms and is removed only if the
                            // fragment is still added then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isAdded()) {
                                        getParentActivity().removeBadge(R.id.menu_message);
                                    }
                                }
                            }, 5000);
                        }
                    });
                }
            }
        }).

                start();

        // The callback may arrive on another thread, so both branches post to the UI thread. They
        // check isAdded before posting, because getParentActivity can be null once the fragment is
        // detached, and again when the post runs.
        presenter.getMessages(new GetMessageCallback() {
            @Override
            public void onResponse(final List<Message> messages) {

                if(!isAdded()){
                    return;
                }

                getParentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isAdded()) {
                            setUp(messages);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int resultCode) {

                if(!isAdded()){
                    return;
                }
                getParentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isAdded()) {
                            showError(resultCode);
                        }
                    }
                });
            }
        });
    }

    private void showError(int resultCode) {
        progressBar.setVisibility(View.GONE);
        gen.showToast(getActivity(), R.string.error_getting_data, true);
    }

    private void setUp(List<Message> messages) {
        layout = (RelativeLayout) view.findViewById(R.id.noMassage);
        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
        getParentActivity().showProgress(false);
        progressBar.setVisibility(View.GONE);
        // Only a non-null empty list shows the placeholder; any other result creates a new
        // adapter.
        if (messages != null && messages.size() == 0) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            MessageClickListener messageClickListener = new MessageClickListener() {
                @Override
                public void onClick(final Message message, View view) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // deleteMessage runs on this worker thread, and the row is removed
                            // from the adapter only after it reports success.
                            if(!isAdded()){
                                return;
                            }
                            final int messageId = message.getMessageId();
                            boolean success = getPresenter().deleteMessage(messageId);
                            if (!success)
                                return;

                            if (adapter == null)
                                return;

                            // The fragment may have been detached while the delete ran.
                            if(!isAdded()){
                                return;
                            }

                            getParentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removeById(messageId);
                                    // The placeholder appears once the last message is deleted;
                                    // for example, removing the one remaining message drops the
                                    // count from 1 to 0.
                                    if (adapter.getItemCount() == 0) {
                                        layout.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            };
            adapter = new MessageListAdapter(messages, getContext(), messageClickListener);
            messagesRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_messages, container, false);
        // The badge is cleared as soon as the screen is built, before the delayed removal in
        // loadData.
        getParentActivity().removeBadge(R.id.menu_message);
        initView();
        ((MainActivity) getActivity()).sendScreenName("Messages");

        return view;
    }

    private void initView() {
        messagesRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        messagesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        messagesRecyclerView.setLayoutManager(llm);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }
}
