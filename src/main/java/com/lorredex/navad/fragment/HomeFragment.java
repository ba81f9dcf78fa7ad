/*
 * Shows the home screen: the user's point total and rank, the current program's question, an ad
 * image, a top news item, and either the live program's date or a countdown to the next program.
 * onResume either asks ServerCoordinator for first-page data or replays a response cached in
 * static fields. getFirstPageSuccess then fills the views on the UI thread and parses the start,
 * stop and next-start times. A ticker thread is started in onStart and ended in onStop; each
 * second it posts a UI update that drains the progress wheel over the live window or refreshes the
 * countdown. getFirstPageFailure offers a retry dialog for result code 500, and a tap on retry
 * calls getFirstPage again.
 */
package com.lorredex.navad.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.ServerCoordinator;
import com.lorredex.navad.activity.MainActivity;
import com.lorredex.navad.callback.GetFirstPageCallbacks;
import com.lorredex.navad.gen;
import com.lorredex.navad.model.FirstPageResponseBean;
import com.lorredex.navad.utils.JalaliCalendarUtil;
import com.lorredex.navad.utils.PersianReshape;
import com.lorredex.navad.widget.CircularProgress;
import com.lorredex.navad.widget.CounterView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.todddavies.components.progressbar.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HomeFragment extends BaseFragment implements GetFirstPageCallbacks {

    /**
     * The one shared fragment that getInstance hands out.
     */
    private static HomeFragment instance;

    /**
     * These two are static so they outlive the fragment's views. Once a first-page response has
     * arrived, onResume replays it instead of requesting again.
     */
    private static boolean isFirstTime = true;
    private static FirstPageResponseBean firstPageResponseBean;
    private LinearLayout data_layout;
    private ProgressWheel progressWheel;
    private CircularProgress progressbar;
    /**
     * Counts the degrees the point wheel has been stepped so far. The animation thread in
     * getFirstPageSuccess advances it until it passes the target.
     */
    private int progress = 0;
    private CounterView counterView;
    /**
     * count is the user's point total, and max_count is the same value raised to at least 1. The
     * target count*360/max_count is therefore 360 for any positive total and 0 for zero points,
     * with no division by zero.
     */
    private int count = 0;
    private int max_count = 0;
    private TextView point;
    private ImageView navad_imageview, sponser_imageview, news_imageview;
    private TextView point_desc;
    private int rank = 0;
    private int program_number = 0;
    private TextView ranking, name;
    private TextView ranking_desc;
    private TextView question;
    private TextView live_time;
    private TextView news;
    private RelativeLayout news_rel;
    /**
     * The ticker loops on its own thread, and ended is the flag that onStop sets to make it leave
     * its loop.
     */
    private Runnable ticker;
    private Thread updateThread;
    private boolean ended;
    private boolean isLive = false;
    /**
     * All three times start at the moment the fragment is built. Until a response is parsed, the
     * live window has zero length and the ticker skips the wheel update.
     */
    private Date stop_time = new Date(System.currentTimeMillis());
    private Date start_time = new Date(System.currentTimeMillis());
    private Date next_start_time = new Date(System.currentTimeMillis());
    /**
     * Holds the current retry dialog, so that a new failure or a tap on retry dismisses the old
     * one before another is shown.
     */
    private Dialog retry_dialog = null;

    /**
     * Creates the shared fragment on the first call and returns the same object on every later
     * call.
     */
    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        data_layout = (LinearLayout) view.findViewById(R.id.data_layout);
        progressbar = (CircularProgress) view.findViewById(R.id.progressBar);
        // The spinner stays hidden until getFirstPage starts a request.
        progressbar.setVisibility(View.GONE);
        progressWheel = (ProgressWheel) view.findViewById(R.id.home_progressWheel);
        counterView = (CounterView) view.findViewById(R.id.home_counter);
        point = (TextView) view.findViewById(R.id.live_point_tv);
        point_desc = (TextView) view.findViewById(R.id.live_point_desc_tv);
        navad_imageview = (ImageView) view.findViewById(R.id.imageView4);
        sponser_imageview = (ImageView) view.findViewById(R.id.sponser_imageview);
        news_imageview = (ImageView) view.findViewById(R.id.news_imageview);
        ranking = (TextView) view.findViewById(R.id.live_ranking_tv);
        ranking_desc = (TextView) view.findViewById(R.id.live_ranking_desc_tv);
        question = (TextView) view.findViewById(R.id.live_question);
        live_time = (TextView) view.findViewById(R.id.live_time);
        news = (TextView) view.findViewById(R.id.news_desc);
        name = (TextView) view.findViewById(R.id.home_name);
        news_rel = (RelativeLayout) view.findViewById(R.id.rel3);
        point.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        point_desc.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        ranking.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        ranking_desc.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        question.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        live_time.setTypeface(NavadApplication.getInstance().getBoldTypeFace());
        news.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        name.setTypeface(NavadApplication.getInstance().getNormalTypeFace());

        question.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The activity's prediction flag is set at the end of getFirstPageSuccess. While
                // it is false, the question opens the poll screen; otherwise it opens the
                // prediction screen.
                if (!((MainActivity) getActivity()).isPrediction()) {
                    fragmentTransaction(new PollFragment(), getString(R.string.poll), true);
                } else {
                    fragmentTransaction(new PredictionFragment(), getString(R.string.prediction), true);
                }
            }
        });

        SharedPreferences sharedPreferences = NavadApplication.getInstance().getSharedPreferences();
        // The full name is the first and last name from preferences joined by a space. If both are
        // missing, the text is a single space.
        String names = sharedPreferences.getString("name", "");
        names += " " + sharedPreferences.getString("lname", "");
        name.setText(PersianReshape.reshape(names));

        // Reset here because onStop may have left the flag true from an earlier view.
        ended = false;
        ticker = new Runnable() {

            @Override
            public void run() {

                // The loop ends when onStop sets ended or when the fragment loses its activity.
                // Each pass posts one UI update and then sleeps one second.
                while (!ended && getActivity() != null) {

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // live_time is visible only while getFirstPageSuccess has judged the
                            // program live, so its visibility picks which display to update.
                            if (live_time.getVisibility() == View.VISIBLE) {

                                Date now = new Date(System.currentTimeMillis());
                                // The wheel shows the remaining share of the live window in
                                // degrees. With the window running 10:00 to 11:00 and now at
                                // 10:15, 2700 s are left of 3600 s, so the progress is
                                // 360*2700/3600 = 270.
                                long different = stop_time.getTime() - now.getTime();
                                long total = stop_time.getTime() - start_time.getTime();
                                // A zero total means the times are still unparsed or equal, and
                                // skipping here avoids a division by zero.
                                if (total != 0) {
                                    different /= 1000;
                                    total /= 1000;
                                    try {
                                        progressWheel.setProgress(((int) (360 * different / total)));
                                    } catch (Exception e) {
                                    }
                                }

                            } else {
                                // Outside the live window, the wheel is kept full and the counter
                                // shows the time to the next start.
                                progressWheel.setProgress(360);
                                Date now = new Date(System.currentTimeMillis());
                                String time = generateCounterTime(now);
                                gen.printLogs("time = " + time);
                                counterView.setTime(time);
                            }

                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The thread is built here in NEW state, and onStart starts it.
        updateThread = new Thread(ticker);

        ((MainActivity) getActivity()).setOnBackPressedListener(null);

        return view;
    }

    /**
     * Hides the data, shows the spinner and requests the first page for the stored phone number,
     * or for an empty string if none is stored. The reply comes back through getFirstPageSuccess
     * or getFirstPageFailure on this fragment.
     */
    public void getFirstPage() {

        data_layout.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);

        String phone = NavadApplication.getInstance().getSharedPreferences().getString("phone_no", "");

        ServerCoordinator.getInstance().getFirstPage(phone, HomeFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cached response is used only after a success has been recorded. The first resume, or
        // any resume before a success, sends a request.
        if (!isFirstTime && firstPageResponseBean != null) {
            getFirstPageSuccess(firstPageResponseBean);
        } else {
            getFirstPage();
        }
    }

    @Override
    public void getFirstPageSuccess(final FirstPageResponseBean response) {

        // A response that arrives after the fragment has detached is dropped, and nothing is
        // cached from it.
        if (getActivity() != null) {
            // Caching the response in the static fields lets later resumes and the news click
            // handler read it.
            isFirstTime = false;
            firstPageResponseBean = response;

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    progressbar.setVisibility(View.GONE);
                    data_layout.setVisibility(View.VISIBLE);

                    count = firstPageResponseBean.getPointAndRank().getPoint();
                    max_count = count;
                    if (max_count == 0)
                        max_count = 1;

                    // The animation runs off the UI thread. Each step adds one degree and sleeps 5
                    // ms, so a full sweep from 0 through 360 takes 361 steps, about 1.8 s.
                    Runnable r = new Runnable() {

                        @Override
                        public void run() {

                            // progress is a field that is never reset. Once it has passed the
                            // target, later responses add no further steps. One thread at a time
                            // steps it, so a second response waits and then finds it done.
                            synchronized (HomeFragment.this) {
                                while (progress <= count * 360 / max_count) {
                                    progressWheel.incrementProgress();
                                    progress++;
                                    try {
                                        Thread.sleep(5);
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }

                        }
                    };

                    new Thread(r).start();
                    
                    // NO_STORE keeps the downloaded image out of Picasso's memory cache, and the
                    // background drawable shows while loading and on error. Any exception while
                    // building the request, such as one from a null nested bean, is swallowed so
                    // the rest of the page still fills.
                    try {
                    	Picasso.with(getActivity())
                        .load(firstPageResponseBean.getAdInfo().getAdUrl())
                        .error(R.drawable.home_background)
                        .memoryPolicy(MemoryPolicy.NO_STORE)
                        .placeholder(R.drawable.home_background)
                        .into(sponser_imageview);
					} catch (Exception e) {
					}
                    
                    // The news image follows the same loading rules as the ad image.
                    try {
                    	Picasso.with(getActivity())
	                    .load(firstPageResponseBean.getTopNews().getImageURL())
	                    .error(R.drawable.home_background)
	                    .memoryPolicy(MemoryPolicy.NO_STORE)
	                    .placeholder(R.drawable.home_background)
	                    .into(news_imageview);
                    }catch (Exception e) {
					}

                    news_rel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The URL is read at click time from the static cached response. Only
                            // http and https links open, through an ACTION_VIEW intent; anything
                            // else is ignored.
                            String url = firstPageResponseBean.getTopNews().getUrl();
                            if (url != null) {
                                if (url.startsWith("http://") || url.startsWith("https://")) {
                                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            }
                        }
                    });

                    news.setText(PersianReshape.reshape(firstPageResponseBean.getTopNews().getTitle()));

                    rank = firstPageResponseBean.getPointAndRank().getRank();
                    program_number = firstPageResponseBean.getConfig().getId();

                    ranking.setText(gen.amountFormater(rank + ""));
                    point.setText(gen.amountFormater(count + ""));

                    // Stores the point total under POINT_PREF, and apply writes it asynchronously.
                    NavadApplication.getInstance().getSharedPreferences().edit().putInt("POINT_PREF", count).apply();

                    question.setText(PersianReshape.reshape(firstPageResponseBean.getConfig().getDescription()));

                    // The flag is read before the date parsing, so it still reaches the activity
                    // at the end even when parsing throws.
                    boolean isPrediction = firstPageResponseBean.getConfig().getConfig().isPrediction();

                    // Each time string must match the pattern, including a numeric zone offset.
                    // The offset in the text decides the instant, and the GMT zone only sets the
                    // formatter's default. A failed parse jumps to the catch, which leaves the
                    // later times as they were and skips the live or countdown setup.
                    try {

                        String start = firstPageResponseBean.getStartTime();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                        start_time = formatter.parse(start);
                        gen.printLogs("tag", "start_time = " + start_time.toString());

                        String next = firstPageResponseBean.getNextStart();
                        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
                        formatter1.setTimeZone(TimeZone.getTimeZone("GMT"));
                        next_start_time = formatter1.parse(next);
                        gen.printLogs("tag", "next_start_time = " + next_start_time.toString());

                        String stop = firstPageResponseBean.getStopTime();
                        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
                        formatter2.setTimeZone(TimeZone.getTimeZone("GMT"));
                        stop_time = formatter2.parse(stop);
                        gen.printLogs("tag", "stop_time = " + stop_time.toString());

                        Date now = new Date(System.currentTimeMillis());

                        // The program is live only when now lies strictly between start and stop.
                        // In that case the question and the live date appear, the counter and logo
                        // hide, and the activity is told that a poll is available.
                        if (now.after(start_time) && now.before(stop_time)) {

                            isLive = true;
                            question.setVisibility(View.VISIBLE);
                            counterView.setVisibility(View.GONE);
                            live_time.setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).setIsPollAvailable(true);
                            navad_imageview.setVisibility(View.GONE);

                            // The live label is the start time converted to the Iranian calendar,
                            // then a newline, then the program word followed by the config id.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(start_time);
                            JalaliCalendarUtil jalali = new JalaliCalendarUtil(calendar);
                            String date = jalali.getIranianDate() + "\n";
                            String number = getString(R.string.program) + " " + program_number;
                            live_time.setText(date + number);
                        } else {
                            // Otherwise the countdown is shown, and generateCounterTime also shows
                            // the counter and hides the question.
                            isLive = false;
                            String time = generateCounterTime(now);
                            gen.printLogs("time = " + time);
                            counterView.setTime(time);
                            live_time.setVisibility(View.GONE);
                            ((MainActivity) getActivity()).setIsPollAvailable(false);
                            navad_imageview.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        gen.printAllStackTrace(e);
                    }

                    ((MainActivity) getActivity()).setIsPrediction(isPrediction);
                }
            });
        }
    }

    @Override
    public void getFirstPageFailure(final int resultcode) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    progressbar.setVisibility(View.GONE);

                    // Only result code 500 shows the retry dialog, and only while the activity is
                    // not finishing. Other codes just hide the spinner, so the data layout stays
                    // hidden as getFirstPage left it.
                    if (resultcode == 500 && !getActivity().isFinishing()) {

                        // Any earlier dialog is dismissed so that only one shows at a time.
                        if (retry_dialog != null) {
                            retry_dialog.dismiss();
                            retry_dialog = null;
                        }

                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        View view = View.inflate(getActivity(), R.layout.retry_dialog, null);
                        TextView internet_txt = (TextView) view.findViewById(R.id.toast_text);
                        internet_txt.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
                        internet_txt.setText(getString(R.string.error_webservice_problem));
                        ImageButton retry = (ImageButton) view.findViewById(R.id.toast_retry);
                        retry.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                // Retry closes the dialog first and then sends a fresh request,
                                // which again ends in success or failure.
                                if (retry_dialog != null) {
                                    retry_dialog.dismiss();
                                    retry_dialog = null;
                                }

                                getFirstPage();
                            }
                        });
                        alert.setView(view);
                        alert.setCancelable(true);
                        retry_dialog = alert.create();
                        Window window = retry_dialog.getWindow();
                        window.setGravity(Gravity.TOP | Gravity.CENTER);
                        // The window fills the screen, anchored at top center, and the y offset
                        // pushes it 100 pixels down.
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                        WindowManager.LayoutParams wmlp = window.getAttributes();
                        wmlp.y = 100;
                        window.setAttributes(wmlp);
                        retry_dialog.show();
                    }

                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The isAlive check avoids starting a thread that is already running. A thread that onStop
        // ended cannot be started again, so a new one runs the same ticker.
        if (updateThread != null && !updateThread.isAlive()) {
            try {
                if (updateThread.getState() == Thread.State.TERMINATED) {
                    // The flag is cleared before the new thread runs, since onStop set it to true.
                    ended = false;
                    updateThread = new Thread(ticker);
                }
                updateThread.start();

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (updateThread != null && updateThread.isAlive() && !updateThread.isInterrupted()) {
            try {
                // Setting ended stops the loop at its next check. The interrupt cuts the current
                // one-second sleep short; its catch prints the trace and lets the loop see the
                // flag.
                ended = true;
                updateThread.interrupt();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Splits the time from now to the next start into whole days, hours and minutes, dropping the
     * seconds. It also hides the question and shows the counter, so both callers get the countdown
     * layout.
     */
    private String generateCounterTime(Date now) {

        long different = next_start_time.getTime() - now.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // If the next start has already passed, the difference is negative and every part comes
        // out negative.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;

        question.setVisibility(View.GONE);
        counterView.setVisibility(View.VISIBLE);

        // Each part is printed in at least two digits: 1 day, 2 hours, 5 minutes and 30 seconds
        // left gives 010205. More than 99 days widens the string.
        return String.format(Locale.US, "%02d%02d%02d", elapsedDays, elapsedHours, elapsedMinutes);
    }
}
