/*
 * A static gateway between the app and its remote news service. Nearly every method builds a GET
 * URL on write_endpoint or readEndPoint and passes it to Tools.loadUrl or Tools.loadDecryptedUrl;
 * createAccount instead POSTs JSON through Tools.sendDataToUrl. Reporting methods start a new
 * Thread per call, swallow every exception and return nothing, so callers never see failures. Read
 * methods run on the caller's thread and turn the reply into model objects; most treat a reply
 * starting with "null" as an empty result. Shared state is limited to two static guard flags and
 * the "confirmedTopic" preference: cofirmTopic writes that preference and
 * updateUserServerPreferences reads it.
 */
package com.example.hmo.bns.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.AddComment;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.Learner;
import com.example.hmo.bns.models.Messaging;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.NewsSection;
import com.example.hmo.bns.models.NotifMessage;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.Searchlog;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Theme;
import com.example.hmo.bns.models.TitleBlock;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DAO {
    /**
     * Public, non-final base addresses, so any class may reassign them. All reporting calls, and a
     * few reads such as getDefaultEdition, getSearchlog and getMessages, concatenate versioned
     * script paths onto write_endpoint.
     */
    public static String write_endpoint = "https://write.newsapi.example/data/";
    /**
     * Returned unchanged by readEndPoint, which most read methods use to build their URLs.
     */
    public static String read_endpoint = "https://read.newsapi.example/data/";

    /**
     * Runs synchronously on the caller's thread. It returns the raw reply body without parsing,
     * and any IOException from the loader reaches the caller.
     */
    public static String getCodeCountry() throws IOException {
        String url = write_endpoint + "v20/getcodecountry.php";
        return Tools.loadUrl(url, 3);
    }
    /**
     * Synchronous. The reply body must be a bare integer, because Integer.parseInt throws an
     * unchecked NumberFormatException on anything else, alongside the declared IOException. The
     * Context argument is not used.
     */
    public static int updateusernamename(String idemail, String name, Context context) throws IOException {
        String url = write_endpoint + "v11/updateusername.php?id="+ Uri.encode(idemail) +"&name="+ Uri.encode(name);

        return Integer.parseInt(Tools.loadUrl(url, 20));
    }
    /**
     * Same contract as updateusernamename: both values are URI-encoded, the reply is parsed as an
     * int, and the Context is ignored.
     */
    public static int updateemail(String idemail, String email, Context context) throws IOException {
        String url = write_endpoint + "v11/updateemail.php?id="+Uri.encode(idemail)+"&email="+Uri.encode(email);
        return Integer.parseInt(Tools.loadUrl(url, 20 ));
    }
    /**
     * Same contract as updateemail, with gender sent as an encoded string. Non-numeric replies
     * throw NumberFormatException to the caller.
     */
    public static int updategender(String idemail, String gender, Context context) throws IOException {
        String url = write_endpoint + "v11/updategender.php?id="+Uri.encode(idemail)+"&gender="+Uri.encode(gender) ;
        return Integer.parseInt(Tools.loadUrl(url, 20 ));
    }




    /**
     * The pin is appended as a plain decimal int. The email is URI-encoded. The raw reply text is
     * returned for the caller to interpret.
     */
    public static String verifyEmail(String email, int pin) throws IOException {
        String url = write_endpoint + "v15/verifyEmail.php?email="+Uri.encode(email)+"&pin="+pin;
        return Tools.loadUrl(url, 10 );
    }

    /**
     * Synchronous request whose raw reply is returned unparsed. Only the email is sent.
     */
    public static String emailLoginAskForPin(String email) throws IOException {
        String url = write_endpoint + "mail/sendpin.php?email="+Uri.encode(email);
        return Tools.loadUrl(url, 10);
    }

    /**
     * Runs in the background and discards the reply. The fcm value is appended exactly as given,
     * without Uri.encode, and the Context is unused.
     */
    public static void updateUser(String fcm, Context context) {
        // Each call creates and starts its own Thread. The empty catch means a failed request
        // leaves no trace and is never retried.
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                String url = write_endpoint + "v17/updateUser.php?id="+fcm;
                try {
                    Tools.loadUrl(url, 10);

                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * The Firebase token is read inside the worker thread at send time. If getToken returns null,
     * string concatenation sends the literal text "null" as the who value.
     */
    public static void contactUs(String email, String msg) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                String url = write_endpoint + "v1/contact.php?email="+ Uri.encode(email)+"&msg="+Uri.encode(msg)+"&who="+ FirebaseInstanceId.getInstance().getToken();
                try {

                    Tools.loadUrl(url, 20);

                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * The email query value is always sent empty. The token lookup has its own try, so a Firebase
     * failure still sends the message with an empty who value. The Context is unused.
     */
    public static void notdeserve(final String msg, final Context context) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                String fcm = "";
                try {
                    fcm = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e){}

                String url = write_endpoint + "v17/notdeserve.php?email=&msg="+Uri.encode(msg)+"&who="+fcm;
                try {
                    Tools.loadUrl(url, 20);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Background report of a suggested source. The local int is forwarded unchanged. Unlike
     * notdeserve, the token lookup here sits inside the URL expression, before the try block, so
     * an exception from it ends the thread before the request is made.
     */
    public static void proposesource(final String email, final String msg, final int local) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                String url = write_endpoint + "v19/proposesource.php?email="+Uri.encode(email)+"&msg="+Uri.encode(msg)+"&who="+FirebaseInstanceId.getInstance().getToken()+"&local="+local;
                try {

                    Tools.loadUrl(url, 20);

                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Builds on readEndPoint rather than write_endpoint; the Context is used only for that call.
     * The reply is ignored.
     */
    public static void readNewsAudio(final int newsID, final Context context) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                String url = readEndPoint(context) + "v10/audioReading.php?id="+newsID;
                try {

                    Tools.loadUrl(url, 10);

                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * The request is skipped when the stored user's email is empty. Any exception from
     * User.getUser or getEmail, including a null user, is absorbed by the catch, so no request is
     * made.
     */
    public static void updateLastConnect(final Context context) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    User user = User.getUser(context, true);
                    if (!user.getEmail().isEmpty()) {
                        String url = write_endpoint + "v16/lastConnect.php?email=" + Uri.encode(user.getEmail());
                        Tools.loadUrl(url, 5);
                    }
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Synchronous, and it throws to the caller. Any failure of Tools.getUserLocalCity or of the
     * loader propagates, and the city id is sent with the current Firebase token.
     */
    public static void newCityFollow(Context context) throws IOException {
        int city = Tools.getUserLocalCity(context).getId();
        String url = write_endpoint + "v15/newCityFollow.php?city="+city+"&fcm="+FirebaseInstanceId.getInstance().getToken();
        Tools.loadUrl(url, 15);
    }

    /**
     * Registers the install in the background. Nothing happens when fcm is null or empty. After
     * the registration request returns, a second, separate preferences upload is started only if
     * the local database already holds at least one followed topic.
     */
    public static void newUser(final String fcm, final Context context) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                // Falls back to an empty string if the default TimeZone id cannot be read, so
                // registration still proceeds.
                String time = "";
                try {
                    time = TimeZone.getDefault().getID();
                } catch (Exception e){}
                try {
                    if ((fcm != null) && !fcm.isEmpty()) {
                        String topics = Topic.followedTopicsString(context);
                        String url = write_endpoint + "v11/newUser.php?fcm="+fcm+"&time="+time+"&appversion="+Tools.appVersion(context)+"&topics="+topics;

                        Tools.loadUrl(url, 20);

                        DBS dbs = DBS.getInstance(context);
                        List<Topic> topicsFollowed = dbs.followedTopics();
                        if (topicsFollowed.size() > 0) {
                            // Starts a further thread rather than running inline, so this worker
                            // ends without waiting for the preferences upload.
                            DAO.updateUserServerPreferences(context);
                        }

                    }
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Uploads the full preference snapshot in the background: edition, followed topics, banned
     * sources, local city, timezone, app version and three notification flags. It only sends while
     * no other run holds updatingUserPreferences and the stored confirmedTopic is 0.
     */
    public static void updateUserServerPreferences(final Context context) {
        try {
            Thread oThread = new Thread() {
                @Override
                public void run() {
                    // Poll for the FCM token a limited number of times
                    boolean ok = false;
                    int count = 0;
                    // Retries getToken up to 20 times with no pause between tries. The loop only
                    // shortens the wait, because the code below runs whether or not a token
                    // appeared, and it reads the token again when building the URL.
                    while (!ok && count < 20) {
                        try {
                            String fcm = FirebaseInstanceId.getInstance().getToken();
                            if (fcm != null) {
                                ok = true;
                            }
                        } catch (Exception e) {

                        }
                        count++;
                    }

                    int confirmedTopic = 0;
                    try {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                        // Any non-zero value here, written by cofirmTopic, makes the check below
                        // skip the upload entirely.
                        confirmedTopic = prefs.getInt("confirmedTopic", 0);
                    } catch (Exception e) {

                    }

                    // The flag is checked and then set on a plain static boolean. A call that
                    // finds another run in progress simply does nothing and is not queued.
                    if (!updatingUserPreferences && (confirmedTopic == 0)) {
                        updatingUserPreferences = true;
                        try {
                            String time = "";
                            try {
                                time = TimeZone.getDefault().getID();
                            } catch (Exception e){}

                            int edition = Tools.defaultEdition(context);
                            String topics = Topic.followedTopicsString(context);
                            String banned = Source.bannedSourcesString(context);

                            // Stays 0 when no local city can be resolved, so the server receives
                            // local=0 instead of the upload being aborted.
                            int local = 0;
                            try {
                                City city = Tools.getUserLocalCity(context);
                                local =  city.getId();
                            } catch (Exception e) {
                            }

                            ArrayList<Setting> notificationSettings = Setting.getNotificationsSettings(context);
                            // Positions 0, 1 and 4 of the notification settings list feed trends,
                            // alertes and others. A list with fewer than five entries throws, the
                            // surrounding catch absorbs it, and nothing is sent.
                            int trends = (notificationSettings.get(0).isActive(context)) ? 1 : 0;

                            int alertes = (notificationSettings.get(1).isActive(context)) ? 1 : 0;
                            int others = (notificationSettings.get(4).isActive(context)) ? 1 : 0;

                            // Setting 6 is a master switch that overrides the three individual
                            // flags. For example, trends active, alertes inactive and others
                            // active give 1,0,1; with setting 6 on they become 0,0,0.
                            boolean disableNotifi = Setting.checkSetting(6, context, false);
                            if (disableNotifi) {
                                trends = 0;
                                alertes = 0;
                                others = 0;
                            }

                            // confirmedTopic is always 0 at this point because of the guard above.
                            // The topic, banned and timezone strings are appended without
                            // encoding.
                            String url = write_endpoint + "v15/updateUserPreferences.php?edition="+edition+"&topics="+topics+"&banned="+banned+"&confirmedTopic="+confirmedTopic+"&local="+local+"&timezone="+time+"&appversion="+Tools.appVersion(context)+"&trends="+trends+"&alertes="+alertes+"&others="+others+"&fcm="+FirebaseInstanceId.getInstance().getToken();

                            Tools.loadUrl(url, 20);

                        } catch (Exception e) {

                        }
                        // Placed after the catch so that the flag is cleared even when building
                        // the request or loading the URL fails. This keeps a single failure from
                        // blocking all later uploads.
                        updatingUserPreferences = false;
                    }

                }
            };
            oThread.start();
        } catch (Exception e) {

        }
    }

    /**
     * Guard flag used only by oldUpdateFollowedTopics, independent of updatingUserPreferences.
     */
    private static boolean updatingFollowedTopics = false;

    /**
     * Background upload of followed topics, edition, timezone and app version. It is skipped while
     * another run holds updatingFollowedTopics.
     */
    public static void oldUpdateFollowedTopics(final Context context) {
        try {
            Thread oThread = new Thread() {
                @Override
                public void run() {

                if (!updatingFollowedTopics) {
                    updatingFollowedTopics = true;
                    String time = "";
                    try {
                        time = TimeZone.getDefault().getID();
                    } catch (Exception e){}

                    // Unlike the other token reads in this method, this call is outside any try.
                    // An exception here ends the thread before the flag is cleared at the end of
                    // the method.
                    String fcm = FirebaseInstanceId.getInstance().getToken();
                    String followed = Topic.followedTopicsString(context);

                    // Sends only when a token exists and the local database lists at least one
                    // followed topic; otherwise the flag is simply released.
                    if ((fcm != null) && (DBS.getInstance(context).followedTopics().size() > 0)) {
                        String url = write_endpoint + "v1/updateFollowedTopics.php?fcm="+fcm+"&followed="+followed+"&time="+time+"&appversion="+Tools.appVersion(context)+"&edition="+Tools.defaultEdition(context);
                        try {
                            Tools.loadUrl(url, 20);
                        } catch (Exception e) {

                        }
                    }
                    updatingFollowedTopics = false;
                }
                }
            };
            oThread.start();
        } catch (Exception e) {

        }
    }

    /**
     * Background edition upload. It sends nothing when def is 0 or when no token can be obtained.
     */
    public static void oldUpdateUserEdition(final int def, final Context context){
        Thread oThread = new Thread()
        {
           // The token is kept as a field of the anonymous thread. It stays null if getToken
           // throws, which the null check below treats as "no token".
           public String fcm;
            @Override
            public void run()
            {

                try {
                    fcm = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception e){}
                if ((fcm != null) && (def != 0)) {
                    String url = write_endpoint + "v2/updateUserEdition.php?edition="+def+"&fcm="+fcm;
                    try {
                        Tools.loadUrl(url, 10);

                    } catch (Exception e) {

                    }
                }

            }
        };
        oThread.start();
    }

    /**
     * Mirrors the server's follow list into the local database. The reply is a JSON array of
     * objects whose "followed" value becomes a User id passed to DBS.followuser.
     */
    public static void downloadFollowes(String email, final Context context) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    String url = readEndPoint(context) + "v16/downloadFollowings.php?email="+Uri.encode(email);
                    String json = Tools.loadDecryptedUrl(url, 20);
                    JSONArray jArray = new JSONArray(json);
                    // A malformed element aborts the rest of the loop through the outer catch.
                    // Users already written before it remain stored locally.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject JObj = jArray.getJSONObject(i);
                        User user = new User();
                        user.setId(JObj.getString("followed"));
                        DBS db = DBS.getInstance(context);
                        db.followuser(user);

                    }


                } catch (Exception e) {

                }

            }
        };
        oThread.start();
    }

    /**
     * Same flow as downloadFollowes, but each "blocked" id becomes a User and is recorded through
     * user.blockUser.
     */
    public static void downloadBlockedUsers(final String email, final Context context) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    String url = readEndPoint(context) + "v16/loadBlockedUsers.php?email="+Uri.encode(email);
                    String json = Tools.loadDecryptedUrl(url, 20);
                    JSONArray jArray = new JSONArray(json);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject JObj = jArray.getJSONObject(i);
                        User user = new User();
                        user.setId(JObj.getString("blocked"));
                        user.blockUser(context);
                    }
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Creates or updates the server account in the background. Nothing is sent unless both email
     * and name are non-empty. Afterwards the follow and block lists for the new email are
     * downloaded.
     */
    public static void createAccount(final Context context, final User user) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    if (!user.getEmail().isEmpty() && !user.getName().isEmpty()) {
                        String url = write_endpoint + "v21/createAccount.php";
                        JSONObject newData = new JSONObject();
                        newData.put("email", user.getEmail());
                        newData.put("username", user.getName());
                        newData.put("userphoto", user.getPhoto());
                        newData.put("userwoman", user.isWoman());
                        newData.put("fcm", FirebaseInstanceId.getInstance().getToken());
                        newData.put("key", "");

                        // The previously stored email is read before updateUserAccount runs, so
                        // old_data describes the account being replaced. If the lookup fails, it
                        // stays empty.
                        String oldEmail = "";
                        try {
                            oldEmail = User.getUser(context, false).getEmail();
                        } catch (Exception e) {}

                        JSONObject oldData = new JSONObject();
                        oldData.put("email", oldEmail);

                        // The POST body has the shape {"new_data": {...profile and token...},
                        // "old_data": {"email": ...}}.
                        JSONObject obj = new JSONObject();
                        obj.put("new_data", newData);
                        obj.put("old_data", oldData);

                        try {
                            // updateUserAccount runs only when sendDataToUrl returns without
                            // throwing, so a failed send leaves the local account unchanged.
                            Tools.sendDataToUrl(url, obj.toString());
                            User.updateUserAccount(user, context);
                        } catch (Exception e) {}
                        // Both downloads run whether or not the send succeeded. Each starts its
                        // own thread, so they can run at the same time as each other.
                        try {
                            DAO.downloadFollowes(user.getEmail(), context);
                        } catch (Exception e) {}
                        DAO.downloadBlockedUsers(user.getEmail(), context);
                    }
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Fetches the latest news for the current edition, followed topics, banned sources and local
     * city, and turns each array element into a News with its Source, Topic and optional local
     * City. It throws on network or parse errors.
     */
    public static ArrayList<News> downloadNews(Context context) throws Exception {
        ArrayList<News> results = new ArrayList<>();

        int edition = Tools.defaultEdition(context);
        String followed = Topic.followedTopicsString(context);
        String banned = Source.bannedSourcesString(context);

        int local = 0;
        // Any failure to resolve the user's city, including a null city, is turned into local=0
        // rather than aborting the download.
        try {
            City city = Tools.getUserLocalCity(context);
            local =  city.getId();
        } catch (Exception e) {
            local = 0;
        }

        String url = readEndPoint(context) +
                "v15/downloadLastNews.php?&edition="+edition+"&topics="+followed+"&banned="+banned+"&local="+local+"&fcm="+FirebaseInstanceId.getInstance().getToken();

        String json = Tools.loadDecryptedUrl(url, 30);


        // The "null" prefix check is the service's empty-result signal. Without it, the JSONArray
        // constructor would throw on such a reply.
        if (json.startsWith("null")) {
            return results;
        }

        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject JObj = jArray.getJSONObject(i);
            News news = new News();

            news.setId(Integer.parseInt(JObj.getString("idnews")));
            news.setTitle(JObj.getString("titlenews"));
            news.setImage(JObj.getString("imagenews"));
            news.setText(JObj.getString("textnews"));
            news.setTemps(JObj.getString("tempsnews"));
            news.setUrl(JObj.getString("urlnews"));
            // The flag arrives as a string. Only the exact integer 1 counts as breaking; any other
            // number gives false, and a non-numeric value throws.
            int isBreaking = Integer.parseInt(JObj.getString("isbreaking"));
            boolean breaking = isBreaking == 1;
            news.setBreaking(breaking);

            Source source = new Source();
            source.setId(Integer.parseInt(JObj.getString("idsource")));
            source.setName(JObj.getString("namesource"));
            source.setUrl(JObj.getString("urlsource"));
            source.setIcon(JObj.getString("iconsource"));
            boolean verified = Integer.parseInt(JObj.getString("isverified")) == 1;
            source.setIsverified(verified);
            Topic topic = new Topic();
            // topicnews is required. The four optional topic fields share one try, so a missing
            // field keeps the values set before it and skips those after it.
            topic.setId(JObj.getInt("topicnews"));
            try {
                topic.setTitle(JObj.getString("nomtopic"));
                topic.setEdition(JObj.getInt("editiontopic"));
                topic.setPhoto(JObj.getString("phototopic"));
                topic.setLocal(JObj.getInt("localtopic"));
            } catch (Exception e){}
            // The City is all-or-nothing: if any of its fields is missing, the news gets a null
            // local city instead of a partly filled one.
            City localCity = new City();
            try {
                localCity.setId(JObj.getInt("idcity"));
                localCity.setName(JObj.getString("namecity"));
                localCity.setCountry(JObj.getInt("countrycity"));
                localCity.setFollowers(JObj.getInt("countrycity"));

            } catch (Exception e) {
                localCity = null;
            }
            news.setSource(source);
            news.setTopic(topic);
            news.setLocal(localCity);
            results.add(news);
        }

        return results;
    }

    /**
     * Ignores its Context and always returns read_endpoint. It exists as the single place read
     * URLs get their base from.
     */
    public static String readEndPoint(Context context) {
        return read_endpoint;
    }

    /**
     * One page of the followed topics' details. last and start are forwarded as paging values, and
     * each Topic receives id, title, photo and cover. A "null" reply gives an empty list.
     */
    public static List<Topic> getFollowedTopics(Context context, int last, int start) throws Exception {
        List<Topic> data = new ArrayList<>();

        String followed = Topic.followedTopicsString(context);
        String url = DAO.readEndPoint(context) + "v17/getFollowedTopics.php?followedtopics=" + followed+ "&last="+last+"&start="+start;
        String json = Tools.loadDecryptedUrl(url, 20);

        if (json.startsWith("null")) {
            return data;
        }

        JSONArray jArray = new JSONArray(json);

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject object = jArray.getJSONObject(i);
            Topic topic = new Topic();
            topic.setId(object.getInt("idtopic"));
            topic.setTitle(object.getString("nomtopic"));
            topic.setPhoto(object.getString("phototopic"));
            topic.setCover(object.getString("covertopic"));
            data.add(topic);
        }

        return data;
    }

    /**
     * Sends the followed topics and the topic engagement data from Learner.jsonEngData(context,
     * false) unencoded. The reply's order is preserved in ordre.
     */
    public static ArrayList<Topic> getTopTopics(Context context) throws Exception {
        ArrayList<Topic> data = new ArrayList<>();

        String followed = Topic.followedTopicsString(context);
        String url = DAO.readEndPoint(context) + "v19/getTopTopics.php?followedtopics=" + followed + "&top=" + Learner.jsonEngData(context, false);
        String json = Tools.loadDecryptedUrl(url, 10);

        if (json.startsWith("null")) {
            return data;
        }

        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject object = jArray.getJSONObject(i);
            Topic topic = new Topic();
            topic.setId(object.getInt("idtopic"));
            topic.setTitle(object.getString("nomtopic"));
            topic.setPhoto(object.getString("phototopic"));
            topic.setCover(object.getString("covertopic"));
            // ordre records the array position, so the first topic gets 0, the second 1, and so
            // on.
            topic.setOrdre(i);
            data.add(topic);
        }

        return data;
    }

    /**
     * Sources for one topic id. Each element needs idsource, namesource, urlsource and iconsource;
     * a missing key throws out of the method.
     */
    public static ArrayList<Source> getSourcesTopic(Context context, int topic) throws Exception {
        ArrayList<Source> data = new ArrayList<>();

        String url = DAO.readEndPoint(context) + "v19/getSourcesTopic.php?topic=" + topic;
        String json = Tools.loadDecryptedUrl(url, 15);

        if (json.startsWith("null")) {
            return data;
        }

        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject object = jArray.getJSONObject(i);
            Source source = new Source();
            source.setId(object.getInt("idsource"));
            source.setName(object.getString("namesource"));
            source.setUrl(object.getString("urlsource"));
            source.setIcon(object.getString("iconsource"));
            data.add(source);
        }

        return data;
    }

    /**
     * The main paged news query. It combines the feed filters (topic, source, locality, search,
     * paging) with the user's edition, followed and banned lists, local city, HD-image flag, token
     * and app version. Parsing is delegated to implementNewsList.
     */
    public static ArrayList<News> getNewsList(Context context, int last,  int idTopic, int typeLocality, int start, Source s, String search, boolean stats, int locality) throws Exception {
        ArrayList<News> results = new ArrayList<>();

        int edition = Tools.defaultEdition(context);
        String followed = Topic.followedTopicsString(context);
        String banned = Source.bannedSourcesString(context);
        String engData = "";
        // Both engagement payloads are sent only when stats is true; otherwise the stats and
        // topicstats values go out empty.
        if (stats) {
            engData = Learner.jsonEngData(context, true);
        }
        String engTopics = "";
        if (stats) {
            engTopics = Learner.jsonEngData(context, false);
        }
        int sourceID = 0;
        int citiId = 0;

        // A null Source leaves sourceID at 0, because the resulting exception is swallowed. The
        // same applies to the city lookup below.
        try {
            sourceID = s.getId();
        } catch (Exception e){}
        try {
            citiId = Tools.getUserLocalCity(context).getId();
        } catch (Exception e) {
        }

        String url = DAO.readEndPoint(context) + "v20/getNewsList.php?ok="+Tools.flash(context)+"&source="+sourceID+"&idtopic="+idTopic+"&locality="+locality+"&last="+last+"&edition="+edition+"&topics="+followed+"&banned="+banned+"&type="+typeLocality+"&start="+start+"&search="+Uri.encode(search)+"&local="+citiId+"&stats="+engData+"&topicstats="+engTopics+"&imghd="+Tools.HDimageValue(context)+"&fcm="+FirebaseInstanceId.getInstance().getToken()+"&appversion="+Tools.appVersion(context);

        String json = Tools.loadDecryptedUrl(url, 15);

        if (json.startsWith("null")) {
            return results;
        }

        JSONArray jArray = new JSONArray(json);

        results.addAll(DAO.implementNewsList(jArray));
        return results;
    }

    /**
     * Fills the predefined title blocks with news. The map from TitleBlock.getBlocks is returned,
     * and each parsed News is appended to the block keyed by its blocktype.
     */
    public static HashMap<Integer, TitleBlock> getBlocksNewsList(Context context) throws Exception {
        HashMap<Integer, TitleBlock> blocks = TitleBlock.getBlocks(context);

        String topics = Topic.followedTopicsString(context);
        String ban = Source.bannedSourcesString(context);

        int city = 0;
        try {
            City cit = Tools.getUserLocalCity(context);
            city = cit.getId();
        } catch (Exception e) {
            city = 0;
        }

        String url = DAO.readEndPoint(context) + "v18/getAllBlocksNews.php?&exclude="+""+"&topics="+topics+"&banned="+ban+"&local="+city+"&imghd="+Tools.HDimageValue(context)+"&fcm="+FirebaseInstanceId.getInstance().getToken();

        String str = Tools.loadDecryptedUrl(url, 10);

        // On a "null" reply the blocks are returned exactly as TitleBlock.getBlocks produced them.
        if (str.startsWith("null")) {
            return blocks;
        }
        JSONArray jArray = new JSONArray(str);
        List<News> news = implementNewsList(jArray);
        for (News n : news) {
            // Every blocktype in the reply must already be a key of the map; implementNewsList
            // defaults a missing blocktype to 0. A type with no entry makes get return null, and
            // the method throws NullPointerException.
            blocks.get(n.getBlockType()).getNewsList().add(n);
        }
        return blocks;
    }

    /**
     * Builds the sectioned home list. Each server section keeps its items as viewType 1 News,
     * followed by a viewType 0 placeholder. Empty sections are dropped, and one extra type-2
     * section is appended at the end.
     */
    public static ArrayList<NewsSection> getSections(Context context) throws Exception {
        ArrayList<NewsSection> data = new ArrayList<>();

        int edition = Tools.defaultEdition(context);
        String followed = Topic.followedTopicsString(context);
        String banned = Source.bannedSourcesString(context);
        String url = DAO.readEndPoint(context) + "v5/getMultiNewsList.php?ok="+Tools.flash(context)+"&edition="+edition+"&topics="+followed+"&banned="+banned;

        String json = Tools.loadDecryptedUrl(url, 12);

        if (json.startsWith("null")) {
            return data;
        }

        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject JObj = jArray.getJSONObject(i);
            NewsSection section = new NewsSection();
            section.setId(JObj.getInt("id"));
            section.setName(JObj.getString("section"));
            // The server codes BN and MSR are replaced by localized resource strings. Any other
            // section name is shown as sent.
            if (section.getName().equals("BN")) {
                section.setName(context.getResources().getString(R.string.breaking_news));
            }
            if (section.getName().equals("MSR")) {
                section.setName(context.getResources().getString(R.string.most_read));
            }
            // News
            ArrayList<News> newsArrayList = new ArrayList<>();

            JSONArray dataSection = JObj.getJSONArray("data");
            for (int j = 0; j < dataSection.length(); j++) {
                JSONObject jsonNews = dataSection.getJSONObject(j);
                News news = new News();
                news.setId(Integer.parseInt(jsonNews.getString("idnews")));
                news.setTitle(jsonNews.getString("titlenews"));
                news.setImage(jsonNews.getString("imagenews"));
                news.setTemps(jsonNews.getString("tempsnews"));
                news.setUrl(jsonNews.getString("urlnews"));
                news.setVues(Integer.parseInt(jsonNews.getString("vuesnews")));
                int isBreaking = Integer.parseInt(jsonNews.getString("isbreaking"));
                boolean breaking = isBreaking == 1;
                news.setBreaking(breaking);
                news.setViewType(1);

                Source source = new Source();
                source.setId(Integer.parseInt(jsonNews.getString("idsource")));
                source.setName(jsonNews.getString("namesource"));
                source.setUrl(jsonNews.getString("urlsource"));
                source.setIcon(jsonNews.getString("iconsource"));
                news.setSource(source);
                newsArrayList.add(news);

            }
            // A section is kept only if it had at least one item. The trailing viewType 0 News
            // carries no data and marks the section end for the list view.
            if (newsArrayList.size() > 0) {
                News dummy = new News();
                dummy.setViewType(0);
                newsArrayList.add(dummy);
                section.setNewsList(newsArrayList);
                data.add(section);
            }
        }

        // The type-2 section is always last on a parsed reply. A "null" reply returns earlier, so
        // that list has no type-2 entry.
        NewsSection section = new NewsSection();
        section.setType(2);
        data.add(section);

        return data;
    }

    /**
     * Loads one article with its reaction counts, Source and Topic. There is no "null" check, so
     * an empty-signal reply fails when the JSONObject is constructed. The two booleans are
     * appended as the text true or false.
     */
    public static News getNewsDetails(int newsId, Context context, boolean fromNotification, boolean fromDeepLink) throws Exception {
        String url = DAO.readEndPoint(context) + "v17/getNewsDetails.php?id="+newsId+"&fromNotification="+fromNotification+"&fromDeepLink="+fromDeepLink+"&imghd="+Tools.HDimageValue(context)+"&who="+ FirebaseInstanceId.getInstance().getToken();
        String json = Tools.loadDecryptedUrl(url, 5);
        JSONObject JObj = new JSONObject(json);

        News news = new News();
        news.setId(Integer.parseInt(JObj.getString("idnews")));
        news.setTitle(JObj.getString("titlenews"));
        news.setImage(JObj.getString("imagenews"));
        news.setText(JObj.getString("textnews"));
        news.setTemps(JObj.getString("tempsnews"));
        news.setUrl(JObj.getString("urlnews"));
        news.setVues(Integer.parseInt(JObj.getString("vuesnews")));

        boolean breaking = Integer.parseInt(JObj.getString("isbreaking")) == 1;
        news.setBreaking(breaking);
        boolean isVideo = Integer.parseInt(JObj.getString("isvideo")) == 1;
        news.setVideo(isVideo);

        // Each reaction count is optional and falls back to 0 when missing or not an int. The core
        // fields above and the source fields below are required.
        try {
            news.setTtvues(JObj.getInt("vuesnews"));
        } catch (Exception e) {
            news.setTtvues(0);
        }
        try {
            news.setLikes(JObj.getInt("clikes"));
        } catch (Exception e) {
            news.setLikes(0);
        }
        try {
            news.setWows(JObj.getInt("cwow"));
        } catch (Exception e) {
            news.setWows(0);
        }
        try {
            news.setHahas(JObj.getInt("chaha"));
        } catch (Exception e) {
            news.setHahas(0);
        }
        try {
            news.setSads(JObj.getInt("csad"));
        } catch (Exception e) {
            news.setSads(0);
        }
        try {
            news.setAngries(JObj.getInt("cangry"));
        } catch (Exception e) {
            news.setAngries(0);
        }
        try {
            news.setTtpartages(JObj.getInt("ttpartages"));
        } catch (Exception e) {
            news.setTtcomments(0);
        }

        Source source = new Source();
        source.setId(Integer.parseInt(JObj.getString("idsource")));
        source.setName(JObj.getString("namesource"));
        source.setUrl(JObj.getString("urlsource"));
        source.setIcon(JObj.getString("iconsource"));
        boolean verified = Integer.parseInt(JObj.getString("isverified")) == 1;
        source.setIsverified(verified);
        news.setSource(source);

        Topic topic = new Topic();
        topic.setId(JObj.getInt("topicnews"));
        try {
            topic.setTitle(JObj.getString("nomtopic"));
            topic.setEdition(JObj.getInt("editiontopic"));
            topic.setPhoto(JObj.getString("phototopic"));
            topic.setLocal(JObj.getInt("localtopic"));
        } catch (Exception e){}

        news.setTopic(topic);

        return news;
    }

    /**
     * Never throws. Any network or parse failure returns the results collected so far, and the
     * request carries the news id, its source id and its video flag.
     */
    public static ArrayList<News> getNewsRelated(News n, Context context, boolean fromNotification, boolean fromDeepLink) {
        ArrayList<News> results = new ArrayList<>();
        try {
            String url = DAO.readEndPoint(context) + "v19/getNewsRelated.php?id=" + n.getId() + "&source=" + n.getSource().getId() + "&isvideo=" + n.isVideo()+"&fromNotification="+fromNotification+"&fromDeepLink="+fromDeepLink+"&imghd="+Tools.HDimageValue(context)+"&who="+ FirebaseInstanceId.getInstance().getToken();

            String json = Tools.loadDecryptedUrl(url, 8);

            if (json.startsWith("null")) {
                return results;
            }

            try {
                JSONArray jArray = new JSONArray(json);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject JObj = jArray.getJSONObject(i);
                    News news = new News();

                    news.setId(Integer.parseInt(JObj.getString("idnews")));
                    news.setTitle(JObj.getString("titlenews"));
                    news.setImage(JObj.getString("imagenews"));
                    news.setTemps(JObj.getString("tempsnews"));
                    news.setUrl(JObj.getString("urlnews"));
                    // vuesnews is read strictly here, before the tolerant reads below. A missing
                    // value stops parsing at this element, while earlier elements remain in the
                    // list.
                    news.setVues(JObj.getInt("vuesnews"));
                    news.setTtvues(JObj.getInt("vuesnews"));

                    boolean breaking = Integer.parseInt(JObj.getString("isbreaking")) == 1;
                    news.setBreaking(breaking);
                    boolean isVideo = Integer.parseInt(JObj.getString("isvideo")) == 1;
                    news.setVideo(isVideo);

                    try {
                        news.setTtvues(JObj.getInt("vuesnews"));
                    } catch (Exception e) {
                        news.setTtvues(0);
                    }
                    try {
                        news.setLikes(JObj.getInt("clikes"));
                    } catch (Exception e) {
                        news.setLikes(0);
                    }
                    try {
                        news.setTtcomments(JObj.getInt("ttcomments"));
                    } catch (Exception e) {
                        news.setTtcomments(0);
                    }
                    try {
                        news.setTtpartages(JObj.getInt("ttpartages"));
                    } catch (Exception e) {
                        news.setTtpartages(0);
                    }
                    
                    Source source = new Source();
                    source.setId(Integer.parseInt(JObj.getString("idsource")));
                    source.setName(JObj.getString("namesource"));
                    source.setUrl(JObj.getString("urlsource"));
                    source.setIcon(JObj.getString("iconsource"));
                    boolean verified = Integer.parseInt(JObj.getString("isverified")) == 1;
                    source.setIsverified(verified);
                    news.setSource(source);

                    results.add(news);
                }
            } catch (Exception e) {
                
            }
        } catch (Exception e) {
            
        }

        return results;
    }

    /**
     * City suggestions for a typed name. Only spaces are escaped to %20; every other character
     * goes into the URL unchanged. Cities are read from the "results" array of a JSON object, and
     * any failure yields the cities parsed so far.
     */
    public static ArrayList<City> searchCity(String keyword, Context context) {
        ArrayList<City> results = new ArrayList<>();
        try {
            int edition = Tools.defaultEdition(context);
            String topics = Topic.followedTopicsString(context);
            keyword = keyword.replace(" ", "%20");
            String url = DAO.readEndPoint(context) + "v12/suggestionsvilles.php?name="+keyword+"&followedtopics="+topics+"&edition="+edition;
            String json = Tools.loadDecryptedUrl(url, 15);
            JSONObject object = new JSONObject(json);
            JSONArray jArray = object.getJSONArray("results");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                City city = new City();
                city.setId(obj.getInt("idcity"));
                city.setName(obj.getString("namecity"));
                city.setCountry(obj.getInt("countrycity"));
                city.setFollowers(obj.getInt("countrycity"));
                results.add(city);
            }
        } catch (Exception e){

        }
        return results;
    }

    /**
     * Background ad-click report. The total is sent as the action value, together with the current
     * token.
     */
    public static void adClicked(final int total) {
        try {
            Thread oThread = new Thread() {
                @Override
                public void run() {
                    try {
                        String url = write_endpoint + "v11/adClick.php?action="+total+"&fcm="+FirebaseInstanceId.getInstance().getToken();
                        Tools.loadUrl(url, 10);
                    } catch (Exception e) {
                        
                    }
                }
            };
            oThread.start();
        } catch (Exception e) {
            
        }
    }

    /**
     * Themes for the current app version and edition. Each theme's "topics" array holds bare ids,
     * so the Topic objects added carry only an id. nbrtopics is optional.
     */
    public static List<Theme> getThemes(Context context) throws Exception {
        List<Theme> data = new ArrayList<>();

        String url = DAO.readEndPoint(context) + "v8/getThemes.php?version="+Tools.appVersion(context)+"&edition="+Tools.defaultEdition(context);

        String json = Tools.loadDecryptedUrl(url, 10);

        if (json.startsWith("null")) {
            return data;
        }
        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject JObj = jArray.getJSONObject(i);
            JSONArray array = JObj.getJSONArray("topics");
            Theme theme = new Theme();
            theme.setId(JObj.getInt("idtheme"));
            theme.setName(JObj.getString("nomtheme"));
            theme.setIcon(JObj.getString("icontheme"));
            try {
                theme.setNbrTopics(JObj.getInt("nbrtopics"));
            } catch (Exception e){}

            for (int z = 0; z < array.length(); z++) {
                int idTopic = array.getInt(z);
                Topic topic = new Topic();
                topic.setId(idTopic);
                theme.getTopics().add(topic);
            }
            data.add(theme);
        }

        return data;
    }

    /**
     * Sources matching the user's edition, followed topics and local city, which falls back to 0
     * when unknown. A "null" reply gives an empty list.
     */
    public static ArrayList<Source> getMySources(Context context) throws Exception {
        ArrayList<Source> results  = new ArrayList<>();

        int edition = Tools.defaultEdition(context);
        String topics = Topic.followedTopicsString(context);
        int localId = 0;
        try {
            localId = Tools.getUserLocalCity(context).getId();
        } catch (Exception e) {

        }

        String url = DAO.readEndPoint(context) + "v14/getUserSources.php?ok="+Tools.flash(context)+"&edition="+edition+"&topics="+topics+"&local="+localId;
        String json = Tools.loadDecryptedUrl(url, 12);

        if (json.startsWith("null")) {
            return results;
        }

        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject JObj = jArray.getJSONObject(i);
            Source source = new Source();
            source.setId(JObj.getInt("idsource"));
            source.setName(JObj.getString("namesource"));
            source.setUrl(JObj.getString("urlsource"));
            source.setIcon(JObj.getString("iconsource"));
            results.add(source);
        }

        return results;
    }

    /**
     * First-run setup. It follows every default topic locally, starts a preferences upload, then
     * returns the server's default edition. Any failure at any step returns 1, but topics already
     * followed before the failure stay followed.
     */
    public static int getDefaultEdition(Context context) {
        try {
            int edition = 1;
            String json = Tools.loadDecryptedUrl(DAO.write_endpoint + "v2/getDefaultTopics.php", 20);
            JSONObject JObj = new JSONObject(json);
            JSONArray array = JObj.getJSONArray("topics");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Topic topic = new Topic();
                topic.setId(Integer.parseInt(object.getString("idtopic")));
                topic.setTitle(object.getString("nomtopic"));
                topic.setPhoto(object.getString("phototopic"));
                topic.setEdition(Integer.parseInt(object.getString("editiontopic")));
                topic.setOrdre(Integer.parseInt(object.getString("ordretopic")));
                // All follow calls finish before the upload thread is started below, so the
                // upload's followed-topics string already includes them.
                topic.follow(context);
            }
            updateUserServerPreferences(context);
            // Parsed after the upload has started. A bad edition value still returns 1 even though
            // the preferences were already sent.
            edition = Integer.parseInt(JObj.getString("edition"));
            return edition;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * All editions from the read base. idedition must be a numeric string.
     */
    public static ArrayList<Edition> getEditions(Context context) throws Exception {
        ArrayList<Edition> data = new ArrayList<>();
        String json = Tools.loadDecryptedUrl(DAO.readEndPoint(context) + "v2/getEditions.php", 20);
        if (json.startsWith("null")) {
            return data;
        }
        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject object = jArray.getJSONObject(i);
            Edition edition = new Edition();
            edition.setId(Integer.parseInt(object.getString("idedition")));
            edition.setName(object.getString("nameedition"));
            edition.setDescription(object.getString("descriptionedition"));
            edition.setIcon(object.getString("iconedition"));
            data.add(edition);
        }
        return data;
    }

    /**
     * Reads search-log entries from write_endpoint, keyed by app version. Each entry needs an int
     * id and a texte string.
     */
    public static List<Searchlog> getSearchlog(Context context) throws Exception {
        List<Searchlog> data = new ArrayList<>();
        String json = Tools.loadDecryptedUrl(DAO.write_endpoint + "v19/getsearchlog.php?appversion=" + Tools.appVersion(context), 20);
        if (json.startsWith("null")) {
            return data;
        }
        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject object = jArray.getJSONObject(i);
            Searchlog searchlog = new Searchlog();
            searchlog.setId(object.getInt("id"));
            searchlog.setTexte(object.getString("texte"));
            data.add(searchlog);
        }
        return data;
    }

    /**
     * Shared by every updateUserServerPreferences call in the process. It is true only while one
     * of those workers is building or sending its request.
     */
    private static boolean updatingUserPreferences = false;


    /**
     * Sends only the three notification flags, using the same 0/1/4 positions and the same
     * setting-6 override as updateUserServerPreferences. It ignores both guards and always sends.
     */
    public static void oldUpdatenotificationchoix(final Context context) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                // The settings lookup and the token call sit outside the try, so an exception from
                // either ends the thread before any request.
                ArrayList<Setting> settingsList = Setting.getNotificationsSettings(context);
                int trends = (settingsList.get(0).isActive(context)) ? 1 : 0;

                int alertes = (settingsList.get(1).isActive(context)) ? 1 : 0;
                int others = (settingsList.get(4).isActive(context)) ? 1 : 0;

                boolean disableNotifi = Setting.checkSetting(6, context, false);
                if (disableNotifi) {
                    trends = 0;
                    alertes = 0;
                    others = 0;
                }

                String fcm = FirebaseInstanceId.getInstance().getToken();
                String url = write_endpoint + "v9/updatenotificationchoix.php?fcm="+fcm+"&trends="+trends+"&alertes="+alertes+"&others="+others;
                try {
                    Tools.loadUrl(url, 10);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Background upload of the banned-sources string with the current token. The reply is ignored.
     */
    public static void updateBannedSources(Context context) {
        Thread oThread = new Thread() {
            @Override
            public void run() {
                String fcm = FirebaseInstanceId.getInstance().getToken();
                String banned = Source.bannedSourcesString(context);
                String url = write_endpoint + "v1/updateBannedSources.php?fcm=" + fcm + "&banned=" + banned;
                try {
                    Tools.loadUrl(url, 20);
                } catch (Exception e){

                }
            }
        };
        oThread.start();
    }

    /**
     * Confirms a topic for a news item, with light fixed to 1. The integer reply is stored as
     * confirmedTopic. A non-zero stored value stops all later updateUserServerPreferences uploads.
     */
    public static void cofirmTopic(final Context context, final int news, final int topic) {
        try {
            Thread oThread = new Thread() {
                @Override
                public void run() {
                    try {
                        if (FirebaseInstanceId.getInstance().getToken() != null) {
                            String url = DAO.write_endpoint + "v15/confirmTopic.php?confirmedTopic=" + topic + "&news=" + news + "&light=" + 1 + "&fcm=" + FirebaseInstanceId.getInstance().getToken();
                            String resp = Tools.loadUrl(url, 10);
                            // A non-numeric reply throws here, before the editor is touched, so
                            // the stored confirmedTopic keeps its previous value.
                            int response = Integer.parseInt(resp);

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("confirmedTopic", response);
                            // commit writes synchronously, which is acceptable because this
                            // already runs off the caller's thread.
                            editor.commit();
                        }
                    } catch (Exception e) {
                        
                    }
                }
            };
            oThread.start();
        } catch (Exception e) {
            
        }
    }

    /**
     * Background report that a news notification was dismissed, sent with the current token.
     */
    public static void dismissNotificationOld(final int news) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    String url = write_endpoint + "v11/dismissNotification.php?news="+news+"&fcm="+FirebaseInstanceId.getInstance().getToken();
                    Tools.loadUrl(url, 10);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }



    /**
     * Shared parser for getNewsList and getBlocksNewsList. Core fields and the source fields are
     * required: a missing key throws JSONException, and a non-numeric numeric string throws the
     * unchecked NumberFormatException, aborting the whole list. Counts and blocktype default to 0,
     * and locality and ishot are left at the model defaults when absent.
     */
    private static ArrayList<News> implementNewsList(JSONArray jArray) throws JSONException {
        ArrayList<News> results = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject JObj = jArray.getJSONObject(i);
            News news = new News();

            news.setId(Integer.parseInt(JObj.getString("idnews")));
            news.setTitle(JObj.getString("titlenews"));
            news.setImage(JObj.getString("imagenews"));
            news.setTemps(JObj.getString("tempsnews"));
            try {
                news.setTypeLocality(JObj.getInt("locality"));
            } catch (Exception e){}
            news.setUrl(JObj.getString("urlnews"));
            // vuesnews is parsed strictly from its string form here. The tolerant setTtvues below
            // uses the same key but falls back to 0.
            news.setVues(Integer.parseInt(JObj.getString("vuesnews")));
            
            try {
                news.setTtvues(JObj.getInt("vuesnews"));
            } catch (Exception e) {
                news.setTtvues(0);
            }
            try {
                news.setLikes(JObj.getInt("clikes"));
            } catch (Exception e) {
                news.setLikes(0);
            }
            try {
                news.setWows(JObj.getInt("cwow"));
            } catch (Exception e) {
                news.setWows(0);
            }
            try {
                news.setHahas(JObj.getInt("chaha"));
            } catch (Exception e) {
                news.setHahas(0);
            }
            try {
                news.setSads(JObj.getInt("csad"));
            } catch (Exception e) {
                news.setSads(0);
            }
            try {
                news.setAngries(JObj.getInt("cangry"));
            } catch (Exception e) {
                news.setAngries(0);
            }
            try {
                news.setTtcomments(JObj.getInt("ttcomments"));
            } catch (Exception e) {
                news.setTtcomments(0);
            }
            try {
                news.setBlockType(JObj.getInt("blocktype"));
            } catch (Exception e) {
                news.setBlockType(0);
            }
            try {
                news.setTtpartages(JObj.getInt("ttpartages"));
            } catch (Exception e) {
                news.setTtpartages(0);
            }

            boolean breaking = Integer.parseInt(JObj.getString("isbreaking")) == 1;
            news.setBreaking(breaking);
            // breakingstate is required, unlike the reaction counts. An element without it makes
            // the whole call throw.
            news.setBreakingState(Integer.parseInt(JObj.getString("breakingstate")));
            boolean isVideo = Integer.parseInt(JObj.getString("isvideo")) == 1;
            news.setVideo(isVideo);
            try {
                boolean ishot = Integer.parseInt(JObj.getString("ishot")) == 1;
                news.setHot(ishot);
            } catch (Exception e){

            }

            Source source = new Source();
            source.setId(Integer.parseInt(JObj.getString("idsource")));
            source.setName(JObj.getString("namesource"));
            source.setUrl(JObj.getString("urlsource"));
            source.setIcon(JObj.getString("iconsource"));
            boolean verified = Integer.parseInt(JObj.getString("isverified")) == 1;
            source.setIsverified(verified);

            
            Topic topic = new Topic();
            topic.setId(JObj.getInt("topicnews"));
            try {
                topic.setTitle(JObj.getString("nomtopic"));
                topic.setEdition(JObj.getInt("editiontopic"));
                topic.setPhoto(JObj.getString("phototopic"));
                topic.setLocal(JObj.getInt("localtopic"));
            } catch (Exception e){}
            // Unlike downloadNews, this City also carries region and state. If any of the five
            // fields is missing, the news gets a null city.
            City localCity = new City();
            try {
                localCity.setId(JObj.getInt("idcity"));
                localCity.setName(JObj.getString("namecity"));
                localCity.setRegion(JObj.getString("region"));
                localCity.setCountry(JObj.getInt("countrycity"));
                localCity.setState(JObj.getString("state"));
            } catch (Exception e) {
                localCity = null;
            }
            news.setSource(source);
            news.setTopic(topic);
            news.setLocal(localCity);
            results.add(news);
        }

        return results;
    }

    /**
     * Topic categories for the edition, each holding its topics with id, title, photo, edition and
     * order, all parsed from strings.
     */
    public static ArrayList<TopicCat> getCatsAndTopics(Context context, int defaultLocal) throws Exception {
        ArrayList<TopicCat> data = new ArrayList<>();

        int edition = Tools.defaultEdition(context);

        // The local id is forced to 0 for app versions below 10. For example, version 9 sends
        // local=0, while version 12 sends Tools.defaultLocal(context).
        int local = (Tools.appVersion(context) < 10) ? 0 : Tools.defaultLocal(context);

        String url = DAO.readEndPoint(context) + "v5/getCatsAndTopics.php?local="+local+"&edition="+edition;
        String json = Tools.loadDecryptedUrl(url,12);
        if (json.startsWith("null")) {
            return data;
        }
        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            TopicCat cat = new TopicCat();
            JSONObject obj = jArray.getJSONObject(i);
            JSONArray array = obj.getJSONArray("data");
            cat.setName(obj.getString("nametopiccat"));
            for (int j = 0; j < array.length(); j++) {
                JSONObject JObj = array.getJSONObject(j);
                Topic topic = new Topic();
                topic.setId(Integer.parseInt(JObj.getString("idtopic")));
                topic.setTitle(JObj.getString("nomtopic"));
                topic.setPhoto(JObj.getString("phototopic"));
                topic.setEdition(Integer.parseInt(JObj.getString("editiontopic")));
                topic.setOrdre(Integer.parseInt(JObj.getString("ordretopic")));
                cat.getTopics().add(topic);
            }
            data.add(cat);
        }

        return data;
    }

    /**
     * Returns only the first element of the reply array, with id and title set. An empty array
     * throws JSONException from getJSONObject(0).
     */
    public static Topic getonetopic(int id, Context context) throws Exception {
        String url = DAO.readEndPoint(context) + "v9/gettopicfromsource.php?id="+id;
        String json = Tools.loadDecryptedUrl(url, 10);
        JSONObject JObj = new JSONArray(json).getJSONObject(0);
        Topic topic = new Topic();
        topic.setId(Integer.parseInt(JObj.getString("idtopic")));
        topic.setTitle(JObj.getString("nomtopic"));
        return topic;
    }

    /**
     * One page of the social feed for a user and type. Each element is parsed in its own try, so
     * one malformed post is skipped while the rest are kept.
     */
    public static ArrayList<NewsFeed> loadNewsFeed(int userId, int type, Context context, int start, int last) throws Exception {
        ArrayList<NewsFeed> results = new ArrayList<>();

        String email = User.getUser(context, true).getEmail();
        int versionCode = Tools.appVersion(context);
        int edition = Tools.defaultEdition(context);

        // The email is appended without Uri.encode, unlike most other methods that send an email.
        String url = DAO.readEndPoint(context) + "v20/loadNewsFeed.php?appversion="+versionCode+"&edition="+edition+"&user="+userId+"&type="+type+"&email="+email+"&start="+start+"&last="+last;
        String json = Tools.loadDecryptedUrl(url, 15);
        if (json.startsWith("null")) {
            return results;
        }
        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject JObj = jArray.getJSONObject(i);
            try {
                NewsFeed newsFeed = new NewsFeed();
                newsFeed.setId(Integer.parseInt(JObj.getString("idNFeed")));
                newsFeed.setPostText(JObj.getString("textNFeed"));
                newsFeed.setType(JObj.getInt("typeNFeed"));
                newsFeed.setTime(JObj.getString("timeNFeed"));


                newsFeed.setTtcomments(JObj.getInt("ttcomments"));
                newsFeed.setClikes(JObj.getInt("clikes"));
                newsFeed.setChaha(JObj.getInt("chaha"));
                newsFeed.setCwow(JObj.getInt("cwow"));
                newsFeed.setCangry(JObj.getInt("cangry"));
                newsFeed.setCsad(JObj.getInt("csad"));



                User user = new User();
                user.setId(JObj.getString("uid"));
                user.setName(JObj.getString("username"));
                user.setEmail(JObj.getString("uemail"));
                user.setPhoto(JObj.getString("userphoto"));
                try {
                    user.setTrustLevel(JObj.getInt("trusteduser"));
                } catch (Exception e){}
                user.setTotalfollowing(JObj.getInt("totalfollowing"));
                user.setTotalfollowers(JObj.getInt("totalfollowers"));
                user.setTotalposts(JObj.getInt("totalposts"));
                user.setLastconnect(JObj.getInt("lastconnect"));
                try {
                    user.setWoman(Integer.parseInt(JObj.getString("uwoman")) == 1);
                } catch (Exception e){

                }

                newsFeed.setUser(user);

                // Type 2 posts wrap a comment: content is the comment and its author,
                // originalcomment is optional, and news is the article commented on. Type 3 posts
                // wrap a user profile. Other types carry only the base fields and the poster.
                if (newsFeed.getType() == 2) {
                    JSONObject jsonContent = JObj.getJSONObject("content");
                    

                    Comment comment = new Comment();
                    comment.setId(Integer.parseInt(jsonContent.getString("idcomment")));
                    comment.setLikecomment(Integer.parseInt(jsonContent.getString("likescomment")));
                    comment.setDislikecomment(Integer.parseInt(jsonContent.getString("dislikescomment")));
                    comment.setComment(jsonContent.getString("textcomment"));
                    comment.setAgo(jsonContent.getString("agoTime"));
                    comment.setSubcomment(jsonContent.getInt("subcomment"));

                    User user1 = new User();
                    user1.setId(jsonContent.getString("uid"));
                    user1.setName(jsonContent.getString("username"));
                    user1.setPhoto(jsonContent.getString("userphoto"));
                    user1.setLastconnect(jsonContent.getInt("lastconnect"));
                    try {
                        user1.setTrustLevel(jsonContent.getInt("trusteduser"));
                    } catch (Exception e){}
                    user1.setTotalcomment(Integer.parseInt(jsonContent.getString("totalcomment")));
                    user1.setEmail(jsonContent.getString("uemail"));
                    try {
                        user1.setWoman(Integer.parseInt(jsonContent.getString("uwoman")) == 1);
                    } catch (Exception e){

                    }

                    comment.setUser(user1);

                    newsFeed.setContent(comment);

                    // originalcomment is optional. A missing or incomplete object leaves it unset
                    // without dropping the post.
                    try {
                        JSONObject jsonOriginalComment = JObj.getJSONObject("originalcomment");
                        Comment originalcomment = new Comment();
                        originalcomment.setId(Integer.parseInt(jsonOriginalComment.getString("idcomment")));
                        originalcomment.setLikecomment(Integer.parseInt(jsonOriginalComment.getString("likescomment")));
                        originalcomment.setDislikecomment(Integer.parseInt(jsonOriginalComment.getString("dislikescomment")));
                        originalcomment.setComment(jsonOriginalComment.getString("textcomment"));
                        originalcomment.setAgo(jsonOriginalComment.getString("agoTime"));

                        User origUser = new User();
                        origUser.setId(jsonOriginalComment.getString("uid"));
                        origUser.setName(jsonOriginalComment.getString("username"));
                        origUser.setPhoto(jsonOriginalComment.getString("userphoto"));
                        try {
                            origUser.setTrustLevel(jsonOriginalComment.getInt("trusteduser"));
                        } catch (Exception e){}
                        origUser.setTotalcomment(Integer.parseInt(jsonOriginalComment.getString("totalcomment")));
                        origUser.setLastconnect(jsonOriginalComment.getInt("lastconnect"));
                        origUser.setEmail(jsonOriginalComment.getString("uemail"));

                        try {
                            origUser.setWoman(Integer.parseInt(jsonOriginalComment.getString("uwoman")) == 1);
                        } catch (Exception e){

                        }

                        originalcomment.setUser(origUser);

                        newsFeed.setOriginalcomment(originalcomment);

                    } catch (Exception e) {}

                    JSONObject jsonNews = JObj.getJSONObject("news");
                    News news = new News();

                    news.setId(jsonNews.getInt("idnews"));
                    news.setTitle(jsonNews.getString("titlenews"));

                    news.setImage(jsonNews.getString("imagenews"));
                    news.setTemps(jsonNews.getString("tempsnews"));
                    try {
                        news.setLikes(jsonNews.getInt("clikes"));
                    } catch (Exception e) {
                        news.setLikes(0);
                    }
                    try {
                        news.setWows(jsonNews.getInt("cwow"));
                    } catch (Exception e) {
                        news.setWows(0);
                    }
                    try {
                        news.setHahas(jsonNews.getInt("chaha"));
                    } catch (Exception e) {
                        news.setHahas(0);
                    }
                    try {
                        news.setSads(jsonNews.getInt("csad"));
                    } catch (Exception e) {
                        news.setSads(0);
                    }
                    try {
                        news.setAngries(jsonNews.getInt("cangry"));
                    } catch (Exception e) {
                        news.setAngries(0);
                    }
                    try {
                        news.setTtpartages(jsonNews.getInt("ttpartages"));
                    } catch (Exception e) {
                        news.setTtcomments(0);
                    }
                    try {
                        news.setTtcomments(jsonNews.getInt("ttcomments"));
                    } catch (Exception e) {
                        news.setTtcomments(0);
                    }
                    // Only the icon and name of the source are present in the reply, so the Source
                    // has no id or url.
                    Source source = new Source();
                    source.setIcon(jsonNews.getString("iconsource"));
                    source.setName(jsonNews.getString("namesource"));
                    news.setSource(source);
                    newsFeed.setNews(news);
                } else if (newsFeed.getType() == 3) {
                    JSONObject jsonUser = JObj.getJSONObject("content");
                    User user2 = new User();
                    user2.setId(jsonUser.getString("uid"));
                    user2.setName(jsonUser.getString("username"));
                    user2.setPhoto(jsonUser.getString("userphoto"));
                    user2.setEmail(jsonUser.getString("uemail"));
                    try {
                        user2.setTrustLevel(jsonUser.getInt("trusteduser"));
                    } catch (Exception e){}
                    user2.setTotalfollowing(jsonUser.getInt("totalfollowing"));
                    user2.setTotalfollowers(jsonUser.getInt("totalfollowers"));
                    user2.setTotalposts(jsonUser.getInt("totalposts"));
                    user2.setLastconnect(jsonUser.getInt("lastconnect"));

                    try {
                        user2.setWoman(Integer.parseInt(jsonUser.getString("uwoman")) == 1);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    newsFeed.setContent(user2);
                }

                results.add(newsFeed);
            } catch (Exception e) {
                
            }
        }
        return results;
    }

    /**
     * Comments for a news item. It never throws; on any failure it returns what was collected. The
     * author fields are best-effort, and a comment is kept only when its text is non-empty or an
     * audio link is set.
     */
    public static ArrayList<Comment> getNewsComments(int id, Context context, boolean fromNotification, boolean fromDeepLink) {
        ArrayList<Comment> comments = new ArrayList<>();

        try {
            String url = readEndPoint(context) + "v19/getNewsComments.php?id="+id+"&fromNotification="+fromNotification+"&fromDeepLink="+fromDeepLink+"&imghd="+Tools.HDimageValue(context)+"&who="+FirebaseInstanceId.getInstance().getToken();
            String json = Tools.loadDecryptedUrl(url, 20);
            if (json.startsWith("null")) {
                return comments;
            }

            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Comment comment = new Comment();

                comment.setId(Integer.parseInt(object.getString("idcomment")));
                comment.setNewsId(id);
                comment.setLikecomment(Integer.parseInt(object.getString("likescomment")));
                comment.setDislikecomment(Integer.parseInt(object.getString("dislikescomment")));
                comment.setComment(object.getString("textcomment"));
                comment.setAgo(object.getString("tempscomment"));
                comment.setBann(Integer.parseInt(object.getString("ban")));
                comment.setSubcomment(Integer.parseInt(object.getString("subcomment")));
                comment.setHideComment(Integer.parseInt(object.getString("hidecomment")) > 0);
                // The audio link is always reset here, so the filter below decides on the text
                // alone.
                comment.setAudioLink("");


                User user = new User();

                // The user fields share one try. A missing field keeps the values read before it,
                // and the comment is still added with a partial User.
                try {
                    user.setId(object.getString("uid"));
                    user.setPhoto(object.getString("userphoto"));
                    user.setName(object.getString("username"));

                    user.setId(object.getString("uid"));
                    user.setEmail(object.getString("uemail"));

                    user.setLastconnect(object.getInt("lastconnect"));

                    try {
                        user.setTrustLevel(object.getInt("trusteduser"));
                    } catch (Exception e) {
                    }
                    try {
                        user.setWoman(Integer.parseInt(object.getString("uwoman")) == 1);
                    } catch (Exception e) {
                    }
                    user.setTotalcomment(object.getInt("totalcomment"));
                    user.setTotallike(object.getInt("totallikes"));

                    user.setCountry(object.getString("ucountry"));
                } catch (Exception e ){
                }
                comment.setUser(user);

                try {
                    if (((!comment.getComment().isEmpty()) && (comment.getComment() != null)) || ((!comment.getAudioLink().isEmpty()) && (comment.getAudioLink() != null))) {
                        comments.add(comment);
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return comments;

    }

    /**
     * Comments of one type for a news item. There is no "null" check and no per-field tolerance
     * except trust level and gender, so any missing key throws to the caller.
     */
    public static List<Comment> getComments(int newsId, int type, Context context) throws Exception {
        List<Comment> comments = new ArrayList<>();

        String url = readEndPoint(context) + "v9/getComments.php?news="+newsId+"&type="+type;
        String json = Tools.loadDecryptedUrl(url, 10);
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            Comment comment = new Comment();
            comment.setId(Integer.parseInt(object.getString("idcomment")));
            comment.setNewsId(newsId);
            comment.setLikecomment(Integer.parseInt(object.getString("likescomment")));
            comment.setDislikecomment(Integer.parseInt(object.getString("dislikescomment")));
            comment.setComment(object.getString("textcomment"));
            comment.setAgo(object.getString("tempscomment"));

            User user = new User();
            user.setId(object.getString("uid"));
            user.setName(object.getString("username"));
            user.setPhoto(object.getString("userphoto"));
            user.setTotalcomment(Integer.parseInt(object.getString("totalcomment")));
            user.setLastconnect(object.getInt("lastconnect"));
            try {
                user.setTrustLevel(object.getInt("trusteduser"));
            } catch (Exception e) {
            }
            try {
                user.setWoman(Integer.parseInt(object.getString("uwoman")) == 1);
            } catch (Exception e) {
            }

            comment.setUser(user);
            comments.add(comment);
        }

        return comments;
    }

    /**
     * Background request carrying only the comment id. The reply is ignored.
     */
    public static void updatecomment(final int id, Context context) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                String url = write_endpoint + "v15/updateComment.php?id="+id;
                try {
                    Tools.loadUrl(url, 20);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Synchronous comment post. Failures are never thrown: any error returns an AddComment whose
     * idcomment is 0, which is how callers can tell the post failed.
     */
    public static AddComment addComment(String comment, News news, Context context, String email,  int subComment, int realSubComment, String audio) {
        try {
            // An empty or null email is normalised to null, then replaced by the stored user's
            // email. If that also fails, an empty address is sent.
            if (email.isEmpty()) {
                email = null;
            }
        } catch (Exception e){
            email = null;
        }

        if (email == null) {
            try {
                User user = User.getUser(context, true);
                email = user.getEmail();
            } catch (Exception e) {

            }
        }

        String address = "";

        address = (email == null) ? "" : email;

        // Passed as the last argument to trackReaction, which sends it as the value parameter.
        int type = 8;

        String url = write_endpoint + "v19/addComment.php?comment="+ Uri.encode(comment)+"&email="+Uri.encode(address)+"&news="+news.getId()+"&subcomment="+subComment+"&realSubComment="+realSubComment+"&audio="+ Uri.encode(audio)+"&fcm="+FirebaseInstanceId.getInstance().getToken();

        try {
            String response = Tools.loadUrl(url, 10);

            // Started once the post returns and before its reply is parsed, so the reaction is
            // recorded even if the JSON below turns out to be malformed.
            trackReaction(news.getId(), 1, 3, type);

            AddComment addComment = new AddComment();

            JSONObject commentObject = new JSONObject(response);
            addComment.setMessage(commentObject.getString("message"));
            addComment.setDuration(commentObject.getString("duration"));
            addComment.setIdcomment(commentObject.getInt("id_cmt"));
            // The three flags arrive as numeric strings and are true only for 1.
            addComment.setIsspam(Integer.parseInt(commentObject.getString("isspam")) == 1);
            addComment.setIsbanneduser(Integer.parseInt(commentObject.getString("banneduser")) == 1);
            addComment.setIsspamuser(Integer.parseInt(commentObject.getString("spamuser")) == 1);

            return addComment;
        } catch (Exception e ){
            AddComment addComment = new AddComment();
            addComment.setIdcomment(0);
            return addComment;
        }
    }

    /**
     * Reports a named action only when Tools.activateTracking allows it. The name and tag are
     * URI-encoded, and failures are printed rather than silently dropped.
     */
    public static void trackAction(final Context context, final String name, final String tag) {
        try {
            if (Tools.activateTracking(context)) {
                Thread oThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            String url = DAO.write_endpoint + "v11/trackAction.php?name="+ Uri.encode(name)+"&tag="+Uri.encode(tag);
                            Tools.loadUrl(url, 10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                oThread.start();
            }
        } catch (Exception e) {
            
        }
    }

    /**
     * The parameter names do not match the query keys: category is sent as type, type as reaction,
     * and reaction as value. addComment's call (id, 1, 3, 8) therefore sends type=1, reaction=3,
     * value=8.
     */
    public static void trackReaction(final int idNews, final int category, final int type, final int reaction) {
        Thread oThread = new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAO.write_endpoint + "v18/updateTrackReactions.php?id="+idNews+"&type="+category+"&reaction="+type+"&value="+reaction;
                    Tools.loadUrl(url, 10);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Background like counter update. count is sent as the like value with no local bookkeeping;
     * unlikeNews uses the same shape against a different script.
     */
    public static void likeNews(final int count, final int idnews) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    String url = write_endpoint + "v5/likeNews.php?like="+count+"&news="+idnews;
                    Tools.loadUrl(url, 20);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }


    /**
     * Records the reaction in the local database first, then tells the server the new and old
     * reaction. If the database write throws, the server is never contacted.
     */
    public static void reactNews(Context context, final int category, final int oldCat, final News news) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    DBS db = DBS.getInstance(context);
                    db.likeNews(news.getId(), category);
                    String url = write_endpoint + "v14/reactionNews.php?reaction="+category+"&news="+news.getId()+"&oldreaction="+oldCat;
                    Tools.loadUrl(url, 10);

                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Same order as reactNews, applied to a feed post through DBS.likeNewsFeed.
     */
    public static void reactNewsFeed(Context context, final int category, final int oldCat, final NewsFeed news) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    DBS db = DBS.getInstance(context);
                    db.likeNewsFeed(news.getId(), category);
                    String url = write_endpoint + "v16/reactionNewsFeed.php?reaction="+category+"&news="+news.getId()+"&oldreaction="+oldCat;
                    Tools.loadUrl(url, 10);

                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Background comment reaction. type is sent as like and count as plus. The email lives on the
     * thread and stays empty when the stored user cannot be read.
     */
    public static void likeComment(int type, int count, int idcomment, final Context context) {

        Thread oThread = new Thread() {
            String email = "";

            @Override
            public void run() {
                try {
                    email = User.getUser(context, true).getEmail();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Tools.loadUrl(DAO.write_endpoint + "v12/likeComment.php?email=" + Uri.encode(email) + "&comment=" + idcomment + "&like=" + type + "&plus=" + count, 20);
                } catch (Exception e) {

                }
            }
        };

        oThread.start();
    }

    /**
     * Background share counter for a news id. The reply is ignored.
     */
    public static void partageNews(final int news) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    String url = write_endpoint + "v5/partagenews.php?news="+news;
                    Tools.loadUrl(url, 10);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Mirror of likeNews using the unlike script, with count again sent as like.
     */
    public static void unlikeNews(final int count, final int idnews) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    String url = write_endpoint + "v5/unlikeNews.php?like="+count+"&news="+idnews;
                    Tools.loadUrl(url, 20);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Background follow change sent as the stored user's encoded email, the target id and type.
     * Unlike downloadFollowes, it does not touch the local database.
     */
    public static void followuser(final User user, final int type, final Context context) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    User me = User.getUser(context, true);

                    String url = write_endpoint + "v16/followuser.php?follower="+ Uri.encode(me.getEmail())+"&followed="+user.getId()+"&type="+type;

                    Tools.loadUrl(url, 10);

                } catch (Exception e) {

                }

            }
        };
        oThread.start();
    }

    /**
     * Background block change. action is forwarded unchanged with the stored user's email and the
     * blocked user's id. Local block state is not updated here.
     */
    public static void blockUser(final User user, final int action, final Context context) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                try {
                    User me = User.getUser(context, true);

                    String url = write_endpoint + "v16/blockuser.php?email="+ Uri.encode( me.getEmail())+"&blocked="+user.getId()+"&action="+action;
                    Tools.loadUrl(url, 10);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();

    }

    /**
     * Suggested users for the stored user and followed topics. There is no "null" check, so only
     * trust level and gender are optional, and any other missing key throws.
     */
    public static List<User> getUsersToFollow(Context context) throws Exception {

        String email = User.getUser(context, true).getEmail();
        List<User> users = new ArrayList<>();

        String followed = Topic.followedTopicsString(context);
        String url = readEndPoint(context) + "v16/getUsersToFollow.php?email="+ Uri.encode(email)+"&topics="+followed;
        String json = Tools.loadDecryptedUrl(url, 10);
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length() ; i++) {
            JSONObject object = jsonArray.getJSONObject(i);

            User user = new User();
            user.setId(object.getString("uid"));
            user.setName(object.getString("username"));
            user.setPhoto(object.getString("userphoto"));
            user.setTotalfollowers(object.getInt("totalfollowers"));
            user.setTotalposts(object.getInt("totalposts"));
            user.setTotalfollowing(object.getInt("totalfollowing"));
            user.setEmail(object.getString("uemail"));

            try {
                user.setTrustLevel(object.getInt("trusteduser"));
            } catch (Exception e) {

            }
            try {
                user.setWoman(Integer.parseInt(object.getString("uwoman")) == 1);
            } catch (Exception e) {

            }
            users.add(user);
        }

        return users;
    }

    /**
     * Followers or followings of userinf, selected by type. Parsing matches getUsersToFollow,
     * including which keys are required.
     */
    public static List<User> getUsersToFollowersandfollowing(int type,User userinf,Context context) throws Exception {

        String email = User.getUser(context, true).getEmail();
        List<User> users = new ArrayList<>();
        String followed = Topic.followedTopicsString(context);
        String url = readEndPoint(context) + "v16/getfollowersandfollowing.php?type="+type+"&user="+userinf.getId()+"&email="+ Uri.encode(email)+ "&topics="+followed;
        String json = Tools.loadDecryptedUrl(url, 12);
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length() ; i++) {
            JSONObject object = jsonArray.getJSONObject(i);

            User user = new User();
            user.setId(object.getString("uid"));
            user.setName(object.getString("username"));
            user.setPhoto(object.getString("userphoto"));
            user.setTotalfollowers(object.getInt("totalfollowers"));
            user.setTotalposts(object.getInt("totalposts"));
            user.setTotalfollowing(object.getInt("totalfollowing"));
            user.setEmail(object.getString("uemail"));

            try {
                user.setTrustLevel(object.getInt("trusteduser"));
            } catch (Exception e) {

            }
            try {
                user.setWoman(Integer.parseInt(object.getString("uwoman")) == 1);
            } catch (Exception e) {

            }
            users.add(user);

        }
        return users;
    }

    /**
     * Profile of one user, looked up by both email and id. lastconnect is required; trust level
     * and gender are optional.
     */
    public static User getUserinfo(String email, int id, Context context) throws Exception {
        String url = readEndPoint(context) + "v16/getUserInfo.php?email="+ Uri.encode(email)+"&id="+id;
        String json = Tools.loadDecryptedUrl(url, 12);
        JSONObject object = new JSONObject(json);

        User user = new User();
        user.setId(object.getString("uid"));
        user.setTotalposts(object.getInt("totalposts"));
        user.setTotalfollowers(object.getInt("totalfollowers"));
        user.setTotalfollowing(object.getInt("totalfollowing"));
        user.setName(object.getString("username"));
        user.setEmail(object.getString("uemail"));
        user.setPhoto(object.getString("userphoto"));
        try {
            user.setTrustLevel(object.getInt("trusteduser"));
        } catch (Exception e) {

        }
        user.setLastconnect(object.getInt("lastconnect"));
        try {
            user.setWoman(Integer.parseInt(object.getString("uwoman")) == 1);
        } catch (Exception e) {

        }
        return user;
    }

    /**
     * Asynchronous counterpart of addComment for feed posts. It resolves the email the same way
     * (from, then the stored user, then empty) but returns no result and does not call
     * trackReaction.
     */
    public static void addCommentNewsFeed(String comment, NewsFeed post, Context context, String from, int subcomment, int realSubComment) {
        Thread oThread = new Thread()
        {
            @Override
            public void run()
            {
                String email = null;
                try {
                    if (!from.isEmpty()) {
                        email = from;
                    }
                } catch (Exception e){
                }

                if (email == null) {
                    try {
                        User user = User.getUser(context, true);
                        email = user.getEmail();
                    } catch (Exception e) {

                    }
                }

                String address = "";

                address = (email == null) ? "" : email;

                String url = write_endpoint + "v16/addCommentNewsFeed.php?comment="+Uri.encode(comment)+"&email="+Uri.encode(address)+"&news="+post.getId()+"&subcomment="+subcomment+"&realSubComment="+realSubComment+"&fcm="+FirebaseInstanceId.getInstance().getToken();
                try {
                    Tools.loadUrl(url, 10);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * done gets message 1 once the server has answered and 0 when the call failed. hidecomment
     * reports the same way.
     */
    public static void deletemycomment(final Comment cmt, final Handler done) {
        Thread oThread = new Thread() {

            @Override
            public void run() {
                try {
                    // Any reply body counts as success. Only an exception from the loader produces
                    // message 0.
                    String url = write_endpoint + "v16/deletemycomment.php?id="+cmt.getId()+"&news="+cmt.getNewsId();
                    Tools.loadUrl(url, 10);
                    done.sendEmptyMessage(1);
                } catch (Exception e) {
                    done.sendEmptyMessage(0);
                }
            }
        };
        oThread.start();
    }


    /**
     * The stored user's email is read inside the try, so a failed lookup also reports 0 through
     * the Handler.
     */
    public static void hidecomment(final Context context,final Comment comment, final int hide, final Handler done) {
        Thread oThread = new Thread() {
            @Override
            public void run() {
                try {
                    String url = write_endpoint + "v18/hidecomment.php?comment="+comment.getId()+"&hide="+hide+"&email="+ Uri.encode(User.getUser(context,true).getEmail());
                    Tools.loadUrl(url, 10);
                    done.sendEmptyMessage(1);
                } catch (Exception e) {
                    done.sendEmptyMessage(0);
                }
            }
        };
        oThread.start();
    }


    /**
     * Background deletion by post id only. The reply is ignored and no completion is reported.
     */
    public static void deleteNewNewsFeedContent(final NewsFeed newsFeed) {

        Thread oThread = new Thread() {
            @Override
            public void run() {
                try {
                    String url = write_endpoint + "v20/deletenewsfeed.php?id="+newsFeed.getId();
                    Tools.loadUrl(url, 10);
                } catch (Exception e) {

                }
            }
        };
        oThread.start();
    }

    /**
     * Synchronous post to the news feed with the same reply shape as addComment. A failed request
     * or parse returns idcomment 0. newsFeed.getUser() must be non-null, because the URL is built
     * outside the try.
     */
    public static AddComment addNewNewsFeedContent(NewsFeed newsFeed, Context context) {
        int versionCode = Tools.appVersion(context);
        int edition = Tools.defaultEdition(context);
        String url = write_endpoint + "v20/addToNewsFeed.php?appversion="+versionCode+"&edition="+edition+"&type="+newsFeed.getType()+"&email="+Uri.encode(newsFeed.getUser().getEmail())+"&content="+newsFeed.getContentId()+"&post="+Uri.encode(newsFeed.getPostText())+"&fcm="+FirebaseInstanceId.getInstance().getToken();
        try {
            String response = Tools.loadUrl(url, 20);
            AddComment addComment = new AddComment();

            JSONObject commentObject = new JSONObject(response);
            addComment.setMessage(commentObject.getString("message"));
            addComment.setDuration(commentObject.getString("duration"));
            addComment.setIdcomment(commentObject.getInt("id_cmt"));
            addComment.setIsspam(Integer.parseInt(commentObject.getString("isspam")) == 1);
            addComment.setIsbanneduser(Integer.parseInt(commentObject.getString("banneduser")) == 1);
            addComment.setIsspamuser(Integer.parseInt(commentObject.getString("spamuser")) == 1);
            return addComment;

        } catch (Exception e) {
            AddComment addComment = new AddComment();
            addComment.setIdcomment(0);
            return addComment;
        }

    }

    /**
     * Resolves a server city from a location-derived City. The returned City takes the server's
     * id, name and country plus oldCity's state and country names. It returns null on any failure,
     * including a null oldCity.
     */
    public static City getCityUsingGPS(City oldCity, Context context) {

        try {
            String url = write_endpoint + "v16/getlocationgps.php?city="+Uri.encode(oldCity.getName())+"&state="+Uri.encode(oldCity.getState())+"&region="+Uri.encode(oldCity.getRegion())+"&country="+oldCity.getCountryShortName()+"&fcm="+FirebaseInstanceId.getInstance().getToken();

            String json =Tools.loadDecryptedUrl(url, 12);

            JSONObject obj = new JSONObject(json);
            City city = new City();
            city.setId(obj.getInt("idcity"));
            city.setName(obj.getString("namecity"));
            city.setCountry(obj.getInt("countrycity"));
            city.setFollowers(obj.getInt("countrycity"));
            city.setState(oldCity.getState());
            city.setCountryShortName(oldCity.getCountryShortName());
            city.setCountryLongName(oldCity.getCountryLongName());

            return city;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Single city by id with only id, name, country and followers set. It returns null after
     * printing the stack trace on any failure.
     */
    public static City getCity(int id, Context context) {

        try {
            String url = DAO.readEndPoint(context) + "v11/getCity.php?id="+id;

            String json = Tools.loadDecryptedUrl(url, 10);

            JSONObject JObj = new JSONObject(json);
            City city = new City();
            city.setId(JObj.getInt("idcity"));
            city.setName(JObj.getString("namecity"));
            city.setCountry(JObj.getInt("countrycity"));
            city.setFollowers(JObj.getInt("countrycity"));

            return city;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts unread notifications for the stored user. It returns 0 when the user is null or the
     * request or parse fails. The email is appended without encoding, and getUser is outside the
     * try.
     */
    public static int  numberOfNotifications(Context context) {
        User user = User.getUser(context,true);
        if (user != null) {
            String email = user.getEmail();
            String url = DAO.readEndPoint(context) + "v10/checkNotifsNumber.php?email=" + email;
            try {
                return Integer.parseInt(Tools.loadUrl(url, 10));
            } catch (Exception e) {

            }
        }
        return 0;
    }
    /**
     * Same flow as numberOfNotifications against the unread-messages script.
     */
    public static int  numberOfUnreadMessage(Context context) {
        User user = User.getUser(context,true);
        if (user != null) {
            String email = user.getEmail();
            String url = DAO.readEndPoint(context) + "v16/checkUnreadMessage.php?email=" + email;
            try {
                return Integer.parseInt(Tools.loadUrl(url, 10));
            } catch (Exception e) {

            }
        }
        return 0;
    }

    /**
     * One page of notifications. Each element needs its id, type, text, time, seen flag, sender
     * fields and newsid. The embedded "newsfeed" object is optional, and the attached News carries
     * only the id.
     */
    public static ArrayList<Notification> getNotifications(int start, int last, Context context) throws Exception {
        ArrayList<Notification> results = new ArrayList<>();
        String email = "";
        try {
            email = User.getUser(context, true).getEmail();
        } catch (Exception e) {

        }
        String url = DAO.readEndPoint(context) + "v10/getNotifications.php?email="+Uri.encode(email)+"&start="+start+"&last="+last;
        String json = Tools.loadDecryptedUrl(url, 10);
        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject JObj = jArray.getJSONObject(i);
            Notification notification = new Notification();

            notification.setId(JObj.getInt("idNotif"));
            notification.setType(JObj.getInt("typeNotif"));
            notification.setText(JObj.getString("notifText"));
            notification.setTime(JObj.getString("tempsNotif"));
            notification.setSeen(JObj.getInt("seenNotif") == 1);

            User user = new User();
            user.setId(JObj.getString("senderNotif"));
            user.setEmail(JObj.getString("uemail"));
            user.setName(JObj.getString("username"));
            user.setPhoto(JObj.getString("userphoto"));

            try {
                user.setWoman(Integer.parseInt(JObj.getString("uwoman")) == 1);
            } catch (Exception e){

            }

            // A missing or incomplete newsfeed object leaves the notification without a feed post,
            // but the notification itself is still returned.
            try {
                JSONObject object = JObj.getJSONObject("newsfeed");
                NewsFeed newsFeed = new NewsFeed();
                newsFeed.setId(Integer.parseInt(object.getString("idNFeed")));
                newsFeed.setPostText(object.getString("textNFeed"));
                newsFeed.setType(object.getInt("typeNFeed"));
                newsFeed.setTime(object.getString("timeNFeed"));

                newsFeed.setTtcomments(object.getInt("ttcomments"));
                newsFeed.setClikes(object.getInt("clikes"));
                newsFeed.setChaha(object.getInt("chaha"));
                newsFeed.setCwow(object.getInt("cwow"));
                newsFeed.setCangry(object.getInt("cangry"));
                newsFeed.setCsad(object.getInt("csad"));

                User fUser = new User();
                fUser.setId(object.getString("uid"));
                fUser.setName(object.getString("username"));
                fUser.setEmail(object.getString("uemail"));
                fUser.setPhoto(object.getString("userphoto"));
                fUser.setTotalfollowing(object.getInt("totalfollowing"));
                fUser.setTotalfollowers(object.getInt("totalfollowers"));
                fUser.setTotalposts(object.getInt("totalposts"));
                fUser.setLastconnect(object.getInt("lastconnect"));

                try {
                    fUser.setWoman(Integer.parseInt(object.getString("uwoman")) == 1);
                } catch (Exception e){

                }

                newsFeed.setUser(fUser);



                notification.setNewsFeed(newsFeed);

            } catch (Exception e) {

            }

            News news = new News();
            news.setId(JObj.getInt("newsid"));

            notification.setUser(user);
            notification.setNews(news);

            results.add(notification);
        }

        return results;
    }

    /**
     * One page of unread-message summaries. Each becomes a NotifMessage wrapping a Messaging with
     * time, seen flag and sender.
     */
    public static ArrayList<NotifMessage> getNotifMessage(int start, int last, Context context) throws Exception {
        ArrayList<NotifMessage> results = new ArrayList<>();
        String email = "";
        try {
            email = User.getUser(context, true).getEmail();
        } catch (Exception e) {

        }
        String url = DAO.readEndPoint(context) + "v16/getListunreadmessages.php?email="+Uri.encode(email)+"&start="+start+"&last="+last;
        String json = Tools.loadDecryptedUrl(url, 10);
        JSONArray jArray = new JSONArray(json);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject JObj = jArray.getJSONObject(i);
            NotifMessage notifMessage = new NotifMessage();
            notifMessage.setId(JObj.getInt("id"));

            Messaging messaging = new Messaging();
            messaging.setAgo(JObj.getString("ago"));
            messaging.setSeen(Integer.parseInt(JObj.getString("seenMessage")) == 1);

            User user = new User();
            user.setId(JObj.getString("uid"));
            user.setName(JObj.getString("username"));
            user.setPhoto(JObj.getString("userphoto"));
            user.setLastconnect(JObj.getInt("lastconnect"));
            user.setEmail(JObj.getString("uemail"));
            try {
                user.setTrustLevel(JObj.getInt("trusteduser"));
            } catch (Exception e) {

            }
            try {
                user.setWoman(Integer.parseInt(JObj.getString("uwoman")) == 1);
            } catch (Exception e) {

            }

            messaging.setUser(user);
            notifMessage.setMessaging(messaging);

            results.add(notifMessage);
        }

        return results;
    }

    /**
     * Conversation with one user, read from write_endpoint. It never throws: an error returns the
     * messages parsed so far. Each element fills both the other party and the current user.
     */
    public static ArrayList<Messaging> getMessages(User user, int last, Context context) {
        ArrayList<Messaging> messages = new ArrayList<>();
        String email = "";
        try {
            email = User.getUser(context, true).getEmail();
        } catch (Exception e) {

        }
        try {
            String url = DAO.write_endpoint + "v16/getMessages.php?email=" + Uri.encode(email) + "&he=" + user.getId() + "&last=" + last;
            String json = Tools.loadDecryptedUrl(url, 12);

            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject JObj = jArray.getJSONObject(i);
                Messaging msg = new Messaging();
                msg.setIdmessage(JObj.getInt("id"));
                msg.setMessage(JObj.getString("message"));
                msg.setAgo(JObj.getString("ago"));
                boolean isMe = JObj.getInt("isme") == 1;
                msg.setIsme(isMe);

                User he = new User();
                User me = new User();

                he.setPhoto(JObj.getString("photo"));
                he.setId(JObj.getString("idhe"));
                he.setEmail(JObj.getString("heemail"));
                he.setName(JObj.getString("username"));

                try {
                    he.setTrustLevel(JObj.getInt("trusteduser"));
                } catch (Exception e) {
                }

                // Read with getInt outside any try, so a missing or non-numeric uwoman ends the
                // loop at this message.
                he.setWoman(JObj.getInt("uwoman") == 1);
                me.setId(JObj.getString("idme"));
                me.setEmail(JObj.getString("email"));
                me.setPhoto(JObj.getString("photome"));

                msg.setUser(he);
                msg.setMe(me);

                messages.add(msg);
            }
        } catch (Exception e) {

        }
        return messages;
    }

    /**
     * Sends a private message and returns the server's integer reply. It returns 0 when the stored
     * user, the request or the parse fails.
     */
    public static int addMessage(User send, String msg, Context context) {

        try {
            User me = User.getUser(context, true);
            String url = DAO.write_endpoint + "v18/addmessage.php?me="+Uri.encode(me.getEmail())+"&user="+send.getId()+"&message="+Uri.encode(msg);
            String json = Tools.loadUrl(url, 10);
            return Integer.parseInt(json);
        } catch (Exception e){

        }
        return 0;
    }
    
    /**
     * Photo values from the "photoup" key of each element. An error returns the photos collected
     * so far.
     */
    public static ArrayList<String> getPhotosForUsers(Context context) {
        ArrayList<String> results = new ArrayList<>();

        try {
            String url = DAO.readEndPoint(context) + "v12/getUsersPhotos.php";
            String json = Tools.loadDecryptedUrl(url, 12);

            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject JObj = jArray.getJSONObject(i);
                results.add(JObj.getString("photoup"));
            }
        } catch (Exception e) {

        }

        return results;
    }
}
