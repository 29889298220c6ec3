/*
 * Sends JSON posts, form posts, GETs and multipart uploads through one shared OkHttpClient; all
 * four build a Request and pass it to execute. execute posts onBefore, enqueues the call, reads
 * the body on OkHttp's worker thread, and posts deliver or deliverFailure. ResultCallback turns
 * the HTTP code and body into the onFailure or onSuccess calls.
 */
package com.ralvenor.huanling.http;

import android.text.TextUtils;

import com.galvafen.sdk.utils.okhttp.Call;
import com.galvafen.sdk.utils.okhttp.Callback;
import com.galvafen.sdk.utils.okhttp.FormBody;
import com.galvafen.sdk.utils.okhttp.MediaType;
import com.galvafen.sdk.utils.okhttp.MultipartBody;
import com.galvafen.sdk.utils.okhttp.OkHttpClient;
import com.galvafen.sdk.utils.okhttp.Request;
import com.galvafen.sdk.utils.okhttp.RequestBody;
import com.galvafen.sdk.utils.okhttp.Response;
import com.ralvenor.huanling.application.MyApplication;
import com.ralvenor.huanling.dialog.ProgressDialog;
import com.ralvenor.huanling.utils.ToastUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Sends the shell's requests and hands each answer to its ResultCallback on the main thread:
 * onBefore, then onResponse with the body and onSuccess (or onFailure), then onAfter.
 */
public class OkHttpMananger {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for every request, so they share its connection pool: 15 s to connect, 30 s per
     * read or write.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The json string is sent as given, without validation.
     */
    public static void httpPost(String url, String json, ResultCallback callback) {
        execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
    }

    public static void httpPost(String url, FormBody body, ResultCallback callback) {
        execute(new Request.Builder().url(url).post(body).build(), callback);
    }

    public static void httpGet(String url, ResultCallback callback) {
        execute(new Request.Builder().url(url).get().build(), callback);
    }

    public static void httpUpLoadFile(String url, MultipartBody body, ResultCallback callback) {
        execute(new Request.Builder().url(url).post(body).build(), callback);
    }

    private static void execute(Request request, final ResultCallback callback) {
        // A null callback gets the default one, which still shows the loading dialog but toasts
        // nothing, because showError defaults to false.
        final ResultCallback cb = callback != null ? callback : new ResultCallback();
        // Posted before the call is enqueued and to the same handler as the results, so onBefore
        // always runs before deliver or deliverFailure.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onBefore();
            }
        });
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null exception message into "null".
                        cb.deliverFailure(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read on the worker thread, because string() does I/O and can be read
                // only once.
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        cb.deliver(code, body);
                    }
                });
            }
        });
    }

    /**
     * Every callback step goes through this one handler, so the steps run in the order they were
     * posted.
     */
    private static void runOnMain(Runnable runnable) {
        MyApplication.getMainHandler().post(runnable);
    }

    /**
     * How a request's answer is read. With the result rule on (the default) the body is the
     * server's envelope {"status":200,"msg":..,"data":{..}} and success means status 200; with it off
     * any JSON answer is a success and its whole object is the data. Without a result (haveResult
     * false) a 2xx answer is a success with no data. A loading dialog shows while the request runs
     * when showLoading is on (the default), and a failed answer's message is toasted when
     * showError is on.
     */
    public static class ResultCallback<T> {

        private boolean haveResult = true;
        private boolean resultRule = true;
        private boolean showError = false;
        private boolean showLoading = true;
        private String loadingMsg = "";
        /**
         * Non-null only between a successful show() and onAfter.
         */
        private ProgressDialog progressDialog;

        public void onBefore() {
            if (showLoading) {
                progressDialog = new ProgressDialog();
                progressDialog.setMessage(loadingMsg);
                // When show() fails, the field is cleared and onAfter has nothing to close.
                if (!progressDialog.show()) {
                    progressDialog = null;
                }
            }
        }

        public void onAfter() {
            if (progressDialog != null) {
                progressDialog.close();
                progressDialog = null;
            }
        }

        public void onFailure(String msg) {
            if (showError) {
                ToastUtils.show(msg);
            }
        }

        public void onResponse(T response) {
        }

        /**
         * Overrides should call super to keep the error toast.
         */
        public void onSuccess(boolean isSuccess, String msg, JSONObject data) {
            if (!isSuccess && showError && !TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
        }

        @SuppressWarnings("unchecked")
        void deliver(int httpCode, String body) {
            // onResponse gets the raw body string before any check, even for a failed HTTP code.
            onResponse((T) body);
            // Example: a 404 calls onFailure("HTTP 404"), and onSuccess is never called.
            if (httpCode < 200 || httpCode >= 300) {
                onFailure("HTTP " + httpCode);
            } else if (!haveResult) {
                onSuccess(true, "", null);
            } else {
                try {
                    JSONObject json = new JSONObject(body);
                    if (resultRule) {
                        // A missing status reads as -1, so {"msg":"x"} gives onSuccess(false, "x",
                        // null). A body that is not a JSON object throws and goes to onFailure.
                        onSuccess(json.optInt("status", -1) == 200, json.optString("msg", ""), json.optJSONObject("data"));
                    } else {
                        onSuccess(true, "", json);
                    }
                } catch (Exception e) {
                    onFailure("bad answer: " + body);
                }
            }
            // Runs after every branch, so the loading dialog closes whatever the outcome.
            onAfter();
        }

        void deliverFailure(String msg) {
            onFailure(msg);
            onAfter();
        }

        public void setHaveResult(boolean haveResult) {
            this.haveResult = haveResult;
        }

        /**
         * Set this and the other options before passing the callback in, because onBefore reads
         * them as soon as the request starts.
         */
        public void setloadingMsg(String loadingMsg) {
            this.loadingMsg = loadingMsg;
        }

        public void setResultRule(boolean resultRule) {
            this.resultRule = resultRule;
        }

        public void setShowError(boolean showError) {
            this.showError = showError;
        }

        public void setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
        }
    }
}
