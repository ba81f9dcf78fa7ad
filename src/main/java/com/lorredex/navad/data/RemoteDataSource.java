package com.lorredex.navad.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.callback.GetFeedbackCallback;
import com.lorredex.navad.callback.GetHomeCallbacks;
import com.lorredex.navad.callback.GetLeagueTableCallback;
import com.lorredex.navad.callback.GetMatchStatsCallback;
import com.lorredex.navad.callback.GetMessageCallback;
import com.lorredex.navad.callback.MessageCountCallback;
import com.lorredex.navad.callback.ResultsCallback;
import com.lorredex.navad.callback.SetChampionCallback;
import com.lorredex.navad.callback.SetFavTeamCallback;
import com.lorredex.navad.callback.VoteCallbacks;
import com.lorredex.navad.data.model.BasicUser;
import com.lorredex.navad.data.model.ItemBean3;

import dagger.internal.Preconditions;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Remote data source; every operation is a no-op.
 */
@Singleton
public class RemoteDataSource implements DataSource {
	/**
	 * DataRepositoryModule builds the source this way, with the application's context.
	 */
	public RemoteDataSource() {
		this(NavadApplication.getContext());
	}
	@Inject
	public RemoteDataSource(@NonNull Context context) {
		// A null context fails construction even though the context is not kept in a field.
		Preconditions.checkNotNull(context);
		new NewRestClient();
	}
	/**
	 * No method in this class invokes its callback, so callers waiting on one never hear back.
	 */
	@Override
	public void getAllMatches(boolean isRefreshRequested, String where, @NonNull GetMatchesCallback callback) {
	}
	@Override
	public void verifyUser(@NonNull String nationalCode, @NonNull CheckUserCallback callback) {
	}
	@Override
	public void getVotting(String uid, GetVoteCallback callback) {
	}
	@Override
	public void getVoteHistory(String uid, GetResultCallback callback) {
	}
	@Override
	public void getMatchStats(int matchId, final GetMatchStatsCallback callbacks) {

	}
	@Override
	public void getHome(boolean isRefresh, String uid, @NonNull GetHomeCallbacks callback) {
	}
	@Override
	public void getUserInfo(String uid, RegisterCallback callbacks) {
	}
	@Override
	public void register(@NonNull BasicUser user, @NonNull RegisterCallback callback) {

	}
	@Override
	public void getWeeks(@NonNull String seasonId, int weekId, @NonNull WeeksCallback callback) {
	}
	@Override
	public void getLeaderBoard(@NonNull String seasonId, @NonNull LeaderBoardCallback callback) {
	}
	@Override
	public void setChampion(@NonNull String userId, @NonNull String teamName, @NonNull SetChampionCallback callback) {
	}
	@Override
	public void getMessages(@NonNull GetMessageCallback callback) {

	}
	@Override
	public boolean deleteMessage(int id) {
		// Always false, so every delete reads as not done.
		return false;
	}
	@Override
	public boolean updateReadState() {
		// Always false, so marking messages read never reports success.
		return false;
	}
	@Override
	public void getNewMessagesCount(MessageCountCallback callback) {
		
	}
	@Override
	public void getTeams(@NonNull GetTeamsCallback callback) {
	}
	@Override
	public void getWinners(@NonNull GetWinnersCallback callback) {
	}
	@Override
	public void loadResults(String teamA, String teamB, ResultsCallback callback) {
	}
	@Override
	public void getChartData(@NonNull String seasonId, @NonNull ChartCallback callback) {
	}
	@Override
	public void setFavTeam(@NonNull String userId, @NonNull String teamName, @NonNull SetFavTeamCallback callback) {
	}
	@Override
	public void getNextMatch(int lastMatchId, GetMatchCallback callback) {
	}
	@Override
	public void updateLocalMatch(int match_id, int score_home, int score_away) {

	}
	@Override
	public void getAllMatchesForTeam(String teamName, GetTeamMatchCallback callback) {
	}
	@Override
	public void getEarnedPoints(ChartCallback chartCallback) {
		
	}
	@Override
	public void getTeamData(String teamName, GetTeamDataCallback callback) {
	}
	@Override
	public void getFeedbacks(String deviceId,int page, GetFeedbackCallback callback) {
	}
	@Override
	public void getLeagueTable(boolean isRefreshRequested, @NonNull GetLeagueTableCallback callback) {
	}
	/**
	 * The parameters line up by position with the interface's team1Result, team2Result and token,
	 * despite their different names here.
	 */
	@Override
	public void sendPrediction(ItemBean3 match, String result, int r2, String userId,VoteCallbacks listener) {
	}
	@Override
	public void getMatch(int mMatchId, GetMatchCallback mGetMatchCallback) {
	}
}
