/*
 * Holds app-wide settings and helpers: backend and image URLs read from system properties,
 * preference keys, and the vote status strings that ServerCoordinator matches replies against. It
 * also provides debug logging, a styled toast, query-string building, thousands grouping for
 * amounts and the screen size. baseUrl, IMAGE_PRE and TAG are public and not final, so any code
 * can repoint them.
 */
package com.lorredex.navad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.navad.utils.PersianReshape;

import java.util.ArrayList;

public class gen {

    // The backend's address is a setting (system property navad.baseUrl); runs and tests point it
    // at the server stand-in on this machine (stubs/server).
    public static String baseUrl = System.getProperty("navad.baseUrl", "http://127.0.0.1:8978/v3/");

    public static final String PREFERENCE_PHONE_NO = "phone_no";
    static final String PREFERENCE_MALE = "male";
    static final String PREFERENCE_NAME = "name";
    static final String PREFERENCE_LNAME = "lname";
    public static final String PREFERENCE_EMAIL = "email";
    /**
     * Uses the same lookup as baseUrl: the navad.imageUrl property wins, and the local address is
     * the fallback.
     */
    public static String IMAGE_PRE = System.getProperty("navad.imageUrl", "http://127.0.0.1:8978/panel");

    public static final String TIMESTAMP_HOME="timestamp_home";
    public static final String TIMESTAMP="timestamp";
    public static final String CURRENT_WEEK = "curWeek";
    public static final int TIME_OUT = 15;
    public static final int WR_TIME_OUT = 15;
    public static final String EXCLUDED_PREF = "EXCLUDED_PREF";
    public static final String RELOAD_MESSAEGS = "RELOAD_MESSAEGS";

    /**
     * ServerCoordinator tests these strings with contains, startsWith and equalsIgnoreCase. A
     * longer status therefore also matches a shorter one: OK_DUP_EXCL contains OK, and FAIL_LATE
     * contains FAIL. The order of the checks there decides the outcome.
     */
    static final String VOTE_STATUS_SUCCESS = "OK";
    static final String VOTE_EXC_SUCCESS = "OK_DUP_EXCL";
    static final String VOTE_EXC_SUCCESS2 = "OK_EXCL";
    static final String VOTE_STATUS_DUP_SUCCESS = "OK_DUP";
    static final String VOTE_STATUS_FAIL = "FAIL";
    static final String VOTE_STATUS_FAIL_LATE = "FAIL_LATE";

    public static String TAG = "Navad";
    private static String cacheDir;

    /**
     * Constant false, so every logging and stack-trace helper below always writes output.
     */
    private static final boolean release = false;


    // Always logs under the app-wide TAG; the tag argument is ignored
    public static void printLogs(String tag, String msg) {

        if (!release) {

            if (msg != null) {
                Log.e(TAG, msg);
            }
        }
    }

    public static void printLogs(String msg) {

        if (!release) {

            printLogs(TAG, msg);
        }
    }

    /**
     * Like the other overloads, this one ignores tag and looks up the resource text before logging
     * it.
     */
    public static void printLogs(String tag, int stringID) {

        if (!release) {

            printLogs(TAG, NavadApplication.getContext().getResources()
                    .getString(stringID));
        }
    }

    public static void printLogs(int stringID) {

        if (!release) {

            printLogs(TAG, NavadApplication.getContext().getResources()
                    .getString(stringID));
        }
    }

    public static void printAllStackTrace(Throwable e) {
        if (!release) {
            e.printStackTrace();
        }
    }

    /**
     * printException binds to this private overload because Exception is more specific than
     * Throwable. Both overloads print the same trace.
     */
    private static void printAllStackTrace(Exception e) {
        if (!release) {
            e.printStackTrace();
        }
    }

    public static void printException(Exception e) {

        printAllStackTrace(e);
    }

    /**
     * Shows a short, centred toast in the app's normal typeface, with the resource text reshaped
     * by PersianReshape. It returns without showing anything if the layout or its toast_text view
     * cannot be found. needFundemental adds the background_rect4 background.
     */
    public static void showToast(Activity context, int resourceId, boolean needFundemental) {
        LayoutInflater li = LayoutInflater.from(context);
        View toastView = li.inflate(R.layout.toast_layout, null);

        if (toastView == null)
            return;

        TextView textView=(TextView)toastView.findViewById(R.id.toast_text);
        if(textView==null)
            return;
        if (needFundemental)
            textView.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.background_rect4));
        textView.setTypeface(NavadApplication.getInstance().getNormalTypeFace());
        textView.setText(PersianReshape.reshape(context.getString(resourceId)));
        Toast myToast = new Toast(context);
        myToast.setView(toastView);
        myToast.setDuration(Toast.LENGTH_SHORT);
        myToast.setGravity(Gravity.CENTER, 0, 0);
        myToast.show();

    }

    /**
     * Appends "?" and then each key=value pair, joined by "&" with none after the last pair. For
     * example, base/vote with sender 0912 and votingId 5 gives base/vote?sender=0912&votingId=5.
     * Values go through String.valueOf and Uri.encode; keys are not encoded. The list must hold at
     * least one parameter, because the last one is read by index.
     */
    public static String getURLWithParams(String url,ArrayList<WSParameter> wsParameterList){
        url += "?";
        for(int i=0;i<wsParameterList.size()-1;i++){
            WSParameter temp=wsParameterList.get(i);
            url+=temp.key+"="+Uri.encode(String.valueOf(temp.value))+"&";
        }
        WSParameter temp2=wsParameterList.get(wsParameterList.size()-1);
        url+=temp2.key+"="+Uri.encode(String.valueOf(temp2.value));
        return url;
    }

    public static class WSParameter {
        public String key;
        public Object value;

        public WSParameter(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Groups digits in threes from the right. It notes a leading minus, removes every non-digit
     * (decimal points included), inserts commas moving leftward, then restores the sign. For
     * example, "-1234567" gives the digits 1234567, which are cut at 4 and then at 1, yielding
     * "-1,234,567". An empty string comes back unchanged.
     */
    public static String amountFormater(String amount) {
        if (amount.length() > 0) {
            boolean leftMin = amount.startsWith("-");
            amount = amount.replaceAll("[^\\d]", "");

            int integerPlaces = amount.length() - 3;
            while (integerPlaces > 0) {
                amount = amount.substring(0, integerPlaces) + ","
                        + amount.substring(integerPlaces);
                integerPlaces -= 3;
            }

            if (leftMin)
                amount = "-" + amount;
        }
        return amount;
    }


    /**
     * Returns the default display's size in pixels. It uses Display.getSize from API 13 onward and
     * the older getWidth and getHeight below that.
     */
    public static ScreenSize getScreenSize(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int width;
            int height;
            WindowManager wm = (WindowManager)NavadApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;

            return new ScreenSize(width,height);
        }else {
            WindowManager wm = (WindowManager)NavadApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return new ScreenSize(display.getWidth(),display.getHeight());
        }
    }

    public static class ScreenSize{
      public int width;
      public int height;
        public ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

}
