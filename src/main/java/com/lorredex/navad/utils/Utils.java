/*
 * Static helpers for an Android app, with no fields beyond a log tag. They check and format user
 * input such as numbers, e-mails, phones, amounts and RGB colours, convert between dp and pixels,
 * and route short action codes into MainActivity tabs or screens. A screenshot can flow from
 * createScreenShot into storeImage and then shareImage, each step taking the previous result.
 * setUpHelpDialog defers to showDialog, getWinnerTeam to checkCompareResult, doAction to
 * gotoFavTeamSelect, and deleteCache to deleteDir. The only shared state touched is the
 * Preferences singleton, read by formatPhoneNumber and written by gotoFavTeamSelect.
 */
package com.lorredex.navad.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.common.error.callback.ErrorCallback;
import com.lorredex.navad.common.error.view.ErrorPageFragment;
import com.lorredex.navad.common.error.view.InternetErrorPageFragment;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.TableResultBean;
import com.lorredex.navad.main.MainActivity;
import com.lorredex.navad.register.RegisterActivity;
import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Utils.java
 * Utility class for various functions
 *
 */

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Whole-string match of an optional sign, optional integer digits, an optional dot and at
     * least one trailing digit: "12", "-1.5" and ".5" pass, while "5.", "1e3" and "" fail. A null
     * text throws NullPointerException.
     */
    public static boolean isNumber(String text) {
        return text.matches("[-+]?\\d*\\.?\\d+");
    }

    /**
     * Null or empty input returns false before the pattern is applied, so the matcher never sees
     * null.
     */
    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) &&
                Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Converts dp to pixels with the display metrics and truncates toward zero, so 10 dp at
     * density 1.5 gives 15.
     */
    private static int getInPx(Context context, int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Both patterns must match the whole string. For "98" a 10-digit number starting with 9 or an
     * 11-digit one starting with 09 passes. For any other code, 8 to 13 digits pass, since the two
     * runs add up to 1+7 through 3+10.
     */
    public static boolean isPhoneNumber(String phone, String countryCode) {
        if ("98".equals(countryCode)) /*Iran*/
            return phone.matches("^(09|9)[0-9]{9}");
        else
            return phone.matches("\\d{1,3}\\d{7,10}");
    }

    /**
     * The first N characters of phone are skipped, where N is the stored country code's length,
     * and the rest is split 3-3-remainder. For example, country "98" and phone "989121234567" give
     * "98 912 123 4567". The phone must be at least N+6 characters long, or substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String formatPhoneNumber(String phone) {
        String countryCode = Preferences.getInstance().getUserCountry();
        int size = countryCode.length();
        return countryCode + " " + phone.substring(size, size + 3) + " " + phone.substring(size + 3, size + 6) + " " + phone.substring(size + 6);
    }

    /**
     * Existing commas are stripped first, so already formatted input is regrouped rather than
     * doubled. The leading remainder (length % 3) is emitted first, then one comma-prefixed group
     * of three per loop turn. For example, "1234567" yields "1" + ",234" + ",567".
     */
    public static String addAmountSeparator(String amount) {
        amount = amount.replaceAll(",", "");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(amount.substring(0, amount.length() % 3));
        for (int i = amount.length() / 3; i > 0; i--) {
            stringBuilder.append(",");
            stringBuilder.append(amount.substring(amount.length() - (3 * i), amount.length() - (3 * i) + 3));
        }
        // A length divisible by three leaves a leading comma, so "123456" builds ",123,456" and is
        // trimmed to "123,456". A minus sign counts as a digit in the remainder, so "-123456"
        // builds "-,123,456" and becomes "-123,456".
        if (stringBuilder.toString().startsWith(","))
            return stringBuilder.toString().substring(1);
        else if (stringBuilder.toString().startsWith("-,"))
            return "-" + stringBuilder.toString().substring(2);
        else
            return stringBuilder.toString();
    }

    /**
     * Checks in order the active network (connected or still connecting), then Wi-Fi, then mobile,
     * and the last two must be fully connected. The first positive answer wins. A missing
     * ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            android.net.NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnectedOrConnecting())
                return true;

            android.net.NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null && wifi.isConnected())
                return true;

            android.net.NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return mobileNetwork != null && mobileNetwork.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Recursion strips every leading zero before appending. For example, national code "0012" with
     * phone "0912" gives "091212". An empty or all-zero code returns just the phone.
     */
    public static String createUserName(String nationalCode, String phone) {
        if (nationalCode.startsWith("0"))
            return createUserName(nationalCode.substring(1), phone);
        else
            return phone.concat(nationalCode);
    }

    /**
     * The multiplier is picked by the text of the R.string.dp resource: mdpi x1, hdpi x1.5, xhdpi
     * x2, xxhdpi x3. Any other text falls back to x1. For example, 10 under "hdpi" returns 15,
     * truncated to int.
     */
    public static int getDp(Context context, int x) {

        switch (context.getString(R.string.dp)) {
            case "mdpi":
                return (int) (x * 1.0);
            case "hdpi":
                return (int) (x * 1.5);
            case "xhdpi":
                return (int) (x * 2.0);
            case "xxhdpi":
                return (int) (x * 3.0);
        }

        return (int) (x * 1.0);
    }

    /**
     * The cached bitmap is copied before the drawing cache is turned off again, so the returned
     * bitmap is independent of the view's cache. Returns null if the view produced no cache, for
     * instance when it has not been laid out.
     */
    public static Bitmap createScreenShot(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        Bitmap screenshot = null;
        if (bitmap != null)
            screenshot = Bitmap.createBitmap(bitmap);

        view.setDrawingCacheEnabled(false);
        return screenshot;
    }

    /**
     * Writes name.png into a screenshots folder on external storage, creating the folder if
     * needed. An existing file of the same name is overwritten because FileOutputStream truncates
     * it. PNG is lossless, so the 85 quality hint has no effect. Any exception is printed and the
     * method returns null instead of the file.
     */
    public static File storeImage(Bitmap bitmap, String name) {
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/screenshots";
        File directory;

        try {
            directory = new File(savePath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File imageFile = new File(savePath, name + ".png");
            imageFile.createNewFile();
            // The inner try/finally closes the stream even when compress or flush throws. The
            // outer catch then turns that failure into a null result.
            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, out);

                out.flush();
            } finally {
                out.close();
            }
            return imageFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The authority passed to FileProvider must equal the provider authority declared for this
     * package, or getUriForFile throws IllegalArgumentException. The read-URI flag lets the chosen
     * app open the content URI. When no app can receive the chooser intent, a toast is shown
     * instead.
     */
    public static void shareImage(Context context, File imageFile) {
        Uri uri = FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".my.package.name.provider",
                imageFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sums the measured heights of every adapter row and sets that as the ListView's fixed height,
     * returning it in pixels. A single row view is passed back to getView as convertView, so
     * adapters that recycle rows are measured without inflating one view per row. The width spec
     * is UNSPECIFIED, so rows are measured without a width limit.
     */
    public static int setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return 0;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        int totalHeight = 0;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            view = mAdapter.getView(i, view, listView);
            // Layout params are attached once, to the first view returned. A recycled view keeps
            // them for the later rows.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1, and none for an empty list. A missing
        // adapter returns 0 and leaves the height as it was.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
        listView.setLayoutParams(params);

        return params.height;
    }

    /**
     * The loaded fade_in_out animation has its interpolator and duration overridden to linear and
     * 1000 ms before being wrapped in a set that shares its interpolator.
     */
    public static AnimationSet getFadeInAnimation(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_out);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(animation);
        return set;
    }

    /**
     * Produces an endless pulse between fromAlpha and toAlpha, each leg lasting duration ms. It
     * runs until the animation is cleared from the view.
     */
    public static Animation getAlphaAnimation(long duration, float fromAlpha, float toAlpha) {
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE); //repeating indefinitely
        animation.setRepeatMode(Animation.REVERSE); //animation will start from end point once ended.
        animation.setFillAfter(true); //to persist animation when view has passed the duration
        return animation;
    }

    /**
     * The push call is asynchronous. The callbacks only log, so the caller learns nothing about
     * success or failure.
     */
    public static void unSubscribe(String key, AdpPushClient pushClient) {
        Log.d("PushDebug", " unSubscribe : key " + key);
        pushClient.unsubscribe(key, new Callback() {
            @Override
            public void onSuccess(Object result) {
                Log.d(TAG, "unSubscribe onSuccess: called");
            }

            @Override
            public void onFailure(Throwable reason) {
                Log.d(TAG, "unSubscribe onFailure: called");
            }
        });
    }

    public static void subscribe(String key, AdpPushClient pushClient) {
        Log.d("PushDebug", " subscribe : key " + key);
        pushClient.subscribe(key, new Callback() {
            @Override
            public void onSuccess(Object result) {
                Log.d("PushDebug", "subscribe onSuccess: called");
            }

            @Override
            public void onFailure(Throwable reason) {
                Log.d("PushDebug", "unSubscribe onFailure: called");
            }
        });
    }

    /**
     * Fire-and-forget: both callback methods are empty, so the outcome of adding the tag is
     * discarded.
     */
    public static void addTag(String key, AdpPushClient pushClient) {
        Log.d("PushDebug", " addTag : key " + key);

        pushClient.addTag(key, new Callback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(Throwable reason) {

            }
        });
    }

    /**
     * Same pattern as addTag: the removal is requested and its result ignored.
     */
    public static void removeTag(String key, AdpPushClient pushClient) {
        Log.d("PushDebug", " removeTag : key " + key);

        pushClient.removeTag(key, new Callback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(Throwable reason) {

            }
        });
    }

    /**
     * Any failure, such as a null URL or no app able to view it, is printed and swallowed, so
     * callers get no signal.
     */
    public static void openLink(Context context, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty actions and a null context are ignored. A one-character action is a screen code (W, H,
     * L or F, any case), and any other letter does nothing. Longer actions are "letter/param":
     * "P/w" opens the prediction tab with "w", "W/3" opens the league tab with "3", and "M/42"
     * loads stats for match 42. Every branch except F casts context to MainActivity, so the
     * context must be one.
     */
    public static void doAction(Context context, String action) {
        Log.d(TAG, "doAction: , action: " + action);
        if (TextUtils.isEmpty(action) || context == null)
            return;
        if (action.length() == 1) {
            if ("W".equalsIgnoreCase(action)) {
                ((MainActivity) context).setCurrentTab(R.id.menu_league, "");
            } else if ("H".equalsIgnoreCase(action)) {
                ((MainActivity) context).setCurrentTab(R.id.menu_home, "");
            } else if ("L".equalsIgnoreCase(action)) {
                ((MainActivity) context).gotoLeaderBoardFragment();
            } else if ("F".equalsIgnoreCase(action)) {
                gotoFavTeamSelect(context);
            }
        } else {
            // A multi-character action must contain a slash. Otherwise split yields one element
            // and reading index 1 throws ArrayIndexOutOfBoundsException.
            String[] subAction = action.split("/");
            String firstParam = subAction[0];
            String secondParam = subAction[1];
            if ("P".equalsIgnoreCase(firstParam)) {
                if ("n".equalsIgnoreCase(secondParam)) {
                    ((MainActivity) context).setCurrentTab(R.id.menu_prediction, "n");
                } else if ("w".equalsIgnoreCase(secondParam)) {
                    ((MainActivity) context).setCurrentTab(R.id.menu_prediction, "w");
                } else if ("a".equalsIgnoreCase(secondParam)) {
                    ((MainActivity) context).setCurrentTab(R.id.menu_prediction, "a");
                }
            } else if ("M".equalsIgnoreCase(firstParam)) {
                // The part after "M/" must parse as an int, or Integer.valueOf throws
                // NumberFormatException.
                int matchId = Integer.valueOf(secondParam);
                ((MainActivity) context).getPresenter().loadMatchStatsById(matchId);
            } else if ("W".equalsIgnoreCase(firstParam)) {
                ((MainActivity) context).setCurrentTab(R.id.menu_league, secondParam);
            }
        }
    }

    /**
     * The wizard state is saved before the activity starts, and the intent carries key_state so
     * RegisterActivity is opened in its favourite-team mode. Unlike the other doAction branches,
     * any Context works here.
     */
    private static void gotoFavTeamSelect(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("key_state", "state_set_fav");
        Preferences.getInstance().setWizardState("favteam");
        context.startActivity(intent);
    }

    /**
     * Replaces whatever fragment sits in R.id.frame with the error page, tagged "error", so the
     * activity must have that container. commitAllowingStateLoss permits calling this after the
     * activity has saved its state, at the price that the change can be lost on restore.
     */
    public static void showInternetError(FragmentActivity activity, ErrorCallback callback) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        InternetErrorPageFragment f = new InternetErrorPageFragment();
        f.setCallback(callback);

        ft.replace(R.id.frame, f, "error").commitAllowingStateLoss();
    }

    /**
     * Same flow as showInternetError but with the generic error page, using the same container and
     * tag.
     */
    public static void showServerError(FragmentActivity activity, ErrorCallback callback) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ErrorPageFragment f = new ErrorPageFragment();
        f.setCallback(callback);
        ft.replace(R.id.frame, f, "error").commitAllowingStateLoss();
    }

    /**
     * Resolves a theme attribute, following references, and returns its raw data. If the attribute
     * is not in the theme, the fresh TypedValue's default data of 0 is returned.
     */
    protected static int getColor(Context context, int id) {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(id, value, true);
        return value.data;
    }

    /**
     * densityDpi/160 is the dp-to-px scale, so 10 dp at 480 dpi gives 30 px, truncated. If the
     * field is missing at runtime, the NoSuchFieldError branch falls back to
     * TypedValue.applyDimension.
     */
    public static int dpToPixel(Context context, final float dp) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        int px;
        try {
            px = (int) (dp * (metrics.densityDpi / 160f));
        } catch (NoSuchFieldError e) {
            //Some low version devices have no field
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }
        return px;
    }

    /**
     * Returns the screen width in dp, not pixels: 1080 px at density 3.0 gives 360.
     */
    protected static int getScreenWidth(Context context) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) ((float) displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * The single-argument setTextAppearance exists from API 23 (M). Older devices need the
     * deprecated variant taking a Context.
     */
    public static void setTextAppearance(TextView textView, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(id);
        } else {
            textView.setTextAppearance(textView.getContext(), id);
        }
    }

    /**
     * uiMode packs several flags, so only the night bits are masked out and compared.
     */
    protected static boolean isNightMode(Context context) {
        return ((context.getResources().getConfiguration().uiMode) & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Each click builds and shows a fresh dialog using the winningType and currentRate captured
     * here. Calling again with new values replaces the listener, so the latest values win.
     */
    public static void setUpHelpDialog(final Context context, final int winningType, LinearLayout anchorView, final int currentRate) {
        anchorView.setOnClickListener(null);
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(context, winningType, currentRate);
            }
        });
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the OK button is the only way
     * to close it. The window is sized to wrap content and centred after setContentView.
     */
    private static void showDialog(Context context, int winningType, int currentRate) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.league_points_guide);

        TextView ball1 = (TextView) dialog.findViewById(R.id.ball1);
        TextView ball2 = (TextView) dialog.findViewById(R.id.ball2);
        TextView ball3 = (TextView) dialog.findViewById(R.id.ball3);
        TextView ball4 = (TextView) dialog.findViewById(R.id.ball4);
        TextView title = (TextView) dialog.findViewById(R.id.info);
        title.setTypeface(NavadApplication.getInstance().getMediumTypeFace());
        TextView points = (TextView) dialog.findViewById(R.id.points);
        points.setTypeface(NavadApplication.getInstance().getMediumTypeFace());

        dialog.setCancelable(false);

        // winningType 1..4: number of highlighted balls goes from four down to one
        switch (winningType) {
            case 1:
                ball1.setTextColor(context.getResources().getColor(R.color.orange_bg));
                ball2.setTextColor(context.getResources().getColor(R.color.orange_bg));
                ball3.setTextColor(context.getResources().getColor(R.color.orange_bg));
                ball4.setTextColor(context.getResources().getColor(R.color.orange_bg));
                points.setText(String.format(context.getString(R.string.points), currentRate));
                title.setText(R.string.accurate);
                break;
            case 2:
                ball1.setTextColor(context.getResources().getColor(R.color.orange_bg));
                ball2.setTextColor(context.getResources().getColor(R.color.orange_bg));
                ball3.setTextColor(context.getResources().getColor(R.color.orange_bg));
                ball4.setTextColor(context.getResources().getColor(R.color.ball_inactive));
                points.setText(String.format(context.getString(R.string.points), currentRate));
                title.setText(R.string.accurate_2);
                break;
            case 3:
                ball1.setTextColor(context.getResources().getColor(R.color.orange_bg));
                ball2.setTextColor(context.getResources().getColor(R.color.orange_bg));
                ball3.setTextColor(context.getResources().getColor(R.color.ball_inactive));
                ball4.setTextColor(context.getResources().getColor(R.color.ball_inactive));
                points.setText(String.format(context.getString(R.string.points), currentRate));
                title.setText(R.string.accurate_3);
                break;
            case 4:
                ball1.setTextColor(context.getResources().getColor(R.color.orange_bg));
                ball2.setTextColor(context.getResources().getColor(R.color.ball_inactive));
                ball3.setTextColor(context.getResources().getColor(R.color.ball_inactive));
                ball4.setTextColor(context.getResources().getColor(R.color.ball_inactive));
                points.setText(String.format(context.getString(R.string.points), currentRate));
                title.setText(R.string.not_accurate);
                break;
        }

        Button dialogButton = (Button) dialog.findViewById(R.id.ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        dialog.show();
    }

    /**
     * Expects three comma-separated integers without spaces: "255,128,0" gives "#FF8000". Fewer
     * parts throw ArrayIndexOutOfBoundsException, and non-numeric parts such as " 128" throw
     * NumberFormatException.
     */
    public static String convertRGB2Hex(String rgb) {
        String[] color = rgb.split(",");
        int r = Integer.valueOf(color[0]);
        int g = Integer.valueOf(color[1]);
        int b = Integer.valueOf(color[2]);
        return String.format("#%02X%02X%02X", r, g, b);
    }

    /**
     * Lightens (positive range) or darkens (zero or negative range) every channel by range*51 and
     * clamps it to 0..255. For example, "100,150,200" with range 1 gives 151,201,251 = "#97C9FB",
     * and with range -1 gives 49,99,149 = "#316395". The input needs at least three numeric parts.
     */
    public static String createNewColor(String rgb, int range) {
        int r = 0;
        int g = 0;
        int b = 0;
        int step = 0;

        String[] color = rgb.split(",");
        if (color.length > 0) {
            r = Integer.valueOf(color[0]);
            g = Integer.valueOf(color[1]);
            b = Integer.valueOf(color[2]);
        } else
            return rgb;
        if (range > 0) {
            step = 51;
            r = Math.min(r + (range * step), 255);
            b = Math.min(b + (range * step), 255);
            g = Math.min(g + (range * step), 255);
        } else {
            step = 51;
            r = Math.max(r + (range * step), 0);
            b = Math.max(b + (range * step), 0);
            g = Math.max(g + (range * step), 0);
        }
        return String.format("#%02X%02X%02X", r, g, b);
    }

    /**
     * Fractional rates keep Double's text, so 12.5 gives "12.5", and whole rates drop the ".0", so
     * 12.0 gives "12". Both get U+066A appended. Locale.US keeps %d on ASCII digits whatever the
     * device locale.
     */
    public static String showNumberWithPercent(double rate) {

        if (rate % 1 != 0)
            return String.valueOf(rate).concat("\u066A");
        return String.format(Locale.US, "%d", (int) rate).concat("\u066A");
    }

    /**
     * Groups the beans under key group+64, so group 1 goes under 65 and group 2 under 66. The
     * LinkedHashMap keeps keys in first-seen order, and each list keeps the input order. An empty
     * input gives an empty map.
     */
    public static Map<Integer, List<TableResultBean>> createStandingMap(List<TableResultBean> resultList) {
        Map<Integer, List<TableResultBean>> segmentMap = new LinkedHashMap<>();
        for (TableResultBean bean : resultList) {
            int key = bean.getGroup() + 64;
            List<TableResultBean> list = segmentMap.get(key);
            if (list == null)
                list = new ArrayList<>();
            list.add(bean);
            segmentMap.put(key, list);
        }
        return segmentMap;
    }

    public static void scaleView(View v) {
        // Shrinks the view to 95% around its centre for 50 ms and plays it once in reverse.
        // Without fill-after, the view returns to full size after about 100 ms.
        Animation anim = new ScaleAnimation(
                1f, 0.95f, // Start and end values for the X axis scaling
                1f, 0.95f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(false);
        anim.setDuration(50);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }

    /**
     * Compares three score pairs in turn and returns the team of the first pair that decides a
     * winner. If none does, the empty string from checkCompareResult is returned.
     */
    public static String getWinnerTeam(Match match) {
        String winnerTeam;
        int result = match.compareScores(match.getScore1(), match.getScore2());
        winnerTeam = checkCompareResult(result, match);
        if (winnerTeam == null || winnerTeam.isEmpty()) {
            result = match.compareScores(match.getFscore1(), match.getFscore2());
            winnerTeam = checkCompareResult(result, match);
            if (winnerTeam == null || winnerTeam.isEmpty()) {
                result = match.compareScores(match.getFscore1p(), match.getFscore2p());
                winnerTeam = checkCompareResult(result, match);
            }
        }
        return winnerTeam;
    }

    /**
     * Only exactly -1 (team 2) and 1 (team 1) name a winner. Any other value, including 0, yields
     * "" so getWinnerTeam moves on to the next pair.
     */
    private static String checkCompareResult(int result, Match match) {
        String winnerTeam;
        switch (result) {
            case -1:
                winnerTeam = match.getTeam2();
                break;
            case 1:
                winnerTeam = match.getTeam1();
                break;
            default:
                winnerTeam = "";
                break;
        }
        return winnerTeam;
    }

    /**
     * Deletes the app's cache directory together with its contents. Any exception is swallowed,
     * and the boolean from deleteDir is ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first so each directory is empty before its own delete. It stops at the first
     * failed child and leaves the remaining entries in place. Returns false for null or a path
     * that is neither a file nor a directory.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

}
