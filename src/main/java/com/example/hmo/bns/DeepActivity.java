/*
 * Opens the screen that a Facebook deferred app link, a Firebase dynamic link or the launch
 * intent's data URI points to. onCreate logs a Facebook app event and a Firebase tracking event.
 * It then asks both link sources, and each one hands its link to deepLiningWork. The linkHandled
 * flag lets only the first call act: a link opens ReadNewsActivity with a News whose id is parsed
 * from the path, and no link opens SplashActivity. When the user follows no topics, a background
 * task follows topics and pushes the preferences to the server before the article opens.
 */
package com.example.hmo.bns;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.tools.Tools;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class DeepActivity extends MyAppCompatActivity  implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Shared by the Facebook and Firebase callbacks; it is set on the first deepLiningWork call
     * whether or not that call had a link.
     */
    boolean linkHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(getApplication());

        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("DEEPLINK");

        try {
        // Tracking failures are swallowed so they cannot stop the link handling below.
        Tools.trackFirebase(getActivity(),"DeepActivity","Ok");
        }catch (Exception e){

        }

        // With no deferred link, appLinkData is null and the dereference throws; the catch then
        // drops that call, so linkHandled stays false for the Firebase path.
        AppLinkData.fetchDeferredAppLinkData(
                this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        //process applink data
                        try {
                        deepLiningWork(appLinkData.getTargetUri().toString(),"Facebook");
                        } catch (Exception e){
                        }
                    }
                }
        );

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getActivity().getIntent())
                .addOnSuccessListener(getActivity(), new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result, falling back to the intent data
                        String link = null;
                        // Both sources empty leaves link null, which sends deepLiningWork to
                        // SplashActivity.
                        if (pendingDynamicLinkData != null) {
                            link = pendingDynamicLinkData.getLink().toString();
                        } else if (getIntent().getDataString() != null) {
                            link = getIntent().getDataString();
                        }

                        deepLiningWork(link, "Firebase");
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed dynamic-link lookup goes to SplashActivity without touching
                        // linkHandled.
                        getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
                    }
                });
    }

    private void deepLiningWork(String link, String source) {
        // Only the first link received is handled

        if(!linkHandled) {
            linkHandled = true;
            String city = "0";

            if(link!=null) {
                Tools.trackFirebase(getApplicationContext(), "CALL_DEEP_LINK", source);


                // An empty followed-topic list triggers the background follow task; it runs in
                // parallel while ReadNewsActivity is started below.
                if (DBS.getInstance(getActivity()).followedTopics().size() == 0) {
                    new loadEditionTask().execute(new String[0]);
                }



                News nn = new News();
                // Example: path segments "a/b/456/7/title" fail on "title", so the fallback takes
                // id 456 from the third-from-last segment and city "7" from the second-from-last.
                // A path ending in "123" gives id 123 and city "0".
                String[] datalink = link.split("/");
                try {
                    nn.setId(Integer.parseInt(datalink[datalink.length - 1]));

                } catch (Exception s) {
                    try {
                        // With fewer than three segments, or a non-numeric segment here, the
                        // exception is swallowed; the News keeps no parsed id and city stays "0".
                        nn.setId(Integer.parseInt(datalink[datalink.length - 3]));
                        city = datalink[datalink.length - 2];
                    } catch (Exception s1) {

                    }
                }

                Intent i = new Intent(getApplicationContext(), ReadNewsActivity.class);
                // ReadNewsActivity receives the partly filled News plus the city string and a
                // "deep" marker.
                i.putExtra("news", nn);
                i.putExtra("city", city);
                i.putExtra("deep", "ok");
                getActivity().startActivity(i);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


            }else{
                getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
            }
        }
    }

    private Activity getActivity(){
        return this;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        getActivity().startActivity(new Intent(getActivity(), SplashActivity.class));
    }


    /**
     * Runs followEditionTopics off the main thread and ignores its null result.
     */
    private class loadEditionTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return  followEditionTopics((String[]) params) ;
        }


        protected String followEditionTopics(String... urls) {
            try{
                // Only when appVersion is above 10 is every topic of every category for the
                // default locale followed. The server preference update runs for every version
                // unless the topic step throws first.
                if (Tools.appVersion(getActivity())>10){
                    for (TopicCat mycat : DAO.getCatsAndTopics(getActivity(), Tools.defaultLocal(getActivity()))) {
                        for(Topic item:mycat.getTopics()){
                            DBS.getInstance(getActivity()).followTopic(item);
                        }
                    }
                }
                DAO.updateUserServerPreferences(getActivity());
            }catch (Exception e){

            }

            return null;
        }



    }


}
