/*
 * Shows the outcome of a two-sided match poll: the two sides' flags and labels, the win, win and
 * draw tallies, and a ranked list of top predicted results. onCreateView sends two server
 * requests, one through getResults and one through getTopPredictions. Each reply comes back on one
 * of four callbacks, which switch to the UI thread, decrement the shared webservice_calls counter
 * and fill listView1 or listView2. Config item 0 is treated as the left side and item 1 as the
 * right. A results failure with code 500 offers a retry dialog, while a top-predictions failure
 * only shows a toast.
 */
package com.lorredex.navad.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.ServerCoordinator;
import com.lorredex.navad.activity.MainActivity;
import com.lorredex.navad.adapter.PredictionResult1Adapter;
import com.lorredex.navad.adapter.PredictionResult2Adapter;
import com.lorredex.navad.callback.GetResultsCallbacks;
import com.lorredex.navad.callback.GetTopPredictionsCallbacks;
import com.lorredex.navad.callback.OnBackPressedListener;
import com.lorredex.navad.gen;
import com.lorredex.navad.model.ConfigBean2;
import com.lorredex.navad.model.PredictionResult1;
import com.lorredex.navad.model.ResultsResponseBean;
import com.lorredex.navad.model.TopPredictionBean;
import com.lorredex.navad.model.TopPredictionsResponseBean;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.widget.CircularProgress;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PredictionResultFragment extends BaseFragment implements GetResultsCallbacks, GetTopPredictionsCallbacks
{
	private ImageView left_team_image, right_team_image;
	private TextView left_team_title, right_team_title, top5;
	private ListView listView1, listView2;
	/**
	 * Read from the "config" parcelable argument and stays null when the fragment was created
	 * without arguments; both success callbacks read items 0 and 1 from it.
	 */
	private ConfigBean2 configBean;
	private CircularProgress progressBar;
	/**
	 * Number of server replies still pending. Every success and failure callback decrements it,
	 * and the progress bar is hidden only when it reaches 0. It starts at 2, one for the results
	 * request and one for the top-predictions request, and a retry adds one for the request it
	 * sends again.
	 */
	private int webservice_calls = 2;
	/**
	 * The retry dialog now on screen, or null; kept so that a new failure or a retry tap can
	 * dismiss it first.
	 */
	private Dialog retry_dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_prediction_result, container, false);
		if (getArguments() != null)
		{
			configBean = (ConfigBean2) getArguments().getParcelable("config");
		}
		left_team_image = (ImageView) v.findViewById(R.id.team_left_imageview);
		right_team_image = (ImageView) v.findViewById(R.id.team_right_imageview);
		left_team_title = (TextView) v.findViewById(R.id.team_left_title);
		right_team_title = (TextView) v.findViewById(R.id.team_right_title);
		top5 = (TextView) v.findViewById(R.id.prediction_result_top5);
		listView1 = (ListView) v.findViewById(R.id.prediction_result_listview);
		listView2 = (ListView) v.findViewById(R.id.prediction_result_listview2);
		progressBar = (CircularProgress) v.findViewById(R.id.progressBar);
		// Hidden at first; each request below makes it visible again, and it is hidden once
		// webservice_calls reaches 0.
		progressBar.setVisibility(View.GONE);
		left_team_title.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
		right_team_title.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
		top5.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
		// Both requests go out together and may answer in either order; the shared counter, not
		// the order, decides when loading ends.
		getResults();
		getTopPredictions();

		((MainActivity) getActivity()).setOnBackPressedListener(new OnBackPressedListener()
		{
			@Override
			public void doBack()
			{
				// Back from this screen goes to the HomeFragment instance. The listener is set
				// through a cast, so the host activity must be a MainActivity or a
				// ClassCastException is thrown.
				fragmentTransaction(HomeFragment.getInstance(), getString(R.string.navad), true);
			}
		});

		return v;
	}

	/**
	 * Shows the progress bar and asks ServerCoordinator for the tallies, which are answered by
	 * getResultsSuccess or getResultsFailure. A caller that resends must first raise
	 * webservice_calls, as the retry button does.
	 */
	public void getResults()
	{
		progressBar.setVisibility(View.VISIBLE);
		ServerCoordinator.getInstance().getResults(this);
	}

	/**
	 * Same pattern for the ranked list, answered by getTopPredictionsSuccess or
	 * getTopPredictionsFailure.
	 */
	public void getTopPredictions()
	{
		progressBar.setVisibility(View.VISIBLE);
		ServerCoordinator.getInstance().getTopPredictions(this);
	}

	@Override
	public void getResultsSuccess(final ResultsResponseBean resultsResponseBean)
	{
		// A reply for a fragment no longer attached to an activity is dropped, and the counter is
		// not decremented for it.
		if (getActivity() != null)
		{
			// Views may only be changed on the UI thread, whatever thread the callback arrives on.
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					webservice_calls--;
					if (webservice_calls == 0)
					{
						progressBar.setVisibility(View.GONE);
					}
					try
					{
						// Dropping the cached copy and loading with NO_STORE makes Picasso fetch
						// the flag again on each reply instead of reusing a remembered image. Any
						// exception here, such as a config with no items, is swallowed and the
						// image is left as it was.
						Picasso.with(mContext).invalidate("http://images.example/panel"
								+ configBean.getItems().get(0).getFlag());
						Picasso.with(mContext)
								.load("http://images.example/panel"
										+ configBean.getItems().get(0).getFlag())
								.error(R.drawable.poll_default)
								.memoryPolicy(MemoryPolicy.NO_STORE)
								.placeholder(R.drawable.poll_default)
								.into(left_team_image);
					} catch (Exception e)
					{
					}
					try
					{
						// Same refresh for the right-hand flag, taken from config item 1.
						Picasso.with(mContext).invalidate("http://images.example/panel"
								+ configBean.getItems().get(1).getFlag());
						Picasso.with(mContext)
								.load("http://images.example/panel"
										+ configBean.getItems().get(1).getFlag())
								.error(R.drawable.poll_default)
								.memoryPolicy(MemoryPolicy.NO_STORE)
								.placeholder(R.drawable.poll_default)
								.into(right_team_image);
					} catch (Exception e)
					{
					}

					ArrayList<PredictionResult1> items = new ArrayList<PredictionResult1>();
					String left_team_label = configBean.getItems().get(0).getLabel();
					String right_team_label = configBean.getItems().get(1).getLabel();
					// Only the displayed titles go through PersianReshape.reshape; the row texts
					// built below join the localized win string with the raw labels.
					left_team_title.setText(PersianReshape.reshape(left_team_label));
					right_team_title.setText(PersianReshape.reshape(right_team_label));
					String win_left_team_str = getString(R.string.win) + " " + left_team_label;
					String win_right_team_str = getString(R.string.win) + " " + right_team_label;
					// Row ids 1, 2 and 3 stand for left win, right win and draw, in that order.
					items.add(new PredictionResult1(1, win_left_team_str,
							resultsResponseBean.getResults().getWin_team_left()));
					items.add(new PredictionResult1(2, win_right_team_str,
							resultsResponseBean.getResults().getWin_team_right()));
					items.add(new PredictionResult1(3, getString(R.string.draw),
							resultsResponseBean.getResults().getDraw()));

					// Starting at -1 lets any count of 0 or more become the first maximum. For
					// tallies 40, 25 and 35, max_votes ends at 40 and total_votes at 100, and both
					// go to the adapter with the two config items.
					int max_votes = -1;
					long total_votes = 0;
					for (PredictionResult1 item : items)
					{
						if (item.getCount() > max_votes)
						{
							max_votes = item.getCount();
						}
						total_votes = total_votes + item.getCount();
					}

					PredictionResult1Adapter adapter =
							new PredictionResult1Adapter(getActivity(), items, max_votes, total_votes,
									configBean.getItems().get(0), configBean.getItems().get(1));
					listView1.setAdapter(adapter);
					gen.getTotalHeightofListView(listView1);
				}
			});
		}
	}

	@Override
	public void getResultsFailure(final int resultcode)
	{
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					webservice_calls--;
					if (webservice_calls == 0)
					{
						progressBar.setVisibility(View.GONE);
					}
					// Only code 500 brings up the retry dialog; any other failure code just counts
					// the reply as done.
					if (resultcode == 500)
					{
                        // Showing a dialog on a finishing activity throws a BadTokenException, so
                        // the dialog is skipped in that case, and once the fragment is detached.
                        if (getActivity() != null && !getActivity().isFinishing()){
                            // Dismissing an earlier dialog first keeps at most one retry dialog
                            // from this fragment on screen.
                            if (retry_dialog != null) {
                                retry_dialog.dismiss();
                                retry_dialog = null;
                            }
                            AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
                            View view = View.inflate(getActivity(), R.layout.retry_dialog, null);
                            TextView toast_text = (TextView) view.findViewById(R.id.toast_text);
                            toast_text.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
                            toast_text.setText(getString(R.string.error_webservice_problem));
                            ImageButton toast_retry = (ImageButton) view.findViewById(R.id.toast_retry);
                            toast_retry.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (retry_dialog != null) {
                                        retry_dialog.dismiss();
                                        retry_dialog = null;
                                    }
                                    // The counter is raised before the request is resent, so its
                                    // reply brings it back down. If both requests had failed, it
                                    // goes from 0 to 1, and the next reply returns it to 0 and
                                    // hides the bar.
                                    webservice_calls++;
                                    getResults();
                                }
                            });
                            alertbuilder.setView(view);
                            alertbuilder.setCancelable(true);
                            retry_dialog = alertbuilder.create();
                            Window window = retry_dialog.getWindow();
                            // The dialog window is pinned to the top centre and stretched to full
                            // size; wlp.y then moves it 100 pixels down from the top edge.
                            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT);
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.y = 100;
                            window.setAttributes(wlp);
                            retry_dialog.show();
                        }
					}
				}
			});
		}
	}

	@Override
	public void getTopPredictionsSuccess(
			final TopPredictionsResponseBean topPredictionsResponseBean)
	{
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					webservice_calls--;
					if (webservice_calls == 0)
					{
						progressBar.setVisibility(View.GONE);
					}
					ArrayList<PredictionResult1> items = new ArrayList<PredictionResult1>();
					// Ranks are numbered from 1 in the order the server sends them, so three
					// entries become ids 1, 2 and 3.
					int i = 0;
					for (TopPredictionBean item : topPredictionsResponseBean
							.getTopPredictions())
					{
						i++;
						items.add(
								new PredictionResult1(i, item.getResult(), item.getCount()));
					}

					// An empty list leaves max_votes at -1 and total_votes at 0. For counts 12, 8
					// and 5 the adapter gets 12 and 25.
					int max_votes = -1;
					int total_votes = 0;
					for (PredictionResult1 item : items)
					{
						if (item.getCount() > max_votes)
						{
							max_votes = item.getCount();
						}
						total_votes = total_votes + item.getCount();
					}

					PredictionResult2Adapter adapter = new PredictionResult2Adapter(
							getActivity(), items, max_votes, total_votes,
							configBean.getItems().get(0), configBean.getItems().get(1));
					listView2.setAdapter(adapter);
					gen.getTotalHeightofListView(listView2);
				}
			});
		}
	}

	@Override
	public void getTopPredictionsFailure(final int resultcode)
	{
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					webservice_calls--;
					if (webservice_calls == 0)
					{
						progressBar.setVisibility(View.GONE);
					}
					// This request has no retry: a 500 only shows a toast, and other codes show
					// nothing.
					if (resultcode == 500 && getActivity() != null)
					{
						gen.showToast(getActivity(), R.string.error_webservice_problem, true);
					}
				}
			});
		}
	}

}
