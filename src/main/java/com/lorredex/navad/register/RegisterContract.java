/*
 * Declares how the registration screen and its presenter talk. View takes progress, navigation and
 * error calls. Registration lists the repository-backed operations, and RegisterPresenter adds
 * phone verification to them.
 */
package com.lorredex.navad.register;

import android.support.annotation.NonNull;

import com.lorredex.navad.callback.SetChampionCallback;
import com.lorredex.navad.callback.SetFavTeamCallback;
import com.lorredex.navad.data.DataSource;
import com.lorredex.navad.data.model.BasicUser;

public interface RegisterContract {

    interface View {
        void showProgress(boolean show);

        void gotoTeamSelectPage();
        void gotoCompleteProfile();
        void gotoHome();

        void showError(int code);

        /**
         * The presenter checks this before touching the view after background work; true makes it
         * skip every view call.
         */
        boolean isInActive();
    }

    interface Registration {
        void register(BasicUser user, DataSource.RegisterCallback callback);

        void getTeamList(@NonNull DataSource.GetTeamsCallback callback);

        void setFavTeam(@NonNull String team, @NonNull SetFavTeamCallback callback);

        void setChampTeam(@NonNull String team, @NonNull SetChampionCallback callback);

        void getUserInfo(DataSource.RegisterCallback callback);
    }

    interface RegisterPresenter extends Registration {
        void verifyUser(@NonNull String phone);
    }
}
