/*
 * Acts as the app's entry screen: it applies night mode and language, clears the cache, logs an
 * app-open event to Firebase and Facebook, then routes the user. Without accepted consent it opens
 * WelcomePageActivity. With consent and no locally followed topics, it starts loadEditionTask,
 * which follows every topic when the app version is above 10, may send preferences to the server,
 * sets Firebase user properties and then opens the dashboard. Otherwise it subscribes to FCM
 * topics and opens the dashboard at once.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.NotificationsManager;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.tools.Tools;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;

@SuppressWarnings("deprecation")
public class SplashActivity extends MyAppCompatActivity
{
    private Context getActivity()
    {
        return this;
    }


    private void goToBnNotifFreq()
    {
        startActivity(new Intent(getActivity(), NotifBnFrequency.class));
        finish();
    }

    private void goToConsent()
    {
        startActivity(new Intent(getActivity(), WelcomePageActivity.class));
        finish();
    }


    /**
     * This class is the background  process executed to load the Edition version
     */
    public static class loadEditionTask extends AsyncTask
    {
        /**
         * Decides whether onEditionLoaded navigates once the work ends; onCreate always passes
         * true.
         */
        Boolean openDashboard  = false;
        Context context;

        /**
         * onCreate passes the activity itself, which goToDashboard needs so that its cast to
         * Activity can finish the splash screen.
         */
        public loadEditionTask(Context context, Boolean openDashboard) {
            this.openDashboard  = openDashboard;
            this.context = context;
        }

        /**
         * * This function is the task executed by this thread.
         * @param args : empty
         * @return String
         */
        protected String loadEdition(String... args)
        {

            // Any exception skips the remaining steps silently, but null is still returned, so
            // onEditionLoaded runs and the dashboard opens anyway.
            try
            {
                if (Tools.appVersion(context) > 10)
                {
                    //Follow all topics of every category
                    List<TopicCat> cats = DAO.getCatsAndTopics(context, Tools.defaultLocal(context));
                    for (TopicCat cat : cats) {
                        for (Topic topic : cat.getTopics()) {
                            DBS.getInstance(context).followTopic(topic);
                        }
                    }
                }
                int edition = Tools.defaultEdition(context);
                int appVersion = Tools.appVersion(context);

                //send the preferences to the server while the topic notifications are not confirmed
                if (Tools.topicNotifsConfirmed(context)==0)
                    DAO.updateUserServerPreferences(context);

                Tools.firebaseUserProperty(context, "app_edition", String.valueOf(edition));
                Tools.firebaseUserProperty(context, "app_version", String.valueOf(appVersion));
            }
            catch (Exception e)
            {
            }
            return null;
        }

        /**
         * * This function manages the result of the task.
         * @param result : the result of the task execution.
         */
        protected void onEditionLoaded(String result)
        {
            // onPostExecute delegates here, so the superclass hook is invoked from this method
            // instead.
            super.onPostExecute(result);
            {
                if (openDashboard)
                    goToDashboard(context);
            }
        }


        @Override
        protected Object doInBackground(Object[] objects)
        {
            // execute is called with new String[0], which becomes the params array itself, so this
            // cast to String[] holds.
            return loadEdition((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o)
        {
            onEditionLoaded((String) o);
        }
    }

    /**
     * Static so the static nested task can call it with only a Context. Both failure points are
     * swallowed: the start, and the cast when c is not an Activity.
     */
    private static void goToDashboard(Context c){
        try{
            c.startActivity(new Intent(c, DashboardActivity.class));
            ((Activity)c).finish();
        }catch (Exception ignored){ }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);
        Setting.nightModeManager(this);
        Tools.setLangue(this);
        Tools.clearCache(getActivity());
        Tools.trackFirebase(getActivity(), "Open the app","splash");
        // Read once and reused below, both for routing and for the notification update.
        Boolean consentAccepted = Tools.isAcceptConsent(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());

        //set the log events
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("OPEN APP");

        if (!consentAccepted)
            goToConsent();
        else{
            // An empty followed-topic store sends the user through loadEditionTask, which follows
            // topics before the dashboard opens; otherwise the existing subscriptions are
            // re-registered with FCM.
            if (DBS.getInstance(getActivity()).followedTopics().size()==0)
                //no topics were followed
                new loadEditionTask(getActivity(), true).execute(new String[0]);
            else{
                Topic.subscribeFCMTopics(getApplicationContext());
                goToDashboard(getActivity());
            }
        }
        //Update the Firebase notification settings
        if (consentAccepted)
            NotificationsManager.updateFirebaseForNotification(getActivity());
    }


}
