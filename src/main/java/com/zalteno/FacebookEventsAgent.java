/*
 * Sends named game-progress and purchase events to the Facebook App Events logger through one
 * shared instance. Callers take the instance from getInstance, call init once with an Activity,
 * then call the log methods. Each log method builds a Bundle of parameters under fixed key names
 * and passes it, with a fixed event name, to the shared logger. Boolean outcomes are sent as the
 * integers 1 or 0. The two summon counters send a numeric value instead of a Bundle.
 */
package com.zalteno;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class FacebookEventsAgent {

    /**
     * Stays null until init runs, so a log method called before init throws a
     * NullPointerException. A later init call replaces it.
     */
    private AppEventsLogger logger = null;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FacebookEventsAgent sInstance = null;

    /**
     * Every call after the first returns the same object, so the logger set by init is shared by
     * all callers.
     */
    public static FacebookEventsAgent getInstance()
    {
        if( sInstance == null ) {
            sInstance = new FacebookEventsAgent();
        }

        return sInstance;
    }

    public void init(Activity activity)
    {
        // Uses the given Activity as the logger's context. This must run before any log method.
        logger = AppEventsLogger.newLogger(activity);
    }


    public void logCompletedRegistrationEvent(String registrationMethod) {
        Bundle params = new Bundle();
        params.putString("RegistrationMethod", registrationMethod);

        logger.logEvent("Completed Registration", params);
    }


    public void logCompletedCreatedRoleEvent(String userName) {
        Bundle params = new Bundle();
        params.putString("UserName", userName);

        logger.logEvent("Completed Created Role", params);
    }


    public void logCompletedTutorialEvent(boolean success, String tutorialStep) {
        Bundle params = new Bundle();
        // Success is sent as an int, so true becomes 1 and false becomes 0. This matches the other
        // events that carry a Success key.
        params.putInt("Success", success ? 1 : 0);
        params.putString("TutorialStep", tutorialStep);

        logger.logEvent("Completed Tutorial", params);
    }


    public void logAchievedLevelEvent(int levelNumber) {
        Bundle params = new Bundle();
        params.putInt("LevelNumber", levelNumber);

        logger.logEvent("Achieved Level", params);
    }


    public void logAchievedPVEEvent(boolean success, String Score) {
        Bundle params = new Bundle();
        params.putInt("Success", success ? 1 : 0);
        params.putString("Score", Score);

        logger.logEvent("Achieved PVE", params);
    }

    public void logAchievedAdvancedPVEEvent(boolean success, String advancedScore) {
        Bundle params = new Bundle();
        params.putInt("Success", success ? 1 : 0);
        params.putString("AdvancedScore", advancedScore);

        logger.logEvent("Achieved Advanced PVE", params);
    }


    public void logPVPRankEvent(int arenaRankNumber) {
        Bundle params = new Bundle();
        params.putInt("ArenaRankNumber", arenaRankNumber);

        logger.logEvent("PVP Rank", params);
    }


    public void logPVPParticipantEvent(int arenaBattleTimes) {
        Bundle params = new Bundle();
        params.putInt("ArenaBattleTimes", arenaBattleTimes);

        logger.logEvent("PVP Participant", params);
    }


    public void logMightEvent(int mightValue) {
        Bundle params = new Bundle();
        params.putInt("MightValue", mightValue);

        logger.logEvent("Might", params);
    }


    public void logOverallRolesEvent(int rolesAmount) {
        Bundle params = new Bundle();
        params.putInt("RolesAmount", rolesAmount);

        logger.logEvent("Overall Roles", params);
    }



    /**
     * Uses the same RolesAmount key as the overall roles event, so only the event name tells the
     * two apart.
     */
    public void logHighLevelRolesEvent(int rolesAmount) {
        Bundle params = new Bundle();
        params.putInt("RolesAmount", rolesAmount);

        logger.logEvent("High Level Roles", params);
    }


    public void logGroupEvent(boolean success, int levelNumber) {
        Bundle params = new Bundle();
        params.putInt("Success", success ? 1 : 0);
        params.putInt("LevelNumber", levelNumber);

        logger.logEvent("Group", params);
    }


    public void logPurchasedFisrtPackEvent(String ContentID) {
        Bundle params = new Bundle();
        params.putString("ContentID", ContentID);

        logger.logEvent("PurchasedFisrtPack", params);
    }


    public void logPurchasedMonthlyCardEvent(String ContentID, boolean success) {
        Bundle params = new Bundle();
        params.putString("ContentID", ContentID);
        params.putInt("Success", success ? 1 : 0);

        logger.logEvent("PurchasedMonthlyCard", params);
    }


    public void logPurchasedWeeklyCardEvent(String ContentID, boolean success) {
        Bundle params = new Bundle();
        params.putString("ContentID", ContentID);
        params.putInt("Success", success ? 1 : 0);

        logger.logEvent("PurchasedWeeklyCard", params);
    }


    public void logVIPLevelEvent(int levelNumber) {
        Bundle params = new Bundle();
        params.putInt("LevelNumber", levelNumber);

        logger.logEvent("VIP Level", params);
    }


    public void log10TimesSummonEvent(double count) {
        // Uses the overload that attaches a numeric value to sum instead of a parameter Bundle, so
        // a count of 10.0 is recorded as the event's value.
        logger.logEvent("10 Times Summon", count);
    }


    public void logSummonTotalTimesEvent(double count) {
        logger.logEvent("Summon Total Times", count);
    }
}
