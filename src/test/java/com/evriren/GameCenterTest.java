/*
 * Runs the game-services bridge against a local player. AMTRoot calls go in, and sign-in,
 * leaderboard, achievements, review and settings screens show up as activities started for result.
 * Each answer to the engine is read from ShadowAMTRoot's call log after TestApp.idle(), and a
 * screen is closed by feeding a result code back to the activity. setUp registers status checker 7
 * first, so every status report carries 7 as its third field.
 */
package com.evriren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest
{
    /**
     * The activity started for the current test; screens are read from, and answered through, its
     * shadow.
     */
    private AMTActivity activity;

    @Before
    public void setUp()
    {
        activity = TestApp.start();
        AMTRoot.gameCenterSetStatusChecker(7);
        TestApp.idle();
    }

    @After
    public void tearDown()
    {
        TestApp.stop();
    }

    /**
     * Returns the latest login status report as "first,second,checker", after checking that it
     * came on a GLThread.
     */
    private static String status()
    {
        ShadowAMTRoot.Call call = ShadowAMTRoot.last("onGameCenterLoggedInStatusChanged");
        assertTrue(call.thread, call.thread.startsWith("GLThread"));
        return call.arg(0) + "," + call.arg(1) + "," + call.arg(2);
    }

    /**
     * Takes the next screen started for result and fails the test if there is none.
     */
    private ShadowActivity.IntentForResult nextScreen()
    {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    /**
     * Answers the screen with the given result code and an empty intent, then idles so that the
     * bridge's reaction is recorded.
     */
    private void closeScreen(ShadowActivity.IntentForResult screen, int resultCode)
    {
        shadowOf(activity).receiveResult(screen.intent, resultCode, new Intent());
        TestApp.idle();
    }

    @Test
    public void silentLoginSignsInThePlayerAndLogoutSignsOut()
    {
        assertTrue(AMTRoot.gameCenterIsSupported());
        AMTRoot.gameCenterSilentLogin();
        TestApp.idle();
        // Silent login needs no screen and reports false, then true.
        assertEquals("false,true,7", status());
        assertTrue(AMTRoot.gameCenterIsLoggedIn());
        assertEquals("local_player", AMTRoot.gameCenterGetPlayerId());
        assertEquals("Local Player", AMTRoot.gameCenterGetPlayerName());
        assertEquals("player@localhost", AMTRoot.gameCenterGetPlayerEmail());

        AMTRoot.gameCenterLogout();
        TestApp.idle();
        assertEquals("false,false,7", status());
        assertEquals("", AMTRoot.gameCenterGetPlayerId());
        // After a logout only the sign-in screen signs in again.
        AMTRoot.gameCenterSilentLogin();
        TestApp.idle();
        assertEquals("false,false,7", status());
    }

    @Test
    public void loginAfterLogoutDefersToTheSignInScreen()
    {
        AMTRoot.gameCenterLogout();
        AMTRoot.gameCenterLogin();
        TestApp.idle();
        // An explicit login after logout reports true in the first field and false in the second
        // while the sign-in screen is open.
        assertEquals("true,false,7", status());
        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals("sign_in", screen.intent.getStringExtra(GamesClient.EXTRA_SCREEN));
        assertTrue(activity.getGameCenter().isUIVisible());
        // Cancelling clears the first field and leaves the player signed out; the next login is
        // closed with RESULT_OK and signs in.
        closeScreen(screen, Activity.RESULT_CANCELED);
        assertEquals("false,false,7", status());
        assertFalse(activity.getGameCenter().isUIVisible());

        AMTRoot.gameCenterLogin();
        TestApp.idle();
        closeScreen(nextScreen(), Activity.RESULT_OK);
        assertEquals("false,true,7", status());
        assertTrue(AMTRoot.gameCenterIsLoggedIn());
    }

    @Test
    public void achievementsUpdateAndLoad()
    {
        AMTRoot.gameCenterLogin();
        TestApp.idle();
        assertTrue(AMTRoot.gameCenterUpdateAchievementProgress("ach_first_win", 100, 11));
        assertTrue(AMTRoot.gameCenterUpdateAchievementProgress("ach_collector", 40, 12));
        TestApp.idle();
        // Only the last update is checked: ach_collector at 40, with callback 12.
        assertEquals("onGameCenterAchievementUpdated(true, ach_collector, 12)",
                ShadowAMTRoot.last("onGameCenterAchievementUpdated").toString());

        assertTrue(AMTRoot.gameCenterLoadAchievements(13));
        TestApp.idle();
        // Lists come in update order; the achievement at 100 shows true in the fifth list and the
        // one at 40 shows false.
        assertEquals("onGameCenterLoadAchievementsComplete(true, [ach_first_win, ach_collector], "
                        + "[ach_first_win, ach_collector], [, ], [100.0, 40.0], [true, false], [false, false], 13)",
                ShadowAMTRoot.last("onGameCenterLoadAchievementsComplete").toString());
    }

    @Test
    public void gameIsSavedAndLoadedBackWithItsBytes()
    {
        AMTRoot.gameCenterLogin();
        TestApp.idle();
        byte[] bytes = "level=5;gold=120".getBytes(StandardCharsets.UTF_8);
        assertTrue(AMTRoot.gameCenterSaveGame(bytes, "slot1", 21));
        TestApp.idle();
        assertEquals("onGameCenterSaveGameFinished(true, slot1, 21)",
                ShadowAMTRoot.last("onGameCenterSaveGameFinished").toString());

        assertTrue(AMTRoot.gameCenterLoadGame("slot1", 22));
        TestApp.idle();
        ShadowAMTRoot.Call loaded = ShadowAMTRoot.last("onGameCenterLoadGameFinished");
        // The load answer carries the same bytes, with the callback value as the third argument.
        assertArrayEquals(bytes, (byte[]) loaded.arg(0));
        assertEquals(22L, loaded.arg(2));

        // A game never saved loads as null data, with the reason.
        assertTrue(AMTRoot.gameCenterLoadGame("slot2", 23));
        TestApp.idle();
        // The data slot is null, and the reason text names the slot.
        assertEquals("onGameCenterLoadGameFinished(null, No saved game slot2, 23)",
                ShadowAMTRoot.last("onGameCenterLoadGameFinished").toString());
    }

    @Test
    public void friendsComeBack()
    {
        AMTRoot.gameCenterLogin();
        TestApp.idle();
        assertTrue(AMTRoot.gameCenterGetFriends(31));
        TestApp.idle();
        ShadowAMTRoot.Call call = ShadowAMTRoot.last("onGameCenterGetFriendsComplete");
        // The friend list arrives as a JSON array of objects and is matched by a regex, so the
        // order of keys inside each object does not matter.
        assertTrue(call.arg(0).toString(), call.arg(0).toString().matches(
                "\\[\\{[^}]*\"id\":\"friend_1\"[^}]*},\\{[^}]*\"name\":\"Friend Two\"[^}]*}]"));
        assertEquals(31L, call.arg(1));
    }

    @Test
    public void scoreIsSubmittedAndScreensFollowIsUIVisible()
    {
        AMTRoot.gameCenterLogin();
        TestApp.idle();
        assertTrue(AMTRoot.gameCenterSubmitScoreToLeaderboard(500, "lb_score"));
        assertTrue(AMTRoot.gameCenterSubmitScoreToLeaderboard(300, "lb_score"));
        assertTrue(AMTRoot.gameCenterShowLeaderboardsUI("lb_score"));
        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals("lb_score", screen.intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
        // After scores of 500 and 300, the leaderboard screen carries 500, the higher one.
        assertEquals(500L, screen.intent.getLongExtra(GamesClient.EXTRA_SCORE, 0));
        assertTrue(activity.getGameCenter().isUIVisible());

        // A message box with a callback is skipped while the screen is up.
        AMTRoot.showMessageBox("Title", "Text", 41);
        TestApp.idle();
        // The box is closed with callback 41 after an idle, without any button click.
        assertEquals(41L, ShadowAMTRoot.last("onMessageBoxClosed").arg(0));
        closeScreen(screen, Activity.RESULT_OK);
        assertFalse(activity.getGameCenter().isUIVisible());

        String[] shown = new String[3];
        assertTrue(AMTRoot.gameCenterShowAchievementsUI());
        shown[0] = nextScreen().intent.getStringExtra(GamesClient.EXTRA_SCREEN);
        assertTrue(AMTRoot.gameCenterShowReviewUI());
        shown[1] = nextScreen().intent.getStringExtra(GamesClient.EXTRA_SCREEN);
        assertTrue(AMTRoot.gameCenterShowSettingsUI());
        screen = nextScreen();
        shown[2] = screen.intent.getStringExtra(GamesClient.EXTRA_SCREEN);
        // Each show call starts its own screen, named by EXTRA_SCREEN.
        assertEquals("[achievements, review, settings]", Arrays.toString(shown));

        // Signing out on the settings screen signs the game out.
        closeScreen(screen, GamesClient.RESULT_SIGNED_OUT);
        assertFalse(activity.getGameCenter().isUIVisible());
        // RESULT_SIGNED_OUT from the settings screen closes it and reports the player signed out.
        assertEquals("false,false,7", status());
        assertFalse(AMTRoot.gameCenterIsLoggedIn());
    }

    @Test
    public void callsBeforeLoginAreRefusedAndAnswerNothing()
    {
        assertFalse(AMTRoot.gameCenterIsLoggedIn());
        // While signed out, the player id is the empty string.
        assertEquals("", AMTRoot.gameCenterGetPlayerId());
        assertFalse(AMTRoot.gameCenterUpdateAchievementProgress("ach_first_win", 100, 1));
        assertFalse(AMTRoot.gameCenterLoadAchievements(2));
        assertFalse(AMTRoot.gameCenterSubmitScoreToLeaderboard(10, "lb_score"));
        assertFalse(AMTRoot.gameCenterSaveGame(new byte[] {1}, "slot1", 3));
        assertFalse(AMTRoot.gameCenterLoadGame("slot1", 4));
        assertFalse(AMTRoot.gameCenterGetFriends(5));
        assertFalse(AMTRoot.gameCenterShowAchievementsUI());
        assertFalse(AMTRoot.gameCenterShowLeaderboardsUI("lb_score"));
        assertFalse(AMTRoot.gameCenterShowSettingsUI());
        TestApp.idle();
        // The idle after the refused calls shows that they queued nothing: no screen was started
        // for result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.getGameCenter().isUIVisible());
        // The loop also finds no status report, so registering the checker in setUp does not
        // produce one by itself.
        for (ShadowAMTRoot.Call call : ShadowAMTRoot.calls())
            assertFalse(call.toString(), call.name.startsWith("onGameCenter"));
    }
}
