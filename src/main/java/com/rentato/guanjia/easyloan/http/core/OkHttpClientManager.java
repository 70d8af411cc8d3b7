/*
 * Sends form-encoded POST requests asynchronously through one shared OkHttp client and delivers
 * each result on the Android main thread. postAsyn and postAsynLong set the client's timeouts and
 * then call _postAsyn, which records the loading view. buildPostRequest then shows that view and
 * builds the form body with fixed extra fields, and deliveryResult enqueues the call. A response
 * either goes through as raw text or is parsed with Gson into the type captured by the
 * ResultCallback subclass. Every outcome is posted through mDelivery, where the loading view is
 * dismissed and, unless the call was canceled, the callback runs.
 */
package com.rentato.guanjia.easyloan.http.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.LogUtil;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.FileNameMap;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpClientManager {

    /**
     * Created by getInstance() and set back to null by destroySession().
     */
    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Handler bound to the main looper, so posted callbacks run on the UI thread whatever thread
     * OkHttp delivered the result on. postAsyn and postAsynLong also use it for their delayed
     * dismiss.
     */
    public Handler mDelivery;
    private Gson mGson;
    /**
     * Loading view of the most recent _postAsyn call. _postAsyn sets it, then buildPostRequest and
     * deliveryResult read it, in that order.
     */
    private ILoadingView iLoadingView;

    private PersistentCookieStore cookieStore;

    /**
     * Needs UIApplication to be initialised before the first getInstance(), because the cookie
     * store is built from its application context. All cookies are accepted and kept in that
     * store.
     */
    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        cookieStore = new PersistentCookieStore(UIApplication.getInstance().getApplicationContext());
        mOkHttpClient.setCookieHandler(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * Builds the manager once under a class lock. The outer check skips the lock after the
     * instance exists.
     */
    public static OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Sets 15 s connect, read and write timeouts on the shared client, so they stay in force until
     * the next postAsyn or postAsynLong call changes them. The 15000 ms timer dismisses the
     * loading view even if no result has arrived. Each timeout limits only one phase of the
     * request, so a request can outlast the timer and the indicator may disappear before the
     * callback runs. On a normal result, dismissLoading is called twice: once with the result and
     * once by the timer.
     */
    public static void postAsyn(final String url, final ResultCallback callback, List<Param> params,
                                final ILoadingView iLoadingView) {
        getInstance().getmOkHttpClient().setConnectTimeout(15, TimeUnit.SECONDS);
        getInstance().getmOkHttpClient().setReadTimeout(15, TimeUnit.SECONDS);
        getInstance().getmOkHttpClient().setWriteTimeout(15, TimeUnit.SECONDS);
        getInstance()._postAsyn(url, callback, params, iLoadingView);
        getInstance().mDelivery.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iLoadingView != null) {
                    iLoadingView.dismissLoading();
                }
            }
        }, 15000);

    }


    /**
     * Same as postAsyn but with 2-minute timeouts and a matching 120000 ms dismiss timer. A
     * following postAsyn sets the timeouts back to 15 s.
     */
    public static void postAsynLong(final String url, final ResultCallback callback, List<Param> params,
                                    final ILoadingView iLoadingView) {
        getInstance().getmOkHttpClient().setConnectTimeout(2, TimeUnit.MINUTES);
        getInstance().getmOkHttpClient().setReadTimeout(2, TimeUnit.MINUTES);
        getInstance().getmOkHttpClient().setWriteTimeout(2, TimeUnit.MINUTES);
        getInstance()._postAsyn(url, callback, params, iLoadingView);
        getInstance().mDelivery.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iLoadingView != null) {
                    iLoadingView.dismissLoading();
                }
            }
        }, 120000);
    }

    /**
     * Cancels every request made here, since buildPostRequest tags each one with this class.
     * Canceled calls end in sendFailedStringCallback, which only dismisses the loading view.
     */
    public static void cancelAll() {
        getInstance().getmOkHttpClient().cancel(OkHttpClientManager.class);
    }

    /**
     * Only drops the reference, so the next getInstance() builds a new client, CookieManager and
     * PersistentCookieStore. Calls already enqueued are not canceled; use cancelAll() first if
     * they must stop.
     */
    public static void destroySession(){
        mInstance = null;

    }


    /**
     * Must be created as a subclass with a concrete type argument. new ResultCallback<String>(){}
     * receives the raw body text, while ResultCallback<SomeBean> gets the body parsed by Gson into
     * SomeBean.
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // The target type is fixed when the callback is constructed, before any request is
            // sent.
            mType = getSuperclassTypeParameter(getClass());
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);

        /**
         * Reads the first type argument from the immediate generic superclass of the runtime
         * class. For example, new ResultCallback<String>(){} yields String.class. A raw new
         * ResultCallback(){} has a plain Class as its superclass and throws here. canonicalize
         * returns a plain class unchanged, which is why deliveryResult can compare mType with
         * String.class using ==.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }

    /**
     * Shared client: timeout or other settings changed through it apply to every later request.
     */
    public OkHttpClient getmOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Returns whatever the persistent cookie store holds for that URI.
     */
    public List<HttpCookie> getHttpCookies(URI uri) {
        return cookieStore.get(uri);
    }

    private void _postAsyn(String url, ResultCallback callback, List<Param> params,
                           ILoadingView iLoadingView) {
        // Both branches amount to this.iLoadingView = iLoadingView. A null view clears the one
        // left by the previous request, so that old view is not shown again for this one.
        if (iLoadingView != null) {
            this.iLoadingView = iLoadingView;
        } else {
            this.iLoadingView = null;
        }
        // Must come after the view is stored, because buildPostRequest shows it.
        Request request = buildPostRequest(url, params);
        deliveryResult(callback, request);

    }

    /**
     * One form field. A null or empty value is sent as an empty string.
     */
    public static class Param implements Serializable {
        public Param() {
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        private static final long serialVersionUID = 1L;
        public String key;
        public String value;
    }

    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }


    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    private List<Param> validateParam(List<Param> params) {
        if (params == null)
            return new ArrayList<Param>();
        else
            return params;
    }


    private List<Param> map2Params(Map<String, String> params) {
        if (params == null)
            return new ArrayList<Param>();
        int size = params.size();
        List<Param> res = new ArrayList<Param>(size);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            res.add(new Param(entry.getKey(), entry.getValue()));
        }
        return res;
    }

    /**
     * enqueue runs the call on OkHttp's threads. Every branch hands its outcome to mDelivery
     * rather than calling the callback directly.
     */
    private void deliveryResult(final ResultCallback callback, Request request) {
        final ILoadingView iLoadingView = this.iLoadingView; // this request's own view, not the next one's
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                sendFailedStringCallback(request, e, callback, iLoadingView);
            }

            @Override
            public void onResponse(final Response response) {
                try {
                    int code = response.code();
                    // Only 200 counts as success. For example, a 404 closes the body, becomes new
                    // Exception("404") and reaches onError on the main thread.
                    if (code != 200) {
                        LogUtil.e("response.code------" + code);
                        // The body is closed without being read, so the connection is released.
                        response.body().close();
                        sendFailedStringCallback(response.request(), new Exception("" + code), callback, iLoadingView);
                        return;
                    }
                    // Reads the whole body into memory as one string, which is then logged.
                    final String string = response.body().string();
                    LogUtil.out(string);
                    // String callbacks receive the raw text and skip Gson.
                    if (callback.mType == String.class) {
                        sendSuccessResultCallback(string, callback, iLoadingView);
                    } else {

                        // Malformed JSON throws a JsonParseException, which is caught below. An
                        // empty body makes Gson return null, so onResponse receives null.
                        Object o = mGson.fromJson(string, callback.mType);
                        sendSuccessResultCallback(o, callback, iLoadingView);
                    }

                } catch (final IOException e) {
                    sendFailedStringCallback(response.request(), e, callback, iLoadingView);
                } catch (final JsonParseException e) { // Json解析的错误
                    sendFailedStringCallback(response.request(), e, callback, iLoadingView);
                }
            }
        });
    }


    /**
     * Every path runs on the main thread and dismisses the loading view first. A null callback
     * means nothing runs at all.
     */
    private void sendFailedStringCallback(final Request request, final Exception e, final ResultCallback callback,
                                          final ILoadingView iLoadingView) {

        // A null exception or one with an empty message still reaches onError.
        if (e != null && !TextUtils.isEmpty(e.getLocalizedMessage())) {
            // The "Canceled" message marks a request canceled by cancelAll. That request ends
            // silently: the view is dismissed but onError is not called.
            if (!TextUtils.equals(e.getLocalizedMessage(), "Canceled")) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (iLoadingView != null) {
                                iLoadingView.dismissLoading();
                            }
                            callback.onError(request, e);
                        }
                    }
                });
            } else {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            if (iLoadingView != null) {
                                iLoadingView.dismissLoading();
                            }
                        }
                    }
                });
                e.printStackTrace();

            }
        } else {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        if (iLoadingView != null) {
                            iLoadingView.dismissLoading();
                        }
                        callback.onError(request, e);
                    }
                }
            });
        }
    }

    /**
     * Dismisses the view, then passes the parsed object or raw string to onResponse on the main
     * thread.
     */
    private void sendSuccessResultCallback(final Object object, final ResultCallback callback,
                                           final ILoadingView iLoadingView) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (iLoadingView != null) {
                        iLoadingView.dismissLoading();
                    }
                    callback.onResponse(object);
                }
            }
        });
    }

    private Request buildPostRequest(String url, List<Param> params) {
        // Runs on the caller's thread, before the request is enqueued.
        if (this.iLoadingView != null) {
            this.iLoadingView.showLoading();
        }
        // A null list sends only the five fixed fields added below.
        if (params == null) {
            params = new ArrayList<Param>();
        }
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // only used for logging; parameter values are masked
        StringBuffer stringBuffer = new StringBuffer();
        for (Param param : params) {
            // The log line shows "key=" for an empty value and "key=***" otherwise. For example,
            // fields code="" and phone set log as "code=&phone=***&channel=21...".
            if (TextUtils.isEmpty(param.value)) {
                builder.add(param.key, "");
                stringBuffer.append(param.key + "=&");
            } else {
                builder.add(param.key, param.value);
                stringBuffer.append(param.key + "=***&");
            }
        }
        // These five fields are appended after the caller's fields on every request. A caller that
        // passes the same key sends both values.
        builder.add("channel", "21");
        builder.add("sourceProduct", "03");
        builder.add("productType", "31");
        builder.add("sourceOrganizationNo", "O20180111100888");
        // Read from CommInfo each time a request is built, and logged unmasked.
        builder.add("subOrganizationNo", CommInfo.getInstance().getSubOrganizationNo());
        stringBuffer.append("channel=21");
        stringBuffer.append("&sourceProduct=03");
        stringBuffer.append("&productType=31");
        stringBuffer.append("&sourceOrganizationNo=O20180111100888");
        stringBuffer.append("&subOrganizationNo=" + CommInfo.getInstance().getSubOrganizationNo());
        RequestBody requestBody = builder.build();
        LogUtil.out(url + "?" + stringBuffer.toString());

        // The tag lets cancelAll() find every request built here.
        return new Request.Builder().tag(OkHttpClientManager.class).url(url).post(requestBody).build();
    }

}
