/*
 * For each call it handles itself, builds one request with the private get helper, or a POST for
 * register. It parses the body with read and picks the callback: a non-null parsed value goes to
 * the success method, otherwise errorCode chooses the failure code. Keys and values reach the URL
 * through gen.WSParameter and gen.getURLWithParams, and NewRestClient performs the request and
 * holds its status code and body. The Gson instance and the rest client are the only state, shared
 * by every call on an instance.
 */
package com.lorredex.navad.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.ServerCoordinator;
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
import com.lorredex.navad.data.model.ChartData;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.data.model.LeaderBoard;
import com.lorredex.navad.data.model.MatchFeedback;
import com.lorredex.navad.data.model.MobileStats;
import com.lorredex.navad.data.model.VoteConfig;
import com.lorredex.navad.data.model.WeekPoints;
import com.lorredex.navad.data.model.WinnersData;
import com.lorredex.navad.data.model.home.HomeData;
import com.lorredex.navad.gen;
import com.lorredex.push.AdpPushClient;

import org.apache.http.HttpStatus;

import dagger.internal.Preconditions;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Remote data source: each call is a blocking request to the server at gen.baseUrl, answered on
 * the calling thread. The calls that ServerCoordinator already makes (changes, matchStats, table,
 * pred) go through it; the others are sent here and read with Gson in the beans' own field names.
 * A failure reports the server's status code, or 500 when no server answered or the answer could
 * not be read. The calls that only the local source serves stay empty here.
 */
@Singleton
public class RemoteDataSource implements DataSource {
	/**
	 * Sends every request this class makes itself; one is created per instance in the Context
	 * constructor.
	 */
	private final NewRestClient restClient;
	/**
	 * Used both to parse replies and, in register, to turn the user into the POST body.
	 */
	private final Gson gson = new Gson();

	/**
	 * DataRepositoryModule builds the source this way, with the application's context.
	 */
	public RemoteDataSource() {
		// Hands NavadApplication.getContext() to the @Inject constructor, whose checkNotNull
		// throws NullPointerException if that context is null.
		this(NavadApplication.getContext());
	}
	@Inject
	public RemoteDataSource(@NonNull Context context) {
		// The context is only checked, not kept; nothing in this class reads it after
		// construction.
		Preconditions.checkNotNull(context);
		restClient = new NewRestClient();
	}
	/**
	 * A GET of gen.baseUrl + call with the given key/value pairs, in the raw query form of
	 * ServerCoordinator.
	 */
	private NewRestClient.Response get(String call, Object... keyValues) {
		// keyValues alternates keys and values, so get("weeks", "sender", phone, "page", 2) builds
		// sender=phone and page=2. Each key is cast to String, and the count must be even, or the
		// last key's missing value throws ArrayIndexOutOfBoundsException.
		ArrayList<gen.WSParameter> params = new ArrayList<>();
		for (int i = 0; i < keyValues.length; i += 2)
			params.add(new gen.WSParameter((String) keyValues[i], keyValues[i + 1]));
		// With no pairs, as in getWinners, the URL is gen.baseUrl plus the call name with no query
		// part.
		String url = params.isEmpty() ? gen.baseUrl + call : gen.getURLWithParams(gen.baseUrl + call, params);
		// A GET carries no body, hence null.
		return restClient.request("GET", url, null);
	}

	/**
	 * The answer read as the given type, or null when there is none or it cannot be read.
	 */
	private <T> T read(NewRestClient.Response response, Class<T> type) {
		// A failed status gives null without reading the body, so the caller then reports that
		// status through errorCode.
		if (!response.isSuccessful())
			return null;
		try {
			// A body holding JSON null also makes Gson return null, which callers treat like a
			// failure. A parse error is printed and turned into null.
			return gson.fromJson(response.body, type);
		} catch (RuntimeException e) {
			gen.printException(e);
			return null;
		}
	}

	private static int errorCode(NewRestClient.Response response) {
		// Example: a 404 reply reports 404, while a reply with a successful status whose body
		// could not be parsed reports 500, since such a status carries no error code of its own.
		return response.isSuccessful() ? HttpStatus.SC_INTERNAL_SERVER_ERROR : response.code;
	}

	@Override
	public void getAllMatches(boolean isRefreshRequested, String phone, @NonNull GetMatchesCallback callback) {
		// The answer comes back before this returns.
		ServerCoordinator.getInstance().getAllMatches(phone, callback);
	}
	@Override
	public void verifyUser(@NonNull String phone, @NonNull CheckUserCallback callback) {
		NewRestClient.Response response = get("verifyUser", "phone", phone);
		// The body must be a bare JSON boolean. An object or other shape fails to parse, read
		// returns null, and the status is successful, so the failure code is 500.
		Boolean registered = read(response, Boolean.class);
		if (registered != null)
			callback.onResponse(registered);
		else
			callback.onFailure(errorCode(response));
	}
	@Override
	public void getVotting(String uid, GetVoteCallback callback) {
		// uid travels as the sender parameter, the same key that carries the phone number in
		// getWeeks and getLeaderBoard.
		NewRestClient.Response response = get("voting", "sender", uid);
		VoteConfig config = read(response, VoteConfig.class);
		if (config != null)
			callback.onSuccess(config);
		else
			callback.onError(errorCode(response));
	}
	@Override
	public void getVoteHistory(String uid, GetResultCallback callback) {
		NewRestClient.Response response = get("voteHistory", "sender", uid);
		MobileStats stats = read(response, MobileStats.class);
		if (stats != null)
			callback.onSuccess(stats);
		else
			callback.onError(errorCode(response));
	}
	@Override
	public void getMatchStats(int matchId, final GetMatchStatsCallback callbacks) {
		ServerCoordinator.getInstance().getMatchStats(matchId, callbacks);
	}
	@Override
	public void getHome(boolean isRefresh, String uid, @NonNull GetHomeCallbacks callback) {
		// isRefresh is not sent; nothing is cached here, so every call goes to the server.
		NewRestClient.Response response = get("home", "sender", uid);
		HomeData home = read(response, HomeData.class);
		if (home != null)
			callback.onResponse(home);
		else
			callback.onFailure(errorCode(response));
	}
	@Override
	public void getUserInfo(String uid, RegisterCallback callbacks) {
		NewRestClient.Response response = get("userInfo", "sender", uid);
		BasicUser user = read(response, BasicUser.class);
		if (user != null)
			callbacks.onResponse(user);
		else
			callbacks.onFailure(errorCode(response));
	}
	@Override
	public void register(@NonNull BasicUser user, @NonNull RegisterCallback callback) {
		// The user is serialized by the same Gson as the POST body. The reply is parsed as a
		// BasicUser, and that object, not the argument, goes to onResponse.
		NewRestClient.Response response = restClient.request("POST", gen.baseUrl + "register", gson.toJson(user));
		BasicUser registered = read(response, BasicUser.class);
		if (registered != null)
			callback.onResponse(registered);
		else
			callback.onFailure(errorCode(response));
	}
	@Override
	public void getWeeks(@NonNull String phone, int pageNo, @NonNull WeeksCallback callback) {
		// Page 1 holds the newest weeks.
		NewRestClient.Response response = get("weeks", "sender", phone, "page", pageNo);
		// Read first as a generic JsonObject so one answer supplies both WeekPoints and the two
		// counts. The second Gson pass into WeekPoints skips keys the class lacks, such as
		// predictionCount.
		JsonObject answer = read(response, JsonObject.class);
		if (answer != null)
			callback.onResponse(gson.fromJson(answer, WeekPoints.class),
					answer.get("predictionCount").getAsInt(), answer.get("matchCount").getAsInt());
		else
			callback.onFailure(errorCode(response));
	}
	@Override
	public void getLeaderBoard(@NonNull String phone, @NonNull LeaderBoardCallback callback) {
		NewRestClient.Response response = get("leaderBoard", "sender", phone);
		LeaderBoard leaderBoard = read(response, LeaderBoard.class);
		if (leaderBoard != null)
			callback.onResponse(leaderBoard);
		else
			callback.onFailure(errorCode(response));
	}
	@Override
	public void setChampion(@NonNull String userId, @NonNull String teamId, @NonNull SetChampionCallback callback) {
		// The answer is the number of users who chose the team.
		NewRestClient.Response response = get("champion", "sender", userId, "team", teamId);
		// The body must be a bare JSON number, which Gson reads as an Integer.
		Integer fans = read(response, Integer.class);
		if (fans != null)
			callback.onResponse(fans);
		else
			callback.onFailure(errorCode(response));
	}
	@Override
	public void getMessages(@NonNull GetMessageCallback callback) {

	}
	@Override
	public boolean deleteMessage(int id) {
		return false;
	}
	@Override
	public boolean updateReadState() {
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
		NewRestClient.Response response = get("winners");
		WinnersData winners = read(response, WinnersData.class);
		if (winners != null)
			callback.onSuccess(winners);
		else
			callback.onError(errorCode(response));
	}
	@Override
	public void loadResults(String teamA, String teamB, ResultsCallback callback) {
		// Same path as LocalDataSource.loadResults.
		ServerCoordinator.getInstance().getLastResults(teamA, teamB, callback);
	}
	@Override
	public void getChartData(@NonNull String phone, @NonNull ChartCallback callback) {
		// Unlike LocalDataSource.getEarnedPoints, the chart here is fetched from the server for
		// the given phone number.
		NewRestClient.Response response = get("chart", "sender", phone);
		ChartData chartData = read(response, ChartData.class);
		if (chartData != null)
			callback.onResponse(chartData);
		else
			callback.onFailure(errorCode(response));
	}
	@Override
	public void setFavTeam(@NonNull String userId, @NonNull String teamId, @NonNull SetFavTeamCallback callback) {
		// The answer is the number of the team's fans.
		NewRestClient.Response response = get("favTeam", "sender", userId, "team", teamId);
		Integer fans = read(response, Integer.class);
		if (fans != null)
			callback.onResponse(fans);
		else
			callback.onFailure(errorCode(response));
	}
	@Override
	public void getNextMatch(int teamId, GetMatchCallback callback) {
	}
	@Override
	public void updateLocalMatch(int match_id, int score_home, int score_away) {

	}
	@Override
	public void getAllMatchesForTeam(String teamId, GetTeamMatchCallback callback) {
	}
	@Override
	public void getEarnedPoints(ChartCallback chartCallback) {
		
	}
	@Override
	public void getTeamData(String teamId, GetTeamDataCallback callback) {
	}
	/**
	 * The feedbacks are this installation's.
	 */
	@Override
	public void getFeedbacks(String phone,int matchId, GetFeedbackCallback callback) {
		// Sends three parameters: sender, id for the match, and did, the push client's
		// installation id, which is read anew on each call.
		NewRestClient.Response response = get("feedbacks", "sender", phone, "id", matchId,
				"did", AdpPushClient.get().getInstallationId());
		MatchFeedback feedback = read(response, MatchFeedback.class);
		if (feedback != null)
			callback.onResponse(feedback);
		else
			callback.onFailure(errorCode(response));
	}
	@Override
	public void getLeagueTable(boolean isRefreshRequested, @NonNull GetLeagueTableCallback callback) {
		// isRefreshRequested is not forwarded to ServerCoordinator.
		ServerCoordinator.getInstance().getLeagueTable(callback);
	}
	@Override
	public void sendPrediction(ItemBean3 match, String phone, int matchId, String prediction,VoteCallbacks listener) {
		// prediction is the two digits predicted.
		ServerCoordinator.getInstance().pred(match, phone, matchId, prediction, listener);
	}
	@Override
	public void getMatch(int matchId, GetMatchCallback callback) {
	}
}
