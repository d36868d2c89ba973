package com.drabetro.ctmediacloud;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.api.ApiClient;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.config.MediaFileType;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import rx.Subscriber;

/**
 * The app's API client: one method per server call. Each builds the call's Params and posts them
 * through ApiClient to the call's path. The server answers {"state", "message", "data"}; the
 * subscriber gets the data parsed into the class the caller asked for (String.class: the whole
 * response text), or, for a response marked failed, an error carrying its message.
 */
public class CTMediaCloudRequest {

    private static CTMediaCloudRequest instance;

    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            instance = new CTMediaCloudRequest();
        }
        return instance;
    }

    /**
     * Adds the client's own parameter to the parameters of a link into the server's pages: the
     * time it is made, in seconds ("time"), so that no cached page answers it. The flag (false
     * for the links the app builds) changes nothing in this client.
     */
    public void createParams(Params params, boolean flag) {
        params.put("time", System.currentTimeMillis() / 1000);
    }

    /**
     * The start configuration: its "start" part (switches, and the kit with the menus) is read as
     * a StartEntity, its "config" part (the web pages' domain) as a SplashStartEntity.
     */
    public <T> OpenCmsClient requestStartData(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("app/start", new Params(), jsonClass, subscriber);
    }

    /**
     * Reports an app action, such as "start", to the statistics.
     */
    public <T> OpenCmsClient requestAppStartTj(String action, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("action", action);
        return post("statistics/app", params, jsonClass, subscriber);
    }

    /**
     * Signs a member in with name and password; the data's "info" is the member's account.
     */
    public <T> OpenCmsClient login(String username, String password, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("username", username);
        params.put("password", password);
        return post("member/login", params, jsonClass, subscriber);
    }

    /**
     * The member's current account, under the data's "info".
     */
    public <T> OpenCmsClient getMember(String memberid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        return post("member/info", params, jsonClass, subscriber);
    }

    /**
     * Sends the file at path; the subscriber hears the bytes sent as they go, then gets the
     * stored file's entity (its id and the URL it is served from).
     */
    public <T> OpenCmsClient uploadFile(MediaFileType type, String path, int apiVersion, Class<T> jsonClass, UploadSubscriber subscriber) {
        File file = new File(path);
        Params params = new Params();
        params.put("type", type.name().toLowerCase(Locale.ROOT));
        params.put("name", file.getName());
        params.put("api_version", apiVersion);
        return ApiClient.getInstance().uploadRequest("upload/file", params, new FileBody(file, subscriber), JSONObject.class,
                new ResultSubscriber<>(jsonClass, subscriber));
    }

    /**
     * The same upload, the kind given by name: "image", "sound" or "video".
     */
    public <T> OpenCmsClient uploadFile(String type, String path, int apiVersion, Class<T> jsonClass, UploadSubscriber subscriber) {
        return uploadFile(MediaFileType.valueOf(type.toUpperCase(Locale.ROOT)), path, apiVersion, jsonClass, subscriber);
    }

    private <T> OpenCmsClient post(String path, Params params, Class<T> jsonClass, Subscriber<? super T> subscriber) {
        return ApiClient.getInstance().postRequest(path, params, JSONObject.class, new ResultSubscriber<>(jsonClass, subscriber));
    }

    /**
     * Opens the envelope for the subscriber. It shares the subscriber's subscription, so
     * cancelling the request silences both.
     */
    private static class ResultSubscriber<T> extends Subscriber<JSONObject> {
        private final Class<T> jsonClass;
        private final Subscriber<? super T> subscriber;

        ResultSubscriber(Class<T> jsonClass, Subscriber<? super T> subscriber) {
            super(subscriber);
            this.jsonClass = jsonClass;
            this.subscriber = subscriber;
        }

        @Override
        public void onNext(JSONObject result) {
            if (result != null && !result.getBooleanValue("state")) {
                subscriber.onError(new Exception(result.getString("message")));
                unsubscribe();
                return;
            }
            T data;
            try {
                data = result == null ? null : jsonClass == String.class ? jsonClass.cast(result.toJSONString())
                        : FastJsonTools.createJsonBean(result.getString("data"), jsonClass);
            } catch (Exception e) {
                subscriber.onError(e);
                unsubscribe();
                return;
            }
            subscriber.onNext(data);
        }

        @Override
        public void onError(Throwable e) {
            subscriber.onError(e);
        }

        @Override
        public void onCompleted() {
            subscriber.onCompleted();
        }
    }

    /**
     * A file as a request body that tells the subscriber, on the main thread, how many of its
     * bytes are sent.
     */
    private static class FileBody extends RequestBody {
        private final File file;
        private final UploadSubscriber subscriber;
        private final Handler handler = new Handler(Looper.getMainLooper());

        FileBody(File file, UploadSubscriber subscriber) {
            this.file = file;
            this.subscriber = subscriber;
        }

        @Override
        public MediaType contentType() {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return MediaType.parse(type == null ? "application/octet-stream" : type);
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            long sent = 0;
            try (Source source = Okio.source(file)) {
                for (long read; (read = source.read(sink.buffer(), 8192)) != -1; ) {
                    sink.flush();
                    sent += read;
                    final long current = sent;
                    // A cancelled request reports no more progress. What was sent is reported even
                    // when the result reaches the main thread first, so the last progress shows.
                    if (!subscriber.isUnsubscribed()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onLoading(current, total);
                            }
                        });
                    }
                }
            }
        }
    }

    // stream: the news stream of a menu

    /**
     * One page of a menu's news ("list": its items and whether a next page follows); the first
     * page also carries the menu's slides ("slide").
     */
    public <T> OpenCmsClient requestNewsListData(String menuId, int page, int pageSize, String siteId, String sliderId, String contentId,
                                                 String memberId, String areas, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("menuid", menuId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("siteid", siteId);
        params.put("sliderid", sliderId);
        params.put("contentid", contentId);
        params.put("memberid", memberId);
        params.put("areas", areas);
        return post("news/list", params, jsonClass, subscriber);
    }

    // menus: the calls of the media, lbs, individualization, individual2 and app-module menus and
    // of the modules they open

    /**
     * The cities that have local news, in groups by the letter their names sort under.
     */
    public <T> OpenCmsClient requestLbsCitys(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("lbs/citys", new Params(), jsonClass, subscriber);
    }

    /**
     * The local news of a city, in groups of one day each.
     */
    public <T> OpenCmsClient requestLbsNews(String menuid, String city, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("menuid", menuid);
        params.put("city", city);
        return post("lbs/news", params, jsonClass, subscriber);
    }

    /**
     * The modules of a media menu, each with its news.
     */
    public <T> OpenCmsClient requestMediaModules(int menuid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("menuid", menuid);
        return post("media/modules", params, jsonClass, subscriber);
    }

    /**
     * One module of a media menu (by its own menu id) with all its news.
     */
    public <T> OpenCmsClient requestMediaModuleNews(int moduleMenuId, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("module_menu_id", moduleMenuId);
        return post("media/module", params, jsonClass, subscriber);
    }

    /**
     * The rows of an individualization menu: services, news and media accounts (issubscribed
     * for the member).
     */
    public <T> OpenCmsClient requestIndividuation(String menuid, String memberid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("menuid", menuid);
        params.put("memberid", memberid);
        return post("individuation/list", params, jsonClass, subscriber);
    }

    /**
     * The member subscribes to (follows) an account.
     */
    public <T> OpenCmsClient subscribeOA(String memberid, String accountid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("accountid", accountid);
        return post("oa/subscribe", params, jsonClass, subscriber);
    }

    /**
     * The rows of a personal page: the member's services, then each part's title and news; and
     * all services by section.
     */
    public <T> OpenCmsClient requestPersonalList(int menuid, String memberid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("menuid", menuid);
        params.put("memberid", memberid);
        return post("personal/list", params, jsonClass, subscriber);
    }

    /**
     * Takes a service off the member's services row.
     */
    public <T> OpenCmsClient removePersonalService(int menuid, String memberid, String name, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("menuid", menuid);
        params.put("memberid", memberid);
        params.put("name", name);
        return post("personal/service/remove", params, jsonClass, subscriber);
    }

    /**
     * The service modules of an app-module menu, by category.
     */
    public <T> OpenCmsClient requestAppModules(String menuid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("menuid", menuid);
        return post("app/modules", params, jsonClass, subscriber);
    }

    /**
     * A member's feedback on the app.
     */
    public <T> OpenCmsClient postFeedback(String memberid, String content, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("content", content);
        return post("feedback/post", params, jsonClass, subscriber);
    }

    /**
     * A member's contribution (title and text) to the editors.
     */
    public <T> OpenCmsClient postContribute(String memberid, String title, String content, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("title", title);
        params.put("content", content);
        return post("contribute/post", params, jsonClass, subscriber);
    }

    // broke: the citizen reports' settings, channels and lists

    /**
     * The reports' settings (comments, read counts).
     */
    public <T> OpenCmsClient requestBrokeSettingData(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("broke/setting", new Params(), jsonClass, subscriber);
    }

    /**
     * The report channels, under the data's "list".
     */
    public <T> OpenCmsClient requestBrokeBrand(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("broke/brand", new Params(), jsonClass, subscriber);
    }

    /**
     * One page of a channel's reports (scid "-1": of all channels): the published ones, or with
     * isMyBroke the member's own in every review state.
     */
    public <T> OpenCmsClient requestBrokeData(int page, int pageSize, String scid, String memberId, boolean isMyBroke, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("scid", scid);
        params.put("memberid", memberId);
        params.put("mine", isMyBroke ? 1 : 0);
        return post("broke/list", params, jsonClass, subscriber);
    }

    /**
     * A report whole: its text, picture, audio and video blocks, the official reply and the
     * related items ("joininfo"); the read is counted.
     */
    public <T> OpenCmsClient requestBrokeDetail(String reportid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("reportid", reportid);
        return post("broke/detail", params, jsonClass, subscriber);
    }

    /**
     * Whether the member may not report ("is_in_blacklist").
     */
    public <T> OpenCmsClient requestBrokeBlackList(String memberid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        return post("broke/blacklist", params, jsonClass, subscriber);
    }

    /**
     * Files a report in the channel classify_id (isPublic "1", or "0" for anonymous), its uploaded
     * files as the JSON list datainfo; the data's "publish" names the new report.
     */
    public <T> OpenCmsClient publishBroke(String title, String content, String memberid, String address, String lng, String lat,
                                          String isPublic, String classifyId, int apiVersion, String datainfo, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("title", title);
        params.put("content", content);
        params.put("memberid", memberid);
        params.put("address", address);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("enable_anonymity", isPublic);
        params.put("classify_id", classifyId);
        params.put("api_version", apiVersion);
        params.put("datainfo", datainfo);
        return post("broke/publish", params, jsonClass, subscriber);
    }

    /**
     * Binds the mobile number to the member's account; the data's "info" is the account.
     */
    public <T> OpenCmsClient bindMobile(String memberid, String mobile, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("mobile", mobile);
        return post("member/mobile", params, jsonClass, subscriber);
    }

    // platform: the official accounts' home

    /**
     * A page of the official accounts' news, newest first.
     */
    public <T> OpenCmsClient requestOAHomePage(String memberId, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        return post("platform/home", params, jsonClass, subscriber);
    }

    /**
     * The slides over the official accounts' home.
     */
    public <T> OpenCmsClient requestJchSlide(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("platform/slide", new Params(), jsonClass, subscriber);
    }

    /**
     * The areas the official accounts are grouped by.
     */
    public <T> OpenCmsClient requestOAAreaList(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("platform/area", new Params(), jsonClass, subscriber);
    }

    /**
     * The most popular official accounts of the current cycle.
     */
    public <T> OpenCmsClient requestHotlist(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("platform/hot", new Params(), jsonClass, subscriber);
    }

    // ask politics (askpoliticsaccount)

    /**
     * One page of the questions asked, the latest changed first, under "app".
     */
    public <T> OpenCmsClient requestAskHomeActity(int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("page", page);
        params.put("pagesize", pageSize);
        return post("ask/list", params, jsonClass, subscriber);
    }

    /**
     * Whether the member of the ask key may ask a question; a refusal fails with its reason.
     */
    public <T> OpenCmsClient requestallowsubActity(String askkey, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("skey", askkey);
        return post("ask/allowsub", params, jsonClass, subscriber);
    }

    /**
     * The member's ask key, under app.skey: the ask calls know the member by it.
     */
    public <T> OpenCmsClient requestAskkey(String memberId, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        return post("ask/key", params, jsonClass, subscriber);
    }

    /**
     * The departments by the satisfaction of the askers with their replies, best first, under "app".
     */
    public <T> OpenCmsClient PraisetoplistData(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("ask/praisetop", new Params(), jsonClass, subscriber);
    }

    /**
     * The departments by the share of their questions replied to, highest first, under "app".
     */
    public <T> OpenCmsClient ReplytoplistData(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("ask/replytop", new Params(), jsonClass, subscriber);
    }

    // home: the Weibo/WeChat tab

    /**
     * Which of the Weibo and WeChat pages the tab shows.
     */
    public <T> OpenCmsClient requestTwoWeiConfig(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("twowei/config", new Params(), jsonClass, subscriber);
    }

    /**
     * A page of Weibo posts, those whose account name or text holds the keyword ("" for all).
     */
    public <T> OpenCmsClient requestWeiBoContentList(String keyword, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("twowei/weibo", twoWeiParams(keyword, page, pageSize), jsonClass, subscriber);
    }

    /**
     * A page of WeChat articles, filtered by keyword like the Weibo posts.
     */
    public <T> OpenCmsClient requestWeChatContentList(String keyword, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("twowei/wechat", twoWeiParams(keyword, page, pageSize), jsonClass, subscriber);
    }

    /**
     * The playable address of a Weibo post's video.
     */
    public <T> OpenCmsClient requestWeiBoVideoUrl(String contentid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("contentid", contentid);
        return post("twowei/video", params, jsonClass, subscriber);
    }

    private static Params twoWeiParams(String keyword, int page, int pageSize) {
        Params params = new Params();
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("pagesize", pageSize);
        return params;
    }

    // live: a live's messages, their likes and replies

    /**
     * The live's messages, newest first, with the app key and category its likes are kept under.
     */
    public <T> OpenCmsClient requestLiveMessages(String liveid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("liveid", liveid);
        return post("live/messages", params, jsonClass, subscriber);
    }

    /**
     * The member likes the live's message id (digg true); the answer's staturl is the address the
     * like is reported to. A message is liked once: again, the call fails with "can not digg
     * again".
     */
    public <T> OpenCmsClient liveDigg(String appKey, String cateId, int liveId, String memberId, String id, boolean digg, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("appkey", appKey);
        params.put("cateid", cateId);
        params.put("liveid", liveId);
        params.put("memberid", memberId);
        params.put("id", id);
        params.put("digg", digg);
        return post("live/digg", params, jsonClass, subscriber);
    }

    /**
     * Posts the member's reply to the live's message rid (rtype "post"); the answer is the stored
     * message.
     */
    public <T> OpenCmsClient postLiveReply(int liveId, String rtype, int rid, String memberId, String content, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("liveid", liveId);
        params.put("rtype", rtype);
        params.put("rid", rid);
        params.put("memberid", memberId);
        params.put("content", content);
        return post("live/reply", params, jsonClass, subscriber);
    }

    /**
     * Reports to a statistics address the server gave (a live like's staturl, a content's
     * stat_url, which counts a view); nothing is waited for.
     */
    public void requestStartTJ(String url) {
        post(url, new Params(), String.class, ignored());
    }

    // special: a special topic's page

    /**
     * The special topic of the item: its top area and its sections with their items.
     */
    public <T> OpenCmsClient requestSpecialBListData(String contentid, String siteid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("contentid", contentid);
        params.put("siteid", siteid);
        return post("special/content", params, jsonClass, subscriber);
    }

    // consult: the consult module's start data, areas, questions, the member's questions and
    // followed items, and the rating of answers

    /**
     * The consult module's start data (forced topic, tab style, column page).
     */
    public <T> OpenCmsClient requestConsultStartData(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("consult/start", new Params(), jsonClass, subscriber);
    }

    /**
     * The consult home's areas, as the JSON text under the data's "area".
     */
    public <T> OpenCmsClient requestConsultMainAreaList(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("consult/areas", new Params(), jsonClass, subscriber);
    }

    /**
     * One page of the public questions of an area (0: of every area), newest first.
     */
    public <T> OpenCmsClient requestConsultMainList(int pageSize, int page, int areaId, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("areaid", areaId);
        return post("consult/list", params, jsonClass, subscriber);
    }

    /**
     * One page of the questions whose title or content holds the keyword, in one area (0: in
     * every area).
     */
    public <T> OpenCmsClient requestConsultSearch(String keyword, int areaId, int pageSize, int page, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("keyword", keyword);
        params.put("areaid", areaId);
        return post("consult/search", params, jsonClass, subscriber);
    }

    /**
     * One page of the member's questions with their answers, newest first.
     */
    public <T> OpenCmsClient requestConsultMyQuestion(String memberId, int pageSize, int page, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("memberid", memberId);
        return post("consult/mine", params, jsonClass, subscriber);
    }

    /**
     * The questions the member follows.
     */
    public <T> OpenCmsClient requestConsultMyAttentionList(String memberId, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        return post("consult/follows", params, jsonClass, subscriber);
    }

    /**
     * Rates the answers of the question whose id is content: satisfaction with the result, whether
     * it was solved and the staff's attitude, each 1 (best) to 3. A question is rated once.
     */
    public OpenCmsClient requestAssetmentConsult(int satisfaction, int solve, int attitude, String content, Subscriber<Object> subscriber) {
        Params params = new Params();
        params.put("satisfaction", satisfaction);
        params.put("solve", solve);
        params.put("attitude", attitude);
        params.put("id", content);
        return post("consult/assess", params, Object.class, subscriber);
    }

    /**
     * The areas ranked by the share of their questions answered.
     */
    public <T> OpenCmsClient requestConsultRank(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("consult/rank", new Params(), jsonClass, subscriber);
    }

    /**
     * The departments of an area.
     */
    public <T> OpenCmsClient requestConsultDepartments(int areaId, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("areaid", areaId);
        return post("consult/departments", params, jsonClass, subscriber);
    }

    /**
     * Checks a text for sensitive words; a text that holds one is refused with the word.
     */
    public <T> OpenCmsClient isContainSensitiveWord(String content, Class<T> jsonClass, Subscriber<? super T> subscriber) {
        Params params = new Params();
        params.put("content", content);
        return post("consult/sensitive", params, jsonClass, subscriber);
    }

    /**
     * Asks a question in an area and department: its title, content, place, whether it is hidden
     * (secede 1) and its uploaded files (JSON: type, url, time); the answer is the new question's
     * id.
     */
    public <T> OpenCmsClient requestSubmitConsult(String memberId, int areaId, int departmentId, String title, String content,
                                                  String address, int secede, String media, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("areaid", areaId);
        params.put("departmentid", departmentId);
        params.put("title", title);
        params.put("content", content);
        params.put("address", address);
        params.put("secede", secede);
        params.put("media", media);
        return post("consult/submit", params, jsonClass, subscriber);
    }

    // poa: the political official accounts

    /**
     * One page of the questions put to the political accounts, newest first, under "data", with the
     * recommended ones for the slides under "flash".
     */
    public <T> OpenCmsClient requestPOAConsultList(int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("page", page);
        params.put("pagesize", pageSize);
        return post("poa/consult/list", params, jsonClass, subscriber);
    }

    /**
     * The same list, of the questions put to one account.
     */
    public <T> OpenCmsClient requestPOAConsultList(String accountId, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("accountid", accountId);
        return post("poa/consult/list", params, jsonClass, subscriber);
    }

    /**
     * The same list, of the questions the member asked (mine) or of those the other members asked.
     */
    public <T> OpenCmsClient requestPOAMyConsultList(String memberId, boolean mine, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        return requestMyConsultPOAList("", memberId, mine, page, pageSize, jsonClass, subscriber);
    }

    /**
     * The same list of one account's questions (every account's where accountId is empty): those
     * the member asked (mine) or those the other members asked.
     */
    public <T> OpenCmsClient requestMyConsultPOAList(String accountId, String memberId, boolean mine, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        params.put("mine", mine ? 1 : 0);
        return post("poa/consult/list", params, jsonClass, subscriber);
    }

    // media: the state of an uploaded file

    /**
     * The server's state of the uploaded file with that id.
     */
    public <T> OpenCmsClient uploadQuery(String id, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("id", id);
        return post("upload/query", params, jsonClass, subscriber);
    }

    // video: the ad before a video, the permission to watch a paid one, a view's statistics

    /**
     * The ad that runs before a video now.
     */
    public <T> OpenCmsClient requestAd(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("video/ad", new Params(), jsonClass, subscriber);
    }

    /**
     * Whether the member may watch the content: a free one, or a paid one he bought.
     */
    public <T> OpenCmsClient requestContentpermission(String memberId, String contentid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("contentid", contentid);
        return post("video/permission", params, jsonClass, subscriber);
    }

    // share: favourites, share statistics, points and action reports

    /**
     * Adds the items of a JSON array (news items, or favourites kept on the device) to the
     * member's favourites.
     */
    public OpenCmsClient addCollectData(String data, String memberId, Subscriber<String> subscriber) {
        Params params = new Params();
        params.put("data", data);
        params.put("memberid", memberId);
        return post("collect/add", params, String.class, subscriber);
    }

    /**
     * Takes a content (by its id, or by its url when it has none) off the member's favourites.
     * The parameters come in the order CollectManager's callers pass them.
     */
    public OpenCmsClient cancelCollected(String memberId, String siteId, int appId, String contentId, String url, Subscriber<String> subscriber) {
        return post("collect/cancel", collectParams(memberId, siteId, appId, contentId, url), String.class, subscriber);
    }

    /**
     * Whether the member has the content among his favourites ("is_collected").
     */
    public <T> OpenCmsClient isCollected(String memberId, String siteId, int appId, String contentId, String url, Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("collect/check", collectParams(memberId, siteId, appId, contentId, url), jsonClass, subscriber);
    }

    private static Params collectParams(String memberId, String siteId, int appId, String contentId, String url) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("siteid", siteId);
        params.put("appid", appId);
        params.put("contentid", contentId);
        params.put("url", url);
        return params;
    }

    /**
     * How often the content was collected, liked and shared.
     */
    public <T> OpenCmsClient getCollectedNum(String contentId, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("contentid", contentId);
        return post("collect/num", params, jsonClass, subscriber);
    }

    /**
     * A page of the member's favourites ("lists"), newest first; appId 0 for those of every kind.
     */
    public <T> OpenCmsClient myCollections(String memberId, int appId, int page, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("appid", appId);
        params.put("page", page);
        return post("collect/list", params, jsonClass, subscriber);
    }

    /**
     * Counts an action (one of AppConfig.TJs) on a content; nothing is waited for.
     */
    public void requestTj(String contentId, int appId, String action) {
        Params params = new Params();
        params.put("contentid", contentId);
        params.put("appid", appId);
        params.put("action", action);
        post("statistics/content", params, String.class, ignored());
    }

    /**
     * Gives the member the points of a rule (SYS_SHARE, SYS_READ ...): the points given and his
     * total.
     */
    public <T> OpenCmsClient requestIntegarl(String memberId, String type, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("type", type);
        return post("member/integral", params, jsonClass, subscriber);
    }

    /**
     * Reports an action of the member on a content; nothing is waited for.
     */
    public void reportAction(String memberId, String action, String contentId, String siteId, String url, String label, int appId, Boolean state) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("action", action);
        params.put("contentid", contentId);
        params.put("siteid", siteId);
        params.put("url", url);
        params.put("label", label);
        params.put("appid", appId);
        params.put("state", state);
        post("statistics/action", params, String.class, ignored());
    }

    /**
     * Reports that the member read a content for duration milliseconds; nothing is waited for.
     */
    public void reportNewsRead(String memberId, int appId, String contentId, String title, long duration, String siteId,
                               String pageSource, String url, String label) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("action", "read");
        params.put("appid", appId);
        params.put("contentid", contentId);
        params.put("title", title);
        params.put("duration", duration);
        params.put("siteid", siteId);
        params.put("pagesource", pageSource);
        params.put("url", url);
        params.put("label", label);
        post("statistics/action", params, String.class, ignored());
    }

    /**
     * A subscriber for a request whose answer nobody reads.
     */
    private static Subscriber<String> ignored() {
        return new Subscriber<String>() {
            @Override
            public void onNext(String result) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        };
    }

    // detail: an article's bottom bar (likes) and its comments (support)

    /**
     * A news item's detail: its text (content, with resource_url as the base of its links), its
     * time, links and switches.
     */
    public <T> OpenCmsClient requestNewsDetail(String contentid, String siteid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("contentid", contentid);
        params.put("siteid", siteid);
        return post("content/detail", params, jsonClass, subscriber);
    }

    /**
     * Likes the article for the member; the answer is the response text.
     */
    public OpenCmsClient requestDigg(String contentid, String siteid, String memberId, Subscriber<String> subscriber) {
        Params params = new Params();
        params.put("contentid", contentid);
        params.put("siteid", siteid);
        params.put("memberid", memberId);
        return post("content/digg", params, String.class, subscriber);
    }

    /**
     * Supports a comment; the answer is the response text.
     */
    public OpenCmsClient requestCommentSupport(long commentId, Subscriber<String> subscriber) {
        Params params = new Params();
        params.put("comment_id", commentId);
        return post("comment/support", params, String.class, subscriber);
    }

    // platform2: the official accounts' lists, pages, articles and hot rank

    /**
     * A page of official accounts, issubscribed for the member: the editors' picks in their order
     * (picktype "1") or all by subscribers (else), of the area, with the keyword in the name and
     * of the city, where these are given.
     */
    public <T> OpenCmsClient requestOASubscribeList(String memberid, int page, int pageSize, String areaid, String picktype, String keyword, String city, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = accountListParams(memberid, page, pageSize, picktype, keyword, city);
        params.put("areaid", areaid);
        return post("oa/list", params, jsonClass, subscriber);
    }

    /**
     * The same list for the accounts of one city, type standing for picktype.
     */
    public <T> OpenCmsClient requestSameCityList(String memberid, int page, int pageSize, String type, String keyword, String city, Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("oa/list", accountListParams(memberid, page, pageSize, type, keyword, city), jsonClass, subscriber);
    }

    private static Params accountListParams(String memberid, int page, int pageSize, String picktype, String keyword, String city) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("picktype", picktype);
        params.put("keyword", keyword);
        params.put("city", city);
        return params;
    }

    /**
     * An account's page: the account (issubscribed for the member) and a page of its news, newest
     * first, of the category if one is given.
     */
    public <T> OpenCmsClient requestOAPersonalPage(String memberid, int page, int pageSize, String accountid, String categoryid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("accountid", accountid);
        params.put("categoryid", categoryid);
        return post("oa/page", params, jsonClass, subscriber);
    }

    /**
     * One article of an official account, with its account's name and avatar.
     */
    public <T> OpenCmsClient requestOANewsDetail(String contentid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("contentid", contentid);
        return post("oa/news", params, jsonClass, subscriber);
    }

    /**
     * The whole hot rank of the current cycle, hottest first, with the member's votes and
     * subscriptions.
     */
    public <T> OpenCmsClient requestAllHotlist(String memberid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        return post("platform/hot/all", params, jsonClass, subscriber);
    }

    /**
     * The member votes for an account in the cycle.
     */
    public <T> OpenCmsClient postRank(String memberid, String hotid, String cycid, String accountid, Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("platform/hot/rank", hotParams(memberid, hotid, cycid, accountid), jsonClass, subscriber);
    }

    /**
     * The member shared an account's place in the rank.
     */
    public <T> OpenCmsClient postShare(String memberid, String hotid, String cycid, String accountid, Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("platform/hot/share", hotParams(memberid, hotid, cycid, accountid), jsonClass, subscriber);
    }

    private static Params hotParams(String memberid, String hotid, String cycid, String accountid) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("hotid", hotid);
        params.put("cycid", cycid);
        params.put("accountid", accountid);
        return params;
    }

    // platform: the accounts' questions, the member's subscriptions and the member's own account

    /**
     * A page of questions, newest first: to the account, asked by the member askid ("-1" or
     * empty: anyone), only the public ones (flag "1"), of the state (type 0: all, 1: answered and
     * those waiting for the member's own account, 2: unanswered), as memberid sees them.
     */
    public <T> OpenCmsClient requestOAFaqList(String accountid, String askid, String flag, String memberid, int type, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("accountid", accountid);
        params.put("askid", askid);
        params.put("flag", flag);
        params.put("memberid", memberid);
        params.put("type", type);
        params.put("page", page);
        params.put("pagesize", pageSize);
        return post("oa/faq/list", params, jsonClass, subscriber);
    }

    /**
     * A question with each of its answers.
     */
    public <T> OpenCmsClient requestOAFaqDetail(String faqid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("faqid", faqid);
        return post("oa/faq/detail", params, jsonClass, subscriber);
    }

    /**
     * The member takes back an unanswered question of theirs.
     */
    public <T> OpenCmsClient deleteOAFaq(String memberid, String faqid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("faqid", faqid);
        return post("oa/faq/delete", params, jsonClass, subscriber);
    }

    /**
     * A page of the accounts the member subscribes to, with the keyword in the name.
     */
    public <T> OpenCmsClient requestOAMySubscribe(String memberid, int page, int pageSize, String keyword, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("keyword", keyword);
        return post("oa/mysubscribe", params, jsonClass, subscriber);
    }

    /**
     * The member no longer subscribes to the account.
     */
    public <T> OpenCmsClient unsubscribeOA(String memberid, String accountid, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("accountid", accountid);
        return post("oa/unsubscribe", params, jsonClass, subscriber);
    }

    /**
     * Uploads a picture for the member's own account; the result holds its URL.
     */
    public <T> OpenCmsClient uploadAccountCtmedia(String accountid, String path, Class<T> jsonClass, UploadSubscriber subscriber) {
        File file = new File(path);
        Params params = new Params();
        params.put("accountid", accountid);
        params.put("type", "image");
        params.put("name", file.getName());
        return ApiClient.getInstance().uploadRequest("oa/vip/upload", params, new FileBody(file, subscriber), JSONObject.class,
                new ResultSubscriber<>(jsonClass, subscriber));
    }

    /**
     * Sets the avatar and the introduction of the member's own account, each where it is not
     * empty.
     */
    public <T> OpenCmsClient editVip(String accountid, String avatar, String desc, Class<T> jsonClass, UploadSubscriber subscriber) {
        Params params = new Params();
        params.put("accountid", accountid);
        params.put("avatar", avatar);
        params.put("desc", desc);
        return post("oa/vip/edit", params, jsonClass, subscriber);
    }

    // poa: the political accounts' questions, their information and the search in them

    /**
     * A page of questions, newest first: to the account (0: to any), asked by the member askId
     * (null: by anyone), of the state (type 0: all, 1: answered, 2: unanswered), asked for by the
     * member memberId; with an account its details come as "account".
     */
    public <T> OpenCmsClient requestPOAFaqList(int accountId, String askId, String memberId, int type, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("accountid", accountId);
        params.put("askid", askId);
        params.put("memberid", memberId);
        params.put("type", type);
        return post("poa/faq/list", params, jsonClass, subscriber);
    }

    /**
     * The member takes back an unanswered question of theirs; data 1 when it is done.
     */
    public <T> OpenCmsClient deletePOAFaq(String memberId, String faqId, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("faqid", faqId);
        return post("poa/faq/delete", params, jsonClass, subscriber);
    }

    /**
     * A page of the political accounts' information, newest first, of the content type (0: of
     * every type) and of the account (empty: of every account).
     */
    public <T> OpenCmsClient requestPOAInfoList(String memberId, int contentType, String accountId, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("memberid", memberId);
        params.put("content_type", contentType);
        params.put("accountid", accountId);
        return post("poa/info/list", params, jsonClass, subscriber);
    }

    /**
     * Searches the political accounts for the keyword: a page each of the accounts (gov), the
     * questions (politics) and the information; the questions' callers read "politics".
     */
    public <T> OpenCmsClient requestPOAConsultSearchResultPolitics(String memberId, String keyword, int pageSize, int page, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("memberid", memberId);
        params.put("keyword", keyword);
        return post("poa/search", params, jsonClass, subscriber);
    }

    /**
     * The same search, read for its "information".
     */
    public <T> OpenCmsClient requestPOAConsultSearchResultInformation(String memberId, String keyword, int pageSize, int page, Class<T> jsonClass, Subscriber<T> subscriber) {
        return requestPOAConsultSearchResultPolitics(memberId, keyword, pageSize, page, jsonClass, subscriber);
    }

    // ask politics: the asking screens, departments and question details (ask2)

    /**
     * One page of the questions to a department (listType 1: the bureau deptId) or to an area
     * (listType 2: "province|city|county", county 0 for the whole city), the latest first, under "app".
     */
    public <T> OpenCmsClient suglistbydept(int listType, int deptId, String area, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("list_type", listType);
        params.put("dept_id", deptId);
        params.put("area", area);
        return post("ask/bydept", params, jsonClass, subscriber);
    }

    /**
     * One page of the questions of the member of the ask key, the latest first, under "app".
     */
    public <T> OpenCmsClient requestMyAskList(String askkey, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("skey", askkey);
        return post("ask/mine", params, jsonClass, subscriber);
    }

    /**
     * One page of the questions whose title or content holds the keyword, under "app".
     */
    public <T> OpenCmsClient requestAskSearch(String keyword, int page, int pageSize, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askPage(page, pageSize);
        params.put("keyword", keyword);
        return post("ask/search", params, jsonClass, subscriber);
    }

    /**
     * The kinds of departments (deptype, deptype_name), under "app": areas first, then bureaus.
     */
    public <T> OpenCmsClient requestDepTypelist(String askkey, Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("ask/deptypes", askKey(askkey), jsonClass, subscriber);
    }

    /**
     * The provinces with their cities and counties, under "app".
     */
    public <T> OpenCmsClient requestAllAskCitylist(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("ask/areas", new Params(), jsonClass, subscriber);
    }

    /**
     * The same areas, for choosing where a question goes.
     */
    public <T> OpenCmsClient requestAskCitylist(Class<T> jsonClass, Subscriber<T> subscriber) {
        return requestAllAskCitylist(jsonClass, subscriber);
    }

    /**
     * The bureaus (dept_id, dept_name, area), under "app".
     */
    public <T> OpenCmsClient requestBureausCitylist(Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("ask/bureaus", new Params(), jsonClass, subscriber);
    }

    /**
     * The departments of a kind in an area ("province|city|county"), under "app" (dept_id, dept_name).
     */
    public <T> OpenCmsClient requestDeplist(String askkey, String area, String deptype, String result, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askKey(askkey);
        params.put("area", area);
        params.put("deptype", deptype);
        params.put("result", result);
        return post("ask/depts", params, jsonClass, subscriber);
    }

    /**
     * A question (app.sug) with its replies, and its follow-up question (app.zwen) if it has one.
     */
    public <T> OpenCmsClient requestAskDetails(String askkey, String id, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askKey(askkey);
        params.put("id", id);
        return post("ask/detail", params, jsonClass, subscriber);
    }

    /**
     * Approves (type 1) or disapproves (type 2) of a question's reply.
     */
    public <T> OpenCmsClient requestAppZan(String askkey, int id, int type, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askKey(askkey);
        params.put("id", id);
        params.put("type", type);
        return post("ask/vote", params, jsonClass, subscriber);
    }

    /**
     * The asker rates the reply to the question, 1 to 5 stars; the question is then closed.
     */
    public <T> OpenCmsClient requestAppraise(String askkey, int id, int level, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askKey(askkey);
        params.put("id", id);
        params.put("level", level);
        return post("ask/appraise", params, jsonClass, subscriber);
    }

    /**
     * Sends a file of a question (type "image"); the data's app[0].src is the address it is served from.
     */
    public <T> OpenCmsClient uploadAskFile(String askkey, String type, String path, int apiVersion, Class<T> jsonClass, UploadSubscriber subscriber) {
        File file = new File(path);
        Params params = askKey(askkey);
        params.put("type", type);
        params.put("name", file.getName());
        params.put("api_version", apiVersion);
        return ApiClient.getInstance().uploadRequest("ask/upload", params, new FileBody(file, subscriber), JSONObject.class,
                new ResultSubscriber<>(jsonClass, subscriber));
    }

    /**
     * The types of question (stypeid, stypename), under "app".
     */
    public <T> OpenCmsClient requestType(String askkey, Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("ask/types", askKey(askkey), jsonClass, subscriber);
    }

    /**
     * Whether a question needs a code sent to the asker's mobile, under app.mobile_audit ("1").
     */
    public <T> OpenCmsClient requestmaudit(String askkey, Class<T> jsonClass, Subscriber<T> subscriber) {
        return post("ask/maudit", askKey(askkey), jsonClass, subscriber);
    }

    /**
     * Sends a code to the mobile number, for the question that follows.
     */
    public <T> OpenCmsClient requestSubsendmsg(String askkey, String mobile, Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askKey(askkey);
        params.put("mobile", mobile);
        return post("ask/sendmsg", params, jsonClass, subscriber);
    }

    /**
     * Asks a question (a follow-up of question pid when pid is not 0) of a department; src lists
     * the uploaded pictures, comma-separated.
     */
    public <T> OpenCmsClient requestSub(String src, String askkey, String title, String content, int typeid, int officeId, String officeName,
                                        String uname, int secede, String mobile, String officeArea, int pid, String vcode,
                                        Class<T> jsonClass, Subscriber<T> subscriber) {
        Params params = askKey(askkey);
        params.put("src", src);
        params.put("title", title);
        params.put("content", content);
        params.put("typeid", typeid);
        params.put("office_id", officeId);
        params.put("office_name", officeName);
        params.put("uname", uname);
        params.put("secede", secede);
        params.put("mobile", mobile);
        params.put("office_area", officeArea);
        params.put("pid", pid);
        params.put("vcode", vcode);
        return post("ask/sub", params, jsonClass, subscriber);
    }

    private static Params askKey(String askkey) {
        Params params = new Params();
        params.put("skey", askkey);
        return params;
    }

    private static Params askPage(int page, int pageSize) {
        Params params = new Params();
        params.put("page", page);
        params.put("pagesize", pageSize);
        return params;
    }
}
