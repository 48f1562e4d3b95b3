/*
 * Holds one news item, and also represents non-article rows such as block headers, block footers
 * and ad slots, which the static factories build as empty items that differ only by viewType and,
 * for blocks, numBlock. Static helpers pass cache reads and writes to DBS after calling
 * DBS.getInstance(context), turning any exception into an empty list or a silent no-op, while
 * remote lists and comments go to DAO with exceptions propagated. Instance methods derive display
 * flags (live, video, trending, breaking) from the title and counters, and track likes both in
 * memory and through DBS.
 */
package com.example.hmo.bns.models;

import android.content.Context;

import com.example.hmo.bns.data.DAO;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.tools.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so any non-null Comment, Source, Topic, City or related News it references must
 * also be serializable for the whole object to serialize.
 */
public class News implements Serializable {


    /**
     * Fixed serialization version; changing it makes previously serialized News objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = 195637L;
    private int id = 0;
    private String title = "";
    private String image = "";
    private String text = "";
    private String url = "";
    private int vues = 0;
    /**
     * Time is kept as a string and defaults to "0" rather than null.
     */
    private String temps = "0";
    private boolean video = false;
    private boolean breaking = false;
    private boolean hot = false;
    private boolean adsLoaded = false;
    /**
     * 0 for a plain item; the factories below set other values to tell row kinds apart, so a new
     * row kind needs a value not already used here.
     */
    private int viewType = 0;
    private int numBlock = 0;
    private int likes = 0;
    private int hahas = 0;
    private int wows = 0;
    private int sads = 0;
    private int angries = 0;
    /**
     * Totals for comments, views and shares, kept separately from the vues counter that isTrending
     * reads.
     */
    private  int ttcomments = 0;
    private  int ttvues = 0;
    private  int ttpartages = 0;
    private int blockType = 0;
    private boolean loaded = false;
    private boolean liked = false;
    private ArrayList<Comment> comments = new ArrayList<>();
    private ArrayList<News> related = new ArrayList<>();
    private String ctaMessage;
    private int imageMessage;
    private int typeLocality = 0;
    private Source source;
    private Topic topic;
    private City local;
    /**
     * Breaking only counts when this is above zero, even if the breaking flag is set; see
     * isBreaking.
     */
    private int breakingState = 0;




    /**
     * Marker item with no content; only viewType differs from a fresh News.
     */
    static public News getctalocalnews() {
        News news = new News();
        news.setViewType(1995);
        return  news;
    }
    static public News getblockproposesource() {
        News news = new News();
        news.setViewType(1997);
        return  news;
    }
    /**
     * Header row carrying the block number so the row knows which block it belongs to.
     */
    static public News getBlockHeader(int numblock) {
        News news = new News();
        news.setViewType(1991);
        news.setNumBlock(numblock);
        return  news;
    }

    static public News getBlockFooter(int numblock) {
        News news = new News();
        news.setViewType(1992);
        news.setNumBlock(numblock);
        return  news;
    }

    /**
     * Gives the same viewType as getAds, so the two results cannot be told apart.
     */
    static public News getAdsreleated() {
        News news = new News();
        news.setViewType(12);
        return  news;
    }

    /**
     * Same as getAdsreleated but with viewType 14.
     */
    static public News getAdsreleatedVideo() {
        News news = new News();
        news.setViewType(14);
        return  news;
    }

    static public News getAds() {
        News news = new News();
        news.setViewType(12);
        return  news;
    }


    /**
     * Makes sure the DBS instance exists for this context before the static read; any exception,
     * including a failed setup, yields a new empty list instead.
     */
    static public ArrayList<News> getCacheNews(Context context, int usedFor, int consulted, int id) {
        try {
            DBS.getInstance(context);
           return DBS.getCacheNews(usedFor, consulted, id);
        }catch (Exception e) {

        }
        return  new ArrayList<>();
    }

    /**
     * Paged read from the same cache; failures are swallowed and give an empty list.
     */
    static public ArrayList<News> getSyncNews(Context context, int page, int id) {
        try {
            DBS.getInstance(context);
            return DBS.getSyncNews(page, id);
        }catch (Exception e) {

        }
        return  new ArrayList<>();
    }

    /**
     * Stores the item with its usage, order and caller flag; any failure is silently ignored, so
     * callers cannot tell whether the save happened.
     */
    static public void saveNewsToCache(Context context, News news, int usedFor, int ordre, int dashcall) {
        try {
            DBS.getInstance(context);
            DBS.saveNews(news, usedFor, ordre, dashcall);
        }catch (Exception e) {
        }
    }



    /**
     * Unlike the cache helpers, exceptions from DAO propagate to the caller.
     */
    static public ArrayList<News> getNewsList(Context context, int last, int idTopic, int typeLocality, int start, Source source, String search,
                                              boolean stats, int locality) throws Exception {
        return DAO.getNewsList(context, last, idTopic, typeLocality, start, source, search, stats, locality);
    }

    static public ArrayList<News> getNewsBlock(Context context, int typeId, int filter,int typeLocality, int cityId, Source source, String fields,
                                               boolean global, int catId) {
        return  null;
    }

    /**
     * Passes a fixed 1 as the second DAO argument; exceptions propagate.
     */
    public static List<Comment> getAllComment(int idnews,Context ctx) throws Exception{


        return DAO.getComments(idnews,1,ctx);

    }


    public int getId() {
        return id;
    }

    /**
     * Returns 1 when breaking or hot, else 0; because isBreaking also needs breakingState above
     * zero, an item flagged breaking with state 0 and not hot returns 0.
     */
    public int getType() {
        if (isBreaking() || isHot())
            return 1;
        return 0;
    }


    public int getNumBlock() {
        return numBlock;
    }

    public void setNumBlock(int numBlock) {
        this.numBlock = numBlock;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getTemps() {
        return temps;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAdsLoaded() {
        return adsLoaded;
    }

    public void setAdsLoaded(boolean adsLoaded) {
        this.adsLoaded = adsLoaded;
    }

    /**
     * Case-insensitive substring match on the title: "Match en direct" matches through contains,
     * "Direct : vote" through startsWith, and "Live coverage" through "live ".
     */
    public boolean isLive(){
        return getTitle().toLowerCase().contains("en direct") || getTitle().toLowerCase().startsWith("direct") ||
                getTitle().toLowerCase().contains(" live") || getTitle().toLowerCase().contains("live ");
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<News> getRelated() {
        return related;
    }

    public void setRelated(ArrayList<News> related) {
        this.related = related;
    }

    public int getHahas() {
        return hahas;
    }

    public void setHahas(int hahas) {
        this.hahas = hahas;
    }

    public int getWows() {
        return wows;
    }

    public void setWows(int wows) {
        this.wows = wows;
    }

    public int getSads() {
        return sads;
    }

    public void setSads(int sads) {
        this.sads = sads;
    }

    public int getAngries() {
        return angries;
    }

    public int getBlockType() {
        return blockType;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public void setAngries(int angries) {
        this.angries = angries;
    }
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Trims the text; a null argument makes trim throw, so the fallback stores null, and the
     * following equals then throws too and is swallowed, leaving text null. The literal string
     * "null" becomes "".
     */
    public void setText(String text) {
        try {
            this.text = text.trim();
        }catch (Exception e) {
            this.text = text;
        }
        try {
            if (this.text.equals("null"))
                this.text = "";
        }catch (Exception e){}
    }

    /**
     * Trims the title; unlike setText, a null argument throws NullPointerException.
     */
    public void setTitle(String title) {
        this.title = title.trim();
    }

    public void setTemps(String temps) {
        this.temps = temps;
    }

    public int getVues() {
        return vues;
    }

    /**
     * Strictly above 99 views: 100 is trending, 99 is not.
     */
    public boolean isTrending() {
        return (getVues() > 99);
    }

    public void setVues(int vues) {
        this.vues = vues;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * Checks the title for both spellings, independent of the stored video flag.
     */
    public boolean isVideoFromTitle(){
        return (getTitle().toLowerCase().contains("video") || getTitle().toLowerCase().contains("vidéo"));
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /**
     * Needs both the flag and a positive breakingState; setting one alone does not make the item
     * breaking.
     */
    public boolean isBreaking() {
        return breaking && getBreakingState() > 0;
    }

    public void setBreaking(boolean breaking) {
        this.breaking = breaking;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public String getCtaMessage() {
        return ctaMessage;
    }

    public void setCtaMessage(String ctaMessage) {
        this.ctaMessage = ctaMessage;
    }

    public int getImageMessage() {
        return imageMessage;
    }

    public void setImageMessage(int imageMessage) {
        this.imageMessage = imageMessage;
    }

    public int getTypeLocality() {
        return typeLocality;
    }

    public void setTypeLocality(int typeLocality) {
        this.typeLocality = typeLocality;
    }


    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public City getLocal() {
        return local;
    }

    public int getTtpartages() {
        return ttpartages;
    }

    public void setTtpartages(int ttpartages) {
        this.ttpartages = ttpartages;
    }

    public int getTtvues() {
        return ttvues;
    }

    public void setTtvues(int ttvues) {
        this.ttvues = ttvues;
    }

    public int getTtcomments() {
        return ttcomments;
    }

    public void setTtcomments(int ttcomments) {
        this.ttcomments = ttcomments;
    }

    public void setLocal(City local) {
        this.local = local;
    }

    public int getBreakingState() {
        return breakingState;
    }

    public void setBreakingState(int breakingState) {
        this.breakingState = breakingState;
    }


    /**
     * Picks one of two base addresses depending on whether Tools.appVersion(c) equals 8, then
     * appends Tools.packagecode(c), a slash and the item id.
     */
    public String sharingLink(Context c) {
        return ((Tools.appVersion(c) == 8) ? "https://newsapp.example/" :"http://headlines.example/") +Tools.packagecode(c)+"/"+getId();
    }

    /**
     * Looks up the stored like state for this item's id in the local database.
     */
    public boolean DbIsNewsLiked(Context c,int liked){
        return DBS.getInstance(c).isNewsLiked(getId(), liked);
    }

    public void DbLikeNews(Context c,int liked){
        DBS.getInstance(c).likeNews(getId(), liked);
    }

    /**
     * Changes only the in-memory counter; the database is updated separately through DbLikeNews or
     * DbDisLikeNews.
     */
    public int likeNews() {
        likes++;
        return likes;
    }

    /**
     * Decrements the in-memory counter and returns the new value; nothing is written to the
     * database here.
     */
    public int unLikeNews() {
        likes--;
        return likes;
    }

    public void DbDisLikeNews(Context c){
        DBS.getInstance(c).unlikeNews(getId());
    }

    /**
     * Sums the five reaction counters; comment, view and share totals are not included.
     */
    public int totalReactions() {
        return getLikes()+getHahas()+getWows()+getSads()+getAngries();
    }

}
