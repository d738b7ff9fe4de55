package com.seltarel.lib_base.net;

import com.google.gson.JsonElement;

/**
 * 接口返回 {"code": int, "msg": string, "data": any}，data 以 JSON 文本交给调用方解析
 */
public class BaseBack {
    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data == null || data.isJsonNull() ? null : data.toString();
    }
}
