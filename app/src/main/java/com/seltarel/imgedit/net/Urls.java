/*
 * Holds the fixed endpoint addresses that Api sends to, most of them built by appending a path to
 * the single HOST base, so moving that server changes them all together.
 */
package com.seltarel.imgedit.net;

public class Urls {

    /**
     * HOST ends with a slash, so appended paths such as send_sms_code must not begin with one, or
     * the address would contain a double slash.
     */
    public static final String HOST = "https://www.imgedit-api.example/index/Api/";
    public static final String IMG_HOST = "https://www.imgedit-api.example";
    public static final String getVipData = HOST + "get_device_vip";
    public static final String UPLOAD = HOST + "app/tool/uploadImage";

    public static final String SEND_CODE_URL = HOST + "send_sms_code";//发送验证码
    public static final String LOGIN_URL = HOST + "login_by_password";//登录
    public static final String RIGISTER_URL = HOST + "register";//注册
    public static final String MINE_DATA_URL = HOST + "get_user_info";//获取个人资料信息
    public static final String COLLECT_URL = HOST + "get_collect_broatcasts";//收藏列表
    public static final String CHECK_CODE_URL = HOST + "find_password_step1";//效验验证码
    public static final String FORGET_PASSWORD_URL = HOST + "find_password_step2";//找回密码
    public static final String EDIT_MINE_DATA_URL = HOST + "edit_user_info";//编辑个人资料
    public static final String PLAY_LIST_URL = HOST + "broatcast_list";//转播列表
    public static final String PLAY_DETAIL_URL = HOST + "broatcast_info";//转播详情
    public static final String COMMENT_LIST_URL = HOST + "comment_list";//评论列表
    public static final String COMMENT_PUSH_URL = HOST + "comments";//发布评论
    public static final String BG_SWITCH = HOST + "get_param_value";//获取背景图的开关
    public static final String VIP = HOST + "set_vip";//设置vip状态
    
    
    /**
     * The pay and statistics addresses are written out in full rather than built from HOST, so
     * changing HOST or IMG_HOST does not move them.
     */
    public static final String WX_PAY = "https://www.imgedit-api.example/index/Pay/wx_pay";//微信支付
    public static final String ZFB_PAY = "https://www.imgedit-api.example/index/Pay/ali_pay";//支付宝支付
    public static final String VIPSTATISTICS = "https://app.stats-service.example/post_order";//Vip统计
    public static final String DOWNLOADSTATISTICS = "https://app.stats-service.example/download_statistics";//下载统计


    /**
     * BDURL and BDIMGURL point to a separate external host, a token address followed by an image
     * address, and are independent of HOST.
     */
    public static final String BDURL = "https://aip.baidubce.com/oauth/2.0/token";
    public static final String BDIMGURL = "https://aip.baidubce.com/rest/2.0/image-classify/v1/body_seg";

}
