/*
 * Stores the news app's local data in one SQLite database: cached and synced articles, their
 * sources, topic names, followed topics and users, banned sources, blocked users, reactions to
 * news and comments, settings, shown tooltips and engagement points. The constructor opens the
 * writable database into a static field that every static and instance method uses, so a DBS must
 * be built, usually through getInstance, before any method runs. Read methods turn cursor rows
 * into model objects, and each article row also runs lookups in Sources and Topics. Write methods
 * either concatenate values into SQL or insert ContentValues, often with replace-on-conflict.
 */
package com.example.hmo.bns.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.example.hmo.bns.models.Learner;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;

import java.util.ArrayList;

public class DBS extends SQLiteOpenHelper {
    /**
     * Shared by every method and set only in the constructor, so it stays null until the first DBS
     * exists; each later construction reassigns it.
     */
    static SQLiteDatabase database;
    public static final String dbname = "db";
    /**
     * onUpgrade only re-runs onCreate, whose statements all use IF NOT EXISTS, so raising this
     * number adds missing tables but never changes columns of tables that already exist.
     */
    public static final int dbversion = 100;
    public Context context;
    private static DBS mInstance = null;

    public DBS(Context context) {
        super(context, dbname, null, dbversion);
        // Application context kept for checkSetting, which passes it to the Setting lists, and for
        // getAllTopics' preference read.
        this.context = context.getApplicationContext();
        // Opening here runs onCreate on a fresh install or onUpgrade after a version change, so
        // tables exist before any query.
        database = getWritableDatabase();
    }

    /**
     * The following table has no key, so calling this twice stores two rows; isUserfollowed only
     * tests that a row exists and unfollowUser deletes all rows that match.
     */
    public static void followuser(User user) {
        database.execSQL("INSERT INTO following (followed) values ('" + user.getId() + "') ");
    }

    /**
     * With id > 0 it returns that one cached article; otherwise it returns up to consulted
     * articles for usedFor and then prunes every other cached row of that usedFor.
     */
    public static ArrayList<News> getCacheNews(int usedFor, int consulted, int id) {
        ArrayList<News> allNews = new ArrayList<>();
        // Seeded with 0 so the NOT IN list below is never empty; reading articles 5 and 9 builds
        // "0,5,9".
        String unexpected_ids = "0";
        Cursor cursor = null;
        try {
            // Rows sort by dashcall descending first, then ordre ascending, then newest id. With
            // consulted = 0 nothing is read, and the prune step then deletes every row of that
            // usedFor except any with id 0.
            cursor = id > 0 ? (database.rawQuery("SELECT * FROM NewsCache WHERE idnews=" + id, new String[0])) : (database.rawQuery("SELECT * FROM NewsCache WHERE usedFor = " + usedFor + " ORDER BY dashcall DESC, ordre ASC, idnews DESC  LIMIT " + consulted, new String[0]));
            while (cursor.moveToNext()) {
                News neww = new News();
                neww.setId(cursor.getInt(cursor.getColumnIndex("idnews")));
                neww.setTitle(cursor.getString(cursor.getColumnIndex("titlenews")));
                neww.setImage(cursor.getString(cursor.getColumnIndex("imagenews")));
                neww.setText(cursor.getString(cursor.getColumnIndex("textnews")));
                // Each row runs two more queries, one in Sources and one in Topics, so cost grows
                // with the number of rows.
                neww.setSource(getSource(cursor.getInt(cursor.getColumnIndex("sourcenews"))));
                neww.setTopic(getTopic(cursor.getInt(cursor.getColumnIndex("topicnews"))));
                neww.setUrl(cursor.getString(cursor.getColumnIndex("urlnews")));
                neww.setTemps(cursor.getString(cursor.getColumnIndex("temsnews")));
                neww.setBreakingState(cursor.getInt(cursor.getColumnIndex("breakingstate")));
                allNews.add(neww);
                unexpected_ids += "," + neww.getId();


            }
        } finally {
            cursor.close();
        }
        // Pruning runs only for id == 0; a negative id still takes the list query above but leaves
        // the cache untouched.
        if (id == 0) {
            try {
                // Keeps only the rows just returned for this usedFor, so a later call cannot
                // return more than the last consulted count. A failure here is ignored and the
                // list is still returned.
                database.execSQL("DELETE FROM NewsCache WHERE usedFor = " + usedFor + " AND idnews NOT IN (" + unexpected_ids + ")");
            } catch (Exception e) {
            }
        }
        return allNews;
    }

    /**
     * Builds the instance on first use from the application context and returns the same object
     * afterwards; the context passed to later calls is ignored.
     */
    public static DBS getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new DBS(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * idsource is the primary key, so the loop sees at most one row; if none matches, the returned
     * Source has no fields set from the database.
     */
    private static Source getSource(int id) {
        Source sr = new Source();
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM Sources where idsource =" + id + " ", new String[0]));
            while (cursor.moveToNext()) {


                // The key is read as text and parsed back to an int.
                sr.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("idsource"))));
                sr.setName(cursor.getString(cursor.getColumnIndex("namesource")));
                sr.setUrl(cursor.getString(cursor.getColumnIndex("urlsource")));
                sr.setIcon(cursor.getString(cursor.getColumnIndex("iconsource")));


            }
        } finally {
            cursor.close();
        }
        return sr;
    }

    /**
     * Keyset paging over News: page 0 returns the ten newest articles, and any other page returns
     * the ten with ids below it. Passing the smallest id of one page, say 250, returns ids 249
     * downward.
     */
    public static ArrayList<News> getSyncNews(int page, int id) {
        ArrayList<News> allNews = new ArrayList<>();

        Cursor cursor = null;
        try {

            cursor = id > 0 ? (database.rawQuery("SELECT * FROM News WHERE idnews=" + id, new String[0])) : (database.rawQuery("SELECT * FROM News WHERE (idnews<" + page + " OR " + page + "=0) ORDER BY idnews DESC LIMIT 10", new String[0]));
            while (cursor.moveToNext()) {
                News neww = new News();
                neww.setId(cursor.getInt(cursor.getColumnIndex("idnews")));
                neww.setTitle(cursor.getString(cursor.getColumnIndex("titlenews")));
                neww.setImage(cursor.getString(cursor.getColumnIndex("imagenews")));
                neww.setText(cursor.getString(cursor.getColumnIndex("textnews")));
                neww.setSource(getSource(cursor.getInt(cursor.getColumnIndex("sourcenews"))));
                neww.setTopic(getTopic(cursor.getInt(cursor.getColumnIndex("topicnews"))));
                neww.setUrl(cursor.getString(cursor.getColumnIndex("urlnews")));
                // The News table has no breakingstate column, so articles from here never get a
                // breaking state set.
                neww.setTemps(cursor.getString(cursor.getColumnIndex("temsnews")));
                allNews.add(neww);
            }
        } finally {
            cursor.close();
        }
        return allNews;
    }

    /**
     * The title comes from the followed-topics table; for a topic that is not followed, only the
     * id is set. The id is bound as a parameter and not concatenated.
     */
    private static Topic getTopic(int id) {
        Topic tp = new Topic();
        tp.setId(id);
        Cursor cursor = database.rawQuery("SELECT name FROM Topics WHERE id=?", new String[]{"" + id});
        if (cursor.moveToNext()) tp.setTitle(cursor.getString(0));
        cursor.close();
        return tp;
    }

    public static boolean isUserfollowed(String authorid) {
        Cursor cursor = null;
        try {
            // authorid is bound as a string argument; matching against the INTEGER column relies
            // on SQLite type affinity.
            cursor = (database.rawQuery("SELECT * FROM following WHERE followed= ?", new String[]{authorid}));
            if (cursor.moveToNext()) {
                return true;
            }

        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * The two blocks are independent so one failure does not stop the other. If getTopic() is
     * null, the NewsCache write throws and is swallowed, but the Sources row is still written.
     * CONFLICT_REPLACE overwrites an existing row with the same key.
     */
    public static void saveNews(News nw, int usedFor, int ordre, int dashcall) {
        try {
            ContentValues values = new ContentValues();
            values.put("idnews", nw.getId());
            values.put("titlenews", nw.getTitle());
            values.put("imagenews", nw.getImage());
            values.put("textnews", nw.getText());
            values.put("sourcenews", nw.getSource().getId());
            values.put("topicnews", nw.getTopic().getId());
            values.put("urlnews", nw.getUrl());
            values.put("temsnews", nw.getTemps());
            values.put("breakingstate", nw.getBreakingState());

            // These three values decide which cached rows getCacheNews selects for a usedFor and
            // in what order.
            values.put("usedFor", usedFor);
            values.put("ordre", ordre);
            values.put("dashcall", dashcall);
            // idnews is the only key, so saving the same article under another usedFor replaces
            // the row and moves it out of the first group.
            database.insertWithOnConflict("NewsCache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
        }
        try {

            ContentValues values1 = new ContentValues();
            values1.put("idsource", nw.getSource().getId());
            values1.put("namesource", nw.getSource().getName());
            values1.put("urlsource", nw.getSource().getUrl());
            values1.put("iconsource", nw.getSource().getIcon());
            database.insertWithOnConflict("Sources", null, values1, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
        }
    }

    /**
     * The News table is cleared before inserting, so it ends up holding only this list. An empty
     * list leaves it empty. Sources are only upserted, never cleared.
     */
    public static void syncNews(ArrayList<News> allNews) {
        try {
            database.execSQL("DELETE FROM News");
        } catch (Exception e) {
        }
        // Each article has its own try blocks, so a failing item skips only its own News or
        // Sources write.
        for (News nw : allNews) {
            try {
                ContentValues values = new ContentValues();
                values.put("idnews", nw.getId());
                values.put("titlenews", nw.getTitle());
                values.put("imagenews", nw.getImage());
                values.put("textnews", nw.getText());
                values.put("sourcenews", nw.getSource().getId());
                values.put("topicnews", nw.getTopic().getId());
                values.put("urlnews", nw.getUrl());
                values.put("temsnews", nw.getTemps());
                // Unlike saveNews, no breaking state is written because the News table lacks that
                // column.
                database.insertWithOnConflict("News", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
            }
            try {

                ContentValues values1 = new ContentValues();
                values1.put("idsource", nw.getSource().getId());
                values1.put("namesource", nw.getSource().getName());
                values1.put("urlsource", nw.getSource().getUrl());
                values1.put("iconsource", nw.getSource().getIcon());
                database.insertWithOnConflict("Sources", null, values1, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
            }
        }
    }

    public ArrayList<User> BlockedUsers() {
        return null;
    }

    public static void unfollowUser(User author) {
        database.execSQL("DELETE FROM following WHERE followed=" + author.getId());
    }

    /**
     * Settings are stored as the text "ok" or "ko". This is a plain insert on the id key, so an id
     * that already exists is not overwritten; updateSetting deletes the row first for that reason.
     */
    public void addSetting(Setting sr) {
        String active = sr.getActive() ? "ok" : "ko";
        ContentValues values = new ContentValues();
        values.put("id", sr.getId());
        values.put("svalue", active);
        database.insert("Settings", null, values);
    }

    /**
     * Records a tooltip id as shown; replace-on-conflict makes repeated calls harmless, and
     * checkTooltip tests for the row.
     */
    public void addTooltip(int id) {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            database.insertWithOnConflict("Tooltip", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void banneSource(Source sr) {
        // The existence check keeps the insert from hitting the primary key on id when the source
        // is already banned.
        if (!isSourceBanned(sr.getId())) {
            ContentValues values = new ContentValues();
            values.put("id", sr.getId());
            values.put("name", sr.getName());
            values.put("url", sr.getUrl());
            database.insert("BANNEDSOURCES", null, values);
        }
    }

    public ArrayList<Source> bannedSources() {

        ArrayList<Source> allSources = new ArrayList<Source>();
        Cursor cursor = null;
        try {
            // Sorted by source id descending, not by when the source was banned.
            cursor = (database.rawQuery("SELECT * FROM BANNEDSOURCES ORDER BY id DESC", new String[0]));
            while (cursor.moveToNext()) {
                Source sr = new Source();
                sr.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                sr.setName(cursor.getString(cursor.getColumnIndex("name")));
                sr.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                allSources.add(sr);
            }
        } finally {
            cursor.close();
        }
        return allSources;
    }

    public void blockUser(User author) {
        try {
            // bannedaUsers has no key, so this check is the only thing that keeps duplicate rows
            // out; any failure, including from the check, is swallowed.
            if (!isUserBlocked(author)) {
                ContentValues values = new ContentValues();
                values.put("userid", author.getId());
                database.insert("bannedaUsers", null, values);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the id among the general and notification settings that Setting provides. For a
     * match, the stored "ok"/"ko" wins, and the setting's own active flag is the fallback when
     * nothing is stored. An unknown id or any exception gives defaultValue.
     */
    public boolean checkSetting(int id, boolean defaultValue) {
        try {
            ArrayList<Setting> allSettings = new ArrayList<Setting>();
            allSettings.addAll(Setting.getSettings(context));
            allSettings.addAll(Setting.getNotificationsSettings(context));
            for (Setting sr : allSettings) {
                if (sr.getId() == id)
                    return isSettingActive(sr, sr.getActive());
            }
        } catch (Exception e) {

        }

        return defaultValue;
    }

    public boolean checkTooltip(int id) {

        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM Tooltip WHERE id= " + id, new String[0]));
            if (cursor.moveToNext()) {
                return true;
            }

        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Keeps only the 100 rows with the highest autoincrement ids in each table. With ids 1 to 103
     * stored, rows 1, 2 and 3 are deleted.
     */
    public void cleanEngagements() {
        database.execSQL("DELETE FROM Engagements WHERE id NOT IN (SELECT id FROM Engagements ORDER BY id DESC LIMIT 100) ");
        database.execSQL("DELETE FROM EngagementsTopics WHERE id NOT IN (SELECT id FROM EngagementsTopics ORDER BY id DESC LIMIT 100) ");
    }

    public void followTopic(Topic tp) {
        // The check keeps the insert from hitting the primary key on id; a topic that is already
        // followed keeps its stored name, edition and order.
        if (!isTopicFollowed(tp.getId())) {
            ContentValues values = new ContentValues();
            values.put("id", tp.getId());
            values.put("name", tp.getTitle());
            values.put("edition", tp.getEdition());
            values.put("ordre", tp.getOrdre());
            database.insert("Topics", null, values);
        }
    }

    /**
     * Only ids are filled in; titles and editions stay unset, so use getAllTopics when those are
     * needed.
     */
    public ArrayList<Topic> followedTopics() {
        ArrayList<Topic> allTopics = new ArrayList<Topic>();
        Cursor cursor = database.rawQuery("SELECT * FROM Topics", new String[0]);
        while (cursor.moveToNext()) {
            Topic sr = new Topic();
            sr.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            allTopics.add(sr);
        }
        try {
            cursor.close();
        } catch (Exception e) {
        }
        return allTopics;
    }

    public ArrayList<Topic> getAllTopics() {
        ArrayList<Topic> allTopicsU = new ArrayList<Topic>();
        Cursor cursor = null;
        try {
            PreferenceManager.getDefaultSharedPreferences(context).getInt("edition", 1);
            // Rows come back in ascending ordre, the position saved by followTopic.
            cursor = (database.rawQuery("SELECT * FROM Topics order by ordre", new String[0]));
            while (cursor.moveToNext()) {
                Topic sr = new Topic();
                sr.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
                sr.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                sr.setEdition(Integer.parseInt(cursor.getString(cursor.getColumnIndex("edition"))));
                allTopicsU.add(sr);
            }
        } finally {
            cursor.close();
        }
        return allTopicsU;
    }

    /**
     * Newest first. Each Learner holds a source id and the points recorded for one interaction.
     */
    public ArrayList<Learner> getEngagementStats() {
        ArrayList<Learner> ens = new ArrayList<Learner>();
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM Engagements ORDER BY id DESC ", new String[0]));
            while (cursor.moveToNext()) {
                Learner en = new Learner();
                en.setSource(Integer.parseInt(cursor.getString(cursor.getColumnIndex("source"))));
                en.setPoints(Integer.parseInt(cursor.getString(cursor.getColumnIndex("points"))));
                ens.add(en);
            }
        } finally {
            cursor.close();
        }
        return ens;
    }

    public ArrayList<Learner> getEngagementStatsTopics() {
        ArrayList<Learner> ens = new ArrayList<Learner>();
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM EngagementsTopics ORDER BY id DESC ", new String[0]));
            while (cursor.moveToNext()) {
                Learner en = new Learner();
                // The topic id goes into Learner's source field, so both stats lists share one
                // shape.
                en.setSource(Integer.parseInt(cursor.getString(cursor.getColumnIndex("topic"))));
                en.setPoints(Integer.parseInt(cursor.getString(cursor.getColumnIndex("points"))));
                ens.add(en);
            }
        } finally {
            cursor.close();
        }
        return ens;
    }

    /**
     * Returns the stored reaction type for a feed item, or 0 when no row exists.
     */
    public int getNewsFeedOldReaction(int id) {
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM NewsFeedLike WHERE id= " + id, new String[0]));
            if (cursor.moveToNext()) {
                return Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));
            }

        } finally {
            cursor.close();
        }
        return 0;
    }

    /**
     * Same lookup as the feed version, but on the NewsLike table.
     */
    public int getNewsOldReaction(int id) {
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM NewsLike WHERE id= " + id, new String[0]));
            if (cursor.moveToNext()) {
                return Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));
            }

        } finally {
            cursor.close();
        }
        return 0;
    }

    /**
     * Adds attr points for the article's source and for its topic when each id is positive. Both
     * tables are trimmed only after a topic insert, so source-only engagements are not trimmed
     * until a later topic insert.
     */
    public void insertEngagement(News news, int attr) {
        if (news.getSource().getId() > 0) {
            database.execSQL("INSERT INTO Engagements (source,points) values ('" + news.getSource().getId() + "','" + attr + "') ");
        }
        if (news.getTopic().getId() > 0) {
            database.execSQL("INSERT INTO EngagementsTopics (topic,points) values ('" + news.getTopic().getId() + "','" + attr + "') ");
            cleanEngagements();
        }
    }

    public boolean isCommentDisliked(int id) {
        Cursor cursor = null;
        try {
            // In CommentLike, type 0 marks a dislike and type 1 marks a like.
            cursor = (database.rawQuery("SELECT * FROM CommentLike WHERE type=0 AND id= " + id, new String[0]));
            if (cursor.moveToNext()) {
                return true;
            }

        } finally {
            cursor.close();
        }
        return false;

    }

    public boolean isCommentLiked(int commentid) {
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM CommentLike WHERE type=1 AND id= " + commentid, new String[0]));
            if (cursor.moveToNext()) {
                return true;
            }

        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * True when any NewsLike row exists for idnews, whatever its type.
     */
    public boolean isNewsLiked(int idnews, int liked) {
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM NewsLike WHERE id= " + idnews, new String[0]));
            if (cursor.moveToNext()) {
                return true;
            }

        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * A stored row decides the result: true only for "ok". With no row, defaultValue is returned.
     */
    public boolean isSettingActive(Setting sr, boolean defaultValue) {
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM Settings WHERE id= " + sr.getId(), new String[0]));
            if (cursor.moveToNext()) {
                return cursor.getString(cursor.getColumnIndex("svalue")).equals("ok");
            }

        } finally {
            cursor.close();
        }
        return defaultValue;
    }

    public boolean isSourceBanned(int id) {
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM BANNEDSOURCES WHERE id= " + id, new String[0]));
            if (cursor.moveToNext()) {
                return true;
            }

        } finally {
            cursor.close();
        }
        return false;

    }

    public boolean isTopicFollowed(int id) {
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM Topics WHERE id= " + id, new String[0]));
            if (cursor.moveToNext()) {
                return true;
            }

        } finally {
            cursor.close();
        }
        return false;
    }

    public boolean isUserBlocked(User author) {
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT * FROM bannedaUsers WHERE userid= " + author.getId(), new String[0]));
            if (cursor.moveToNext()) {
                return true;
            }

        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * id is the primary key, so a second reaction on the same comment fails and is swallowed; call
     * unlikeComment first to change it.
     */
    public void likeComment(int id, int liked) {
        try {
            database.execSQL("INSERT INTO CommentLike (id,type) values ('" + id + "','" + liked + "') ");
        } catch (Exception e) {
        }
    }

    public void likeNews(int idnews, int liked) {
        // Deleting first keeps one reaction per article and lets a new type replace the old one
        // under the id key.
        unlikeNews(idnews);
        database.execSQL("INSERT INTO NewsLike (id,type) values ('" + idnews + "','" + liked + "') ");
    }

    public void likeNewsFeed(int idnews, int liked) {
        // Same delete-then-insert pattern as likeNews, on the feed reaction table.
        unlikeNewsFeed(idnews);
        database.execSQL("INSERT INTO NewsFeedLike (id,type) values ('" + idnews + "','" + liked + "') ");
    }

    /**
     * Counts every followed topic; no edition filter is applied despite the name.
     */
    public int nbrTopicsInEdition() {
        Cursor cursor = null;
        try {
            cursor = (database.rawQuery("SELECT COUNT(*) as cc FROM Topics ", new String[0]));
            if (cursor.moveToNext()) {
                return Integer.parseInt(cursor.getString(cursor.getColumnIndex("cc")));
            }

        } finally {
            cursor.close();
        }
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `NewsLike` (" +
                "`id`INTEGER PRIMARY KEY," +
                "`type`INTEGER" +
                ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS `NewsFeedLike` (" +
                "`id`INTEGER PRIMARY KEY," +
                "`type`INTEGER" +
                ")");

        database.execSQL("CREATE TABLE IF NOT EXISTS `CommentLike` (" +
                "`id`INTEGER PRIMARY KEY," +
                "`type`INTEGER" +
                ")");
        database.execSQL("CREATE TABLE IF NOT EXISTS `Settings` (" +
                "`id`INTEGER PRIMARY KEY, " +
                "`svalue`TEXT )");
        database.execSQL("CREATE TABLE IF NOT EXISTS `Topics` (" +
                "`id`INTEGER PRIMARY KEY, " +
                "`name`TEXT," +
                "`edition`INTEGER," +
                "`ordre`INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `BANNEDSOURCES` (" +
                "`id`INTEGER PRIMARY KEY," +
                "`name`TEXT," +
                "`url`TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `Engagements` (" +
                "`id`INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "`source`INTEGER," +
                "`points`INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `EngagementsTopics` (" +
                "`id`INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "`topic`INTEGER," +
                "`points`INTEGER)");
        // idnews is the key, so syncNews' replace-on-conflict inserts overwrite rows with the same
        // id.
        database.execSQL("CREATE TABLE IF NOT EXISTS `News` (" +
                "`idnews`INTEGER PRIMARY KEY, " +
                "`titlenews`TEXT, " +
                "`imagenews`TEXT," +
                "`textnews`TEXT," +
                "`sourcenews`INTEGER," +
                "`topicnews`INTEGER," +
                "`urlnews`INTEGER," +
                "`temsnews`TEXT," +
                "`isbreaking`INTEGER)");
        // NewsCache adds breakingstate plus the usedFor, ordre and dashcall columns that
        // getCacheNews filters and sorts by.
        database.execSQL("CREATE TABLE IF NOT EXISTS `NewsCache` (" +
                "`idnews`INTEGER PRIMARY KEY, " +
                "`titlenews`TEXT, " +
                "`imagenews`TEXT," +
                "`textnews`TEXT," +
                "`sourcenews`INTEGER," +
                "`topicnews`INTEGER," +
                "`urlnews`INTEGER," +
                "`temsnews`TEXT," +
                "`isbreaking`INTEGER," +
                "`breakingstate`INTEGER," +
                "`usedFor`INTEGER," +
                "`ordre`INTEGER," +
                "`dashcall`INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `Sources` (" +
                "`idsource`INTEGER PRIMARY KEY, " +
                "`namesource`TEXT, " +
                "`urlsource`TEXT, " +
                "`iconsource`TEXT)");
        // following and bannedaUsers have no primary key, so duplicates are kept out only by the
        // callers' existence checks.
        database.execSQL("CREATE TABLE IF NOT EXISTS `following` (" +
                "`followed`INTEGER)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `Tooltip` (" +
                "`id`INTEGER PRIMARY KEY )");
        database.execSQL("CREATE TABLE IF NOT EXISTS `bannedaUsers` (" +
                "`userid`INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int i1) {
        onCreate(database);
    }

    public void removeAllTopics() {
        // Clears every followed topic, which also removes the titles that getTopic looks up for
        // articles.
        database.execSQL("DELETE FROM Topics");
    }

    public void removeSetting(Setting sr) {
        database.execSQL("DELETE FROM Settings WHERE id=" + sr.getId());
    }

    public void unbanneSource(Source sr) {
        database.execSQL("DELETE FROM BANNEDSOURCES WHERE id=" + sr.getId());
    }

    public void unblockUser(User author) {
        try {
            database.execSQL("DELETE FROM bannedaUsers WHERE userid=" + author.getId());
        } catch (Exception e) {
        }
    }

    public void unfollowTopic(Topic tp) {
        // The article topic lookup in getTopic loses the title of this topic once it is removed.
        database.execSQL("DELETE FROM Topics WHERE id=" + tp.getId());

    }

    public void unlikeComment(int id) {
        database.execSQL("DELETE FROM CommentLike WHERE id=" + id);
    }

    public void unlikeNews(int idnews) {
        database.execSQL("DELETE FROM NewsLike WHERE id=" + idnews);
    }

    public void unlikeNewsFeed(int idnews) {
        database.execSQL("DELETE FROM NewsFeedLike WHERE id=" + idnews);
    }

    /**
     * Remove then add, because addSetting's plain insert cannot overwrite an existing id.
     */
    public void updateSetting(Setting sr) {
        removeSetting(sr);
        addSetting(sr);
    }
}
