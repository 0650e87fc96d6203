package com.tortebex.team.constants;

/**
 * Changing a string value here breaks reads of anything already stored or passed under the old
 * key.
 */
public interface AppConstant {
    public static final String LOG_TAG = "hmh";
    /*SP Key*/
    String TOKEN = "token"; //token
    String NAME = "name"; //管理员名字
    String PHONE = "phone"; //管理员手机
    /*SP Key*/

    String CODE = "code";//用于跳转页面 带回的参数
    String FUNCTION_NUM = "function_num";//功能码

    /*SP Key*/
    String IS_AGREE_PRIVACY = "is_agree_privacy"; //是否同意隐私政策
    String IS_WEB_AGREE_PRIVACY = "is_web_agree_privacy"; //webview 是否同意隐私政策
    /*SP Key*/


    /*证件号码*/
    String IDCARD = "idcard";
    String UPLOAD_OAID_ID = "upload_oaid_ID";



}
