/*
 * Builds the app's HTTP calls. Most static methods read the saved login token or phone from
 * SPUtils and collect form parameters in a HashMap. They then return the EasyHttp Observable of
 * the raw response string, so the caller handles scheduling and JSON parsing. Most calls go to one
 * PHP back end and differ only in their query values; others reach third-party attribution, OAuth,
 * face-verification and object-storage endpoints, and the image upload runs through OkHttp
 * directly. The go… methods subscribe by themselves: on result code 1 they open the returned URL
 * in WebViewActivity, otherwise they drop the token and show the login screen. The token is read
 * when each request is built, so a call made before login sends the stored default rather than a
 * real token.
 */
package com.tortebex.team.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tortebex.team.ui.activity.LoginAndRegisterActivity;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.ui.fragment.CreditFragment;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @Desc: Request api utils.
 */
public class ApiRequestUtils {

    /**
     * Endpoint constants below are one of these two bases plus a c and m query pair; both bases
     * hold the same value, so moving an endpoint between them changes nothing today.
     */
    private static final String BASE_URL = "https://api.example:39756/index.php";
    private static final String BASE_URL2 = "https://api.example:39756/index.php";

    /**
     * 对象存储：PUT /key 存放图片.
     */
    private static final String URL_OSS = "https://oss.example:39757/";

    /**
     * 百度ai
     */
    private static final String OAUTH_SECRET_KEY = "";
    /**
     * Both OAuth credentials are sent as query parameters by requestOauthToken together with the
     * client_credentials grant type.
     */
    private static final String OAUTH_API_KEY = "";
    /**
     * Token endpoint used by requestOauthToken; the access token it returns feeds
     * requestFaceVerify.
     */
    private static final String OAUTH_TOKEN = "https://aip.baidubce.com/oauth/2.0/token";
    /**
     * Ends with the access_token query key, so requestFaceVerify appends the token string directly
     * with no encoding or separator.
     */
    private static final String FACE_VERIFY = "https://aip.baidubce.com/rest/2.0/face/v3/faceverify?access_token=";

    /**
     * vivo上传数据.
     */
    private static final String URL_VIVO_UPLOAD_DATA = "https://marketing-api.vivo.com.cn/openapi/v1/advertiser/behavior/upload";

    /**
     * 小米上传数据.
     */
    private static final String URL_XIAOMI_UPLOAD_DATA = "http://trail.e.mi.com/global/log";

    /**
     * oppo上传数据.
     */
    private static final String URL_OPPO_UPLOAD_DATA = "https://api.ads.heytapmobi.com/api/uploadActiveData";

    /**
     * 总的URL，也就h5的URL.
     */
    private static final String URL_H5 = BASE_URL + "?c=jwtbase&m=h5";

    /**
     * 登录和注册.
     */
    private static final String URL_LOGIN_AND_REGISTER = BASE_URL + "?c=jwtbase&m=login_auth";

    /**
     * Used by requestSyLogin, which sends its token as a form parameter instead of a header.
     */
    private static final String URL_SY_LOGIN = BASE_URL + "?c=jwtbase&m=login_auth_sy";

    /**
     * The endpoints from here to URL_GO_MARKET_WITH_TOKEN are all called with the token header,
     * except URL_GO_MARKET, whose method also adds version and channel headers.
     */
    private static final String URL_LOGIN_JDD = BASE_URL2 + "?c=user&m=jddRegister";
    private static final String URL_BIG_TRIAL = BASE_URL2 + "?c=user&m=bigTrial";
    private static final String URL_ADDRESS_CODE = BASE_URL2 + "?c=user&m=addressCode";
    private static final String URL_REPAY_PLANS_INFO = BASE_URL2 + "?c=user&m=queryRepayPlansInfo";
    private static final String URL_REPAYMENT_ADDRESS = BASE_URL2 + "?c=user&m=getRepaymentAddress";
    private static final String URL_LOGIN_JDDJK = BASE_URL2 + "?c=user&m=submitLoanOrder";
    /**
     * Read through requestGoMarket; the WithToken variant on the next line sends the same four
     * headers to a different action.
     */
    private static final String URL_GO_MARKET = BASE_URL2 + "?c=api&m=android_kg";
    private static final String URL_GO_MARKET_WITH_TOKEN = BASE_URL2 + "?c=show&m=androidSwitch";


    /**
     * 发送短信验证码.
     */
    private static final String URL_GET_SMS_CODE = BASE_URL + "?c=jwtbase&m=send_msg";

    /**
     * 主界面信贷产品数据.
     */
    private static final String URL_CREDIT_DATA = BASE_URL2 + "?c=list_&m=get_list";

    /**
     * 主界面信贷产品数据，有token.
     */
    private static final String URL_CREDIT_SWITCH = BASE_URL2 + "?c=show&m=tab_list";
    /**
     * Paired with URL_CREDIT_SWITCH: requestMainWithToken calls the singular action and
     * requestCreditList the plural one, with identical headers.
     */
    private static final String URL_NEW_CREDIT_SWITCH = BASE_URL2 + "?c=show&m=tab_lists";

    /**
     * 详情页面数据.
     */
    private static final String URL_SHOW_DETAIL = BASE_URL2 + "?c=show&m=detail";
    /**
     * Top list needs the token header; URL_CREDIT_TOP_PRO on the next line is called with no
     * headers at all.
     */
    private static final String URL_TOP_LIST = BASE_URL2 + "?c=show&m=topDcList";
    private static final String URL_CREDIT_TOP_PRO = BASE_URL + "?c=home&m=topShow";

    /**
     * 主界面详情页面数据.
     */
    private static final String URL_SHOW_MAIN_DETAIL = BASE_URL2 + "?c=show&m=BannerHitDetail";

    /**
     * 首页用户信息.
     */
    private static final String URL_USER_INFO = BASE_URL2 + "?c=show&m=user";

    /**
     * 用户实名身份信息.
     */
    private static final String URL_NAME_CARD = BASE_URL2 + "?c=show&m=saveRealNameCardId";

    /**
     * 征信相关信息.
     */
    private static final String URL_AUTH = BASE_URL2 + "?c=list_&m=baiRong";
    /**
     * Target of requestAuthInfo, which posts questionnaire answers as stringified integers.
     */
    private static final String URL_AUTH_INFO = BASE_URL2 + "?c=show&m=saveMemberData";

    /**
     * These three user and show actions are posted with the token header only, apart from
     * requestJoint's single form field.
     */
    private static final String URL_JOINT_COMM = BASE_URL2 + "?c=user&m=jointCommApi";
    private static final String URL_AUTH_SWITCH = BASE_URL2 + "?c=show&m=listSwitch";
    private static final String URL_MEMBER_STATUS = BASE_URL2 + "?c=user&m=getUserStatus";

    /**
     * URL_STATUS and URL_MEMBER_STATUS are both token-only POSTs with no body; they differ only in
     * the m value.
     */
    private static final String URL_STATUS = BASE_URL2 + "?c=user&m=getStatus";

    /**
     * Basic-state and basic-auth-result endpoints, read by requestState and requestStateResult,
     * both token-only POSTs.
     */
    private static final String URL_STATE = BASE_URL2 + "?c=user&m=basicState";
    private static final String URL_BASIC_AUTH_RESULT = BASE_URL2 + "?c=user&m=getBasicAuthResult";
    /**
     * Account and order lookups; only the order query adds a parameter, orderno.
     */
    private static final String URL_ACCOUNT_BY_CHANNEL_UID = BASE_URL2 + "?c=user&m=queryAccountByChannelUid";
    private static final String URL_QUERY_ORDER = BASE_URL2 + "?c=user&m=queryOrder";

    /**
     * Region lookups: the first returns the top-level list with no parameters, the second takes
     * the area_id chosen from it.
     */
    private static final String URL_SHEN = BASE_URL2 + "?c=user&m=sheng";
    private static final String URL_SHI = BASE_URL2 + "?c=user&m=shiqu";
    /**
     * Bank-card binding is two steps: URL_BANK_CARD sends a code to a phone, then
     * URL_GETBINDBANKURL submits that code as verifyCode.
     */
    private static final String URL_GETBINDBANKURL = BASE_URL2 + "?c=user&m=bankCardMsg";
    private static final String URL_BANK_CARD = BASE_URL2 + "?c=user&m=bankCard";

    /**
     * Bank-info lookup and identity submission, used by requestLookbankCard and
     * requestSfzmsgcomit.
     */
    private static final String URL_GETBINDBANKLOOK = BASE_URL2 + "?c=user&m=getBankInfo";
    private static final String URL_SFZMSG = BASE_URL2 + "?c=user&m=realName";

    /**
     * Single endpoint for every personal-info step; requestPersoncomit picks the fields by its
     * type argument.
     */
    private static final String URL_PERSONINFO = BASE_URL2 + "?c=user&m=personInfo";

    /**
     * Admittance check, posted with the token and no body by requestCangetIn.
     */
    private static final String URL_CANIN = BASE_URL2 + "?c=user&m=admittance";

    /**
     * Card identification upload posted by requestAddbankCard with five card fields.
     */
    private static final String URL_GETBANKURL = BASE_URL2 + "?c=user&m=BankCardIdent";

    private static final String URL_BORROWING = "";

    /**
     * Category listing, posted with catid and no token.
     */
    private static final String URL_CATEGORY_DATA = BASE_URL2 + "?c=list_&m=category_show";

    /**
     * Home product list, fetched with the token, version, fixed channel and market channel
     * headers.
     */
    private static final String URL_PRODUCT = BASE_URL + "?c=home&m=nzdc";

    /**
     * Home content, fetched by GET with no headers.
     */
    private static final String URL_MAIN = BASE_URL + "?c=home&m=HomeContent";

    // counting more.
    private static final String URL_COUNT_MORE = BASE_URL + "?c=home&m=get_xyxs";

    // 热门推荐.
    private static final String URL_SHOW_POPUP = BASE_URL + "?c=home&m=popup";

    /**
     * Product list filtered by a type form field, sent with the token header.
     */
    private static final String URL_CREDIT_PRODUCT_LIST = BASE_URL + "?c=show&m=GetProductList";

    /**
     * Announcements are fetched anonymously while log-off sends the token header; both use GET.
     */
    private static final String URL_NOTICE = BASE_URL + "?c=cat&m=officialAnnouncement";
    private static final String URL_LOGOUT = BASE_URL + "?c=show&m=logOffUser";

    /**
     * Complaints carry the token, while URL_USER_STATUS on the next line identifies the user only
     * by the stored phone.
     */
    private static final String URL_USER_COMPLAINTS = BASE_URL + "?c=user&m=userComplaints";
    /**
     * Posted by requestUserStatus, which reads the phone saved in preferences instead of a token.
     */
    private static final String URL_USER_STATUS = BASE_URL2 + "?c=list_&m=hmd_userinfo";

    /**
     * Posted with only the MARKETCHANNEL header taken from VersionUtils.
     */
    private static final String URL_WEB_DOWNLOAD_CONTROL = BASE_URL + "?c=cron&m=downloadControl";


    /**
     * Posts to the top-list action with the saved token header and no body.
     */
    public static Observable<String> requestTopList() {
        // Application context is passed so the preference read does not depend on the lifetime of
        // whatever context ContextHolder returns.
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_TOP_LIST)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Anonymous POST: no token or other headers are attached.
     */
    public static Observable<String> requestCreditTopPro() {
        return EasyHttp.post(URL_CREDIT_TOP_PRO)
                .execute(String.class);
    }

    /**
     * Uploads a caller-built JSON behaviour record with the caller's timestamp and a fresh nonce
     * in the query string.
     */
    public static Observable<String> requestVIVOData(String body, long time) {
        // Builds a 20-character nonce from uppercase ASCII letters, generated again on every call.
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 20; i++) {
            // nextInt(26) yields 0 to 25, so adding 65 maps 0 to 'A' and 25 to 'Z'.
            char c = (char) (random.nextInt(26) + 65);
            sb.append(c);
        }
        String nonce = sb.toString();
        // Logged at error level under MainTag so it shows in logcat alongside the other upload
        // traces.
        Log.e("MainTag", "requestVIVOData>>>nonce>>>" + nonce);

        //注意：json.toString() 不可以是null, 但可以是空值{}, 其他值可以是null;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        // The timestamp and nonce are concatenated without URL encoding, which is fine because the
        // nonce holds only letters and the time only digits.
        return EasyHttp.post(URL_VIVO_UPLOAD_DATA + "?access_token=VIVO_ACCESS_TOKEN_PLACEHOLDER&timestamp=" + time + "&nonce=" + nonce)
                .requestBody(requestBody)
                .execute(String.class);
    }

    /**
     * Builds a signed, encrypted query string for an attribution GET from the device's oaid and
     * the current time, with each value URL-encoded before signing.
     */
    public static Observable<String> requestXiaoMiData(String oaid) {
        String APP_CHANNEL_ID = "";
        String APP_CUSTOMER_ID = "";
        String BUSINESS_KEY = "APP_REGISTER";
        String CUSTOMER_SECRET = "";

        // Read once to form the signing input, then overwritten with the signed payload, so the
        // order of the next steps matters.
        String baseData = "";

        //拼接时间
        String conv_time = String.valueOf(System.currentTimeMillis());
        // Each value is encoded on its own here, and the whole info string is encoded again when
        // it becomes part of the signing input.
        String info = "oaid=" + MD5.urlEncoded(oaid) + "&conv_time=" + MD5.urlEncoded(conv_time);
        Log.e("MainTag", "requestXiaoMiData>>>info>>>" + info);
        //签名sign
        String property = baseData + MD5.urlEncoded(info);
        Log.e("MainTag", "requestXiaoMiData>>>property>>>" + property);
        // MD5 of the signing input; the hash is URL-encoded again when appended as sign.
        String sign = MD5.string2Md5(property);
        Log.e("MainTag", "requestXiaoMiData>>>md5Property>>>" + sign);
        // Payload becomes the plain info plus its signature; the whole string is then encrypted,
        // not sent in clear.
        baseData = info + "&sign=" + MD5.urlEncoded(sign);
        Log.e("MainTag", "requestXiaoMiData>>>baseData>>>" + baseData);
        //加密info
        String encryptData = com.tortebex.team.utils.AesUtils.encryptXiaoMi(baseData, CUSTOMER_SECRET);
        Log.e("MainTag", "requestXiaoMiData>>>encryptData>>>" + encryptData);

        // All four query values are URL-encoded, so characters such as '+', '/' or '=' in the
        // ciphertext survive the GET.
        String param = "?" + "appId=" + MD5.urlEncoded(APP_CHANNEL_ID) + "&info=" + MD5.urlEncoded(encryptData) + "&conv_type=" + MD5.urlEncoded(BUSINESS_KEY) + "&customer_id=" + MD5.urlEncoded(APP_CUSTOMER_ID);
        Log.e("MainTag", "requestXiaoMiData>>>params>>>" + param);

        // GET with everything in the query string, so no request body or headers are set.
        return EasyHttp.get(URL_XIAOMI_UPLOAD_DATA + param)
                .execute(String.class);
    }

    /**
     * Posts a caller-built JSON body; the caller must compute signature and timestamp over the
     * same body because they are forwarded unchanged as headers.
     */
    public static Observable<String> requestUploadOppoData(String body, String sign, String stamp) {
        //注意：json.toString() 不可以是null, 但可以是空值{}, 其他值可以是null;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        return EasyHttp.post(URL_OPPO_UPLOAD_DATA)
                .headers("signature", sign)
                .headers("timestamp", stamp)
                .requestBody(requestBody)
                .execute(String.class);
    }

    /**
     * Posts the caller's JSON as the body; accessToken should come from a prior requestOauthToken
     * response.
     */
    public static Observable<String> requestFaceVerify(String json, String accessToken) {
        return EasyHttp.post(FACE_VERIFY + accessToken)
                .upJson(json)
                .execute(String.class);
    }

    /**
     * Asks for an access token using the client_credentials grant, sending the stored key pair as
     * GET query parameters.
     */
    public static Observable<String> requestOauthToken() {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        params.put("client_id", OAUTH_API_KEY);
        params.put("client_secret", OAUTH_SECRET_KEY);
        return EasyHttp.get(OAUTH_TOKEN)
                .params(params)
                .execute(String.class);
    }

    /**
     * 上传图片到对象存储的 key 下，返回 key.
     */
    public static Observable<String> requestUploadObject(String key, File file) {
        // fromCallable defers the blocking PUT until subscription and runs it on the subscriber's
        // scheduler, so callers must subscribe off the main thread.
        return Observable.fromCallable(() -> {
            // The key is appended to the storage base URL as is, so it must already be URL-safe;
            // the file is streamed as image/jpeg whatever its real type.
            Request request = new Request.Builder().url(URL_OSS + key)
                    .put(RequestBody.create(MediaType.parse("image/jpeg"), file)).build();
            // try-with-resources closes the response and its body even when the status check
            // throws.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // Any non-2xx status becomes an IOException carrying the code, for example "oss
                // 403", which reaches the subscriber as onError.
                if (!response.isSuccessful()) {
                    throw new IOException("oss " + response.code());
                }
                // Emits the same key on success so callers can pass it on to a later request that
                // references the stored image.
                return key;
            }
        });
    }

    /**
     * Anonymous GET of announcements; the raw JSON string is returned unparsed.
     */
    public static Observable<String> requestNotice() {
        return EasyHttp.get(URL_NOTICE)
                .execute(String.class);
    }

    /**
     * GET with the token header; it does not remove the local token, which is left to the caller.
     */
    public static Observable<String> requestLogout() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_LOGOUT)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Posts a complaint as phone, content and type form fields with the token header.
     */
    public static Observable<String> requestUserComplaint(String content, String phone, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("content", content);
        params.put("type", type);

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_USER_COMPLAINTS)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * No token is sent here; the server sees only the market channel name.
     */
    public static Observable<String> requestWebDownloadControl() {
        return EasyHttp.post(URL_WEB_DOWNLOAD_CONTROL)
                .headers("MARKETCHANNEL", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    /**
     * Sends four headers: the token, the app version name, a fixed channel value and the market
     * channel name from VersionUtils.
     */
    public static Observable<String> requestProduct() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_PRODUCT)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    /**
     * Same four headers as requestProduct, aimed at the singular tab-list action.
     */
    public static Observable<String> requestMainWithToken() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_CREDIT_SWITCH)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    /**
     * Same as requestMainWithToken but aimed at the plural tab-list action.
     */
    public static Observable<String> requestCreditList() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_NEW_CREDIT_SWITCH)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    /**
     * GET with only the token header.
     */
    public static Observable<String> requestBorrowing() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_BORROWING)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Token-only GET of the listing switch.
     */
    public static Observable<String> requestAuthSwitch() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_AUTH_SWITCH)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Fetches the top-level region list; its area_id values feed requestGetshi.
     */
    public static Observable<String> requestGetshen() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_SHEN)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Posts the chosen area_id to get its sub-regions, with the token header.
     */
    public static Observable<String> requestGetshi(String area_id) {
        Map<String, String> params = new HashMap<>();
        params.put("area_id", area_id);
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_SHI)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Anonymous POST for the popup content.
     */
    public static Observable<String> requestShowPopup() {
        return EasyHttp.post(URL_SHOW_POPUP)
                .execute(String.class);
    }

    /**
     * The type argument is posted as a form field to filter the product list.
     */
    public static Observable<String> requestCreditProductList(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_CREDIT_PRODUCT_LIST)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * 获取验证码
     */
    public static Observable<String> requestGetSmsCode(String phoneNum, String captcha) {
        // No token header, since this runs before login; the phone and captcha are sent as form
        // fields.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("captcha", captcha);

        return EasyHttp.post(URL_GET_SMS_CODE)
                .params(params)
                .execute(String.class);
    }

    /**
     * Posts five card fields under their own Java parameter names as keys, with the token header.
     */
    public static Observable<String> requestAddbankCard(String number, String bankNameString, String bankIDString, String cardNameString, String cardTypeString) {
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        params.put("number", number);
        params.put("bankNameString", bankNameString);
        params.put("bankIDString", bankIDString);
        params.put("cardNameString", cardNameString);
        params.put("cardTypeString", cardTypeString);

        return EasyHttp.post(URL_GETBANKURL)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Second binding step: submits the received code as verifyCode.
     */
    public static Observable<String> requestBbankCard(String code) {
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        params.put("verifyCode", code);
        return EasyHttp.post(URL_GETBINDBANKURL)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * First binding step: sends the phone number so the server can deliver a code.
     */
    public static Observable<String> requestBbankSendCode(String phone) {
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        params.put("phone", phone);
        return EasyHttp.post(URL_BANK_CARD)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * The parameter map stays empty, so only the token header identifies the user.
     */
    public static Observable<String> requestLookbankCard() {
        Map<String, String> params = new HashMap<>();
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_GETBINDBANKLOOK)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Submits one step of the personal-info form; type selects which of the many arguments go into
     * the map, and the rest are ignored.
     */
    public static Observable<String> requestPersoncomit(String type, int hy, int xueli, String dwmx, String dwdh, String zylx, String swzy, String contacts_rela1, String contacts_name1, String contacts_phone1, String contacts_rela2, String contacts_name2, String contacts_phone2, String contacts_rela3, String contacts_name3, String contacts_phone3, String zp1, String zp2, String score, String shen, String shi, String qu, String adress, String companyaddress) {
        /**
         公共参数类型 type complete
         只能填一个
         */

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());

        // type is always sent; a null type throws at the first equals call, and an unknown type
        // sends only type itself.
        Map<String, String> params = new HashMap<>();
        params.put("type", type);

        // The complete step sends the residence region and address; "" + turns a null argument
        // into the text "null".
        if (type.equals("complete")) {
            params.put("", "" + hy);
            params.put("", "" + xueli);
            params.put("livep", "" + shen);
            params.put("livec", "" + shi);
            params.put("livea", "" + qu);
            params.put("liveaddress", "" + adress);
        } else if (type.equals("is_company")) {
            params.put("", dwmx);
            params.put("", dwdh);
            params.put("", zylx);
            params.put("", swzy);
            params.put("companyaddress", companyaddress);
        } else if (type.equals("is_auth")) {
            params.put("contacts_rela1", contacts_rela1);
            params.put("contacts_name1", contacts_name1);
            params.put("contacts_phone1", contacts_phone1);

            params.put("contacts_rela2", contacts_rela2);
            params.put("contacts_name2", contacts_name2);
            params.put("contacts_phone2", contacts_phone2);

            params.put("contacts_rela3", contacts_rela3);
            params.put("contacts_name3", contacts_name3);
            params.put("contacts_phone3", contacts_phone3);
        } else if (type.equals("is_face")) {
            params.put("liveimage1", zp1);
            params.put("liveimage2", zp2);
            params.put("score", score);
        }

        // Version and device model travel as headers with the token, not as form fields.
        String appVersionName = PackageUtils.getVersionName(ContextHolder.getContext());
        String phone_model = SystemUtils.getSystemModel();
        return EasyHttp.post(URL_PERSONINFO)
                .headers("token", token)
                .headers("version", appVersionName)
                .headers("phone_model", phone_model)
                .params(params)
                .execute(String.class);

    }

    /**
     * Posts the recognised identity-card fields plus location, and also adds the device serial
     * under logincode.
     */
    public static Observable<String> requestSfzmsgcomit(String name, String card, String latitude, String longitude, String zidcardurl, String fidcardurl, String address, String validdate, String nation, String birthday, String sex, String qzjg, String accurate, String cityname) {
        Map<String, String> params = new HashMap<>();
        params.put("card", card);
        params.put("name", name);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("zidcardurl", zidcardurl);
        params.put("fidcardurl", fidcardurl);
        params.put("address", address);
        params.put("validdate", validdate);
        params.put("nation", nation);
        params.put("birthday", birthday);
        params.put("", sex);
        params.put("", qzjg);
        params.put("accurate", accurate);
        params.put("cityname", cityname);
        // "" + converts a null serial into the text "null" instead of omitting the key.
        params.put("logincode", "" + getDeviceSN());

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_SFZMSG)
                .headers("token", token)
                .params(params)
                .execute(String.class);

    }

    /**
     * Returns Build.SERIAL as reported by the platform; the value can differ by Android release
     * and permissions.
     */
    public static String getDeviceSN() {
        return Build.SERIAL;
    }

    /**
     * Token-only POST of the basic state.
     */
    public static Observable<String> requestState() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());

        return EasyHttp.post(URL_STATE)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Token-only POST of the basic-auth result.
     */
    public static Observable<String> requestStateResult() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());

        return EasyHttp.post(URL_BASIC_AUTH_RESULT)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Posts the given order number under the lowercase key orderno, with the token header.
     */
    public static Observable<String> requestDindanState(String Orderno) {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        Map<String, String> params = new HashMap<>();
        params.put("orderno", Orderno);
        return EasyHttp.post(URL_QUERY_ORDER)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Token-only POST of the account lookup.
     */
    public static Observable<String> requestStateMoney() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());

        return EasyHttp.post(URL_ACCOUNT_BY_CHANNEL_UID)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Logs in or registers with phone and SMS code; the channel code and oaid are added only when
     * they are available, and no token header is sent.
     */
    public static Observable<String> requestLoginAndRegister(String phoneNum, String smsCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("verify_code", smsCode);
        String channelName = VersionUtils.getChannelName(ContextHolder.getContext());
        // Channel matching ignores case, so "vivo" and "VIVO" both match; a channel that matches
        // no branch adds no code.
        if (!TextUtils.isEmpty(channelName)) {
            if ("".equalsIgnoreCase(channelName)) {
                params.put("", "356");
            } else if ("VIVO".equalsIgnoreCase(channelName)) {
                params.put("", "353");
            } else if ("OPPO".equalsIgnoreCase(channelName)) {
                params.put("", "355");
            } else if ("".equalsIgnoreCase(channelName)) {
                params.put("", "354");
            } else if ("".equalsIgnoreCase(channelName)) {
                params.put("", "390");
            }
        }
        // oaid is sent only when one was saved earlier under sp_oaid; an empty value leaves the
        // key out entirely.
        String oaid = SPUtils.getString("sp_oaid", "", ContextHolder.getContext());
        if (!TextUtils.isEmpty(oaid)) {
            params.put("oaid", oaid);
        }

        return EasyHttp.post(URL_LOGIN_AND_REGISTER)
                .params(params)
                .execute(String.class);
    }

    /**
     * Posts an item price for an instalment trial, with the token header.
     */
    public static Observable<String> requestFenqi(String itemPrice) {
        Map<String, String> params = new HashMap<>();
        params.put("itemPrice", itemPrice);

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_BIG_TRIAL)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Fetches the repayment plan for one order number.
     */
    public static Observable<String> requestFenqiSHow(String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_REPAY_PLANS_INFO)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Posts the chosen periodList and orderNo to get a repayment address; periodList is forwarded
     * in the caller's own format.
     */
    public static Observable<String> requestFenqiHuankuan(String periodList, String orderNo) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("periodList", periodList);

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_REPAYMENT_ADDRESS)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Looks up region codes for an address name, with the token header.
     */
    public static Observable<String> requestSSQCode(String addressName) {
        Map<String, String> params = new HashMap<>();
        params.put("addressName", addressName);

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_ADDRESS_CODE)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Registers with the GPS coordinates and the province, city and district names, all sent as
     * strings with the token header.
     */
    public static Observable<String> requestJDDRegister(String gpsLng, String gpsLat, String gpsAddress, String gpsProvince, String gpsCity, String gpsDistrict) {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());

        Map<String, String> params = new HashMap<>();
        params.put("gpsLng", gpsLng);
        params.put("gpsLat", gpsLat);
        params.put("gpsAddress", gpsAddress);
        params.put("gpsProvince", gpsProvince);
        params.put("gpsCity", gpsCity);
        params.put("gpsDistrict", gpsDistrict);

        return EasyHttp.post(URL_LOGIN_JDD)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Submits a loan order: location names and their codes, IP, app name, amount, device type and
     * purpose are forwarded unchanged as form fields.
     */
    public static Observable<String> requestJDDJK(String gpsaddress, String gpsCity, String gpsCityCode, String gpsDistrict, String gpsDistrictCode, String gpsLat, String gpsLng, String gpsProvince, String gpsProvinceCode, String iPAddress, String appName, String applyamount, String devicetype, String loanPurpose) {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());

        Map<String, String> params = new HashMap<>();
        //地址变量
        params.put("gpsaddress", gpsaddress);
        params.put("gpsCity", gpsCity);
        params.put("gpsCityCode", gpsCityCode);
        params.put("gpsDistrict", gpsDistrict);
        params.put("gpsDistrictCode", gpsDistrictCode);

        params.put("gpsLng", gpsLng);
        params.put("gpsLat", gpsLat);
        params.put("gpsProvinceCode", gpsProvinceCode);
        params.put("gpsProvince", gpsProvince);
        params.put("iPAddress", iPAddress);
        params.put("appName", appName);

        params.put("applyamount", applyamount);
        params.put("devicetype", devicetype);
        params.put("loanPurpose", loanPurpose);

        return EasyHttp.post(URL_LOGIN_JDDJK)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Token-only POST of the credit product data.
     */
    public static Observable<String> requestCreditData() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_CREDIT_DATA)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Anonymous POST filtered by catid.
     */
    public static Observable<String> requestCategoryData(String catid){
        Map<String, String> params = new HashMap<>();
        params.put("catid", catid);

        return EasyHttp.post(URL_CATEGORY_DATA)
                .params(params)
                .execute(String.class);
    }

    /**
     * Posts the product id as show_id; goProDetail and goCreditProDetail consume the response.
     */
    public static Observable<String> requestShowDetail(String proId) {
        Map<String, String> params = new HashMap<>();
        params.put("show_id", proId);

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_SHOW_DETAIL)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Banner detail request used by goMainProDetail and countCreditDetail.
     */
    public static Observable<String> requestMainShowDetail(String proId) {
        Map<String, String> params = new HashMap<>();
        params.put("", proId);

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_SHOW_MAIN_DETAIL)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Fetches product detail and navigates: result code 1 opens data.url in WebViewActivity, any
     * other code clears the token and opens login. The caller should dispose the returned
     * Disposable when the context goes away.
     */
    public static Disposable goProDetail(Context context, String proId) {
        return requestShowDetail(proId)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // A malformed response throws here; RxJava sends it to the error consumer, so
                    // the user sees the retry toast.
                    JSONObject jsonObject = new JSONObject(response);
                    int result = JsonUtils.parseResultCode(response);
                    if (1 == result) {
                        String proLink = JsonUtils.parseJsonString(JsonUtils.parseJsonObject(jsonObject, "data"), "url");

                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("web_url", proLink);
                        context.startActivity(intent);
                    } else {
                        // Any non-1 result is treated as an expired session, so the token is
                        // removed before the login screen opens.
                        SPUtils.remove("token", context);
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        context.startActivity(intent);
                    }

                }, throwable -> {
                    // Network errors and parse errors thrown in the success lambda both end here.
                    ToastUtils.showToastMessage(context, "加载失败，请重试！");
                });
    }

    /**
     * Same flow as goProDetail, but an Activity is needed so the web page can report back through
     * onActivityResult with CreditFragment.CREDIT_PRO_DETAIL.
     */
    public static Disposable goCreditProDetail(Activity context, String proId) {
        return requestShowDetail(proId)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = JsonUtils.parseResultCode(response);
                    if (1 == result) {
                        String proLink = JsonUtils.parseJsonString(JsonUtils.parseJsonObject(jsonObject, "data"), "url");

                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("web_url", proLink);
                        // The result returns to this Activity with that request code; the login
                        // redirect below is a plain start and returns no result.
                        context.startActivityForResult(intent, CreditFragment.CREDIT_PRO_DETAIL);
                    } else {
                        SPUtils.remove("token", context);
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        context.startActivity(intent);
                    }

                }, throwable -> {
                    ToastUtils.showToastMessage(context, "加载失败，请重试！");
                });
    }

    /**
     * Same flow as goProDetail but uses the banner detail request.
     */
    public static Disposable goMainProDetail(Context context, String proId) {
        return requestMainShowDetail(proId)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = JsonUtils.parseResultCode(response);
                    if (1 == result) {
                        String proLink = JsonUtils.parseJsonString(JsonUtils.parseJsonObject(jsonObject, "data"), "url");

                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("web_url", proLink);
                        context.startActivity(intent);
                    } else {
                        SPUtils.remove("token", context);
                        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                        context.startActivity(intent);
                    }

                }, throwable -> {
                    ToastUtils.showToastMessage(context, "加载失败，请重试！");
                });
    }

    /**
     * Fires the banner detail request only for its server-side effect and ignores the reply.
     */
    public static Disposable countCreditDetail(Context context, String proId) {
        // The empty error consumer must stay: without one, RxJava reports a failed request as an
        // unhandled OnErrorNotImplementedException.
        return requestMainShowDetail(proId)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {

                }, throwable -> {

                });
    }

    /**
     * GET with the token, version, fixed channel and market channel headers.
     */
    public static Observable<String> requestGoMarket(){
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_GO_MARKET)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    /**
     * Same headers as requestGoMarket against the switch action.
     */
    public static Observable<String> requestGoMarketWithToken() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.get(URL_GO_MARKET_WITH_TOKEN)
                .headers("token", token)
                .headers("version", PackageUtils.getVersionName(ContextHolder.getContext()))
                .headers("channel", "10035")
                .headers("marketchannel", VersionUtils.getChannelName(ContextHolder.getContext()))
                .execute(String.class);
    }

    /**
     * Token-only POST of the home user info.
     */
    public static Observable<String> requestUserInfo() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_USER_INFO)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Token-only POST of the admittance check.
     */
    public static Observable<String> requestCangetIn() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_CANIN)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Anonymous GET for the H5 configuration.
     */
    public static Observable<String> requestH5() {
        return EasyHttp.get(URL_H5)
                .execute(String.class);
    }

    /**
     * Login variant where the token is a form field along with type android; channel and oaid are
     * added under the same rules as requestLoginAndRegister.
     */
    public static Observable<String> requestSyLogin(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("type", "android");
        String channelName = VersionUtils.getChannelName(ContextHolder.getContext());
        if (!TextUtils.isEmpty(channelName)) {
            if ("".equalsIgnoreCase(channelName)) {
                params.put("", "356");
            } else if ("VIVO".equalsIgnoreCase(channelName)) {
                params.put("", "353");
            } else if ("OPPO".equalsIgnoreCase(channelName)) {
                params.put("", "355");
            } else if ("".equalsIgnoreCase(channelName)) {
                params.put("", "354");
            } else if ("".equalsIgnoreCase(channelName)) {
                params.put("", "390");
            }
        }
        // oaid is included only when it was saved earlier.
        String oaid = SPUtils.getString("sp_oaid", "", ContextHolder.getContext());
        if (!TextUtils.isEmpty(oaid)) {
            params.put("oaid", oaid);
        }

        return EasyHttp.post(URL_SY_LOGIN)
                .params(params)
                .execute(String.class);
    }

    /**
     * Identifies the user by the stored phone rather than a token; that phone is empty or default
     * if none was saved.
     */
    public static Observable<String> requestAuth(String name, String num) {
        Map<String, String> params = new HashMap<>();
        String phone = SPUtils.getString("phone", "", ContextHolder.getContext());
        params.put("phone", phone);
        params.put("name", name);
        params.put("", num);

        return EasyHttp.post(URL_AUTH)
                .params(params)
                .execute(String.class);
    }

    /**
     * Sends only the stored phone and no token header.
     */
    public static Observable<String> requestUserStatus() {
        Map<String, String> params = new HashMap<>();
        String phone = SPUtils.getString("phone", "", ContextHolder.getContext());
        params.put("phone", phone);

        return EasyHttp.post(URL_USER_STATUS)
                .params(params)
                .execute(String.class);
    }

    /**
     * Same phone-only POST as requestUserStatus against the home counting action.
     */
    public static Observable<String> requestCountMore() {
        Map<String, String> params = new HashMap<>();
        String phone = SPUtils.getString("phone", "", ContextHolder.getContext());
        params.put("phone", phone);

        return EasyHttp.post(URL_COUNT_MORE)
                .params(params)
                .execute(String.class);
    }

    /**
     * Anonymous GET of home content.
     */
    public static Observable<String> requestMain() {
        return EasyHttp.get(URL_MAIN)
                .execute(String.class);
    }

    /**
     * Posts the real name and identity number with the token header.
     */
    public static Observable<String> requestNameCard(String name, String card) {
        Map<String, String> params = new HashMap<>();
        //有token.
        params.put("real_name", name);
        params.put("id_number", card);

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_NAME_CARD)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Integer answers are sent as decimal strings, for example 3 becomes "3".
     */
    public static Observable<String> requestAuthInfo(String residence_city, int sesame_score, int occupation_info, int property_status, int vehicle_status, int social_security, int provident_fund) {
        Map<String, String> params = new HashMap<>();
        //有token.
        params.put("residence_city", residence_city);
        // loan_amount and life_insurance are fixed values rather than arguments, so every call
        // sends "2" and "1".
        params.put("loan_amount", "2");
        params.put("sesame_score", String.valueOf(sesame_score));
        params.put("occupation_info", String.valueOf(occupation_info));
        params.put("property_status", String.valueOf(property_status));
        params.put("vehicle_status", String.valueOf(vehicle_status));
        params.put("social_security", String.valueOf(social_security));
        params.put("provident_fund", String.valueOf(provident_fund));
        params.put("life_insurance", "1");

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_AUTH_INFO)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Sends the id in a single form field with the token header.
     */
    public static Observable<String> requestJoint(String id) {
        Map<String, String> params = new HashMap<>();
        //有token.
        params.put("", id);

        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_JOINT_COMM)
                .headers("token", token)
                .params(params)
                .execute(String.class);
    }

    /**
     * Token-only POST of the member status.
     */
    public static Observable<String> requestMemberStatus() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_MEMBER_STATUS)
                .headers("token", token)
                .execute(String.class);
    }

    /**
     * Token-only POST of the general status.
     */
    public static Observable<String> requestStatus() {
        String token = SPUtils.getString("token", "", ContextHolder.getContext().getApplicationContext());
        return EasyHttp.post(URL_STATUS)
                .headers("token", token)
                .execute(String.class);
    }
}
