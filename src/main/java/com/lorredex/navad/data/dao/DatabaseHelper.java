/*
 * Keeps the app's local SQLite data: each user's match table, whose name comes from the temporary
 * username stored in Preferences, plus the TB_TEAMS team list, the TB_LIVE_LEAGUE standings and
 * the TB_MESSAGE inbox. One shared instance is handed out by getInstance. Opening the database
 * runs onCreate or onUpgrade, which build tables through ORMLite and raw SQL and seed TB_TEAMS
 * from a CSV asset. Public methods write rows with update-then-insert loops and read rows back
 * from joined cursors into model objects; getNextMatch and getMatch also attach win, draw and lose
 * statistics to the Match. Match-table methods look up the table name again on every call, so they
 * always act on whichever username is stored at that moment, and that user's table must already
 * exist.
 */
package com.lorredex.navad.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.ChartData;
import com.lorredex.navad.data.model.LastResults;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchResultBean;
import com.lorredex.navad.data.model.PushResponseBean;
import com.lorredex.navad.data.model.Result;
import com.lorredex.navad.data.model.TableResultBean;
import com.lorredex.navad.data.model.TeamData;
import com.lorredex.navad.data.model.TeamResultBean;
import com.lorredex.navad.data.model.TeamResults;
import com.lorredex.navad.data.model.message.Message;
import com.lorredex.push.Callback;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Extends OrmLiteSqliteOpenHelper, so the creation and upgrade callbacks receive both the raw
 * SQLiteDatabase, used for hand-written SQL, and an ORMLite ConnectionSource, used by TableUtils
 * for the bean-mapped tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * Raising this number makes the open helper call onUpgrade with the stored version as
     * oldVersion. onUpgrade handles steps only up to 10, so a new version needs its own oldVersion
     * block there.
     */
    private static final int DATABASE_VERSION = 10;
    private static final String DATABASE_NAME = "navad.db";
    /**
     * Single process-wide helper, created on the first getInstance call and never replaced
     * afterwards.
     */
    private static DatabaseHelper ourInstance;
    /**
     * The lock only orders the methods that take it. saveOrUpdateMatches, saveOrUpdateTeams and
     * updateLocalMatch take the write lock, and getTeams, getTeamById and getRecentMessages take
     * the read lock; every other method touches the database without it.
     */
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private final Lock readLock = readWriteLock.readLock();
    private final Lock writeLock = readWriteLock.writeLock();
    /**
     * Used only by importCsvData to reach the assets. It is the context given to the first
     * getInstance call.
     */
    private Context context;

    /**
     * Synchronized on the class, so two threads cannot each build a helper. The context argument
     * matters only on the first call; later calls get the existing instance whatever context they
     * pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {

        if (ourInstance == null) {
            ourInstance = new DatabaseHelper(context);
        } else {
            return ourInstance;
        }
        return ourInstance;
    }

    /**
     * Passes a null cursor factory, so the default cursors are used. No database is opened here;
     * the first getWritableDatabase call opens it and triggers onCreate or onUpgrade.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs once on a fresh database. The user's match table is created here only when a temporary
     * username is already stored; otherwise it must be created later through
     * createUserLeagueTable. A SQLException from any table creation is rethrown as a
     * RuntimeException, so opening the database fails rather than continuing with a partial
     * schema.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            if (!TextUtils.isEmpty(Preferences.getInstance().getTempUsername())) {
                sqLiteDatabase.execSQL(MatchResultBean.getCreateLeagueTable(Preferences.getInstance().getTempUsername()));
            }
            // The ORMLite tables are created before the CSV import below, because that import
            // writes into TB_TEAMS, which has to exist by then.
            TableUtils.createTable(connectionSource, PushResponseBean.class);
            TableUtils.createTable(connectionSource, TeamResultBean.class);
            TableUtils.createTable(connectionSource, TableResultBean.class);
            TableUtils.createTable(connectionSource, Message.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        try {
            // An IOException while reading the asset is only printed. The database still opens,
            // and TB_TEAMS stays without the seeded rows.
            importCsvData(sqLiteDatabase, "teams.csv", "TB_TEAMS", "id, name, flag");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each block fires when oldVersion is below its threshold, so one upgrade runs every later
     * step in order. For example, going from 6 to 10 runs the <7, <8, <9 and <10 blocks, while
     * going from 9 to 10 runs only the last one. The steps that alter the user's match table are
     * skipped when no temporary username is stored.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Read once, so every user-specific step below works on the same username's table.
        String userNc = Preferences.getInstance().getTempUsername();
        try {
            if (oldVersion < 2) {
                TableUtils.createTable(connectionSource, TeamResultBean.class);
            }
            if (oldVersion < 4) {
                TableUtils.createTable(connectionSource, TableResultBean.class);
            }
            // Adds the message table and, when a username is known, the user's match table for
            // databases older than version 7.
            if (oldVersion < 7) {
                TableUtils.createTable(connectionSource, Message.class);
                if (!TextUtils.isEmpty(userNc)) {
                    sqLiteDatabase.execSQL(MatchResultBean.getCreateLeagueTable(Preferences.getInstance().getTempUsername()));
                }
            }
            // Dropping and recreating the TeamResultBean table discards every stored team. Errors
            // in this step are printed and the remaining steps still run.
            if (oldVersion < 8) {
                try {
                    TableUtils.dropTable(connectionSource, TeamResultBean.class, true);
                    TableUtils.createTable(connectionSource, TeamResultBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // ALTER TABLE ... ADD COLUMN fails if the column already exists, and that failure
            // surfaces as the RuntimeException at the end.
            if (oldVersion < 9 && !TextUtils.isEmpty(userNc)) {
                sqLiteDatabase.execSQL("ALTER TABLE " + MatchResultBean.getTableName(userNc) + " ADD COLUMN pcount INTEGER;");
                sqLiteDatabase.execSQL("ALTER TABLE " + MatchResultBean.getTableName(userNc) + " ADD COLUMN scount INTEGER;");
                sqLiteDatabase.execSQL("ALTER TABLE " + MatchResultBean.getTableName(userNc) + " ADD COLUMN tcount INTEGER;");
            }

            // The match table is emptied before the new columns are added, so no existing row
            // keeps NULL grp or fscore values. The matches have to be stored again through
            // saveOrUpdateMatches afterwards.
            if (oldVersion < 10 && !TextUtils.isEmpty(userNc)) {
                sqLiteDatabase.delete(MatchResultBean.getTableName(userNc), null, null);

                sqLiteDatabase.execSQL("ALTER TABLE " + MatchResultBean.getTableName(userNc) + " ADD COLUMN grp INTEGER;");

                sqLiteDatabase.execSQL("ALTER TABLE " + MatchResultBean.getTableName(userNc) + " ADD COLUMN fscore1 INTEGER;");
                sqLiteDatabase.execSQL("ALTER TABLE " + MatchResultBean.getTableName(userNc) + " ADD COLUMN fscore2 INTEGER;");

                sqLiteDatabase.execSQL("ALTER TABLE " + MatchResultBean.getTableName(userNc) + " ADD COLUMN fscore1p INTEGER;");
                sqLiteDatabase.execSQL("ALTER TABLE " + MatchResultBean.getTableName(userNc) + " ADD COLUMN fscore2p INTEGER;");

                // The live league table is rebuilt empty. The true argument makes dropTable ignore
                // errors such as the table not existing.
                TableUtils.dropTable(connectionSource, TableResultBean.class, true);
                TableUtils.createTable(connectionSource, TableResultBean.class);

                // The team table is rebuilt and reseeded from teams.csv. Failures in this part are
                // only printed, so the upgrade finishes even if the team list stays empty.
                try {
                    TableUtils.dropTable(connectionSource, TeamResultBean.class, true);
                    TableUtils.createTable(connectionSource, TeamResultBean.class);
                    importCsvData(sqLiteDatabase, "teams.csv", "TB_TEAMS", "id, name, flag");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (SQLException e) {
            // A SQLException from any step outside the two inner try blocks aborts the upgrade as
            // a RuntimeException, which stops the database from opening.
            throw new RuntimeException(e);
        }
    }


    private void importCsvData(SQLiteDatabase db, String csvFileName, String tableName, String fields) throws IOException {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open(csvFileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;
        String insertSql = "INSERT INTO "
                + tableName + " (" + fields + ") values(";
        // All inserts share one transaction, so the rows are committed together at the end instead
        // of one commit per line.
        db.beginTransaction();
        while ((line = reader.readLine()) != null) {
            StringBuilder sb = new StringBuilder(insertSql);
            String[] fieldsValues = line.split(",");


            // The match-table name is derived again for every line, from the username stored at
            // that moment.
            if (tableName.equals(MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()))) {
                sb.append(fieldsValues[0] + ",");
                sb.append(fieldsValues[1] + ",");
                sb.append(fieldsValues[2] + ",");
                sb.append(fieldsValues[3]);
            } else {
                sb.append(fieldsValues[0] + ",");
                sb.append("'" + fieldsValues[1] + "',");
                sb.append("'" + fieldsValues[2] + "'");

                if (fieldsValues.length >= 4)
                    sb.append(",'" + fieldsValues[3] + "'");
            }
            sb.append(");");
            db.execSQL(sb.toString());
        }
        // Marking the transaction successful before endTransaction is what makes endTransaction
        // commit rather than roll back.
        db.setTransactionSuccessful();
        db.endTransaction();
        reader.close();
    }

    /**
     * Holds the write lock for the whole batch. For each bean it first updates the row with the
     * same id and, when no row matched, inserts one. The return value counts one for each row
     * updated or inserted; for example, three beans of which two already exist and one inserts
     * successfully give 3. A null list returns 0. A SQLiteException ends the loop and returns the
     * count reached so far, with the lock still released in finally.
     */
    public int saveOrUpdateMatches(List<MatchResultBean> results) {
        this.writeLock.lock();
        SQLiteDatabase database = getWritableDatabase();
        int rowAffected = 0;
        try {
            if (results != null) {
                for (MatchResultBean result : results) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("id", result.getId());
                    initialValues.put("team1", result.getTeam1());
                    initialValues.put("team2", result.getTeam2());
                    initialValues.put("score1", result.getScore1());
                    initialValues.put("score2", result.getScore2());
                    initialValues.put("fscore1", result.getFscore1());
                    initialValues.put("fscore2", result.getFscore2());
                    initialValues.put("fscore1p", result.getFscore1p());
                    initialValues.put("fscore2p", result.getFscore2p());
                    initialValues.put("status", result.getStatus());
                    initialValues.put("point", result.getPoint());
                    initialValues.put("level", result.getLevel());
                    initialValues.put("week", result.getWeek());
                    initialValues.put("vweek", result.getVweek());
                    initialValues.put("minutes", result.getMinutes());
                    initialValues.put("date", result.getDate());
                    initialValues.put("time", result.getTime());
                    initialValues.put("pred1", result.getPred1());
                    initialValues.put("pred2", result.getPred2());
                    initialValues.put("votes", result.getVotes());
                    initialValues.put("r1", result.getR1());
                    initialValues.put("r2", result.getR2());
                    initialValues.put("p1", result.getP1());
                    initialValues.put("p2", result.getP2());
                    initialValues.put("grp", result.getGroup());

                    // A -1 counter or order means the value is not written. An update then keeps
                    // the stored column, and an insert leaves it to the column default.
                    if (-1 != result.getPcount())
                        initialValues.put("pcount", result.getPcount());

                    if (-1 != result.getScount())
                        initialValues.put("scount", result.getScount());

                    if (-1 != result.getTcount())
                        initialValues.put("tcount", result.getTcount());

                    if (result.getOrder() != -1)
                        initialValues.put("ord", result.getOrder());

                    // The WHERE clause selects by id. The return value is the number of rows
                    // changed, which is 0 when no row has this id, and that is what sends the bean
                    // to the insert branch below.
                    int res = database.updateWithOnConflict(MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()), initialValues, " id=" + result.getId(), null, SQLiteDatabase.CONFLICT_REPLACE);
                    if (res == 0) {
                        // insert returns -1 on failure, so a failed insert adds nothing to
                        // rowAffected.
                        boolean affected = (-1 != database.insert(MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()), null, initialValues)) ? true : false;
                        if (affected) {
                            res = 1;
                        } else {
                            res = 0;
                        }
                    }
                    rowAffected += res;
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            this.writeLock.unlock();
        }

        return rowAffected;
    }

    /**
     * Rewrites only pred1 and pred2 of the row whose id matches the bean, and returns how many
     * rows changed (0 if the id is absent). It takes no lock, unlike updateLocalMatch, which
     * writes the same two columns.
     */
    public int updateMatch(MatchResultBean result) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues initialValues = new ContentValues();

        initialValues.put("pred1", result.getPred1());
        initialValues.put("pred2", result.getPred2());

        return database.update(MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()), initialValues, " id=" + result.getId(), null);
    }

    /**
     * COUNT(*) always yields one row, so the result is the number of matches in the current user's
     * table, including 0 for an empty table.
     */
    public int getMatchesCount() {
        SQLiteDatabase database = getWritableDatabase();
        Cursor curs = database.rawQuery("SELECT COUNT(*) FROM " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()), null);
        int count = 0;
        if (curs.moveToFirst())
            count = curs.getInt(0);

        curs.close();
        return count;
    }

    /**
     * Counts rows whose level differs from 5. In SQL a NULL level fails the != test, so rows with
     * no level are left out of the count.
     */
    public int getUserPredictionCount() {
        SQLiteDatabase database = getWritableDatabase();
        Cursor curs = database.rawQuery("SELECT COUNT(*) FROM "
                + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername())
                + " WHERE level != 5 ", null);
        int count = 0;
        if (curs.moveToFirst())
            count = curs.getInt(0);

        curs.close();
        return count;
    }

    /**
     * Updates name, flag, ename, status and grp for the row with the team's id, and inserts a row
     * when none matched. Every team adds 1 to the result, whether it was updated or inserted. The
     * write lock is held for the loop and released in finally.
     */
    public int saveOrUpdateTeams(List<TeamResultBean> teams) {
        SQLiteDatabase database = getWritableDatabase();
        this.writeLock.lock();
        int rowAffected = 0;
        try {
            if (teams != null) {
                for (TeamResultBean team : teams) {
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("name", team.getName());
                    initialValues.put("flag", team.getFlag());
                    initialValues.put("ename", team.getEname());
                    initialValues.put("status", team.getStatus());
                    initialValues.put("grp", team.getGrp());
                    int res = database.update("TB_TEAMS", initialValues, " id=" + team.getId(), null);
                    if (res == 0) {
                        // The id is added only for the insert, so the update above never rewrites
                        // the key column.
                        initialValues.put("id", team.getId());
                        database.insert("TB_TEAMS", null, initialValues);
                        res = 1;
                    }
                    rowAffected += res;
                }
            }
        } finally {
            this.writeLock.unlock();
        }
        return rowAffected;
    }

    /**
     * Returns the highest week number in the current user's match table; the aggregate always
     * yields one row.
     */
    public int getMaxWeek() {
        SQLiteDatabase database = getWritableDatabase();
        Cursor curs = database.rawQuery("select max(week) from " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()), null);
        int count = 0;
        if (curs.moveToFirst())
            count = curs.getInt(0);

        curs.close();
        return count;
    }

    /**
     * Builds a UNION of two one-row lookups over status 3 rows. The first takes team1Id's rows by
     * the home column team1: Win counts wins in either slot, Draw counts draws in either slot, T
     * counts all its status 3 games, and Lose is T-(W+E). TH, WH and EH count its home games, home
     * wins and home draws. The second part does the same for team2Id using the away column team2,
     * where an away win means score1 < score2. HW, HE and HL are those home (or away) counts taken
     * as percentages of T, all games. For example, T=10, W=5, E=2, TH=4, WH=3 and EH=1 give Lose
     * 3, HW 30.0, HE 10.0 and HL 0.0. The 1.0 factor forces real division; integer 3/10 would give
     * 0.
     */
    private String getStatsQuery2(int team1Id, int team2Id) {
        String tableName = MatchResultBean.getTableName(Preferences.getInstance().getTempUsername());

        String queryResult = "SELECT W as Win," +
                "E as Draw, " +
                "(T-(W+E)) as Lose," +
                "(WH  * 1.0/T) *100 as HW, " +
                "(EH  * 1.0/T) * 100 as HE, " +
                "((TH - (WH + EH)) * 1.0/T) * 100 as HL, " +
                "TeamId from (" +
                " select mtc.team1 as TeamId," +
                " (select COUNT(*) from " + tableName + " as m1 where status =3 and ((m1.score1 > m1.score2 and m1.team1 = mtc.team1) or (m1.score1 < m1.score2 and m1.team2 = mtc.team1))) as W," +
                " (select COUNT(*) from " + tableName + " as m1 where status =3 and m1.score1 = m1.score2  and (m1.team1 = mtc.team1 or m1.team2 = mtc.team1 )) as E," +
                " (select COUNT(*) from " + tableName + " as m2 where status =3  and (m2.team1 = mtc.team1 or m2.team2 = mtc.team1)) as T," +

                " (select COUNT(*) from " + tableName + " as m2 where status =3  and (m2.team1 = mtc.team1)) as TH," +
                " (select COUNT(*) from " + tableName + " as m where status =3  and m.team1 = mtc.team1 and m.score1 > m.score2)as WH," +
                " (select COUNT(*) from " + tableName + " as m where status =3  and m.team1 = mtc.team1 and m.score1 = m.score2)as EH" +
                " " +
                " from " + tableName + " as mtc group by mtc.team1) where TeamId =  " + team1Id + " " +

                "union SELECT W as Win," +
                " E as Draw, " +
                "(T-(W+E)) as Lose, " +
                "(WH * 1.0/T) *100 as HW, " +
                "(EH * 1.0/T) * 100 as HE, " +
                "((TH - (WH + EH)) * 1.0/T) * 100 as HL, " +
                "TeamId from ( select mtc.team2 as TeamId, (select COUNT(*) from " + tableName + " as m1 where status =3 and ((m1.score1 > m1.score2 and m1.team1 = mtc.team2) or (m1.score1 < m1.score2 and m1.team2 = mtc.team2))) as W," +

                " (select COUNT(*) from " + tableName + " as m1 where status =3 and m1.score1 = m1.score2 and (m1.team1 = mtc.team2 or m1.team2 = mtc.team2 )) as E," +
                " (select COUNT(*) from " + tableName + " as m2 where status =3 and (m2.team1 = mtc.team2 or m2.team2 = mtc.team2)) as T," +

                " (select COUNT(*) from " + tableName + " as m2 where status =3 and (m2.team2 = mtc.team2)) as TH," +
                " (select COUNT(*) from " + tableName + " as m where status =3 and m.team2 = mtc.team2 and m.score1 < m.score2)as WH," +
                " (select COUNT(*) from " + tableName + " as m where status =3 and m.team2 = mtc.team2 and m.score1 = m.score2)as EH" +

                " from " + tableName + " as mtc group by mtc.team2 " +
                ") where TeamId =  " + team2Id;
        return queryResult;
    }


    /**
     * Picks the lowest-id row with status below 3 that has teamid in either slot, joined to both
     * teams for names, flags and statuses. The inner joins drop a match if either team id is
     * missing from TB_TEAMS. Returns null when no row qualifies. Otherwise the joined team ids are
     * stored on the Match and getStats adds the statistics.
     */
    public Match getNextMatch(int teamid) {
        String statment = "select DISTINCT league.id, league.*, team1.id as team1Id, team2.id as team2Id, team1.name as team1Name, team1.flag as team1Flag, team2.name as team2Name, team2.flag as team2Flag, team1.status as team1Status, team2.status as team2Status" +
                " from " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()) + " league " +
                " join TB_TEAMS team1 on team1.id = league.team1 " +
                " join TB_TEAMS team2 on team2.id = league.team2 " +
                " Where league.status < 3 AND (league.team1 IS " + teamid + " OR league.team2 IS " + teamid + ") order by league.id asc LIMIT 1";

        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(statment, null);
        Match match = null;
        if (cursor.moveToFirst()) {
            String team1 = cursor.getString(cursor.getColumnIndex("team1"));
            String team2 = cursor.getString(cursor.getColumnIndex("team2"));
            int score1 = cursor.getInt(cursor.getColumnIndex("score1"));
            int score2 = cursor.getInt(cursor.getColumnIndex("score2"));
            int fscore1 = cursor.getInt(cursor.getColumnIndex("fscore1"));
            int fscore2 = cursor.getInt(cursor.getColumnIndex("fscore2"));
            int fscore1p = cursor.getInt(cursor.getColumnIndex("fscore1p"));
            int fscore2p = cursor.getInt(cursor.getColumnIndex("fscore2p"));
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
            int grp = cursor.getInt(cursor.getColumnIndex("grp"));
            int r1 = cursor.getInt(cursor.getColumnIndex("r1"));
            int r2 = cursor.getInt(cursor.getColumnIndex("r2"));
            int p1 = cursor.getInt(cursor.getColumnIndex("p1"));
            int p2 = cursor.getInt(cursor.getColumnIndex("p2"));
            int pcount = cursor.getInt(cursor.getColumnIndex("pcount"));
            int scount = cursor.getInt(cursor.getColumnIndex("scount"));
            int tcount = cursor.getInt(cursor.getColumnIndex("tcount"));
            String team1Name = cursor.getString(cursor.getColumnIndex("team1Name"));
            String team1Flag = cursor.getString(cursor.getColumnIndex("team1Flag"));
            String team2Name = cursor.getString(cursor.getColumnIndex("team2Name"));
            String team2Flag = cursor.getString(cursor.getColumnIndex("team2Flag"));

            int team1Id = cursor.getInt(cursor.getColumnIndex("team1Id"));
            int team2Id = cursor.getInt(cursor.getColumnIndex("team2Id"));

            int team1Status = cursor.getInt(cursor.getColumnIndex("team1Status"));
            int team2Status = cursor.getInt(cursor.getColumnIndex("team2Status"));

            match = new Match(pcount, scount, tcount, r1, r2, p1, p2, point, votes, pred2, score1, minutes, week, id, pred1, date, team1, score2, status, team2, time, vweek,
                    level, order, grp, team1Name, team2Name, team1Flag, team2Flag, fscore1, fscore2, fscore1p, fscore2p, team1Status, team2Status);
            match.setTeam1Id(team1Id);
            match.setTeam2Id(team2Id);
        }
        cursor.close();

        // Statistics are queried only after the first cursor is closed, and only when a match was
        // found.
        if (match != null) {
            getStats(match);
        }

        return match;
    }

    /**
     * Runs getStatsQuery2 for the match's two teams. When a stored team id is 0, it parses the
     * team1 or team2 string instead, and Integer.valueOf throws NumberFormatException for text
     * that is not a number. Each returned row writes six entries keyed by its TeamId, e.g. TeamId
     * 12 with Win 5 gives "id_12_win" = 5. The percentages are cut to int, so 66.7 becomes 66.
     */
    private void getStats(Match match) {

        int team1Id = match.getTeam1Id();
        int team2Id = match.getTeam2Id();

        String statsQuery = getStatsQuery2(team1Id == 0 ? Integer.valueOf(match.getTeam1()) : team1Id, team2Id == 0 ? Integer.valueOf(match.getTeam2()) : team2Id);

        SQLiteDatabase database = getWritableDatabase();

        Cursor cursor = database.rawQuery(statsQuery, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int TeamId = cursor.getInt(cursor.getColumnIndex("TeamId"));
                int Win = cursor.getInt(cursor.getColumnIndex("Win"));
                int Draw = cursor.getInt(cursor.getColumnIndex("Draw"));
                int Lose = cursor.getInt(cursor.getColumnIndex("Lose"));
                float HW = cursor.getFloat(cursor.getColumnIndex("HW"));
                float HE = cursor.getFloat(cursor.getColumnIndex("HE"));
                float HL = cursor.getFloat(cursor.getColumnIndex("HL"));

                // The existing map is reused, so the second team's row adds its keys next to the
                // first team's rather than replacing them.
                HashMap<String, Integer> map = match.getStats();
                if (map == null)
                    map = new HashMap<>();

                map.put("id_" + TeamId + "_win", Win);
                map.put("id_" + TeamId + "_draw", Draw);
                map.put("id_" + TeamId + "_lose", Lose);
                map.put("id_" + TeamId + "_hw", (int) HW);
                map.put("id_" + TeamId + "_he", (int) HE);
                map.put("id_" + TeamId + "_hl", (int) HL);

                match.setStats(map);

                cursor.moveToNext();
            }

            cursor.close();
        }
    }

    /**
     * Loads one match by id with both teams' names, flags, ename values and statuses, then
     * attaches the statistics. A missing id, or a team absent from TB_TEAMS, gives null. Any
     * exception, including one from getStats, is printed and the method returns whatever match was
     * built, possibly null. Team ids are not set here, so getStats uses the ids the Match already
     * holds, or falls back to the team strings.
     */
    public Match getMatch(int id) {

        String query = "select league.*, team1.name as team1Name, team1.flag as team1Flag, team2.name as team2Name, team2.flag as team2Flag, team1.ename as team1EName, team2.ename as team2EName," +
                " team1.status as team1Status, team2.status as team2Status" +
                " from " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()) + " league " +
                " join TB_TEAMS team1 on team1.id = league.team1 " +
                " join TB_TEAMS team2 on team2.id = league.team2" +
                " WHERE league.id = " + id + " order by ord asc";
        SQLiteDatabase database = getWritableDatabase();
        Match match = null;
        try {
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                String team1 = cursor.getString(cursor.getColumnIndex("team1"));
                String team2 = cursor.getString(cursor.getColumnIndex("team2"));
                int score1 = cursor.getInt(cursor.getColumnIndex("score1"));
                int score2 = cursor.getInt(cursor.getColumnIndex("score2"));
                int fscore1 = cursor.getInt(cursor.getColumnIndex("fscore1"));
                int fscore2 = cursor.getInt(cursor.getColumnIndex("fscore2"));
                int fscore1p = cursor.getInt(cursor.getColumnIndex("fscore1p"));
                int fscore2p = cursor.getInt(cursor.getColumnIndex("fscore2p"));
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
                int id2 = cursor.getInt(cursor.getColumnIndex("id"));
                int order = cursor.getInt(cursor.getColumnIndex("ord"));
                int greoup = cursor.getInt(cursor.getColumnIndex("grp"));
                int r1 = cursor.getInt(cursor.getColumnIndex("r1"));
                int r2 = cursor.getInt(cursor.getColumnIndex("r2"));
                int p1 = cursor.getInt(cursor.getColumnIndex("p1"));
                int p2 = cursor.getInt(cursor.getColumnIndex("p2"));
                int pcount = cursor.getInt(cursor.getColumnIndex("pcount"));
                int scount = cursor.getInt(cursor.getColumnIndex("scount"));
                int tcount = cursor.getInt(cursor.getColumnIndex("tcount"));
                String team1Name = cursor.getString(cursor.getColumnIndex("team1Name"));
                String team1Flag = cursor.getString(cursor.getColumnIndex("team1Flag"));
                String team2Name = cursor.getString(cursor.getColumnIndex("team2Name"));
                String team2Flag = cursor.getString(cursor.getColumnIndex("team2Flag"));
                String team1EName = cursor.getString(cursor.getColumnIndex("team1EName"));
                String team2EName = cursor.getString(cursor.getColumnIndex("team2EName"));
                int team1Status = cursor.getInt(cursor.getColumnIndex("team1Status"));
                int team2Status = cursor.getInt(cursor.getColumnIndex("team2Status"));

                match = new Match(pcount, scount, tcount, r1, r2, p1, p2, point, votes, pred2, score1, minutes, week, id2, pred1, date, team1, score2, status, team2, time, vweek,
                        level, order, greoup, team1Name, team2Name, team1Flag, team2Flag, team1EName, team2EName,
                        fscore1, fscore2, fscore1p, fscore2p, team1Status, team2Status);
            }
            cursor.close();
            if (match != null)
                getStats(match);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return match;
    }

    /**
     * Under the read lock, lists only teams whose status is 1, each with id, name, flag and
     * status. An empty table gives an empty list.
     */
    public List<TeamResultBean> getTeams() {
        final List<TeamResultBean> array = new ArrayList<>();
        readLock.lock();
        try {
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from TB_TEAMS where status = 1", null);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String flag = cursor.getString(cursor.getColumnIndex("flag"));
                    int status = cursor.getInt(cursor.getColumnIndex("status"));

                    array.add(new TeamResultBean(id, name, flag, status));

                    cursor.moveToNext();
                }
            }

            cursor.close();
        } finally {
            readLock.unlock();
        }


        return array;
    }

    /**
     * A null or empty id list returns every match of the current user; otherwise only the listed
     * ids are returned. For [3, 8, 11] the loop builds "(3,8,11," and the substring drops the last
     * comma, giving "(3,8,11)". Rows come back ordered by ord and carry no statistics. On an
     * exception the stack trace is printed, and the list holds the matches read before the
     * failure.
     */
    public List<Match> getAllMatches(List<Integer> matchIds) {
        Log.d(TAG, "getAllMatches: MatchResultBean.TABLE_NAME_LEAGUE: " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()));
        List<Match> array = new ArrayList<>();
        String query = "select league.*, team1.name as team1Name, team1.flag as team1Flag, team2.name as team2Name, team2.flag as team2Flag, team1.ename as team1EName, team2.ename as team2EName," +
                " team1.status as team1Status, team2.status as team2Status" +
                " from " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()) + " league " +
                " join TB_TEAMS team1 on team1.id = league.team1 " +
                " join TB_TEAMS team2 on team2.id = league.team2 ";
        Log.d(TAG, "getAllMatches: query: " + query);
        try {
            if (matchIds != null && matchIds.size() > 0) {
                String ids = "(";
                for (Integer id : matchIds) {
                    ids = ids.concat(id.toString()).concat(",");
                }
                ids = ids.substring(0, ids.length() - 1).concat(")");
                query = query + " WHERE league.id IN " + ids;
            }
            query += " order by ord asc";

            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String team1 = cursor.getString(cursor.getColumnIndex("team1"));
                    String team2 = cursor.getString(cursor.getColumnIndex("team2"));
                    int score1 = cursor.getInt(cursor.getColumnIndex("score1"));
                    int score2 = cursor.getInt(cursor.getColumnIndex("score2"));
                    int fscore1 = cursor.getInt(cursor.getColumnIndex("fscore1"));
                    int fscore2 = cursor.getInt(cursor.getColumnIndex("fscore2"));
                    int fscore1p = cursor.getInt(cursor.getColumnIndex("fscore1p"));
                    int fscore2p = cursor.getInt(cursor.getColumnIndex("fscore2p"));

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
                    int grp = cursor.getInt(cursor.getColumnIndex("grp"));
                    int r1 = cursor.getInt(cursor.getColumnIndex("r1"));
                    int r2 = cursor.getInt(cursor.getColumnIndex("r2"));
                    int p1 = cursor.getInt(cursor.getColumnIndex("p1"));
                    int p2 = cursor.getInt(cursor.getColumnIndex("p2"));
                    int pcount = cursor.getInt(cursor.getColumnIndex("pcount"));
                    int scount = cursor.getInt(cursor.getColumnIndex("scount"));
                    int tcount = cursor.getInt(cursor.getColumnIndex("tcount"));

                    String team1Name = cursor.getString(cursor.getColumnIndex("team1Name"));
                    String team1Flag = cursor.getString(cursor.getColumnIndex("team1Flag"));
                    String team2Name = cursor.getString(cursor.getColumnIndex("team2Name"));
                    String team2Flag = cursor.getString(cursor.getColumnIndex("team2Flag"));
                    String team1EName = cursor.getString(cursor.getColumnIndex("team1EName"));
                    String team2EName = cursor.getString(cursor.getColumnIndex("team2EName"));
                    int team1Status = cursor.getInt(cursor.getColumnIndex("team1Status"));
                    int team2Status = cursor.getInt(cursor.getColumnIndex("team2Status"));

                    array.add(new Match(pcount, scount, tcount, r1, r2, p1, p2, point, votes, pred2, score1, minutes, week, id, pred1, date, team1, score2, status, team2, time, vweek
                            , level, order, grp, team1Name, team2Name, team1Flag, team2Flag, team1EName, team2EName, fscore1, fscore2, fscore1p, fscore2p, team1Status, team2Status));

                    cursor.moveToNext();
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Selects at most the five highest-id status 3 matches with the team in either slot, joined
     * for names and flags. teamId is inserted into the SQL as it is, so it has to be numeric text.
     */
    private String createLastResultsQuery(String teamId) {
        return "select DISTINCT league.id, league.*, team1.name as team1Name, team1.flag as team1Flag, team2.name as team2Name, team2.flag as team2Flag" +
                " from " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()) + " league " +
                " join TB_TEAMS team1 on team1.id = league.team1 " +
                " join TB_TEAMS team2 on team2.id = league.team2 " +
                " Where league.status == 3 AND (league.team1 IS " + teamId + " OR league.team2 IS " + teamId + ") order by league.id DESC LIMIT 5";
    }

    /**
     * Runs the same query once per team, so each list holds up to five results, and the two lists
     * may share the teams' meeting with each other.
     */
    public LastResults getLastResults(String team1Id, String team2Id) {
        LastResults lastResults = new LastResults();

        ArrayList<Result> team1Result = getResults(createLastResultsQuery(team1Id));
        ArrayList<Result> team2Result = getResults(createLastResultsQuery(team2Id));
        lastResults.setTeam1Results(team1Result);
        lastResults.setTeam2Results(team2Result);

        return lastResults;
    }

    /**
     * Reads team1Name, team1Flag, team2Name and team2Flag, so it only fits queries shaped like
     * createLastResultsQuery. Rows are kept in the query's order.
     */
    private ArrayList<Result> getResults(String query) {
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        ArrayList<Result> results = new ArrayList<>();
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

                results.add(new Result(team1, team2, score1, score2, team1Name, team2Name, team1Flag, team2Flag));
                cursor.moveToNext();
            }

        }
        cursor.close();
        return results;
    }

    /**
     * Lists every match of the team, highest id first, with no status filter. The team's name and
     * flag come from subqueries repeated on each row, so the value read from the last row is the
     * same as from any row. When the team has no matches, both stay empty strings even if the team
     * exists in TB_TEAMS.
     */
    public TeamResults getAllMatchesForTeam(String teamId) {
        String query = "select league.* , ( select team.name from TB_TEAMS team where team.id = " + teamId + " ) as teamName ," +
                " ( select team.flag from TB_TEAMS team where team.id = " + teamId + " ) as flag " +
                " from " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()) + " league " +
                " Where (league.team1 IS " + teamId + " OR league.team2 IS " + teamId + ") order by league.id DESC ";

        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        List<Result> results = new ArrayList<>();
        String teamName = "";
        String flag = "";
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                teamName = cursor.getString(cursor.getColumnIndex("teamName"));
                flag = cursor.getString(cursor.getColumnIndex("flag"));

                String team1 = cursor.getString(cursor.getColumnIndex("team1"));
                String team2 = cursor.getString(cursor.getColumnIndex("team2"));
                int score1 = cursor.getInt(cursor.getColumnIndex("score1"));
                int score2 = cursor.getInt(cursor.getColumnIndex("score2"));

                results.add(new Result(team1, team2, score1, score2));

                cursor.moveToNext();
            }
        }

        cursor.close();

        return new TeamResults(teamName, flag, results);
    }

    /**
     * Collects rank and point from status 3 matches, using r1 and p1 when the team is in slot 1
     * and r2 and p2 when it is in slot 2. Ordering by id descending with limit 1 keeps the
     * highest-id match. With no such match the join yields nothing, and the result is rank 0,
     * point 0 and empty name and flag.
     */
    public TeamData getTeamRankPoint(String teamId) {

        String query = "select rp.*, team.flag, team.name " +
                " from ( select r1 as rank ,p1 as point, id from " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()) + " where team1 = " + teamId + " and status = 3" +
                " union " +
                " select r2 as rank ,p2 as point, id from " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()) + " where team2 = " + teamId + " and status = 3 ) rp " +
                " join TB_TEAMS team on team.id = " + teamId + " order by rp.id desc limit 1 ";

        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        String flag = "";
        String name = "";
        int point = 0;
        int rank = 0;
        if (cursor.moveToFirst()) {
            rank = cursor.getInt(cursor.getColumnIndex("rank"));
            point = cursor.getInt(cursor.getColumnIndex("point"));
            flag = cursor.getString(cursor.getColumnIndex("flag"));
            name = cursor.getString(cursor.getColumnIndex("name"));

        }
        cursor.close();

        return new TeamData(rank, point, name, flag);
    }

    /**
     * Sums point over status 3 rows. The aggregate always returns one row, so a ChartData is built
     * whenever the query runs, with 0 as its first argument.
     */
    public ChartData getEarnedPoints() {
        SQLiteDatabase database = getWritableDatabase();
        String query = "select sum(point) from " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()) + " where status = 3 ";

        ChartData chartData = null;

        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            int point = cursor.getInt(0);
            chartData = new ChartData(0, point);
        }
        cursor.close();

        return chartData;
    }

    /**
     * Matches rows by teamId rather than by an id column, updating first and inserting when
     * nothing matched. Each bean counts as 1. The list must not be null, since the for-each loop
     * reads it directly. No lock is taken.
     */
    public int saveOrUpdateLeagueTable(List<TableResultBean> resultBeans) {
        SQLiteDatabase database = getWritableDatabase();
        int rowAffected = 0;
        for (TableResultBean resultBean : resultBeans) {
            ContentValues initialValues = new ContentValues();

            initialValues.put("goalsFor", resultBean.getGoalsFor());
            initialValues.put("teamId", resultBean.getTeamId());
            initialValues.put("played", resultBean.getPlayed());
            // The boolean is stored as 1 or 0, which getLeagueTableData turns back into a boolean
            // by comparing with 1.
            initialValues.put("temporary", resultBean.isTemporary());
            initialValues.put("draws", resultBean.getDraws());
            initialValues.put("losts", resultBean.getLosts());
            initialValues.put("points", resultBean.getPoints());
            initialValues.put("wins", resultBean.getWins());
            initialValues.put("goalsAgainst", resultBean.getGoalsAgainst());
            initialValues.put("grp", resultBean.getGroup());
            initialValues.put("rank", resultBean.getRank());

            int res = database.update("TB_LIVE_LEAGUE", initialValues, " teamId=" + resultBean.getTeamId(), null);

            if (res == 0) {
                database.insert("TB_LIVE_LEAGUE", null, initialValues);
                res = 1;
            }

            rowAffected += res;
        }

        return rowAffected;
    }

    /**
     * Under the read lock, returns the team with its grp set, or null when no row matches or an
     * exception is printed. Status is not read into the bean.
     */
    public TeamResultBean getTeamById(int teamId) {
        readLock.lock();
        TeamResultBean teamResultBean = null;
        try {
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from TB_TEAMS where id = " + teamId, null);
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String flag = cursor.getString(cursor.getColumnIndex("flag"));
                int group = cursor.getInt(cursor.getColumnIndex("grp"));
                teamResultBean = new TeamResultBean(id, name, flag);
                teamResultBean.setGrp(group);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            readLock.unlock();
        }

        return teamResultBean;
    }

    /**
     * Returns the rank stored for teamId in TB_LIVE_LEAGUE, or 0 when the team has no row.
     */
    private int getTeamRankById(int teamId) {
        SQLiteDatabase database = getWritableDatabase();
        Cursor curs = database.rawQuery("select rank from TB_LIVE_LEAGUE where teamId = " + teamId, null);
        int count = 0;
        if (curs.moveToFirst())
            count = curs.getInt(0);

        curs.close();
        return count;
    }

    /**
     * Returns null when TB_LIVE_LEAGUE has no row that joins to a team, so callers can tell an
     * empty table apart. Rows are ordered by rank. If an exception occurs, it is printed and a
     * response is still returned, holding the rows read so far, which may be none.
     */
    public LeagueTableResponseBean getLeagueTableData() {
        List<TableResultBean> tableResultBeans = new ArrayList<>();
        try {
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery("select league.*, team.name as teamName, team.flag as teamFlag from TB_LIVE_LEAGUE league " +
                    "join TB_TEAMS team on team.id = league.teamId order by league.rank ", null);
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            while (!cursor.isAfterLast()) {
                int draws = cursor.getInt(cursor.getColumnIndex("draws"));
                int goalsAgainst = cursor.getInt(cursor.getColumnIndex("goalsAgainst"));
                int goalsFor = cursor.getInt(cursor.getColumnIndex("goalsFor"));
                int losts = cursor.getInt(cursor.getColumnIndex("losts"));
                int played = cursor.getInt(cursor.getColumnIndex("played"));
                int points = cursor.getInt(cursor.getColumnIndex("points"));
                int teamid = cursor.getInt(cursor.getColumnIndex("teamId"));
                int wins = cursor.getInt(cursor.getColumnIndex("wins"));
                int grp = cursor.getInt(cursor.getColumnIndex("grp"));
                boolean temporary = cursor.getInt(cursor.getColumnIndex("temporary")) == 1 ? true : false;
                String teamName = cursor.getString(cursor.getColumnIndex("teamName"));
                String teamFlag = cursor.getString(cursor.getColumnIndex("teamFlag"));

                TableResultBean resultBean = new TableResultBean(goalsFor,
                        teamid, played, temporary, draws, losts, points, wins, goalsAgainst, grp);
                resultBean.setTeamName(teamName);
                resultBean.setTeamFlag(teamFlag);
                tableResultBeans.add(resultBean);

                cursor.moveToNext();
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new LeagueTableResponseBean(tableResultBeans, -1, -1);
    }

    /**
     * messageId is not supplied, so its value comes from the TB_MESSAGE table definition. Each
     * saved message starts with seen set to 0, which getNewMessageCount counts as unread. The type
     * enum is stored through toString.
     */
    public void saveMessage(Message message) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("createdAt", message.getCreatedAt());
        cv.put("type", message.getType().toString());
        cv.put("imgUrl", message.getImgUrl());
        cv.put("imgLink", message.getImgLink());
        cv.put("text", message.getText());
        cv.put("title", message.getTitle());
        cv.put("action", message.getAction());
        cv.put("actionLabel", message.getActionLabel());
        cv.put("seen", "0");
        cv.put("live", message.isLive());
        database.insert("TB_MESSAGE", null, cv);
    }

    /**
     * Counts messages whose seen flag is 0, i.e. those saved and not yet marked by
     * readAllMessages.
     */
    public int getNewMessageCount() {
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM TB_MESSAGE WHERE seen = 0 ", null);
        int count = 0;
        if (cursor.moveToFirst())
            count = cursor.getInt(0);

        cursor.close();
        return count;
    }

    /**
     * Returns one page, newest first, skipping loadedCount rows and taking up to limit rows; for
     * example, loadedCount 20 and limit 10 give the 21st to 30th newest messages. A message saved
     * between two page loads shifts the offsets, so one row can appear on two pages.
     */
    public List<Message> loadMessageByPage(long loadedCount, long limit) {
        SQLiteDatabase database = getWritableDatabase();
        List<Message> array = new ArrayList<>();

        Cursor cursor = database.rawQuery(
                "SELECT * FROM TB_MESSAGE ORDER BY createdAt DESC LIMIT " + limit + " OFFSET " + loadedCount, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                array.add(createMessageObject(cursor));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return array;
    }

    /**
     * Under the read lock, returns up to limit messages, newest first by createdAt.
     */
    public List<Message> getRecentMessages(long limit) {
        readLock.lock();
        List<Message> messages = new ArrayList<>();
        try {
            SQLiteDatabase database = getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM TB_MESSAGE ORDER BY createdAt DESC LIMIT " + limit, null);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    messages.add(createMessageObject(cursor));
                    cursor.moveToNext();
                }
            }

            cursor.close();

        } finally {
            readLock.unlock();
        }

        return messages;
    }

    /**
     * Maps the cursor's current row and expects every TB_MESSAGE column, as SELECT * provides. The
     * integer columns seen and live become booleans only when they equal 1.
     */
    private Message createMessageObject(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("messageId"));
        long createdAt = cursor.getLong(cursor.getColumnIndex("createdAt"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String textImgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
        String textImgLinkUrl = cursor.getString(cursor.getColumnIndex("imgLink"));
        String textMsg = cursor.getString(cursor.getColumnIndex("text"));
        String textTitle = cursor.getString(cursor.getColumnIndex("title"));
        String actionUrl = cursor.getString(cursor.getColumnIndex("action"));
        String actionLabel = cursor.getString(cursor.getColumnIndex("actionLabel"));
        int seen = cursor.getInt(cursor.getColumnIndex("seen"));
        boolean live = cursor.getInt(cursor.getColumnIndex("live")) == 1 ? true : false;
        return new Message(id, type, textImgUrl, textImgLinkUrl, textMsg, textTitle, actionUrl, actionLabel,
                live, seen == 1, createdAt);
    }

    /**
     * Marks every unread message as seen. Returns false when nothing was unread, because then no
     * row changes.
     */
    public boolean readAllMessages() {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("seen", "1");
        int result = database.update("TB_MESSAGE", cv, "seen=0", null);
        Log.d(TAG, "readAllMessages: result = " + result);
        return result > 0;
    }

    /**
     * Returns true only when a row with this messageId existed and was deleted.
     */
    public boolean deleteMessageById(int messageId) {
        int res = getWritableDatabase().delete("TB_MESSAGE", " messageId=" + messageId, null);
        Log.d(TAG, "deleteMessageById: result = " + res);
        return res > 0;
    }

    /**
     * Creates the match table for the given name and reports success with that name. The other
     * match methods find the table through the stored temporary username, so nc has to be that
     * same name for them to use this table. On failure, the exception's cause is what gets passed
     * to onFailure.
     */
    public void createUserLeagueTable(String nc, Callback callback) {
        try {
            getWritableDatabase().execSQL(MatchResultBean.getCreateLeagueTable(nc));
            callback.onSuccess(nc);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "createUserLeagueTable: " + e.getMessage());
            callback.onFailure(e.getCause());
        }
    }

    /**
     * Under the write lock, sets only the two prediction columns of the row with matchId. A
     * missing id changes no row and inserts nothing; the count is only logged.
     */
    public void updateLocalMatch(int matchId, int pred1, int pred2) {
        SQLiteDatabase database = getWritableDatabase();
        this.writeLock.lock();

        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("pred1", pred1);
            initialValues.put("pred2", pred2);
            int res = database.update(MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()), initialValues, " id=" + matchId, null);
            Log.d(TAG, "updateLocalMatch: update count: " + res);
        } finally {
            this.writeLock.unlock();
        }
    }

    /**
     * Drops the current user's match table; IF EXISTS avoids an error when it is already gone.
     * Until createUserLeagueTable runs again, methods that query this table throw SQLiteException.
     * onSuccess receives null.
     */
    public void dropUserLeagueTable(Callback callback) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MatchResultBean.getTableName(Preferences.getInstance().getTempUsername()));
            callback.onSuccess(null);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.getCause());
        }
    }
}
