/*
 * Checks the app's database helper by saving server-shaped JSON parsed through Parser and reading
 * rows back: matches joined to teams, the league table ranked by points, and messages paged newest
 * first. The helper is the one NavadApplication hands out, shared across the JVM, so setUp empties
 * the user's match table, the live league table and the messages before each test. saveChanges
 * builds a GET_MATCHES body from match and team fragments, parses it, and saves teams and then
 * matches.
 */
package com.lorredex.navad.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorredex.navad.NavadApplication;
import com.lorredex.navad.common.Preferences;
import com.lorredex.navad.data.model.LeagueTableResponseBean;
import com.lorredex.navad.data.model.Match;
import com.lorredex.navad.data.model.MatchResultResponseBean;
import com.lorredex.navad.data.model.MethodName;
import com.lorredex.navad.data.model.TableResultBean;
import com.lorredex.navad.data.model.message.Message;
import com.lorredex.navad.utils.Parser;
import com.lorredex.push.Callback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

/**
 * The live database helper as NavadApplication opens it, fed the way ServerCoordinator feeds it:
 * server bodies through Parser, then saved.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void setUp() {
        db = NavadApplication.getInstance().getDatabaseHelper();
        // createUserLeagueTable below takes this username back from Preferences.
        Preferences.getInstance().setTempUsername("09121234567");
        // The helper is a process-wide singleton, so rows of earlier tests in this JVM are cleared.
        db.dropUserLeagueTable(FAIL_ON_ERROR);
        // Dropping and then creating leaves the user's match table empty for each test.
        db.createUserLeagueTable(Preferences.getInstance().getTempUsername(), FAIL_ON_ERROR);
        // These two tables are emptied of rows rather than dropped.
        db.getWritableDatabase().delete("TB_LIVE_LEAGUE", null, null);
        db.getWritableDatabase().delete("TB_MESSAGE", null, null);
    }

    /**
     * Shared callback that ignores success and turns a reported failure into an AssertionError.
     */
    private static final Callback FAIL_ON_ERROR = new Callback() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFailure(Throwable reason) {
            throw new AssertionError(reason);
        }
    };

    private static String match(int id, String team1, String team2, int score1, int score2, int status) {
        // A score of -1/-1 is used below for unplayed matches; order copies the id, and the date
        // and time are the same for every match.
        return "{\"id\":" + id + ",\"score\":{\"score1\":" + score1 + ",\"score2\":" + score2 + "},"
                + "\"pred1\":-1,\"pred2\":-1,\"team1\":\"" + team1 + "\",\"team2\":\"" + team2 + "\","
                + "\"status\":" + status + ",\"point\":0,\"level\":1,\"votes\":0,\"minutes\":0,"
                + "\"week\":1,\"vweek\":1,\"date\":\"2018-06-14\",\"time\":\"18:00\",\"order\":" + id + ",\"group\":1}";
    }

    private int saveChanges(String matches, String teams) {
        MatchResultResponseBean changes = (MatchResultResponseBean) Parser.getInstance().parse(
                "{\"timestamp\":1700000000000,\"curWeek\":1,\"matchUpdates\":[" + matches + "],\"teamUpdates\":[" + teams + "]}",
                MethodName.GET_MATCHES);
        // 1700000000000 is above the int range (about 2.1e9), so this checks the timestamp is read
        // back as a long without loss.
        assertEquals(1700000000000L, changes.getTimestamp());
        db.saveOrUpdateTeams(changes.getTeamUpdates());
        // Returns only the count that saveOrUpdateMatches gives; the saved teams are not counted.
        return db.saveOrUpdateMatches(changes.getMatchUpdates());
    }

    @Test
    public void matchesAndTeamsAreReadBackJoined() {
        // Teams 1 and 2 come from teams.csv; 40 is a team not known yet, named from its code.
        int saved = saveChanges(match(1, "1", "2", 2, 1, 3) + "," + match(2, "1", "40", -1, -1, 1)
                        + "," + match(3, "2", "99", -1, -1, 1),
                "{\"id\":40,\"name\":\"\",\"flag\":\"\",\"ename\":\"W49\",\"status\":-1,\"group\":1}");
        // All three matches are written, although team 99 has no team row at all.
        assertEquals(3, saved);
        // Saved again with a new score: updated in place, not added.
        assertEquals(1, saveChanges(match(2, "1", "40", 0, 0, 2), ""));

        // getAllMatches joins to the teams, so only 2 of the 3 rows come back, while
        // getMatchesCount counts all 3.
        List<Match> matches = db.getAllMatches(null);
        // Match 3's team 99 is in no TB_TEAMS row, so the join leaves it out.
        assertEquals(2, matches.size());
        assertEquals(3, db.getMatchesCount());
        Match first = matches.get(0);
        assertEquals("ایران", first.getTeam1Name());
        assertEquals("/flags/ir.png", first.getTeam1Flag());
        assertEquals(2, first.getScore1());
        Match second = matches.get(1);
        // Team 40 was sent with an empty name; its name is built from its code W49, and its status
        // -1 is kept.
        assertEquals("برنده 49", second.getTeam2Name());
        assertEquals("W49", second.getTeam2EName());
        assertEquals(-1, second.getTeam2Status());
        // Status 2 from the second save replaced the 1 of the first.
        assertEquals(2, second.getStatus());
        // Reset just before the lookups, so only getMatch's cursors are checked below.
        ShadowCloseGuard.reset();
        assertEquals(2, db.getMatch(2).getStatus());
        // Match 3 is missing from the single lookup too, as its team 99 has no row.
        assertNull(db.getMatch(3));
        // Each lookup closed its cursor.
        assertEquals(0, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void leagueTableIsSavedAndRanked() {
        // Format order: goalsFor, teamId, temporary, points.
        String row = "{\"goalsFor\":%d,\"teamId\":%d,\"played\":3,\"temporary\":%b,\"draws\":0,\"losts\":0,"
                + "\"points\":%d,\"wins\":1,\"group\":1,\"goalsAgainst\":1}";
        LeagueTableResponseBean table = (LeagueTableResponseBean) Parser.getInstance().parse(
                "{\"top\":2,\"bottom\":1,\"standing\":[" + String.format(row, 1, 3, false, 3) + ","
                        + String.format(row, 5, 1, true, 7) + "," + String.format(row, 2, 2, false, 4) + "]}",
                MethodName.GET_LEAGUE_TABLE);
        db.saveOrUpdateLeagueTable(table.getTableResultBeen());
        // Saving again updates each team's row.
        assertEquals(3, db.saveOrUpdateLeagueTable(table.getTableResultBeen()));

        // Sent as team 3 with 3 points, team 1 with 7 and temporary, team 2 with 4; read back
        // ordered by points: 1, 2, 3.
        List<TableResultBean> rows = db.getLeagueTableData().getTableResultBeen();
        assertEquals(3, rows.size());
        assertEquals(1, rows.get(0).getTeamId());
        assertEquals("ایران", rows.get(0).getTeamName());
        assertTrue(rows.get(0).isTemporary());
        assertEquals(2, rows.get(1).getTeamId());
        assertEquals(3, rows.get(2).getTeamId());
        assertFalse(rows.get(2).isTemporary());
    }

    @Test
    public void messagesAreSavedPagedAndDeleted() {
        for (int i = 1; i <= 5; i++)
            db.saveMessage(new Message("0", "", "", "text " + i, "title " + i, "H", "", false, false, i * 1000L));
        assertEquals(5, db.getNewMessageCount());

        List<Message> recent = db.getRecentMessages(2);
        assertEquals("title 5", recent.get(0).getTitle());
        assertEquals("title 4", recent.get(1).getTitle());
        // The next page starts right after the messages already loaded.
        List<Message> page = db.loadMessageByPage(2, 2);
        assertEquals("title 3", page.get(0).getTitle());
        assertEquals("title 2", page.get(1).getTitle());
        assertEquals(1, db.loadMessageByPage(4, 2).size());

        // Returns true when it marked messages read and false on a second call with none left.
        assertTrue(db.readAllMessages());
        assertEquals(0, db.getNewMessageCount());
        assertFalse(db.readAllMessages());

        int id = recent.get(0).getMessageId();
        assertTrue(db.deleteMessageById(id));
        // Once the id is gone a second delete returns false.
        assertFalse(db.deleteMessageById(id));
        assertEquals("title 4", db.getRecentMessages(1).get(0).getTitle());
    }
}
