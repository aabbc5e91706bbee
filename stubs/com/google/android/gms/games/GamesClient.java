/*
 * Stand-in for the Google Play Games services client (sign-in, achievements, leaderboards, saved
 * games, friends, and the service's screens, the store's review screen among them), which can't be
 * had here. It signs in one local player and keeps achievements, leaderboard scores, saved games and
 * friends in memory for as long as the client lives. The device's games account has let the game
 * sign in without a screen until the player signs out; after that only the sign-in screen signs in.
 * Each screen is an intent that the caller starts for a result; the screen's result ends it.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GamesClient
{
    /** Result of a screen on which the player signed out (the settings screen). */
    public static final int RESULT_SIGNED_OUT = 10001;
    public static final String ACTION_SCREEN = "com.google.android.gms.games.SCREEN";
    public static final String EXTRA_SCREEN = "screen";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_SCORE = "score";

    public static final class Player
    {
        public final String id;
        public final String name;
        public final String email;

        Player(String id, String name, String email)
        {
            this.id = id;
            this.name = name;
            this.email = email;
        }
    }

    public static final class Achievement
    {
        public final String id;
        public final String name;
        public final String description;
        public double percent;
        public boolean hidden;

        Achievement(String id)
        {
            this.id = id;
            this.name = id;
            this.description = "";
        }
    }

    private static final Player LOCAL_PLAYER = new Player("local_player", "Local Player", "player@localhost");

    private boolean mAuthorized = true;
    private Player mPlayer;
    private final Map<String, Achievement> mAchievements = new LinkedHashMap<>();
    private final Map<String, Long> mScores = new HashMap<>();
    private final Map<String, byte[]> mSnapshots = new HashMap<>();
    private final List<Player> mFriends = Arrays.asList(
            new Player("friend_1", "Friend One", ""),
            new Player("friend_2", "Friend Two", ""));

    public GamesClient(Context context)
    {
    }

    public boolean isAvailable()
    {
        return true;
    }

    /** The signed-in player, or null when the game may not sign in without a screen. */
    public Player signInSilently()
    {
        if (mAuthorized)
            mPlayer = LOCAL_PLAYER;
        return mPlayer;
    }

    public Intent getSignInIntent()
    {
        return screen("sign_in");
    }

    /** Takes the sign-in screen's result; the signed-in player, or null. */
    public Player onSignInResult(int resultCode)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            mAuthorized = true;
            mPlayer = LOCAL_PLAYER;
        }
        return mPlayer;
    }

    public void signOut()
    {
        mAuthorized = false;
        mPlayer = null;
    }

    /** Sets the achievement's progress in percent; progress never goes back. */
    public Achievement setAchievementPercent(String id, double percent)
    {
        Achievement achievement = mAchievements.get(id);
        if (achievement == null)
        {
            achievement = new Achievement(id);
            mAchievements.put(id, achievement);
        }
        achievement.percent = Math.max(achievement.percent, percent);
        return achievement;
    }

    public List<Achievement> loadAchievements()
    {
        return new ArrayList<>(mAchievements.values());
    }

    /** Keeps the player's best score on the leaderboard. */
    public void submitScore(String leaderboardId, long score)
    {
        Long best = mScores.get(leaderboardId);
        if (best == null || score > best)
            mScores.put(leaderboardId, score);
    }

    public void saveSnapshot(String name, byte[] data)
    {
        mSnapshots.put(name, data.clone());
    }

    /** The saved game's bytes, or null when no game was saved under the name. */
    public byte[] loadSnapshot(String name)
    {
        byte[] data = mSnapshots.get(name);
        return data != null ? data.clone() : null;
    }

    public List<Player> loadFriends()
    {
        return mFriends;
    }

    public Intent getAchievementsIntent()
    {
        return screen("achievements");
    }

    /** The leaderboard's screen, showing the player's best score on it. */
    public Intent getLeaderboardIntent(String leaderboardId)
    {
        Intent intent = screen("leaderboard").putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        if (mScores.containsKey(leaderboardId))
            intent.putExtra(EXTRA_SCORE, (long) mScores.get(leaderboardId));
        return intent;
    }

    public Intent getSettingsIntent()
    {
        return screen("settings");
    }

    public Intent getReviewIntent()
    {
        return screen("review");
    }

    private static Intent screen(String name)
    {
        return new Intent(ACTION_SCREEN).putExtra(EXTRA_SCREEN, name);
    }
}
