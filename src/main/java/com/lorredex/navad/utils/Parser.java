package com.lorredex.navad.utils;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.R;
import com.lorredex.navad.data.model.ConfigBean;
import com.lorredex.navad.data.model.ConfigResponseBean;
import com.lorredex.navad.data.model.ItemBean;
import com.lorredex.navad.data.model.ItemBean3;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.MatchResultBean;
import com.lorredex.navad.data.model.MatchResultResponseBean;
import com.lorredex.navad.data.model.MatchStatResult;
import com.lorredex.navad.data.model.MatchStatsResponseBean;
import com.lorredex.navad.data.model.MethodName;
import com.lorredex.navad.data.model.PushResponseBean;
import com.lorredex.navad.data.model.ResponseBean;
import com.lorredex.navad.data.model.TableResultBean;
import com.lorredex.navad.data.model.TeamResultBean;
import com.lorredex.navad.data.model.TopPredictions;
import com.lorredex.navad.data.model.Venue;
import com.lorredex.navad.data.model.VoteResponseBean;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses HTTP requests' responses body and returns useful information.
 */
public class Parser {

    // Singleton Instance
    private static Parser instance = null;

    /**
     * Parser Constructor
     */
    private Parser() {
    }

    /**
     * Singleton Pattern
     */
    public static Parser getInstance() {
        // Lazy Loading
        if (instance == null) {
            instance = new Parser();
        }
        return instance;
    }

    /**
     * Parses the given string which has a json format to a related model.
     *
     * @param json   Json string contains requested data in HTTP Response
     * @param method request method which decides the kind of model to build
     *
     * @return a model which contains ordered newly parsed data, or null for unsupported methods
     */
    public ResponseBean parse(String json, MethodName method) {
        // Stays null for any method not listed below. Each parser also returns null on a parse
        // failure, so callers must handle null either way.
        ResponseBean response = null;
        switch (method) {

            case VOTE:
                response = parseVote(json);
                break;

            case GET_CONFIG:
                response = parseGetConfig(json);
                break;

            case PUSH_RECEIVED:
                response = parsePushRecieved(json);
                break;

            case GET_MATCHES:
                response = parseGetMatches(json);
                break;

            case GET_MATCH_STATS:
                response = parseGetMatchStat(json);
                break;

            case GET_LEAGUE_TABLE:
                response = parseGetTable(json);
                break;

        }
        return response;
    }

    /**
     * Parses vote response body and transforms its contents to a VoteResponseBean
     *
     * @param json response
     *
     * @return VoteResponseBean   HTTP Request parsed data model
     */
    private VoteResponseBean parseVote(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            String result = jsonObj.getString("result");
            int id = jsonObj.getInt("id");
            String status = jsonObj.getString("status");
            // oldVote is optional and defaults to an empty string. Every other key is required,
            // and a missing one makes the whole vote null.
            String oldVote = "";
            if (jsonObj.has("oldVote")) {
                oldVote = jsonObj.getString("oldVote");
            }
            long timestamp = jsonObj.getLong("timestamp");
            boolean push = jsonObj.getBoolean("push");

            return new VoteResponseBean(result, id, status, oldVote, timestamp, push);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses config response body and transforms its contents to a ConfigResponseBean model.
     *
     * @param json response
     *
     * @return ConfigResponseBean   HTTP Request parsed data model
     */
    private ConfigResponseBean parseGetConfig(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

            String processEndTime = jsonObj.getString("processEndTime");
            int distinctBefore = jsonObj.getInt("distinctBefore");
            String processStartTime = jsonObj.getString("processStartTime");
            String description = jsonObj.getString("description");
            String persianDate = jsonObj.getString("persianDate");

            // The nested object is parsed separately. If it fails, config is null but the outer
            // bean is still built. Only a missing top-level key makes this method return null.
            ConfigBean config = parseConfigBean(jsonObj.getJSONObject("config").toString());

            int allMessagesCount = jsonObj.getInt("allMessagesCount");
            int id = jsonObj.getInt("id");
            String date = jsonObj.getString("date");
            int okMessagesCount = jsonObj.getInt("okMessagesCount");
            int distinct = jsonObj.getInt("distinct");
            int seriesId = jsonObj.getInt("seriesId");
            String destOption = jsonObj.getString("destOption");

            return new ConfigResponseBean(processEndTime, distinctBefore, processStartTime, description, persianDate,
              config, allMessagesCount, id, date, okMessagesCount, distinct, seriesId, destOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses ConfigBean response body and transforms its contents to an ConfigBean model.
     *
     * @param json response
     *
     * @return ConfigBean   HTTP Request parsed data model
     */
    private ConfigBean parseConfigBean(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

            boolean sendOkReply = jsonObj.getBoolean("sendOkReply");
            boolean sendDuplicateFailedReply = jsonObj.getBoolean("sendDuplicateFailedReply");

            // If any single item is malformed, parseItems returns null for the whole list, not a
            // shorter list.
            ArrayList<ItemBean> items = parseItems(jsonObj.getJSONArray("items").toString());

            boolean prediction = jsonObj.getBoolean("prediction");
            boolean duplicatesOk = jsonObj.getBoolean("duplicatesOk");
            String failureMessage = jsonObj.getString("failureMessage");
            boolean sendFailedReply = jsonObj.getBoolean("sendFailedReply");
            boolean sendDuplicateOkReply = jsonObj.getBoolean("sendDuplicateOkReply");

            return new ConfigBean(sendOkReply, sendDuplicateFailedReply, items, prediction, duplicatesOk,
              failureMessage, sendFailedReply, sendDuplicateOkReply);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses items part of ConfigBean response body, and maps values to an ItemBean model.
     *
     * @param json response
     *
     * @return ItemBean   HTTP Request parsed data model
     */
    private ArrayList<ItemBean> parseItems(String json) {
        try {
            ArrayList<ItemBean> items = new ArrayList<>();
            JSONArray itemsJson = new JSONArray(json);
            // An empty array yields an empty list. One bad element aborts the loop and the method
            // returns null.
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemJson = itemsJson.getJSONObject(i);

                int index = itemJson.getInt("index");
                String label = itemJson.getString("label");
                String color = itemJson.getString("color");
                int count = itemJson.getInt("count");

                items.add(new ItemBean(index, label, color, count));
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses items part of ConfigBean response body, and maps values to an ItemBean3 model.
     *
     * @param json response
     *
     * @return ItemBean3   HTTP Request parsed data model
     */
    private ArrayList<ItemBean3> parseItems3(String json) {
        try {
            ArrayList<ItemBean3> items = new ArrayList<>();
            JSONArray itemsJson = new JSONArray(json);
            // The same rules as parseItems apply, but every element must also carry a flag string.
            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject itemJson = itemsJson.getJSONObject(i);

                int index = itemJson.getInt("index");
                String label = itemJson.getString("label");
                String color = itemJson.getString("color");
                String flag = itemJson.getString("flag");
                int count = itemJson.getInt("count");

                items.add(new ItemBean3(index, label, color, count, flag));
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses PushResponseBean response body and transforms its contents to an PushResponseBean model.
     *
     * @param json response
     *
     * @return PushResponseBean   HTTP Request parsed data model
     */
    private PushResponseBean parsePushRecieved(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);

            String id = jsonObj.getString("id");
            String createdAt = jsonObj.getString("createdAt");
            // The current time is the fallback when createdAt is not a plain millisecond number.
            // For example, "1500000000000" is used as is, while "abc" becomes now. createdAt
            // itself must still be present.
            long time = System.currentTimeMillis();
            try {
                time = Long.parseLong(createdAt);
            } catch (Exception ignored) {
            }
            String text = jsonObj.getString("content");
            // Stays null when the push has no data key.
            String data = null;
            if (jsonObj.has("data")) {
                data = jsonObj.getString("data");
            }
            // Every newly parsed push is built with the final flag set to false.
            return new PushResponseBean(id, time, text, data, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses MatchResultResponseBean response body, and
     * maps its contents to an MatchResultResponseBean model.
     *
     * @param json response
     *
     * @return MatchResultResponseBean   HTTP Request parsed data model
     */
    private MatchResultResponseBean parseGetMatches(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            long timestamp = jsonObj.getLong("timestamp");
            int curWeek = jsonObj.getInt("curWeek");

            // Both lists re-parse the full body on their own. If either fails, that list is null
            // while the response is still returned.
            return new MatchResultResponseBean(timestamp, curWeek, getMatches(json), getTeams(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses MatchStatsResponseBean response body, and maps its contents
     * to an MatchStatsResponseBean model.
     *
     * @param json response
     *
     * @return MatchStatsResponseBean   HTTP Request parsed data model
     */
    private MatchStatsResponseBean parseGetMatchStat(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            int pcount = jsonObj.getInt("pcount");
            int scount = jsonObj.getInt("scount");
            int tcount = jsonObj.getInt("tcount");
            int score1 = jsonObj.getInt("score1");
            int score2 = jsonObj.getInt("score2");
            int minutes = jsonObj.getInt("minutes");
            int status = jsonObj.getInt("status");
            int level = jsonObj.getInt("level");
            int r1 = jsonObj.getInt("r1");
            int r2 = jsonObj.getInt("r2");
            int p1 = jsonObj.getInt("p1");
            int p2 = jsonObj.getInt("p2");

            // The venue is optional and stays null when the key is absent. If its fields fail to
            // parse, createVenue also yields null.
            Venue venue = null;
            if (jsonObj.has("venue")) {
                venue = createVenue(jsonObj.getJSONObject("venue"));
            }

            JSONArray topPredsJson = jsonObj.getJSONArray("topPreds");
            ArrayList<TopPredictions> topPreds = new ArrayList<>();
            for (int i = 0; i < topPredsJson.length(); i++) {
                JSONArray pairJson = topPredsJson.getJSONArray(i);
                // Each topPreds entry must be a two-element array of a score string and a count,
                // for example ["2-1", 14]. A score sent as a number fails the String cast, and the
                // whole response becomes null.
                String score = (String) pairJson.get(0);
                int count = pairJson.getInt(1);
                topPreds.add(new TopPredictions(score, count));

            }

            // The results object is required. If it is missing, the whole response is null. If
            // only its contents fail, the result field is null instead.
            MatchStatResult result = createResult(jsonObj.getJSONObject("results"));

            return new MatchStatsResponseBean(pcount, scount, tcount,
              score1, score2, minutes, status, level, r1, r2, p1, p2,
              venue, topPreds, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates an venue model which its data is extracted from given json object.
     *
     * @param json json object which contains venue data
     *
     * @return Venue
     */
    private Venue createVenue(JSONObject json) {
        try {
            int id = json.getInt("id");
            String name = json.getString("name");
            String city = json.getString("city");
            String imageUrl = "";
            if (json.has("imageUrl")) {
                imageUrl = json.getString("imageUrl");
            }
            return new Venue(id, name, city, imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates an MatchStatResult model which its data is extracted from given json object.
     *
     * @param json json object which contains MatchStatResult data
     *
     * @return MatchStatResult
     */
    private MatchStatResult createResult(JSONObject json) {
        try {
            int score1 = 0;
            double percent1 = 0;
            if (json.has("win1")) {
                JSONArray win1 = json.getJSONArray("win1");
                // Each of win1, win2 and draw must be a two-element array: an integer count, then
                // a percentage, read as a double whether sent as 50 or 50.0. A missing key leaves
                // that pair at 0 and 0.0.
                score1 = (int) win1.get(0);
                percent1 = win1.getDouble(1);
            }

            int score2 = 0;
            double percent2 = 0;
            if (json.has("win2")) {
                JSONArray win2 = json.getJSONArray("win2");
                score2 = (int) win2.get(0);
                percent2 = win2.getDouble(1);
            }

            int draw = 0;
            double percentDraw = 0;
            if (json.has("draw")) {
                JSONArray draws = json.getJSONArray("draw");
                draw = (int) draws.get(0);
                percentDraw = draws.getDouble(1);
            }
            // The constructor takes the draw values between the win1 and win2 values, not in the
            // order they are read above.
            return new MatchStatResult(score1, draw, score2, percent1, percentDraw, percent2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Retrieves teams' data from HTTP Response body, maps them to an TeamResultBean model,
     * and returns them as a list.
     *
     * @param json response
     *
     * @return ArrayList<TeamResultBean>   Teams' data list, parsed and mapped to model
     */
    private ArrayList<TeamResultBean> getTeams(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray teamsJson = jsonObject.getJSONArray("teamUpdates");
            ArrayList<TeamResultBean> teams = new ArrayList<>();
            for (int i = 0; i < teamsJson.length(); i++) {
                JSONObject itemJson = teamsJson.getJSONObject(i);
                int id = itemJson.getInt("id");
                String name = itemJson.getString("name");
                String flag = itemJson.getString("flag");
                String ename = itemJson.getString("ename");
                int status = itemJson.getInt("status");
                int group = itemJson.getInt("group");

                // An empty name is replaced by one built from ename. A non-empty name is kept as
                // sent.
                if (name.isEmpty()) {
                    name = createTeamName(ename);
                }
                teams.add(new TeamResultBean(id, name, ename, status, flag, group));
            }
            return teams;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a display name from the given code. Codes containing 'W' or 'L' get the
     * localized winner or loser word followed by the code without its first character;
     * other codes get the localized team word followed by the whole code.
     *
     * @param name team name
     *
     * @return String   Final team name
     */
    private String createTeamName(String name) {
        // The check for W comes before the check for L, and either letter may appear anywhere in
        // the code, yet only the first character is dropped. For example, "W12" gives the winner
        // word plus " 12", "L3" gives the loser word plus " 3", and "A" gives the team word plus "
        // A". An empty code stays empty.
        if (!name.isEmpty()) {
            if (name.contains("W")) {
                // Needs the application context to be available, because the words come from
                // string resources.
                return NavadApplication.getContext().getString(R.string.winner).concat(" ")
                  .concat(name.substring(1));
            } else if (name.contains("L")) {
                return NavadApplication.getContext().getString(R.string.looser).concat(" ")
                  .concat(name.substring(1));
            } else {
                return NavadApplication.getContext().getString(R.string.team).concat(" ").concat(name);
            }
        } else {
            return "";
        }
    }

    /**
     * Retrieves matches' data from HTTP Response body,
     * maps them to an MatchResultBean model,
     * and returns them as a list.
     *
     * @param json response
     *
     * @return ArrayList<MatchResultBean>   Matches' data list, parsed and mapped to model
     */
    private ArrayList<MatchResultBean> getMatches(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray matchesJson = jsonObject.getJSONArray("matchUpdates");
            ArrayList<MatchResultBean> matches = new ArrayList<>();
            for (int i = 0; i < matchesJson.length(); i++) {
                JSONObject itemJson = matchesJson.getJSONObject(i);
                JSONObject scoreJson = itemJson.getJSONObject("score");
                int id = itemJson.getInt("id");
                int score1 = scoreJson.getInt("score1");
                int score2 = scoreJson.getInt("score2");

                // -1 marks a score that the response does not include. Zero is a real score, so it
                // cannot serve as the marker.
                int fScore1 = -1;
                if (scoreJson.has("fscore1")) {
                    fScore1 = scoreJson.getInt("fscore1");
                }
                int fScore2 = -1;
                if (scoreJson.has("fscore2")) {
                    fScore2 = scoreJson.getInt("fscore2");
                }
                int fScore1p = -1;
                if (scoreJson.has("fscore1p")) {
                    fScore1p = scoreJson.getInt("fscore1p");
                }
                int fScore2p = -1;
                if (scoreJson.has("fscore2p")) {
                    fScore2p = scoreJson.getInt("fscore2p");
                }

                int pred1 = itemJson.getInt("pred1");
                int pred2 = itemJson.getInt("pred2");
                String team1 = itemJson.getString("team1");
                String team2 = itemJson.getString("team2");
                int status = itemJson.getInt("status");
                int point = itemJson.getInt("point");
                int level = itemJson.getInt("level");
                int votes = itemJson.getInt("votes");
                int minutes = itemJson.getInt("minutes");
                int week = itemJson.getInt("week");
                int vWeek = itemJson.getInt("vweek");
                String date = itemJson.getString("date");
                String time = itemJson.getString("time");
                int order = itemJson.getInt("order");
                int group = itemJson.getInt("group");

                // The same -1 marker is used for the optional r, p and count fields below.
                int r1 = -1;
                if (itemJson.has("r1")) {
                    r1 = itemJson.getInt("r1");
                }
                int r2 = -1;
                if (itemJson.has("r2")) {
                    r2 = itemJson.getInt("r2");
                }
                int p1 = -1;
                if (itemJson.has("p1")) {
                    p1 = itemJson.getInt("p1");
                }
                int p2 = -1;
                if (itemJson.has("p2")) {
                    p2 = itemJson.getInt("p2");
                }

                int pcount = -1;
                if (itemJson.has("pcount")) {
                    pcount = itemJson.getInt("pcount");
                }
                int scount = -1;
                if (itemJson.has("scount")) {
                    scount = itemJson.getInt("scount");
                }
                int tcount = -1;
                if (itemJson.has("tcount")) {
                    tcount = itemJson.getInt("tcount");
                }

                // The arguments follow the constructor's own order, not the read order above; for
                // example, pred2 comes before score1. Keep this order when adding fields.
                MatchResultBean match1 = new MatchResultBean(pcount, scount, tcount, r1, r2, p1, p2, point,
                  votes, pred2, score1, minutes, week, id, pred1, date, team1, score2, status, team2, time,
                  vWeek, level, order, group, fScore1, fScore2, fScore1p, fScore2p);

                matches.add(match1);
            }
            return matches;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Retrieves teams' data from HTTP Response body,
     * maps them to an TableResultBean model,
     * and returns them in a league table. It also Sort list based on teams' points.
     *
     * @param json response
     *
     * @return LeagueTableResponseBean   Teams' data list, parsed and mapped to model
     */
    private ResponseBean parseGetTable(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            // The top and bottom values are passed through unchanged. Every standing entry must
            // have all ten keys, or the table is null.
            int top = jsonObj.getInt("top");
            int bottom = jsonObj.getInt("bottom");

            JSONArray tableJson = jsonObj.getJSONArray("standing");
            ArrayList<TableResultBean> table = new ArrayList<>();
            for (int i = 0; i < tableJson.length(); i++) {
                JSONObject teamJson = tableJson.getJSONObject(i);
                int goalsFor = teamJson.getInt("goalsFor");
                int teamId = teamJson.getInt("teamId");
                int played = teamJson.getInt("played");
                boolean temporary = teamJson.getBoolean("temporary");
                int draws = teamJson.getInt("draws");
                int losts = teamJson.getInt("losts");
                int points = teamJson.getInt("points");
                int wins = teamJson.getInt("wins");
                int group = teamJson.getInt("group");
                int goalsAgainst = teamJson.getInt("goalsAgainst");

                table.add(new TableResultBean(goalsFor, teamId, played, temporary, draws, losts,
                  points, wins, goalsAgainst, group));
            }

            // Sorting must come before ranking, because ranks are taken from list position.
            sortTableByPoint(table);
            setRankForTeams(table);

            return new LeagueTableResponseBean(table, top, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sorts given list based on teams' points, highest first
     *
     * @param list contains teams data in table format
     */
    private void sortTableByPoint(ArrayList<TableResultBean> list) {
        // The comparison is reversed (rhs against lhs) to put the highest points first.
        // Collections.sort is stable, so teams with equal points keep the order the server sent.
        Collections.sort(list, (lhs, rhs) -> Integer.valueOf(rhs.getPoints()).compareTo(lhs.getPoints()));
    }

    /**
     * Sets the rank of each team in the list.
     *
     * @param list contains teams data in table format
     */
    private void setRankForTeams(ArrayList<TableResultBean> list) {
        // Ranks are 1-based positions, and ties still get distinct ranks. For example, points of
        // 10, 7 and 7 give ranks 1, 2 and 3.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setRank(i + 1);
        }
    }
}
