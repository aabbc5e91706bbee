package com.evriren;

import android.content.Intent;

// SKELETON: the game services issue replaces this with the real class.
public class GameCenter
{
    public GameCenter(AMTActivity activity) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public boolean isSupported() { return false; }
    public boolean isLoggedIn() { return false; }
    public void login() {}
    public void silentLogin() {}
    public void logout() {}
    public void setLoggedInStatusCallbackAddress(long callbackAddress) {}
    public String getPlayerId() { return ""; }
    public String getPlayerName() { return ""; }
    public String getPlayerEmail() { return ""; }
    public boolean requestFriends(long callbackAddress) { return false; }
    public boolean loadAchievements(long callbackAddress) { return false; }
    public boolean updateAchievementProgress(String achievementId, double progress, long callbackAddress) { return false; }
    public boolean showAchievementsUI() { return false; }
    public boolean submitScoreToLeaderboard(long score, String leaderboardId) { return false; }
    public boolean showLeaderboardsUI(String leaderboardId) { return false; }
    public boolean saveData(byte[] data, String name, long callbackAddress) { return false; }
    public boolean loadData(String name, long callbackAddress) { return false; }
    public boolean showReviewUI() { return false; }
    public boolean showSettingsUI() { return false; }
    public boolean isUIVisible() { return false; }
}
