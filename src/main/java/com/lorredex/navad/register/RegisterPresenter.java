/*
 * Carries out registration for RegisterContract.View by handing each operation to DataRepository.
 * register and verifyUser show progress, run an AsyncTask on the shared thread pool, and report
 * back in onPostExecute, which skips view calls once the view says it is inactive. The team and
 * user-info operations start a plain thread that reads the temporary username from Preferences.
 * That thread passes the caller's callback straight to the repository, so the callback is not
 * moved to the main thread here.
 */
package com.lorredex.navad.register;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lorredex.navad.callback.SetChampionCallback;
import com.lorredex.navad.callback.SetFavTeamCallback;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.DataRepository;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.BasicUser;
import com.lorredex.push.AdpPushClient;
import com.lorredex.push.Callback;

import javax.inject.Inject;

public class RegisterPresenter implements RegisterContract.RegisterPresenter {

    private final RegisterContract.View mRegisterView;
    private final DataRepository mDataRepository;

    @Inject
    RegisterPresenter(DataRepository repository, RegisterContract.View registerView) {
        mDataRepository = repository;
        mRegisterView = registerView;
    }

    /**
     * Progress shown here is hidden by the task's onPostExecute on either outcome, unless the view
     * has gone inactive.
     */
    @Override
    public void register(BasicUser user, DataSource.RegisterCallback callback) {
        mRegisterView.showProgress(true);
        new UserRegisterTask(user).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getUserInfo(final DataSource.RegisterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String username = Preferences.getInstance().getTempUsername();
                mDataRepository.getUserInfo(username, callback);
            }
        }).start();
    }

    @Override
    public void verifyUser(@NonNull String phone) {
        mRegisterView.showProgress(true);
        new UserVerifyTask(phone).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Nothing here hides the progress again, and the repository call runs on the calling thread.
     */
    @Override
    public void getTeamList(@NonNull DataSource.GetTeamsCallback callback) {
        mRegisterView.showProgress(true);
        mDataRepository.getTeams(callback);
    }

    @Override
    public void setFavTeam(@NonNull final String teamId, @NonNull final SetFavTeamCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = Preferences.getInstance().getTempUsername();
                mDataRepository.setFavTeam(userId, teamId, callback);
            }
        }).start();
    }

    @Override
    public void setChampTeam(@NonNull final String teamId, @NonNull final SetChampionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = Preferences.getInstance().getTempUsername();
                mDataRepository.setChampion(userId, teamId, callback);
            }
        }).start();
    }


    /**
     * On success the returned profile's name, family, gender and birth index are copied into
     * Preferences; when the update flag is set, the push client subscribes to three topics with a
     * callback that ignores results.
     */
    public class UserRegisterTask extends AsyncTask<Void, Void, Boolean> {

        private static final String TAG = "UserRegisterTask";
        boolean success = false;
        private final BasicUser user;
        private int mError;

        UserRegisterTask(BasicUser user) {
            this.user = user;
        }

        /**
         * The returned flag is whatever the callback set before register returned, so it shows the
         * outcome only if the repository calls back on this thread; if neither callback runs,
         * false is returned.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            mDataRepository.register(user, new DataSource.RegisterCallback() {
                @Override
                public void onResponse(BasicUser user) {
                    success = user != null;
                    Preferences preferences = Preferences.getInstance();
                    if (success) {
                        Preferences.getInstance().getTempUsername();
                        Preferences.getInstance().setFirstName(user.getName());
                        Preferences.getInstance().setLastName(user.getFamily());
                        int gender = user.getGender();
                        Preferences.getInstance().setGender(gender);
                        int birthIndex = (int) user.getBirth();
                        Log.d(TAG, "updateNameField: birthIndex: " + birthIndex);
                        Preferences.getInstance().setBirthIndex(birthIndex);
                    }
                    // Runs whether or not registration succeeded; clearing the flag first means
                    // these subscriptions happen once per flagged update.
                    if (preferences.getFromUpdate()) {
                        preferences.setFromUpdate(false);
                        AdpPushClient client = AdpPushClient.get();
                        Callback callback = new Callback() {
                            @Override
                            public void onSuccess(Object body) {

                            }

                            @Override
                            public void onFailure(Throwable error) {

                            }
                        };
                        client.subscribe("90tv", callback);
                        client.subscribe("private/ipl", callback);
                        client.subscribe("default", callback);
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    Log.d(TAG, "onFailure: error: " + errorCode);
                    mError = errorCode;
                    success = false;
                }
            });

            return success;
        }

        /**
         * Success moves the wizard to the favourite-team step and opens it. Failure sets it back
         * to user info and shows mError, which stays 0 if no failure callback ran. An inactive
         * view returns early in both branches, which also skips saving the wizard state.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                if (mRegisterView.isInActive()) {
                    return;
                }
                mRegisterView.showProgress(false);
                Preferences.getInstance().setWizardState("favteam");
                mRegisterView.gotoTeamSelectPage();
            } else {
                if (mRegisterView.isInActive()) {
                    return;
                }
                Preferences.getInstance().setWizardState("user_info");
                mRegisterView.showProgress(false);
                mRegisterView.showError(mError);
            }
        }
    }

    /**
     * errorCode stays -1 until the repository reports a failure; any failure code then wins over
     * the existence flag.
     */
    public class UserVerifyTask extends AsyncTask<Void, Void, Boolean> {

        private final String phone;
        private boolean userExist = false;
        private int errorCode = -1;

        UserVerifyTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            mDataRepository.verifyUser(phone, new DataSource.CheckUserCallback() {
                @Override
                public void onResponse(boolean isUserExist) {
                    userExist = isUserExist;
                }

                @Override
                public void onFailure(int code) {
                    errorCode = code;
                }
            });
            return userExist;
        }

        /**
         * Order: an inactive view gets nothing, a recorded error is shown, otherwise an existing
         * user goes home and a new one to profile completion.
         */
        @Override
        protected void onPostExecute(Boolean exist) {
            super.onPostExecute(exist);
            if(mRegisterView.isInActive()){
                return;
            }
            mRegisterView.showProgress(false);
            if (errorCode != -1) {
                mRegisterView.showError(errorCode);
            } else {
                if (exist) {
                    mRegisterView.gotoHome();
                } else {
                    mRegisterView.gotoCompleteProfile();
                }
            }

        }
    }
}
