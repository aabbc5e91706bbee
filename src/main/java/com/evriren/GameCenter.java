/*
 * Keeps the signed-in player in a volatile field that sign-in, sign-out and screen results update,
 * and reports each change through notifyStatus. Requests check for a player on the calling thread,
 * run the client call on the UI thread and post the result to the game thread with the caller's
 * callback address. Screens are launched with startActivityForResult under one of two request
 * codes, and the activity hands their results back to onActivityResult.
 */
package com.evriren;

import android.content.Intent;

import com.google.android.gms.games.GamesClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The games service: sign-in of the player, achievements, leaderboards, saved games, friends and the
 * service's screens. The service is used on the UI thread; its results reach the engine on the game
 * thread. Calls that need a player return false before sign-in and answer nothing.
 */
public class GameCenter
{
    static final String TAG = "GameCenter";

    /** Request codes of the service's screens; distinct from the purchase backends' codes. */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Every screen except sign-in shares this code, so its result only clears mUIVisible and
     * handles a sign-out made inside the screen.
     */
    private static final int RC_UI = 9002;

    private final AMTActivity mActivity;
    private final GamesClient mClient;
    /**
     * Written on whichever thread signs in or out and read from other threads, so the getters copy
     * it to a local before use.
     */
    private volatile GamesClient.Player mPlayer;
    /**
     * Zero until the engine sets it; notifyStatus sends whatever address is current at that
     * moment.
     */
    private volatile long mStatusCallbackAddress;
    /** True from a screen's start until its result returns through the activity. */
    private volatile boolean mUIVisible;

    public GameCenter(AMTActivity activity)
    {
        mActivity = activity;
        mClient = new GamesClient(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RC_SIGN_IN)
        {
            mUIVisible = false;
            // Completes a login that reported a deferred status; the player becomes what the
            // client gives for this result code, and the status sent now is not deferred.
            mPlayer = mClient.onSignInResult(resultCode);
            notifyStatus(false);
        }
        else if (requestCode == RC_UI)
        {
            mUIVisible = false;
            // A sign-out made inside a screen goes through logout, so the player is cleared and
            // the engine is told.
            if (resultCode == GamesClient.RESULT_SIGNED_OUT)
                logout();
        }
    }

    public boolean isSupported()
    {
        return mClient.isAvailable();
    }

    public boolean isLoggedIn()
    {
        return mPlayer != null;
    }

    /** Signs in without a screen if the service allows it, else opens the sign-in screen. */
    public void login()
    {
        // Success reports the status at once; failure reports a deferred status and opens the
        // screen, whose result comes back through onActivityResult.
        mPlayer = mClient.signInSilently();
        if (mPlayer != null)
        {
            notifyStatus(false);
            return;
        }
        // The status is deferred until the sign-in screen's result.
        notifyStatus(true);
        startUI(mClient::getSignInIntent, RC_SIGN_IN);
    }

    public void silentLogin()
    {
        // Unlike login, this never opens a screen, and it reports the status whether or not a
        // player was found.
        mPlayer = mClient.signInSilently();
        notifyStatus(false);
    }

    public void logout()
    {
        mClient.signOut();
        mPlayer = null;
        notifyStatus(false);
    }

    public void setLoggedInStatusCallbackAddress(long callbackAddress)
    {
        mStatusCallbackAddress = callbackAddress;
    }

    public String getPlayerId()
    {
        GamesClient.Player player = mPlayer;
        return player != null ? player.id : "";
    }

    public String getPlayerName()
    {
        GamesClient.Player player = mPlayer;
        return player != null ? player.name : "";
    }

    public String getPlayerEmail()
    {
        GamesClient.Player player = mPlayer;
        return player != null ? player.email : "";
    }

    /** Answers with a JSON array of {"id", "name"}, one for each friend. */
    public boolean requestFriends(final long callbackAddress)
    {
        if (!isLoggedIn())
            return false;
        // The list is loaded and turned into a string on the UI thread, and only the finished
        // string crosses to the game thread.
        mActivity.runOnUiThread(() ->
        {
            JSONArray friends = new JSONArray();
            for (GamesClient.Player friend : mClient.loadFriends())
            {
                Map<String, String> item = new HashMap<>();
                item.put("id", friend.id);
                item.put("name", friend.name);
                friends.put(new JSONObject(item));
            }
            final String result = friends.toString();
            mActivity.runInGameThread(() -> AMTRoot.onGameCenterGetFriendsComplete(result, callbackAddress));
        });
        return true;
    }

    public boolean loadAchievements(final long callbackAddress)
    {
        if (!isLoggedIn())
            return false;
        mActivity.runOnUiThread(() ->
        {
            List<GamesClient.Achievement> achievements = mClient.loadAchievements();
            int count = achievements.size();
            final String[] ids = new String[count];
            final String[] names = new String[count];
            final String[] descriptions = new String[count];
            final double[] percents = new double[count];
            final boolean[] completed = new boolean[count];
            final boolean[] hidden = new boolean[count];
            // The six arrays are parallel: index i in each of them describes the same achievement.
            for (int i = 0; i < count; i++)
            {
                GamesClient.Achievement achievement = achievements.get(i);
                ids[i] = achievement.id;
                names[i] = achievement.name;
                descriptions[i] = achievement.description;
                percents[i] = achievement.percent;
                // Completion comes from the percent alone: 100.0 gives true and 99.5 gives false.
                completed[i] = achievement.percent >= 100;
                hidden[i] = achievement.hidden;
            }
            // The success flag is passed as true; an empty list gives six empty arrays.
            mActivity.runInGameThread(() -> AMTRoot.onGameCenterLoadAchievementsComplete(
                    true, ids, names, descriptions, percents, completed, hidden, callbackAddress));
        });
        return true;
    }

    /** Progress is in percent; 100 completes the achievement. */
    public boolean updateAchievementProgress(final String achievementId, final double progress, final long callbackAddress)
    {
        if (!isLoggedIn())
            return false;
        mActivity.runOnUiThread(() ->
        {
            // The id reported back is the one on the object the client returns, not the argument.
            final String id = mClient.setAchievementPercent(achievementId, progress).id;
            mActivity.runInGameThread(() -> AMTRoot.onGameCenterAchievementUpdated(true, id, callbackAddress));
        });
        return true;
    }

    public boolean showAchievementsUI()
    {
        if (!isLoggedIn())
            return false;
        startUI(mClient::getAchievementsIntent, RC_UI);
        return true;
    }

    public boolean submitScoreToLeaderboard(final long score, final String leaderboardId)
    {
        if (!isLoggedIn())
            return false;
        // Submitting a score sends nothing back to the engine.
        mActivity.runOnUiThread(() -> mClient.submitScore(leaderboardId, score));
        return true;
    }

    public boolean showLeaderboardsUI(final String leaderboardId)
    {
        if (!isLoggedIn())
            return false;
        startUI(() -> mClient.getLeaderboardIntent(leaderboardId), RC_UI);
        return true;
    }

    public boolean saveData(final byte[] data, final String name, final long callbackAddress)
    {
        if (!isLoggedIn())
            return false;
        mActivity.runOnUiThread(() ->
        {
            mClient.saveSnapshot(name, data);
            // Success is reported as soon as saveSnapshot returns.
            mActivity.runInGameThread(() -> AMTRoot.onGameCenterSaveGameFinished(true, name, callbackAddress));
        });
        return true;
    }

    /** Answers with the saved bytes, or with null data when no game was saved under the name. */
    public boolean loadData(final String name, final long callbackAddress)
    {
        if (!isLoggedIn())
            return false;
        mActivity.runOnUiThread(() ->
        {
            final byte[] data = mClient.loadSnapshot(name);
            // For a name such as slot1 with nothing saved, the data is null and the info is "No
            // saved game slot1".
            final String info = data != null ? name : "No saved game " + name;
            mActivity.runInGameThread(() -> AMTRoot.onGameCenterLoadGameFinished(data, info, callbackAddress));
        });
        return true;
    }

    /** The store's review screen needs no player. */
    public boolean showReviewUI()
    {
        startUI(mClient::getReviewIntent, RC_UI);
        return true;
    }

    public boolean showSettingsUI()
    {
        if (!isLoggedIn())
            return false;
        startUI(mClient::getSettingsIntent, RC_UI);
        return true;
    }

    public boolean isUIVisible()
    {
        return mUIVisible;
    }

    private void notifyStatus(final boolean willDefer)
    {
        // Both values are captured now, so a later change of player or of callback address does
        // not alter this message.
        final boolean loggedIn = isLoggedIn();
        final long callbackAddress = mStatusCallbackAddress;
        mActivity.runInGameThread(() -> AMTRoot.onGameCenterLoggedInStatusChanged(willDefer, loggedIn, callbackAddress));
    }

    private void startUI(final Supplier<Intent> intent, final int requestCode)
    {
        // Set before posting, so isUIVisible is true even before the screen starts; the intent is
        // built on the UI thread when the screen launches.
        mUIVisible = true;
        mActivity.runOnUiThread(() -> mActivity.startActivityForResult(intent.get(), requestCode));
    }
}
