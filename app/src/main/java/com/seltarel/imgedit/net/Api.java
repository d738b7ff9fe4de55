/*
 * Wraps each server endpoint the app calls in one method, and each follows the same path. It fills
 * the inherited parameter map, sends it through the inherited request object as a GET or POST, and
 * hands a typed result to an IBaseRequestImp callback. On success most methods parse
 * BaseBack.getData() into a bean with the inherited gson, while others pass the raw BaseBack back.
 * On failure most show a short toast with the server message before forwarding the code and
 * message, but the VIP lookup and the two statistics reports skip the toast. The map is one object
 * shared by all methods, and most clear it first, so its contents belong to the latest call;
 * editMineData instead sends a map the caller builds.
 */
package com.seltarel.imgedit.net;

import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.seltarel.imgedit.beans.CollectBean;
import com.seltarel.imgedit.beans.CommunityBean;
import com.seltarel.imgedit.beans.LoginBean;
import com.seltarel.imgedit.beans.MineDataBean;
import com.seltarel.imgedit.beans.ObjectBean;
import com.seltarel.imgedit.beans.PlayBean;
import com.seltarel.imgedit.beans.PlayDetailBean;
import com.seltarel.imgedit.beans.SwitchBean;
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp;
import com.seltarel.lib_base.net.ARequstCall;
import com.seltarel.lib_base.net.BaseBack;
import com.seltarel.lib_base.net.LibApi;
import com.seltarel.lib_base.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Extends LibApi, so the map, request, gson and context used below come from that base class
 * rather than being declared here.
 */
public class Api extends LibApi {


    public Api(Context context) {
        super(context);
    }

    /**
     * 下载图片
     *
     * @param url
     * @param filePath
     * @param fileName
     * @param request
     */
    public void download(String url, String filePath, String fileName, IBaseRequestImp<File> request) {
        LogUtils.e("开始下载图片到本地");
        // The map is cleared even though downLoadGet is not given it, so leftovers from an earlier
        // call do not linger.
        map.clear();
        // mkdirs also creates any missing parent folders, so a nested path such as a/b is built in
        // one call when neither level exists.
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // .nomedia 文件使该目录不被媒体库扫描
        file = new File(filePath, ".nomedia");
        // The marker file is only created when absent; if creation throws IOException the trace is
        // printed and the download still goes ahead.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The caller's callback is handed straight to downLoadGet, so success and error reach it
        // without passing through any callback defined in this class.
        this.request.downLoadGet(url, filePath, fileName, request);
    }

    /**
     * 上传图片
     *
     * @param path
     * @param request
     */
    public void upload(String path, IBaseRequestImp<List<String>> request) {
        // Wraps the single path in a one-element list, so single and batch uploads share the same
        // request and response handling.
        List<String> list = new ArrayList<>();
        list.add(path);
        upload(list, request);
    }

    /**
     * 上传图片
     *
     * @param list
     * @param iBaseRequestImp
     */
    public void upload(List<String> list, IBaseRequestImp<List<String>> iBaseRequestImp) {
        // A null or empty list never reaches the server: the callback gets an empty list at once,
        // before this method returns, and the shared map is left untouched.
        if (list == null || list.size() == 0) {
            iBaseRequestImp.onRequestSuccess(new ArrayList<>());
            return;
        }
        map.clear();
        for (int i = 0; i < list.size(); i++) {
            // Each file gets an indexed key in list order, so a two-path list sends image[0] and
            // image[1]; the values are File objects, not path strings.
            map.put("image[" + i + "]", new File(list.get(i)));
        }
        request.sendPost(Urls.UPLOAD, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                // The data field is read as a JSON array of strings through a TypeToken, which
                // keeps the generic List<String> type that a plain class literal would lose.
                List<String> urls = gson.fromJson(bean.getData(), new TypeToken<List<String>>() {
                }.getType());
                // The parsed list goes through checkList from the base class before it reaches the
                // caller.
                iBaseRequestImp.onRequestSuccess(checkList(urls));
            }

            @Override
            public void onFailedCall(int code, String msg) {
                // On failure the server message is shown as a short toast, then the same code and
                // message are forwarded; most methods below repeat this pattern.
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }


    /**
     * 登录
     *
     * @param mobile
     * @param password
     * @param iBaseRequestImp
     */
    public void toLogin(String mobile, String password, IBaseRequestImp<LoginBean> iBaseRequestImp) {
        map.clear();
        // The same app_id value is sent by eight requests here: login, send code, register, check
        // code, play list, background, pay status and VIP lookup.
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", mobile);
        map.put("password", password);
        request.sendPost(Urls.LOGIN_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                // Gson maps the data field onto LoginBean, so the field names in LoginBean decide
                // which JSON keys are read.
                LoginBean loginBean = gson.fromJson(bean.getData(), LoginBean.class);
                iBaseRequestImp.onRequestSuccess(loginBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile
     * @param type
     * @param iBaseRequestImp
     */
    public void sendCode(String mobile, int type, IBaseRequestImp<BaseBack> iBaseRequestImp) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", mobile);
        // type is stored as an int, unlike the string fields beside it; the values it can take are
        // decided by callers and the server.
        map.put("type", type);
        request.sendPost(Urls.SEND_CODE_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                // The raw BaseBack is returned without parsing its data, which leaves any
                // inspection to the caller.
                iBaseRequestImp.onRequestSuccess(bean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 注册
     *
     * @param mobile
     * @param code
     * @param password
     * @param iBaseRequestImp
     */
    public void toRegister(String mobile, String code, String password, IBaseRequestImp<BaseBack> iBaseRequestImp) {
        // The code and the new password go in one POST; nothing here validates either, so any
        // checking happens on the server.
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("password", password);
        request.sendPost(Urls.RIGISTER_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                iBaseRequestImp.onRequestSuccess(bean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 获取个人资料信息
     *
     * @param iBaseRequestImp
     */
    public void mineData(IBaseRequestImp<MineDataBean> iBaseRequestImp) {
        map.clear();
        // A GET with no parameters of its own: the map is cleared and nothing is added before
        // sending.
        request.sendGet(Urls.MINE_DATA_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                MineDataBean mineDataBean = gson.fromJson(bean.getData(), MineDataBean.class);
                iBaseRequestImp.onRequestSuccess(mineDataBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 收藏列表
     *
     * @param page
     * @param iBaseRequestImp
     */
    public void collectData(int page, IBaseRequestImp<CollectBean> iBaseRequestImp) {
        map.clear();
        map.put("page", page);
        // page is sent exactly as given, with no bounds check, so the first page number is
        // whatever the server expects.
        request.sendPost(Urls.COLLECT_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                CollectBean collectBean = gson.fromJson(bean.getData(), CollectBean.class);
                iBaseRequestImp.onRequestSuccess(collectBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 效验验证码
     *
     * @param mobile
     * @param code
     * @param iBaseRequestImp
     */
    public void checkCode(String mobile, String code, IBaseRequestImp<ObjectBean> iBaseRequestImp) {
        // Pairs with forgetPassWord through the find_password_step1 and step2 endpoints: this step
        // sends mobile and code, and the second sends user_id and the new password.
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("mobile", mobile);
        map.put("code", code);
        request.sendPost(Urls.CHECK_CODE_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                ObjectBean objectBean = gson.fromJson(bean.getData(), ObjectBean.class);
                iBaseRequestImp.onRequestSuccess(objectBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 找回密码
     *
     * @param userId
     * @param password
     * @param iBaseRequestImp
     */
    public void forgetPassWord(String userId, String password, IBaseRequestImp<BaseBack> iBaseRequestImp) {
        map.clear();
        // Unlike the first recovery step, no app_id or mobile is sent, only the user id and the
        // new password.
        map.put("user_id", userId);
        map.put("password", password);
        request.sendPost(Urls.FORGET_PASSWORD_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                iBaseRequestImp.onRequestSuccess(bean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 编辑个人信息
     *
     * @param map
     * @param iBaseRequestImp
     */
    public void editMineData(TreeMap<String, Object> map, IBaseRequestImp<BaseBack> iBaseRequestImp) {
        // The map parameter shadows the inherited field, so the caller's TreeMap is sent as built
        // and the shared map is neither cleared nor filled.
        request.sendPost(Urls.EDIT_MINE_DATA_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                iBaseRequestImp.onRequestSuccess(bean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 转播列表
     *
     * @param page
     * @param iBaseRequestImp
     */
    public void playList(int page, IBaseRequestImp<PlayBean> iBaseRequestImp) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("page", page);
        request.sendGet(Urls.PLAY_LIST_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                // The whole page is parsed into PlayBean and returned as is, unlike commentList,
                // which unwraps an inner list.
                PlayBean playBean = gson.fromJson(bean.getData(), PlayBean.class);
                iBaseRequestImp.onRequestSuccess(playBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 转播详情
     *
     * @param brocastId
     */
    public void playDetail(String brocastId, IBaseRequestImp<PlayDetailBean> iBaseRequestImp) {
        map.clear();
        // The key broatcast_id is also used by commentList and pushComment, so all three must
        // change together if the server key changes.
        map.put("broatcast_id", brocastId);
        request.sendGet(Urls.PLAY_DETAIL_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                PlayDetailBean playDetailBean = gson.fromJson(bean.getData(), PlayDetailBean.class);
                iBaseRequestImp.onRequestSuccess(playDetailBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 评论列表
     *
     * @param brocastId
     * @param page
     * @param iBaseRequestImp
     */
    public void commentList(String brocastId, int page, IBaseRequestImp<List<CommunityBean.DataBean>> iBaseRequestImp) {
        map.clear();
        map.put("broatcast_id", brocastId);
        map.put("page", page);
        request.sendGet(Urls.COMMENT_LIST_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                CommunityBean communityBean = gson.fromJson(bean.getData(), CommunityBean.class);
                // Only the inner list from CommunityBean.getData() reaches the caller; anything
                // else on the outer bean is dropped.
                iBaseRequestImp.onRequestSuccess(communityBean.getData());
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 发布评论
     *
     * @param brocastId
     * @param text
     * @param iBaseRequestImp
     */
    public void pushComment(String brocastId, String text, IBaseRequestImp<BaseBack> iBaseRequestImp) {
        map.clear();
        map.put("broatcast_id", brocastId);
        // The text is sent as given under content; an empty string is not filtered out here.
        map.put("content", text);
        request.sendGet(Urls.COMMENT_PUSH_URL, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                iBaseRequestImp.onRequestSuccess(bean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 获取背景图资源
     *
     * @param iBaseRequestImp
     */
    public void bgSwitch(IBaseRequestImp<SwitchBean> iBaseRequestImp) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        request.sendGet(Urls.BG_SWITCH, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                // SwitchBean is filled straight from the data field, and no defaults are applied
                // here, so JSON keys that are absent leave their fields unset.
                SwitchBean switchBean = gson.fromJson(bean.getData(), SwitchBean.class);
                iBaseRequestImp.onRequestSuccess(switchBean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 更改vip状态
     *
     * @param type
     * @param iBaseRequestImp
     */
    public void setVip(String type, IBaseRequestImp<BaseBack> iBaseRequestImp) {
        map.clear();
        // type is sent as a string under is_vip; its accepted values are defined by callers and
        // the server.
        map.put("is_vip", type);
        request.sendPost(Urls.VIP, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                iBaseRequestImp.onRequestSuccess(bean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * 上传成为vip的支付状态
     * @param order_amount     订单金额
     * @param type
     * @param iBaseRequestImp
     */
    public void setPayStatus(String deviceId,String order_amount,  String type, String expiredTime, String Url, IBaseRequestImp<BaseBack> iBaseRequestImp) {
        // The target address is the caller's Url argument rather than a Urls constant, so this one
        // method serves whichever pay endpoint is passed in.
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        map.put("device_id", deviceId);
        map.put("vip_expired_at", expiredTime);
        map.put("order_amount", order_amount);
        // The type argument travels under the key body, not under a key named type.
        map.put("body",type);
        request.sendPost(Url, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                iBaseRequestImp.onRequestSuccess(bean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                ToastUtil.showShort(context, msg);
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }


    /**
     * 获取当前用户可能的vip状态
     *
     * @param type0
     * @param iBaseRequestImp
     */
    public void getAllVip(String type0, IBaseRequestImp<BaseBack> iBaseRequestImp) {
        map.clear();
        map.put("app_id", "YOUR_APP_ID");
        // The type0 argument is the value sent as device_id.
        map.put("device_id", type0);
        request.sendPost(Urls.getVipData, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                iBaseRequestImp.onRequestSuccess(bean);
            }

            // This failure path has no toast, so a failed lookup reaches only the callback and
            // shows the user nothing.
            @Override
            public void onFailedCall(int code, String msg) {
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }

    /**
     * vip统计上报
     *
     * @param DeviceId
     * @param PackageName
     * @param price
     * @param market
     * @param payment
     * @param iBaseRequestImp
     */
    public void statisticsOrder(String DeviceId, String PackageName, String price,   String market,
                                String payment,IBaseRequestImp<BaseBack> iBaseRequestImp) {
        map.clear();
        map.put("user_unique_id", DeviceId);
        map.put("package_name", PackageName);
        // app_name is fixed here rather than passed in, so every order report carries the same
        // name.
        map.put("app_name", "lrc图片调色工坊");
        map.put("price", price);
        map.put("market", market);
        map.put("payment", payment);
        // A fixed token goes with each report, and downLoadStatistics sends the same value.
        map.put("token", "YOUR_TOKEN");
        request.sendPost(Urls.VIPSTATISTICS, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                iBaseRequestImp.onRequestSuccess(bean);
            }

            // As in the download report, failure goes only to the callback, with no toast.
            @Override
            public void onFailedCall(int code, String msg) {
                iBaseRequestImp.onRequestError(code, msg);
            }
        });

    }


    /**
     * APP下载统计
     *
     * @param DeviceId
     * @param PackageName
     *
     * @param market
     * @param iBaseRequestImp
     */
    public void downLoadStatistics(String DeviceId, String PackageName, String market,
                                IBaseRequestImp<BaseBack> iBaseRequestImp) {
        // Sends the same identity fields as statisticsOrder, minus app_name, price and payment, to
        // a host outside HOST.
        map.clear();
        map.put("user_unique_id", DeviceId);
        map.put("package_name", PackageName);
        map.put("market", market);
        map.put("token", "YOUR_TOKEN");
        request.sendPost(Urls.DOWNLOADSTATISTICS, map, new ARequstCall<BaseBack>() {
            @Override
            public void onSuccessCall(BaseBack bean) {
                iBaseRequestImp.onRequestSuccess(bean);
            }

            @Override
            public void onFailedCall(int code, String msg) {
                iBaseRequestImp.onRequestError(code, msg);
            }
        });
    }
}
