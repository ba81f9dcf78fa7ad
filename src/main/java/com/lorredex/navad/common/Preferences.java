/*
 * Process-wide singleton over the default SharedPreferences that stores account details, wizard
 * progress, team choices, timestamps and UI colours. init(Context) has to run before any other
 * method, because every accessor uses the stored context to resolve resource key strings and the
 * stored preferences object to read or write. Most keys are scoped to a user by appending an
 * underscore and getTempUsername() to the base key, so changing the temp username changes which
 * entries those getters and setters see. A few keys (wizard state, champion, champion point,
 * league mode, both colours and the home timestamp) carry no suffix and are shared by all users.
 * Every setter writes with apply(), which updates the in-memory values at once and saves to disk
 * in the background.
 */
package com.lorredex.navad.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorredex.navad.R;

public class Preferences {
    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static Preferences instance;
    private final static String TAG = "Preferences";
    /**
     * Values meant for setWizardState; getWizardState returns an empty string, none of these,
     * before any state is stored.
     */
    public final static String WIZARD_STATE_REGISTER = "register";
    public final static String WIZARD_STATE_VERIFY = "verify";
    public final static String WIZARD_STATE_USER_INFO = "user_info";
    public final static String WIZARD_STATE_FAVTEAM = "favteam";
    public final static String WIZARD_STATE_COMPLETE = "complete";

    /**
     * Null until init runs; each accessor dereferences it, so an accessor called before init
     * throws NullPointerException.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Used only to look up resource strings for keys; holds whichever Context was passed to init.
     */
    private Context mContext;

    /**
     * Private so that instances come only from getInstance.
     */
    private Preferences() {

    }

    /**
     * Creates the instance on first use without binding any preferences, so callers still need
     * init before calling an accessor.
     */
    public static Preferences getInstance() {
        if (instance == null)
            instance = new Preferences();

        return instance;
    }

    /**
     * Clears every entry in the default preferences file, the global ones such as wizard state and
     * league mode included, not only the current user's keys.
     */
    public void clearPreferences() {
        mSharedPreferences.edit().clear().apply();
    }

    /**
     * Calling init again rebinds the singleton to the default preferences of the new context.
     */
    public void init(Context context) {
        this.mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Returns null when nothing is stored for the current user. When no temp username is stored,
     * string concatenation turns the null into the text "null", so the key becomes the base key
     * followed by "_null".
     */
    public String getUserId() {
        String key = mContext.getString(R.string.prefs_key_user_id) + "_" + getTempUsername();

        return mSharedPreferences.getString(key, null);
    }

    /**
     * The id lands under whichever temp username is current at call time; changing the username
     * afterwards leaves it under the old key.
     */
    public void setUserId(String userId) {
        String key = mContext.getString(R.string.prefs_key_user_id) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putString(key, userId)
                .apply();
    }

    /**
     * Returns the part before the first colon, so a stored "abc:xyz" gives "abc"; a value without
     * a colon, or null, comes back unchanged. Every per-user key is built from this trimmed value
     * rather than the raw stored string.
     */
    public String getTempUsername() {
        String key = mContext.getString(R.string.prefs_key_temp_username);

        String username = mSharedPreferences.getString(key, null);

        if (username != null && username.contains(":"))
            return (username.substring(0, username.indexOf(":")));
        else
            return username;
    }

    /**
     * Removes every '+' and then rewrites a leading 09 as 989, so "+0912345" becomes "0912345" and
     * then "98912345". Colon trimming is not done here; it happens when the value is read back. A
     * null argument throws NullPointerException at replace.
     */
    public void setTempUsername(String tempUsername) {
        String username = tempUsername.replace("+", "");
        // The startsWith check ensures replaceFirst rewrites the leading 09 and never a later
        // occurrence.
        if (username.startsWith("09")) {
            username = username.replaceFirst("09", "989");
        }
        String key = mContext.getString(R.string.prefs_key_temp_username);
        mSharedPreferences.edit()
                .putString(key, username)
                .apply();
    }

    /**
     * Returns an empty string rather than null when no first name is stored for this user.
     */
    public String getFirstName() {
        String key = mContext.getString(R.string.prefs_key_name) + "_" + getTempUsername();

        return mSharedPreferences.getString(key, "");
    }

    public void setFirstName(String firstName) {
        String key = mContext.getString(R.string.prefs_key_name) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putString(key, firstName)
                .apply();
    }

    public String getLastName() {
        String key = mContext.getString(R.string.prefs_key_family) + "_" + getTempUsername();

        return mSharedPreferences.getString(key, "");
    }

    public void setLastName(String lastName) {
        String key = mContext.getString(R.string.prefs_key_family) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putString(key, lastName)
                .apply();
    }

    /**
     * Returns -1 when no gender is stored, which tells it apart from any stored value of 0.
     */
    public int getGender() {
        String key = mContext.getString(R.string.prefs_key_gender) + "_" + getTempUsername();

        return mSharedPreferences.getInt(key, -1);
    }

    public void setGender(int gender) {
        String key = mContext.getString(R.string.prefs_key_gender) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putInt(key, gender)
                .apply();
    }

    /**
     * Returns 0 when no favourite team is stored for the current user.
     */
    public int getFavTeam() {
        String key = mContext.getString(R.string.prefs_key_fav_team) + "_" + getTempUsername();

        return mSharedPreferences.getInt(key, 0);
    }

    public void setFavTeam(int favTeam) {
        String key = mContext.getString(R.string.prefs_key_fav_team) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putInt(key, favTeam)
                .apply();
    }

    public int getChampTeam() {
        String key = mContext.getString(R.string.prefs_key_champ_team) + "_" + getTempUsername();

        return mSharedPreferences.getInt(key, 0);
    }

    public void setChampTeam(int champTeam) {
        String key = mContext.getString(R.string.prefs_key_champ_team) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putInt(key, champTeam)
                .apply();

    }

    /**
     * Global key without the username suffix, so every user reads the same value, unlike the
     * per-user getChampTeam.
     */
    public int getChampion() {
        String key = mContext.getString(R.string.prefs_key_champion);

        return mSharedPreferences.getInt(key, 0);
    }

    public void setChampion(int champion) {
        String key = mContext.getString(R.string.prefs_key_champion);
        mSharedPreferences.edit()
                .putInt(key, champion)
                .apply();
    }

    /**
     * Per-user counterpart of getChampionPoint, with a default of 0.
     */
    public int getChampTeamPoint() {
        String key = mContext.getString(R.string.prefs_key_champ_team_point) + "_" + getTempUsername();

        return mSharedPreferences.getInt(key, 0);
    }

    public void setChampTeamPoint(int champTeamPoint) {
        String key = mContext.getString(R.string.prefs_key_champ_team_point) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putInt(key, champTeamPoint)
                .apply();

    }

    /**
     * Global like getChampion and shared across users; defaults to 0.
     */
    public int getChampionPoint() {
        String key = mContext.getString(R.string.prefs_key_champion_point);

        return mSharedPreferences.getInt(key, 0);
    }

    public void setChampionPoint(int championPoint) {
        String key = mContext.getString(R.string.prefs_key_champion_point);
        mSharedPreferences.edit()
                .putInt(key, championPoint)
                .apply();
    }

    /**
     * Returns -1 when no vote has been recorded for the current user.
     */
    public int getLastVoteId() {
        String key = mContext.getString(R.string.prefs_key_last_vote_Id) + "_" + getTempUsername();

        return mSharedPreferences.getInt(key, -1);
    }

    public void setLastVoteId(int lastVoteId) {
        String key = mContext.getString(R.string.prefs_key_last_vote_Id) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putInt(key, lastVoteId)
                .apply();
    }

    /**
     * Defaults to false for a user with no stored value.
     */
    public boolean getFromUpdate() {
        String key = mContext.getString(R.string.prefs_key_from_update) + "_" + getTempUsername();

        return mSharedPreferences.getBoolean(key, false);
    }

    public void setFromUpdate(boolean fromUpdate) {
        String key = mContext.getString(R.string.prefs_key_from_update) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putBoolean(key, fromUpdate)
                .apply();
    }

    /**
     * Builds the key from the literal curWeek rather than a resource string, and reads the value
     * twice, once for the debug log and once for the return.
     */
    public int getCurrentWeek() {
        String key = "curWeek" + "_" + getTempUsername();
        Log.d(TAG, "getCurrentWeek: curWeek: " + mSharedPreferences.getInt(key, 0));
        return mSharedPreferences.getInt(key, 0);
    }

    public void setCurrentWeek(int curWeek) {
        String key = "curWeek" + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putInt(key, curWeek)
                .apply();
    }

    /**
     * Per-user timestamp built on the literal prefix timestamp, defaulting to 0; kept apart from
     * the fixed home timestamp.
     */
    public long getTimeStamp() {
        String key = "timestamp" + "_" + getTempUsername();

        return mSharedPreferences.getLong(key, 0);
    }

    public void setTimeStamp(long lastTS) {
        String key = "timestamp" + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putLong(key, lastTS)
                .apply();
    }

    /**
     * A single global wizard state shared whatever the temp username; empty string before the
     * first set.
     */
    public String getWizardState() {
        String key = mContext.getString(R.string.prefs_key_wizard_state);
        return mSharedPreferences.getString(key, "");
    }

    public void setWizardState(String wizardState) {
        String key = mContext.getString(R.string.prefs_key_wizard_state);
        mSharedPreferences.edit()
                .putString(key, wizardState)
                .apply();
    }

    /**
     * Per-user string with an empty-string default.
     */
    public String getFavTeamFlag() {
        String key = mContext.getString(R.string.prefs_key_fav_team_flag) + "_" + getTempUsername();
        return mSharedPreferences.getString(key, "");
    }

    public void setFavTeamFlag(String flag) {
        String key = mContext.getString(R.string.prefs_key_fav_team_flag) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putString(key, flag)
                .apply();
    }

    /**
     * Returns 0 when no group is stored for the current user.
     */
    public int getFavTeamGroup() {
        String key = mContext.getString(R.string.prefs_key_fav_team_group) + "_" + getTempUsername();
        return mSharedPreferences.getInt(key, 0);
    }

    public void setFavTeamGroup(int group) {
        String key = mContext.getString(R.string.prefs_key_fav_team_group) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putInt(key, group)
                .apply();
    }

    /**
     * Champion team flag and name follow the favourite team pattern: per-user keys with
     * empty-string defaults.
     */
    public String getChampTeamFlag() {
        String key = mContext.getString(R.string.prefs_key_champ_team_flag) + "_" + getTempUsername();
        return mSharedPreferences.getString(key, "");
    }

    public void setChampTeamFlag(String flag) {
        String key = mContext.getString(R.string.prefs_key_champ_team_flag) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putString(key, flag)
                .apply();
    }

    public String getChampTeamName() {
        String key = mContext.getString(R.string.prefs_key_champ_team_name) + "_" + getTempUsername();
        return mSharedPreferences.getString(key, "");
    }

    public void setChampTeamName(String name) {
        String key = mContext.getString(R.string.prefs_key_champ_team_name) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putString(key, name)
                .apply();
    }

    /**
     * Fixed key not tied to any user; returns 0 until setHomeTS has stored a value.
     */
    public long getHomeTS() {
        return mSharedPreferences.getLong("timestamp" + "_" + "home", 0);

    }

    public void setHomeTS(long lastTS) {
        mSharedPreferences.edit()
                .putLong("timestamp" + "_" + "home", lastTS)
                .apply();
    }

    /**
     * Email and country are per-user strings that return an empty string when unset.
     */
    public String getUserEmail() {
        String key = mContext.getString(R.string.prefs_key_email) + "_" + getTempUsername();
        return mSharedPreferences.getString(key, "");
    }

    public void setUserEmail(String email) {
        String key = mContext.getString(R.string.prefs_key_email) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putString(key, email)
                .apply();
    }

    public String getUserCountry() {
        String key = mContext.getString(R.string.prefs_key_country) + "_" + getTempUsername();
        return mSharedPreferences.getString(key, "");
    }

    public void setUserCountry(String country) {
        String key = mContext.getString(R.string.prefs_key_country) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putString(key, country)
                .apply();
    }

    /**
     * Returns 0 when nothing is stored, the same as a stored index of 0.
     */
    public int getBirthIndex() {
        String key = mContext.getString(R.string.prefs_key_birthindex) + "_" + getTempUsername();
        return mSharedPreferences.getInt(key, 0);
    }

    public void setBirthIndex(int birthIndex) {
        String key = mContext.getString(R.string.prefs_key_birthindex) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putInt(key, birthIndex)
                .apply();
    }

    /**
     * Global flag that reads as true until something stores false.
     */
    public boolean isLeagueMode() {
        String key = mContext.getString(R.string.prefs_key_league_mode);
        return mSharedPreferences.getBoolean(key, true);
    }

    public void setLeagueMode(boolean leagueMode) {
        String key = mContext.getString(R.string.prefs_key_league_mode);
        mSharedPreferences.edit()
                .putBoolean(key, leagueMode)
                .apply();
    }

    /**
     * Per-user flag that reads as true until set; logs the composed key on each read and write,
     * which shows the username suffix in use.
     */
    public boolean isUpgrade() {
        String key = mContext.getString(R.string.prefs_key_upgrade) + "_" + getTempUsername();
        Log.d("UPGRADE_DEBUG", "isUpgrade : key: " + key);
        return mSharedPreferences.getBoolean(key, true);
    }

    public void setUpgrade(boolean upgrade) {
        String key = mContext.getString(R.string.prefs_key_upgrade) + "_" + getTempUsername();
        Log.d("UPGRADE_DEBUG", "setUpgrade : key: " + key);
        mSharedPreferences.edit()
                .putBoolean(key, upgrade)
                .apply();
    }

    /**
     * Defaults to false for a user with no stored value.
     */
    public boolean isEmotionSubscribed() {
        String key = mContext.getString(R.string.prefs_key_emotion_subscribed) + "_" + getTempUsername();
        return mSharedPreferences.getBoolean(key, false);
    }

    public void setEmotionSubscribed(boolean emotionSubscribed) {
        String key = mContext.getString(R.string.prefs_key_emotion_subscribed) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putBoolean(key, emotionSubscribed)
                .apply();
    }

    /**
     * Reads as true until the current user stores false.
     */
    public boolean getShowLostFavTeam() {
        String key = mContext.getString(R.string.prefs_key_lost_fav_team) + "_" + getTempUsername();
        return mSharedPreferences.getBoolean(key, true);
    }

    public void setShowLostFavTeam(boolean showLostFavTeam) {
        String key = mContext.getString(R.string.prefs_key_lost_fav_team) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putBoolean(key, showLostFavTeam)
                .apply();
    }

    /**
     * Returns 0 when no state is stored for the current user.
     */
    public int getChampTeamState() {
        String key = mContext.getString(R.string.prefs_key_champ_team_state) + "_" + getTempUsername();

        return mSharedPreferences.getInt(key, 0);
    }

    public void setChampTeamState(int champTeamState) {
        String key = mContext.getString(R.string.prefs_key_champ_team_state) + "_" + getTempUsername();
        mSharedPreferences.edit()
                .putInt(key, champTeamState)
                .apply();

    }

    /**
     * Main and second colours are global strings, returned as an empty string when never set.
     */
    public String getMainColor() {
        String key = mContext.getString(R.string.prefs_key_main_color);
        return mSharedPreferences.getString(key, "");
    }

    public void setMainColor(String color) {
        String key = mContext.getString(R.string.prefs_key_main_color);
        mSharedPreferences.edit()
                .putString(key, color)
                .apply();
    }

    public String getSecondColor() {
        String key = mContext.getString(R.string.prefs_key_second_color);
        return mSharedPreferences.getString(key, "");
    }

    public void setSecondColor(String color) {
        String key = mContext.getString(R.string.prefs_key_second_color);
        mSharedPreferences.edit()
                .putString(key, color)
                .apply();
    }

}
