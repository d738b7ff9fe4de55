/*
 * Sends form POSTs, GETs with query parameters and file downloads through OkHttp, rewriting each
 * URL with HostSetting first. Answers are parsed into BaseBack, and code 1 counts as success. Any
 * other code goes to onFailedCall with the server's code, while network failures and unreadable
 * bodies use code 0. Every callback is posted to the main looper, so callers may update views in
 * them. setRedirect swaps in a derived client for later calls on this instance only.
 */
package com.seltarel.lib_base.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.seltarel.lib_base.funinterfaces.IBaseRequestImp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp 请求，回调都在主线程
 */
public class LibRequest {
    /**
     * One client shared by all instances, so connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient client = CLIENT;

    public void setRedirect(boolean redirect) {
        // newBuilder keeps CLIENT's pool and dispatcher and changes only redirect handling.
        client = CLIENT.newBuilder().followRedirects(redirect).followSslRedirects(redirect).build();
    }

    /**
     * 表单 POST；参数里有 File 时用 multipart
     */
    public void sendPost(String url, Map<String, Object> map, ARequstCall<BaseBack> call) {
        // Any File value switches the whole body to multipart; for example, {name=a, img=File}
        // sends both entries as multipart parts.
        boolean multipart = false;
        for (Object value : map.values()) {
            multipart |= value instanceof File;
        }
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // Each file is sent under its own name with a generic binary type.
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(file, MediaType.parse("application/octet-stream")));
                } else if (value != null) {
                    builder.addFormDataPart(entry.getKey(), value.toString());
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Null values are skipped in both kinds of body rather than sent as text.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue().toString());
                }
            }
            body = builder.build();
        }
        send(new Request.Builder().url(HostSetting.resolve(url)).post(body).build(), call);
    }

    /**
     * GET，参数拼成 query
     */
    public void sendGet(String url, Map<String, Object> map, ARequstCall<BaseBack> call) {
        // HttpUrl.get throws on a malformed URL here, before any request is queued.
        HttpUrl.Builder builder = HttpUrl.get(HostSetting.resolve(url)).newBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue().toString());
            }
        }
        send(new Request.Builder().url(builder.build()).build(), call);
    }

    /**
     * 下载到 filePath/fileName
     */
    public void downLoadGet(String url, String filePath, String fileName, IBaseRequestImp<File> call) {
        Request request = new Request.Builder().url(HostSetting.resolve(url)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A network failure reports code 0 with the exception's text.
                handler.post(() -> call.onRequestError(0, message(e)));
            }

            @Override
            public void onResponse(Call c, Response response) {
                File file = new File(filePath, fileName);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status becomes an error, so no file is written.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The whole body is read into memory before the file is opened.
                    byte[] bytes = body.bytes();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    }
                } catch (IOException e) {
                    handler.post(() -> call.onRequestError(0, message(e)));
                    return;
                }
                // Success is posted only after the file stream has been closed.
                handler.post(() -> call.onRequestSuccess(file));
            }
        });
    }

    private void send(Request request, ARequstCall<BaseBack> call) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                handler.post(() -> call.onFailedCall(0, message(e)));
            }

            @Override
            public void onResponse(Call c, Response response) {
                BaseBack bean;
                try (ResponseBody body = response.body()) {
                    // A parse error, or a body that is not a JSON object, lands in the catch
                    // below.
                    bean = GSON.fromJson(body.string(), BaseBack.class);
                    // Gson returns null for an empty body, so that case becomes an error carrying
                    // the HTTP status.
                    if (bean == null) {
                        throw new JsonParseException("empty answer, HTTP " + response.code());
                    }
                } catch (Exception e) {
                    handler.post(() -> call.onFailedCall(0, message(e)));
                    return;
                }
                handler.post(() -> {
                    // Code 1 marks success; any other code passes through with its message, and a
                    // null message becomes an empty string.
                    if (bean.getCode() == 1) {
                        call.onSuccessCall(bean);
                    } else {
                        call.onFailedCall(bean.getCode(), bean.getMsg() == null ? "" : bean.getMsg());
                    }
                });
            }
        });
    }

    private static String message(Exception e) {
        // Falls back to toString when the exception has no message, so callers always get some
        // text.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
