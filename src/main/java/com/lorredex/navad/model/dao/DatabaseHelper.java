/*
 * Keeps the app's local SQLite store on top of ORMLite's open helper: tables are created or
 * migrated when the database is opened, and two asset CSV files seed the league fixtures and the
 * teams. The remaining methods read and write those rows with raw SQL and ContentValues. Match,
 * team and league-table saves share one upsert pattern: update by key, and insert when no row
 * changed. Reads walk a Cursor row by row into beans, join TB_TEAMS to attach team names and
 * flags, and close the cursor before returning. Push messages are stored in pushresponsebean,
 * where they are counted while unseen, listed newest first and marked seen in bulk.
 */
package com.lorredex.navad.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorredex.navad.model.LeagueTableResponseBean;
import com.lorredex.navad.model.Match;
import com.lorredex.navad.model.MatchResultBean;
import com.lorredex.navad.model.MatchResultResponseBean;
import com.lorredex.navad.model.PushResponseBean;
import com.lorredex.navad.data.model.TableResultBean;
import com.lorredex.navad.model.TeamResultBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import results.LastResults;
import results.RecentResult;

/**
 * Database helper class used to manage the creation and upgrading of the
 * database. This class also provides the DAO for push messages.
 * 
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * File name handed to the open helper; it is package-private so other classes in this package
	 * can refer to the same name.
	 */
	static final String DATABASE_NAME = "navad.db";
	/**
	 * Raising this number makes the helper call onUpgrade with the old number on existing
	 * installs, so every new schema step needs its own oldVersion guard there.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String TAG = "DatabaseHelper";

    /**
     * Kept only so importCsvData can open files from the app's assets.
     */
    private Context context;

	// the DAO object we use to access the push message table
	private RuntimeExceptionDao<PushResponseBean, Integer> pushBeansRuntimeDao = null;
	/**
	 * Shared helper handed out by getInstance; it is built with the context of whichever caller
	 * arrives first.
	 */
	private static DatabaseHelper ourInstance;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

	}

	/**
	 * Synchronized so two threads racing on the first call cannot build two helpers; the context
	 * passed on later calls is ignored.
	 */
	public static synchronized DatabaseHelper getInstance(Context context){

		if(ourInstance == null){
            ourInstance =  new DatabaseHelper(context);
            return ourInstance;
        }else
            return ourInstance;
	}

	@Override
	public void close() {
		// The cached DAO is dropped after the connection closes, so the next
		// getPushBeansRuntimeDao call builds a new one.
		super.close();
		pushBeansRuntimeDao = null;
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDB, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, PushResponseBean.class);
			TableUtils.createTable(connectionSource, MatchResultBean.class);
			TableUtils.createTable(connectionSource, TeamResultBean.class);
			TableUtils.createTable(connectionSource, TableResultBean.class);
		} catch (SQLException e) {
			// The override cannot throw SQLException, so a failed table creation is rethrown
			// unchecked and aborts opening the database.
			throw new RuntimeException(e);
		}
        // A missing or unreadable asset is only printed, so the database is still created,
        // possibly without seed rows.
        try {
            importCsvData(sqliteDB, "league.csv", "TB_LEAGUE", "id, week, team1, team2");
            importCsvData(sqliteDB, "teams.csv", "TB_TEAMS", "id, name, flag");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			if (oldVersion < 2) {
				TableUtils.createTable(connectionSource, MatchResultBean.class);
				TableUtils.createTable(connectionSource, TeamResultBean.class);
			}
			// The ord column is what the "order by ord" queries in this class sort on.
			if (oldVersion < 3) {
				//Add column for order
				sqliteDatabase.execSQL("ALTER TABLE TB_LEAGUE ADD COLUMN ord INTEGER;");
			}
            if(oldVersion < 4){
                TableUtils.createTable(connectionSource, TableResultBean.class);
            }
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

        // Seeding runs after the schema steps so the seeded tables already exist, and only for
        // installs that started below version 2.
        if(oldVersion < 2) {

            try {
                importCsvData(sqliteDatabase, "league.csv", "TB_LEAGUE", "id, week, team1, team2");
                importCsvData(sqliteDatabase, "teams.csv", "TB_TEAMS", "id, name, flag");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

	}

	/**
	 * Returns the Database Access Object (DAO) for the PushResponseBean class. It will
	 * create it or just give the cached value.
	 */
	public RuntimeExceptionDao<PushResponseBean, Integer> getPushBeansRuntimeDao() {
		// The DAO is created once and cached. Autocommit is switched on for the calling thread's
		// connection, so each write through it is committed on its own, and the connection ended.
		if (pushBeansRuntimeDao == null) {
			pushBeansRuntimeDao = getRuntimeExceptionDao(PushResponseBean.class);
			DatabaseConnection connection = pushBeansRuntimeDao.startThreadConnection();
			pushBeansRuntimeDao.setAutoCommit(connection, true);
			pushBeansRuntimeDao.endThreadConnection(connection);
		}
		return pushBeansRuntimeDao;
	}

	public void cleanAll(){
		// Loads every stored push message and then deletes them all in one DAO call; on an empty
		// table both steps do nothing.
		getPushBeansRuntimeDao().delete(getPushBeansRuntimeDao().queryForAll());
	}

    /**
     * Builds one INSERT per CSV line from the literal column list, so that list must name the
     * columns in the same order as the fields in each line. The league line "5,2,7,9" becomes
     * INSERT INTO TB_LEAGUE (id, week, team1, team2) values(5,2,7,9); and the teams line
     * "3,A,b.png" becomes values(3,'A','b.png');.
     */
    private void importCsvData(SQLiteDatabase sqLiteDatabase,
                               String fileName, String tableName, String colums) throws IOException {
        InputStream inputStream = context.getAssets().open(fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
String line;
        String sqlQry = "INSERT INTO " + tableName + " (" + colums  + ") values(";

        // All inserts share one transaction, so the rows are committed together instead of one
        // commit per line.
        sqLiteDatabase.beginTransaction();

            while ((line = reader.readLine()) != null ) {
                StringBuilder sb = new StringBuilder(sqlQry);
                // A plain comma split with no quote handling: a line with fewer fields than its
                // branch reads throws ArrayIndexOutOfBoundsException, and any extra fields are
                // ignored.
                String[] tokens = line.split(",");
                // League fields go in unquoted as numbers; for any other table the second and
                // third fields are wrapped in single quotes as text.
                if(tableName.equals("TB_LEAGUE")){

                    sb.append(tokens[0]+",");
                    sb.append(tokens[1]+",");
                    sb.append(tokens[2]+",");
                    sb.append(tokens[3]);
                }else {
                    sb.append(tokens[0] + ",");
                    sb.append("'").append(tokens[1]+"',");
                    sb.append("'").append(tokens[2]+"'");

                }

                sb.append(");");
                sqLiteDatabase.execSQL(sb.toString());

            }

        // Marking the transaction successful before ending it is what makes endTransaction commit
        // instead of roll back.
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
        } finally {
            // Closing the reader closes the asset stream under it too.
            reader.close();
        }
    }

	/**
	 * Each match updates its row by id; when no row matched, the same values are inserted, without
	 * the id, which is never put in the values. The return adds the update's row count, or 1 after
	 * an insert, so three matches with two already stored give 3.
	 */
	public int saveOrUpdateMatches(List<MatchResultBean> matcheResultBeans) {
		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		int matchSize = 0;
		for (MatchResultBean match : matcheResultBeans) {
            ContentValues insertValues = new ContentValues();
            insertValues.put("team1",match.getTeam1());
            insertValues.put("team2",match.getTeam2());
            insertValues.put("score1", match.getScore1());
            insertValues.put("score2", match.getScore2());
            insertValues.put("status", match.getStatus());
            insertValues.put("point", match.getPoint());
            insertValues.put("level", match.getLevel());
            insertValues.put("week", match.getWeek());
            insertValues.put("vweek", match.getVweek());
            insertValues.put("minutes", match.getMinutes());
            insertValues.put("date", match.getDate());
            insertValues.put("time", match.getTime());
            insertValues.put("pred1", match.getPred1());
            insertValues.put("pred2", match.getPred2());
            insertValues.put("votes", match.getVotes());
            insertValues.put("ord", match.getOrder());

			int result = sqLiteDatabase.update("TB_LEAGUE",
					insertValues, " id=" + match.getId(), null);
			if (result == 0) {
				sqLiteDatabase.insert("TB_LEAGUE", null,
						insertValues);
				result = 1;
			}

			matchSize += result;
		}
		return matchSize;
	}

	/**
	 * Changes only the two prediction columns of one match and returns the number of rows updated,
	 * which is 0 when no row has that id.
	 */
	public int updateMatch(MatchResultBean matchResultBean){
		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues insertValues = new ContentValues();
        insertValues.put("pred1", matchResultBean.getPred1());
        insertValues.put("pred2", matchResultBean.getPred2());
        int result = sqLiteDatabase.update("TB_LEAGUE",
                insertValues, " id=" + matchResultBean.getId(), null);

		return result;
	}

	/**
	 * Same update-then-insert pattern as saveOrUpdateMatches, applied to name and flag in
	 * TB_TEAMS; the return counts updated rows plus 1 for each insert.
	 */
	public int saveOrUpdateTeams(List<TeamResultBean> teamResultBeans) {

		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		int teamSize = 0;

		for (TeamResultBean team : teamResultBeans) {
            ContentValues insertValues = new ContentValues();
            insertValues.put("name", team.getName());
            insertValues.put("flag", team.getFlag());

			int result = sqLiteDatabase.update("TB_TEAMS",
					insertValues, " id=" + team.getId(), null);
			if (result == 0) {
				sqLiteDatabase.insert("TB_TEAMS", null,
						insertValues);
				result = 1;
			}
			
			teamSize += result;
		}
		return teamSize;
	}

	/**
	 * Selects by vweek rather than week and sorts by ord; an empty week still returns a response
	 * bean, with an empty list.
	 */
	public MatchResultResponseBean getCurrentWeekMatches(int currentWeek) {

		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

		final List<MatchResultBean> result = new ArrayList<MatchResultBean>();

		final String query = "select * from TB_LEAGUE where vweek = " + currentWeek + " order by ord asc";

		final Cursor cursor = sqLiteDatabase.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				String team1 = cursor.getString(cursor.getColumnIndex("team1"));
				String team2 = cursor.getString(cursor.getColumnIndex("team2"));
				int score1 = cursor.getInt(cursor.getColumnIndex("score1"));
				int score2 = cursor.getInt(cursor.getColumnIndex("score2"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int point = cursor.getInt(cursor.getColumnIndex("point"));
				int level = cursor.getInt(cursor.getColumnIndex("level"));
				int week = cursor.getInt(cursor.getColumnIndex("week"));
				int vweek = cursor.getInt(cursor.getColumnIndex("vweek"));
				int minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				int pred1 = cursor.getInt(cursor.getColumnIndex("pred1"));
                int pred2 = cursor.getInt(cursor.getColumnIndex("pred2"));
				int votes = cursor.getInt(cursor.getColumnIndex("votes"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));
                int order = cursor.getInt(cursor.getColumnIndex("ord"));

				// The constructor's arguments are positional and in a different order from the
				// reads above, so keep this order aligned with MatchResultBean's constructor when
				// columns change.
				MatchResultBean m = new MatchResultBean(point, votes, pred2, score1, minutes, week, id, pred1, date, team1, score2, status, team2, time, vweek, level, order);
				result.add(m);

				cursor.moveToNext();
			}
		}

		cursor.close();

		final MatchResultResponseBean matchResultResponseBean = new MatchResultResponseBean(result);
		// The requested week is recorded on the response whether or not any match was found.
		matchResultResponseBean.setCurWeek(currentWeek);
		return matchResultResponseBean;
	}

	public int getMaxWeek() {

		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// The aggregate always yields one row, so moveToFirst succeeds and the first column holds
		// the highest week value in the table.
		final String query = "select max(week) from TB_LEAGUE";
		final Cursor cursor = sqLiteDatabase.rawQuery(query, null);

		int maxWeek = 0;

		if (cursor.moveToFirst()) {
			maxWeek = cursor.getInt(0);
		}
		cursor.close();
		return maxWeek;
	}

	/**
	 * Inner joins to TB_TEAMS on both sides, so a match whose team1 or team2 has no team row is
	 * left out. A null or empty id list returns every remaining match.
	 */
	public List<Match> getAllMatches(List<Integer> playingIds) {
		final List<Match> matches = new ArrayList<Match>();

		String query = "select league.*, team1.name as team1Name, team1.flag as team1Flag, team2.name as team2Name, team2.flag as team2Flag from TB_LEAGUE league "
				+ " join TB_TEAMS team1 on team1.id = league.team1 "
				+ " join TB_TEAMS team2 on team2.id = league.team2 ";
		if(playingIds!=null && playingIds.size()>0){
			// Builds the IN list by hand: ids [4, 9] give "(4," then "(4,9," and, after the last
			// comma is cut, "(4,9)".
			String ids = "(";
			for(Integer i : playingIds){
				ids = ids.concat(i.toString()).concat(",");
			}
			ids = ids.substring(0, ids.length()-1);
			ids = ids.concat(")");
			
			query = query.concat(" WHERE league.id IN ").concat(ids);
		}

        // The sort is appended last so it follows the optional WHERE clause.
        query = query + " order by ord asc";
		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

		final Cursor cursor = sqLiteDatabase.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				String team1 = cursor.getString(cursor.getColumnIndex("team1"));
				String team2 = cursor.getString(cursor.getColumnIndex("team2"));
				int score1 = cursor.getInt(cursor.getColumnIndex("score1"));
				int score2 = cursor.getInt(cursor.getColumnIndex("score2"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int point = cursor.getInt(cursor.getColumnIndex("point"));
				int level = cursor.getInt(cursor.getColumnIndex("level"));
				int week = cursor.getInt(cursor.getColumnIndex("week"));
				int vweek = cursor.getInt(cursor.getColumnIndex("vweek"));
				int minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				int pred1 = cursor.getInt(cursor.getColumnIndex("pred1"));
				int pred2 = cursor.getInt(cursor.getColumnIndex("pred2"));
				int votes = cursor.getInt(cursor.getColumnIndex("votes"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));
                int order = cursor.getInt(cursor.getColumnIndex("ord"));
				String team1Name = cursor.getString(cursor
						.getColumnIndex("team1Name"));
				String team1Icon = cursor.getString(cursor
						.getColumnIndex("team1Flag"));
				String team2Name = cursor.getString(cursor
						.getColumnIndex("team2Name"));
				String team2Icon = cursor.getString(cursor
						.getColumnIndex("team2Flag"));
				// Like the bean above, Match takes its values by position, with order and the four
				// joined team name and flag values at the end.
				Match m = new Match(point, votes, pred2, score1, minutes, week, id, pred1, date, team1, score2, status, team2, time, vweek, level,order,team1Name,team2Name,team1Icon, team2Icon);
				matches.add(m);

				cursor.moveToNext();
			}
		}

		cursor.close();
		
		return matches;
	}
	
	public int findUnreadMessageCount(){
		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		// Counts rows whose seen column is 0, the value savePushMessage writes and
		// updatePushSeenState changes to 1.
		final String query = "SELECT COUNT(*)" + " FROM pushresponsebean" + " WHERE seen = 0 ";
		final Cursor cursor = sqLiteDatabase.rawQuery(query, null);

		int result = 0;

		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		cursor.close();

		return result;
	}
	
	public List<PushResponseBean> getRecentMessagesByPage(long offset, long limit){
		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
		final List<PushResponseBean> result = new ArrayList<>();
		// Rows are sorted newest first, and the SQL offset is offset plus limit: offset 20 with
		// limit 10 skips 30 rows and returns rows 31 to 40.
		final String query = "SELECT *" + " FROM pushresponsebean" + " ORDER BY createdAt "
				+ "DESC LIMIT " + limit + " OFFSET " + (offset+limit);
		final Cursor cursor = sqLiteDatabase.rawQuery(query, null);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				String id = cursor.getString(cursor.getColumnIndex("id"));
				long createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String data = cursor.getString(cursor.getColumnIndex("data"));
				// Only a stored 1 counts as seen; any other value reads as unseen.
				boolean seen = cursor.getInt(cursor.getColumnIndex("seen")) == 1;

				PushResponseBean b = new PushResponseBean(id, createdAt, content, data, seen);
				result.add(b);
				cursor.moveToNext();
			}
		}

		cursor.close();

		return result;
	}
	
	/**
	 * Returns at most limit push messages, newest createdAt first, or an empty list when none are
	 * stored.
	 */
	public List<PushResponseBean> getRecentPushMessages(long limit) {
        final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        final List<PushResponseBean> result = new ArrayList<>();
        final String query = "SELECT *" + " FROM pushresponsebean" + " ORDER BY createdAt "
                + "DESC LIMIT " + limit;
        final Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                String id = cursor.getString(cursor.getColumnIndex("id"));
                long createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                boolean seen = cursor.getInt(cursor.getColumnIndex("seen")) == 1;

                PushResponseBean b = new PushResponseBean(id, createdAt, content, data, seen);
                result.add(b);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return result;
    }

	/**
	 * Sets seen to 1 on every row still at 0 in one statement; the changed-row count is only
	 * logged.
	 */
	public void updatePushSeenState(){
		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues updateRecord = new ContentValues();
        updateRecord.put("seen","1");

		int result = sqLiteDatabase.update("pushresponsebean",
				updateRecord, "seen" +"==0", null);

		Log.d(TAG, "updatePushSeenState: result = " + result);
	}
	
	/**
	 * Stores the bean's fields but always writes seen as 0, so a newly saved message counts as
	 * unread whatever the bean holds.
	 */
	public void savePushMessage(final PushResponseBean pushResponseBean){
		final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues insertValues = new ContentValues();
        insertValues.put("id", pushResponseBean.getId());
        insertValues.put("createdAt", pushResponseBean.getCreatedAt());
        insertValues.put("content", pushResponseBean.getContent());
        insertValues.put("data", pushResponseBean.getData());
        insertValues.put("seen", "0");

		sqLiteDatabase.insert("pushresponsebean", null, insertValues);
	}


    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric id before any query is
     * built.
     */
    private String createLastResultsQuery(String teamId) {
        // only a numeric team id may go into the query text
        int id = Integer.parseInt(teamId);
        // Picks the three highest-id matches with status 3 in which the team played on either
        // side, joined to both teams' names and flags.
        String query = "select DISTINCT league.id, league.*, team1.name as team1Name, team1.flag as team1Flag, team2.name as team2Name, team2.flag as team2Flag from TB_LEAGUE league "
                + " join TB_TEAMS team1 on team1.id = league.team1 "
                + " join TB_TEAMS team2 on team2.id = league.team2 "
                + " Where league.status == 3 AND (league.team1 IS "+id+" OR league.team2 IS "+id+") order by league.id DESC LIMIT 3";

        return query;
    }

    /**
     * Runs the recent-results query for each of the two teams separately and adds each team's rank
     * from the live league table; a team with no table row gets rank 0.
     */
    public LastResults getLastResults(String teamId1, String teamId2) {

        LastResults results = new LastResults();

        String queryTeam1 = createLastResultsQuery(teamId1);
        String queryTeam2 = createLastResultsQuery(teamId2);

        ArrayList<RecentResult> teamOneResult = getResults(queryTeam1);
        ArrayList<RecentResult> teamTwoResult = getResults(queryTeam2);

        results.setTeam1Results(teamOneResult);
        results.setTeam2Results(teamTwoResult);
        results.setRankOne(getTeamRankById(Integer.valueOf(teamId1)));
        results.setRankTwo(getTeamRankById(Integer.valueOf(teamId2)));

        return results;
    }

    /**
     * Copies only team ids, scores and the joined names and flags into each result, keeping the
     * query's order, and returns an empty list when no row matched.
     */
    private ArrayList<RecentResult> getResults(String query) {
        final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        final Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        ArrayList<RecentResult> resultList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                String team1 = cursor.getString(cursor.getColumnIndex("team1"));
                String team2 = cursor.getString(cursor.getColumnIndex("team2"));
                int score1 = cursor.getInt(cursor.getColumnIndex("score1"));
                int score2 = cursor.getInt(cursor.getColumnIndex("score2"));

                String team1Name = cursor.getString(cursor.getColumnIndex("team1Name"));
                String team1Flag = cursor.getString(cursor.getColumnIndex("team1Flag"));

                String team2Name = cursor.getString(cursor.getColumnIndex("team2Name"));
                String team2Flag = cursor.getString(cursor.getColumnIndex("team2Flag"));

                RecentResult recentResult = new RecentResult(team1, team2, score1, score2, team1Name, team2Name, team1Flag, team2Flag);
                resultList.add(recentResult);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return resultList;
    }

    /**
     * Upserts league-table rows keyed on teamId rather than a row id; the return counts updated
     * rows plus 1 for each insert, so a full table refresh returns the number of teams sent.
     */
    public int saveOrUpdateLeagueTable(List<TableResultBean> teamResultBeans) {

        final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        int teamSize = 0;

        for (TableResultBean team : teamResultBeans) {
            ContentValues insertValues = new ContentValues();
            insertValues.put("draws", team.getDraws());
            insertValues.put("goalsAgainst", team.getGoalsAgainst());
            insertValues.put("goalsFor", team.getGoalsFor());
            insertValues.put("losts", team.getLosts());
            insertValues.put("played", team.getPlayed());
            insertValues.put("points", team.getPoints());
            insertValues.put("teamId", team.getTeamId());
            insertValues.put("wins", team.getWins());
            // The boolean is stored as an integer, which getLeagueTableData reads back by
            // comparing it with 1.
            insertValues.put("temporary", team.isTemporary());
            insertValues.put("rank", team.getRank());

            int result = sqLiteDatabase.update("TB_LIVE_LEAGUE",
                    insertValues, " teamId=" + team.getTeamId(), null);
            if (result == 0) {
                sqLiteDatabase.insert("TB_LIVE_LEAGUE", null,
                        insertValues);
                result = 1;
            }

            teamSize += result;
        }
        return teamSize;
    }

    /**
     * Returns the rank from the first row for that team, or 0 when the team has no row in
     * TB_LIVE_LEAGUE.
     */
    public int getTeamRankById(int teamId) {
        final String query = "select rank from TB_LIVE_LEAGUE where teamId = " + teamId;
        final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        final Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        int rank = 0;

        if (cursor.moveToFirst()) {
            rank = cursor.getInt(0);
        }
        cursor.close();

        return rank;
    }

    public LeagueTableResponseBean getLeagueTableData() {

        final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        final List<TableResultBean> result = new ArrayList<TableResultBean>();

        // The inner join drops table rows whose teamId has no team row, and sorting by rank gives
        // the displayed order.
        final String query = "select league.*, team.name as teamName from TB_LIVE_LEAGUE league " +
                "join TB_TEAMS team on team.id = league.teamId order by league.rank ";

        final Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                int draws = cursor.getInt(cursor.getColumnIndex("draws"));
                int goalsAgainst = cursor.getInt(cursor.getColumnIndex("goalsAgainst"));
                int goalsFor = cursor.getInt(cursor.getColumnIndex("goalsFor"));
                int losts = cursor.getInt(cursor.getColumnIndex("losts"));
                int played = cursor.getInt(cursor.getColumnIndex("played"));
                int points = cursor.getInt(cursor.getColumnIndex("points"));
                int teamId = cursor.getInt(cursor.getColumnIndex("teamId"));
                int wins = cursor.getInt(cursor.getColumnIndex("wins"));
                boolean temporary = cursor.getInt(cursor.getColumnIndex("temporary")) == 1;

                String teamName = cursor.getString(cursor.getColumnIndex("teamName"));

                // The team name is not a constructor argument, so it is set on the bean after
                // construction.
                TableResultBean tableResultBean = new TableResultBean(goalsFor, teamId, played, temporary, draws, losts, points, wins, goalsAgainst);
                tableResultBean.setTeamName(teamName);

                result.add(tableResultBean);
                cursor.moveToNext();
            }
        }

        cursor.close();

        final LeagueTableResponseBean leagueTableResponseBean = new LeagueTableResponseBean(result);

        return leagueTableResponseBean;
    }

}
