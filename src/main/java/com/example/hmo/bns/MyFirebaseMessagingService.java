/*
 * Receives Firebase Cloud Messaging data payloads and turns each one into either a launcher badge
 * update or an Android notification. onMessageReceived first reports topic delivery, then
 * messageProcess reads the data map: a "badge" value only sets the badge; otherwise "newsid" and
 * the "thisis" codes 201, 301 and 401 route to builders for news, chat messages, comment replies
 * and user notices. Each builder prepares the title, text, sound, vibration, icons and tap
 * PendingIntent, then calls notificationEngine, which applies a time check and user settings,
 * creates the Oreo channel and posts the notification. onNewToken re-registers the device when
 * Firebase issues a new token.
 */
package com.example.hmo.bns;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Messaging;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NotificationsManager;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "##### MyFirebaseMsgService";


    /**
     * Builds the broadcast sent to NotificationDismissedReceiver when a news notification is
     * swiped away, carrying "newsid" and "style". The news id is the request code, so each article
     * gets its own PendingIntent; with flags 0, a matching PendingIntent that already exists is
     * returned with its original extras unchanged.
     */
    private PendingIntent createOnDismissedIntent(Context context, int newsId, String style) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("newsid", newsId);
        intent.putExtra("style", style);
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                        newsId, intent, 0);
    }

    /**
     * Cancels the notification whose numeric id arrives as a string in the "id" extra. A missing
     * or non-numeric value makes Integer.parseInt throw, and an intent without extras fails on the
     * getString call, so callers must always supply "id".
     */
    public static void dismissNotification(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // the notification id is carried in the "id" extra
        String id = bundle.getString("id");
        // get access to the notification manager so that you can cancel the visible notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Integer.parseInt(id));
    }


    /**
     * Handles the data payload: updates the badge, or dispatches news, message,
     * reply and user notifications.
     */
    private void messageProcess(RemoteMessage remoteMessage) {
        Map<String, String> params = remoteMessage.getData();

        // -1 means the payload has no usable badge: a missing key makes parseInt(null) throw, the
        // catch leaves -1, and the notification branch runs. A value of 0 is replaced by the
        // stored notification count, so {"badge":"0"} shows that count and {"badge":"5"} shows 5.
        int badge = -1;
        try {
            badge = Integer.parseInt(params.get("badge"));
            if (badge == 0) {
                badge = DAO.numberOfNotifications(getApplicationContext());
            }


        } catch (Exception e) {

        }

        try {

            // A badge payload only updates the badge and never posts a notification; a negative
            // value such as "-3" falls through to the notification branch.
            if (badge > -1) {
                Tools.setAppBadge(badge, getApplicationContext());

            } else {

                // Runs before any builder below reads string resources for titles, text and
                // channel names.
                Tools.setLangue(getBaseContext());
                try {
                    // Only payloads with a positive numeric newsid become news notifications; a
                    // missing or non-numeric newsid throws here and is swallowed, so the message,
                    // reply and user checks below still run.
                    if (Integer.parseInt(params.get("newsid")) > 0) {
                        // The notification is stored through saveNewNotification before it is
                        // posted, and neither step happens unless canGetThisNotification accepts
                        // the payload.
                        if (NotificationsManager.canGetThisNotification(getApplicationContext(), params)) {
                            NotificationsManager.saveNewNotification(getApplicationContext(), params);
                            sendNotification(params);
                        }
                    }
                } catch (Exception e) {

                }

                // Each "thisis" check has its own try, so a missing code skips only that branch.
                // The same code is later passed as the setting id and channel suffix, giving
                // channels such as "my_channel_201".
                try {
                    if (Integer.parseInt(params.get("thisis")) == 201) {
                        newMessage(params);
                    }
                } catch (Exception e) {

                }


                try {
                    if (Integer.parseInt(params.get("thisis")) == 301) {
                        newReplyToYourComment(params);
                    }
                } catch (Exception e) {

                }


                try {
                    if (Integer.parseInt(params.get("thisis")) == 401) {
                        usernotif(params);
                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Builds the sender from "uid", "username", "userphoto" and "lastconnect"; a non-numeric
     * lastconnect or uid throws and the whole notification is silently dropped.
     */
    private void newMessage(Map<String, String> params) {
        try {

            User ami = new User();
            ami.setId(params.get("uid"));
            ami.setName(params.get("username"));
            ami.setPhoto(params.get("userphoto"));
            ami.setLastconnect(Integer.parseInt(params.get("lastconnect")));

            // Messaging.canShowMessageNotification decides per sender whether a message
            // notification may appear.
            Boolean showit = Messaging.canShowMessageNotification(getApplicationContext(), ami);
            if (showit) {
                String channel = getApplicationContext().getResources().getString(R.string.messages);
                String title = ami.getName();
                String msg = getApplicationContext().getResources().getString(R.string.you_have_message);
                Uri mp = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.message);
                // Android reads this as alternating wait and vibrate times in milliseconds: wait
                // 300, vibrate 300, pause 300, vibrate 300, pause 300.
                long[] mv = new long[]{300, 300, 300, 300, 300};
                Intent resultIntent = new Intent(this, MessagingActivity.class);
                resultIntent.putExtra("user", ami);
                resultIntent.putExtra("notification", "ok");
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The sender's numeric id is both the request code and, below, the notification
                // id, so a new message from the same user replaces the earlier notification and
                // FLAG_UPDATE_CURRENT refreshes the extras.
                PendingIntent rni = PendingIntent.getActivity(this, Integer.parseInt(ami.getId()),
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                int notifid, logo;
                String imgurl;
                // Both branches use the same id and photo; only the small icon depends on
                // appVersion returning 8.
                if (Tools.appVersion(this) == 8) {
                    notifid = Integer.parseInt(ami.getId());
                    imgurl = ami.getPhoto();
                    logo = R.drawable.notifmsg;

                } else {
                    notifid = Integer.parseInt(ami.getId());
                    imgurl = ami.getPhoto();
                    logo = R.drawable.newmessage_bn;
                }
                // The big-picture URL is null, so notificationEngine falls back to BigTextStyle;
                // the sender's photo becomes the large icon and no delete intent is attached.
                notificationEngine(notifid, channel, 201, title, msg, null, imgurl, mp, mv, logo, rni, null);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The notification id and request code are the article id from "newscomment", so replies on
     * the same article collapse into one notification while replies on different articles stay
     * separate.
     */
    private void newReplyToYourComment(Map<String, String> params) {
        try {
            Comment comment = new Comment();
            comment.setId(Integer.parseInt(params.get("idcomment")));
            comment.setNewsId(Integer.parseInt(params.get("newscomment")));

            User user = new User();
            user.setId(params.get("uid"));
            user.setName(params.get("username"));
            user.setPhoto(params.get("userphoto"));
            user.setLastconnect(Integer.parseInt(params.get("lastconnect")));
            comment.setUser(user);

            String channel = getApplicationContext().getResources().getString(R.string.replies);
            String title = user.getName();
            String msg = getApplicationContext().getResources().getString(R.string.you_have_reply);
            Uri mp = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.reply);
            long[] mv = new long[]{300, 300, 300, 300, 300};
            News news = new News();
            news.setId(Integer.parseInt(params.get("newscomment")));
            // Opens ReadNewsActivity with the article id and a News object that holds only that
            // id; "style" is set to "no" as in the news path.
            Intent resultIntent = new Intent(this, ReadNewsActivity.class);
            resultIntent.putExtra("id", news.getId());

            resultIntent.putExtra("notification", "ok");
            resultIntent.putExtra("news", news);
            resultIntent.putExtra("style", "no");
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent rni = PendingIntent.getActivity(this, news.getId(),
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            int notifid, logo;
            String imgurl;
            if (Tools.appVersion(this) == 8) {
                notifid = news.getId();
                imgurl = user.getPhoto();
                logo = R.drawable.notifcomment;

            } else {
                notifid = news.getId();
                imgurl = user.getPhoto();
                logo = R.drawable.newcomment_bn;
            }
            notificationEngine(notifid, channel, 301, title, msg, null, imgurl, mp, mv, logo, rni, null);
        } catch (Exception e) {
        }

    }


    /**
     * unique is the id passed to notify; setingid is both the channel id suffix and the settings
     * key that allows posting; imgurl is the expanded picture and thumbnailurl the large icon.
     */
    private void notificationEngine(int unique, String channel, int setingid, String title, String msg, String imgurl, String thumbnailurl,
                                    Uri soundurl, long[] framedur, int logo, PendingIntent pendingIntent, PendingIntent deleteIntent) {
        // For setingid 301 this gives "my_channel_301", while the channel argument is only the
        // name shown to the user.
        String CHANNEL_ID = "my_channel_" + setingid;

        Boolean timeOk = NotificationsManager.isTimeOkayHours(getApplicationContext());

        Bitmap bmp_thumb = null;
        // If the download throws, the bundled notificon is used instead; if it returns null
        // without throwing, the large icon stays null.
        try {
            bmp_thumb = Tools.downloadBitmapFromUrl(thumbnailurl, 0, 0);
        } catch (Exception e) {
            try {
                bmp_thumb = BitmapFactory.decodeResource(getResources(), R.drawable.notificon);
            } catch (Exception err) {
            }
        }


        NotificationCompat.Builder notificationBuilder = null;
        Uri uritmp = null;

        // Setting 14, true by default, controls sound; when it is off uritmp stays null, so
        // neither the builder nor the channel gets a sound.
        if (Setting.checkSetting(14, getApplicationContext(), true)) {
            uritmp = soundurl;
        }

        notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setTicker(msg)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setColor(ContextCompat.getColor(this.getApplication(), R.color.colorPrimaryDark))
                        .setAutoCancel(true)
                        .setLargeIcon(bmp_thumb)
                        .setSmallIcon(logo)
                        .setSound(uritmp)
                        .setContentIntent(pendingIntent)
                        .setDeleteIntent(deleteIntent);

        // Vibration and lights are added only when the time check passes; the sound was already
        // set on the builder above.
        if (timeOk) {
            notificationBuilder.setSound(uritmp);
            notificationBuilder.setVibrate(framedur);
            notificationBuilder.setLights(Color.RED, 3000, 3000);
        }


        // Setting 15, true by default, allows the big-picture layout. A null or empty imgurl, or a
        // download that fails or returns null, leaves statut false, and the text layout is used
        // instead so long messages can still expand.
        if (Setting.checkSetting(15, getApplicationContext(), true)) {

            Boolean statut = false;
            Bitmap bmp_image = null;
            try {
                if (!imgurl.isEmpty()) {
                    bmp_image = Tools.downloadBitmapFromUrl(imgurl, 0, 0);
                    if (bmp_image != null) {

                        notificationBuilder.setStyle(
                                new NotificationCompat.BigPictureStyle().bigPicture(bmp_image).setSummaryText(msg));
                        statut = true;
                    }

                }

            } catch (java.lang.Exception sde) {
            }
            if (!statut) {
                notificationBuilder.setStyle(
                        new NotificationCompat.BigTextStyle().bigText(msg));
            }

        } else {
            notificationBuilder.setStyle(
                    new NotificationCompat.BigTextStyle().bigText(msg));
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Audio attributes are required by NotificationChannel.setSound and mark the sound as
            // a notification.
            AudioAttributes attributes = null;
            attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            // On Android 8.0 and later the channel's importance, sound and vibration govern how
            // the notification alerts, not the builder's priority, sound or vibrate values. Once a
            // channel id exists, re-creating it does not change its importance, sound or
            // vibration, so later changes to setting 14 do not reach an existing channel.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    channel,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(framedur);
            notificationChannel.setSound(uritmp, attributes);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The notification is posted only when setting setingid (true by default) is on and
        // setting 6 (false by default) is off; a type 101 news item, for example, checks setting
        // 101.
        Notification notif = notificationBuilder.build();
        if (Setting.checkSetting(setingid, getApplicationContext(), true) && !Setting.checkSetting(6, getApplicationContext(), false)) {

            try {
                // Posting with an id already in use replaces the earlier notification with that
                // id.
                notificationManager.notify(unique, notif);

            } catch (Exception ex) {
            }
        }
    }


    /**
     * Maps a news payload to a notification: "description" is the text and News title, "photo" the
     * expanded picture, and "sourcephoto" the large icon; the News and Source objects travel
     * inside the tap intent.
     */
    private void sendNotification(Map<String, String> params) {
        try {

            int typenotif;

            String title = params.get("title");
            String msgto = params.get("description");
            // "type" and "sourceid" must be numeric; either failing aborts the whole notification
            // through the outer catch.
            typenotif = Integer.parseInt(params.get("type"));
            String thumblink = params.get("photo");
            String imglink = params.get("sourcephoto");
            int notifId = 0;
            String channel;
            PendingIntent openPendingIntent;

            News n = new News();
            n.setId(Integer.parseInt(params.get("newsid")));
            n.setTitle(params.get("description"));
            try {
                n.setText(params.get("article"));
            } catch (Exception e) {
            }
            n.setImage(params.get("photo"));
            n.setTemps(params.get("temps"));
            n.setUrl(params.get("url"));
            Source s = new Source();
            s.setId(Integer.parseInt(params.get("sourceid")));
            s.setName(params.get("sourcename"));
            s.setIcon(params.get("sourcephoto"));
            n.setSource(s);

            try {
                notifId = Integer.parseInt(params.get("newsid"));
            } catch (Exception e) {
            }


            // A newsid of "0" opens the dashboard; any other id opens the article, with the id
            // passed as a string extra.
            if (params.get("newsid").equals("0")) {
                Intent openIntent = new Intent(this, DashboardActivity.class);
                openIntent.putExtra("notification", "ok");
                openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openPendingIntent = PendingIntent.getActivity(this, notifId /* Request code */, openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent openIntent = new Intent(this, ReadNewsActivity.class);
                openIntent.putExtra("id", params.get("newsid"));
                openIntent.putExtra("notification", "ok");
                openIntent.putExtra("news", n);
                openIntent.putExtra("style", "no");
                openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openPendingIntent = PendingIntent.getActivity(this, notifId /* Request code */, openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }


            // Sound selection: when the time check passes, type 101 uses the breakingnews sound
            // and other types the system default; when it fails, the breakingnewsmute sound is
            // used; if the check throws, the default stays.
            Uri sd = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            try {
                if (NotificationsManager.isTimeOkayHours(getApplicationContext())) {
                    if (typenotif == 101) {
                        sd = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.breakingnews);
                    }

                } else {

                    sd = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.breakingnewsmute);
                }
            } catch (Exception oop) {
            }

            long[] vb = new long[]{300, 300, 300, 300, 300};

            // Type 100 goes to the trending channel name; every other type goes to the breaking
            // news channel name.
            if (typenotif == 100) {
                channel = getApplicationContext().getResources().getString(R.string.trending_news_channel);
            } else {
                channel = getApplicationContext().getResources().getString(R.string.breaking_news_channel);
            }

            // The notification id is the type, not the article id, so a new item of the same type
            // replaces the previous one; the dismiss broadcast still carries the article id.
            notificationEngine(typenotif, channel, typenotif, title, msgto, thumblink, imglink,
                    sd, vb, R.drawable.notificon, openPendingIntent, createOnDismissedIntent(this, n.getId(), "no"));


        } catch (Exception ex) {
        }
    }

    /**
     * Uses the same sender fields, gate, sound and icon choice as newMessage, but shows the
     * you_are_banned text and opens NotificationActivity with the payload's "duration" and "msg"
     * values; it posts on channel "my_channel_401" under the messages channel name.
     */
    private void usernotif(Map<String, String> params) {
        try {
            User ami = new User();
            ami.setId(params.get("uid"));
            ami.setName(params.get("username"));
            ami.setPhoto(params.get("userphoto"));
            ami.setLastconnect(Integer.parseInt(params.get("lastconnect")));

            Boolean showit = Messaging.canShowMessageNotification(getApplicationContext(), ami);
            if (showit) {
                String channel = getApplicationContext().getResources().getString(R.string.messages);
                String title = ami.getName();
                String msg = getApplicationContext().getResources().getString(R.string.you_are_banned);
                Uri mp = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.message);
                long[] mv = new long[]{300, 300, 300, 300, 300};
                Intent resultIntent = new Intent(this, NotificationActivity.class);
                resultIntent.putExtra("notification", "ok");
                resultIntent.putExtra("duration", params.get("duration"));
                resultIntent.putExtra("message", params.get("msg"));
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent rni = PendingIntent.getActivity(this, Integer.parseInt(ami.getId()),
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                int notifid, logo;
                String imgurl;
                if (Tools.appVersion(this) == 8) {
                    notifid = Integer.parseInt(ami.getId());
                    imgurl = ami.getPhoto();
                    logo = R.drawable.notifmsg;

                } else {
                    notifid = Integer.parseInt(ami.getId());
                    imgurl = ami.getPhoto();
                    logo = R.drawable.newmessage_bn;
                }

                notificationEngine(notifid, channel, 401, title, msg, null, imgurl, mp, mv, logo, rni, null);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The topic step and messageProcess have separate try blocks, so a missing or non-numeric
     * "topicsender" never stops the notification from being processed. DAO.cofirmTopic runs only
     * when topicsender is 1 and topicNotifsConfirmed returns 0, and then k is passed as 0.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {

            String notificationTopic = remoteMessage.getData().get("topicsender");
            if (Integer.parseInt(notificationTopic) == 1) {
                int k = Tools.topicNotifsConfirmed(getApplicationContext());
                if (k == 0) {
                    DAO.cofirmTopic(getApplicationContext(), Integer.parseInt(remoteMessage.getData().get("newsid")), k);
                }
            }

        } catch (Exception ec) {
        }


        try {

            messageProcess(remoteMessage);
        } catch (Exception ex) {
        }
    }

    /**
     * All steps share one try, so a failure in any step skips those after it; if
     * subscribeFCMTopics throws, for example, neither DAO.newUser nor DAO.createAccount runs for
     * the new token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        try {
            Tools.updateNotifConfirm(getApplicationContext(), 0);
            Tools.putinstalldate(getApplicationContext());
            Topic.subscribeFCMTopics(getApplicationContext());
            DAO.newUser(token, getApplicationContext());
            DAO.createAccount(getApplicationContext(), User.getUser(getApplicationContext(), true));
        } catch (Exception ex) {
        }

    }
}
