/*
 * Lets a system property send every URL passed through resolve to another server.
 */
package com.seltarel.lib_base.net;

/**
 * 系统属性 imgedit.server（如 http://127.0.0.1:18765）设置时，地址的 scheme+host+port 换成它，路径和参数不变
 */
public class HostSetting {
    public static String resolve(String url) {
        String server = System.getProperty("imgedit.server");
        int scheme = url.indexOf("://");
        // When the property is unset, or the URL has no scheme, the URL passes through unchanged.
        if (server == null || server.isEmpty() || scheme < 0) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return server + url.substring(end);
    }
}
