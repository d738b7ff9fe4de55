/*
 * Base for API classes: holds the context, a parameter map subclasses can fill, a LibRequest to
 * send with, and a Gson for parsing.
 */
package com.seltarel.lib_base.net;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class LibApi {
    protected Context context;
    protected TreeMap<String, Object> map = new TreeMap<>();
    protected LibRequest request = new LibRequest();
    protected Gson gson = new Gson();

    public LibApi(Context context) {
        this.context = context;
    }

    /**
     * 是否跟随 HTTP 重定向
     */
    public void setRedirect(boolean redirect) {
        request.setRedirect(redirect);
    }

    public <T> List<T> checkList(List<T> list) {
        // Null becomes a new empty list, so callers can iterate without checks.
        return list == null ? new ArrayList<>() : list;
    }
}
