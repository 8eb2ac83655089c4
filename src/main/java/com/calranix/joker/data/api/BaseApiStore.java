/*
 * Subclasses set the method, path, fields and an optional file, usually in their constructor.
 * Callers then attach a listener and call request(). On success, parseResult fills the subclass's
 * state before onSuccess fires, so its getters are ready inside the callback. Every instance
 * shares one OkHttpClient and the "session" preferences that hold the token. On a real request the
 * listener runs on OkHttp's callback thread; in fake mode it runs on the caller's thread.
 */
package com.calranix.joker.data.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.calranix.joker.JokerApplication;
import com.calranix.joker.data.AsyncStore;
import com.calranix.joker.data.ErrorMessage;
import com.calranix.joker.data.OnStoreListener;
import com.calranix.joker.data.Util;
import com.calranix.zhuangbishenqi.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

/**
 * Base of the API requests: sends the request to the API server (base url from the
 * api_base_url setting) and reads the reply envelope {code, message, data}. Code 0 goes through
 * parseResult to onSuccess, any other code to onFail; no reply gives ErrorMessage.Net. The session
 * token comes in the X-Token header of a login reply, is sent with every request and is dropped
 * when a reply carries it empty (logout).
 */
public class BaseApiStore implements AsyncStore {
    /**
     * Used both as the HTTP header name and as the preference key that stores the token.
     */
    private static final String TOKEN_HEADER = "X-Token";
    private static final String PREFERENCES = "session";
    /**
     * One client for every request, so connections and threads are pooled across stores.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Debug switch: when on, request() parses createFakeResult instead of calling the server.
     */
    public static boolean sFake = false;

    /**
     * Any value other than exactly "GET" sends the fields in a body instead of the query.
     */
    private String mMethod = "GET";
    private String mUrl = "";
    /**
     * Nothing clears this list, so a store that is requested again sends its earlier fields again.
     */
    private NameValues mData = new NameValues();
    /**
     * Used only when mFile is set and the method is not GET; it is both the part name and the file
     * name.
     */
    private String mFileName;
    private byte[] mFile;
    private OnStoreListener mListener;

    /**
     * Only checks that a token is stored; the server is not asked whether it is still valid.
     */
    public static boolean isLogined() {
        return getSession().contains(TOKEN_HEADER);
    }

    private static SharedPreferences getSession() {
        return JokerApplication.getApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    protected void setMethod(String method) {
        mMethod = method;
    }

    protected void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Null values are skipped, so an optional field that is missing is left out rather than sent
     * empty.
     */
    protected void addData(String name, String value) {
        if (value != null) {
            mData.add(name, value);
        }
    }

    protected void setFile(String name, byte[] data) {
        mFileName = name;
        mFile = data;
    }

    @Override
    public BaseApiStore setListener(OnStoreListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Hook for subclasses. It is called only for code 0, gets JsonNull when the reply has no data,
     * and runs before onSuccess.
     */
    protected void parseResult(JsonElement data) {
    }

    /**
     * Fake-mode hook. GET fields arrive in urlParams and other fields in bodyParams. The default
     * is a success with null data.
     */
    protected String createFakeResult(String url, String method, NameValues urlParams, NameValues bodyParams) {
        return Util.wrapperFakeSuccessResult(JsonNull.INSTANCE);
    }

    @Override
    public void request() {
        // Case-sensitive match, so "get" would be sent as a body request.
        boolean get = "GET".equals(mMethod);
        if (sFake) {
            NameValues none = new NameValues();
            // The fields go to the side their method would use, and the other side is empty.
            handleResult(createFakeResult(mUrl, mMethod, get ? mData : none, get ? none : mData));
            return;
        }

        // The path is appended to the base URL string as it is, for example the base followed by
        // "/feeds".
        HttpUrl.Builder url = HttpUrl.parse(JokerApplication.getApplication().getString(R.string.api_base_url) + mUrl).newBuilder();
        RequestBody body = null;
        // For GET, a file set through setFile is ignored and no body is sent.
        if (get) {
            for (Pair<String, String> pair : mData) {
                url.addQueryParameter(pair.first, pair.second);
            }
        } else if (mFile != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Pair<String, String> pair : mData) {
                multipart.addFormDataPart(pair.first, pair.second);
            }
            // The file part follows the text fields and is sent as application/octet-stream.
            multipart.addFormDataPart(mFileName, mFileName, RequestBody.create(MediaType.parse("application/octet-stream"), mFile));
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Pair<String, String> pair : mData) {
                form.add(pair.first, pair.second);
            }
            body = form.build();
        }

        Request.Builder request = new Request.Builder().url(url.build()).method(mMethod, body);
        // The stored token, if any, goes with every request, including the one that logs in.
        String token = getSession().getString(TOKEN_HEADER, null);
        if (token != null) {
            request.header(TOKEN_HEADER, token);
        }
        sClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(ErrorMessage.Net);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // If the header is absent, the stored token is kept. An empty value removes it and
                // any other value replaces it.
                String token = response.header(TOKEN_HEADER);
                if (token != null) {
                    SharedPreferences.Editor editor = getSession().edit();
                    if (token.isEmpty()) {
                        editor.remove(TOKEN_HEADER);
                    } else {
                        editor.putString(TOKEN_HEADER, token);
                    }
                    // commit writes synchronously, so the next request already sees the new token.
                    editor.commit();
                }
                // The body is read whatever the HTTP status is, so error replies also go through
                // the envelope check.
                handleResult(response.body().string());
            }
        });
    }

    /**
     * A body that is not JSON, or not a JSON object, becomes ErrorMessage.Net. For example,
     * {"code":401,"message":"请先登录"} reaches onFail with code 401 and that message.
     */
    private void handleResult(String result) {
        JsonObject reply;
        try {
            reply = new JsonParser().parse(result).getAsJsonObject();
        } catch (RuntimeException e) {
            fail(ErrorMessage.Net);
            return;
        }
        int code = reply.get("code").getAsInt();
        if (code != 0) {
            fail(new ErrorMessage(code, reply.get("message").getAsString()));
            return;
        }
        // parseResult runs before the listener, so the subclass getters hold the new data when
        // onSuccess is called.
        parseResult(reply.has("data") ? reply.get("data") : JsonNull.INSTANCE);
        if (mListener != null) {
            mListener.onSuccess(this);
        }
    }

    /**
     * With no listener set, the outcome is dropped.
     */
    private void fail(ErrorMessage error) {
        if (mListener != null) {
            mListener.onFail(error, this);
        }
    }

    /**
     * Request fields in the order they were added; a name may repeat.
     */
    public static class NameValues implements Iterable<Pair<String, String>> {
        /**
         * The ArrayList keeps the fields in the order they were added, which is the order they are
         * sent in.
         */
        private List<Pair<String, String>> mPairs = new ArrayList<>();

        /**
         * Package-private, so subclasses add fields through addData, which also filters out nulls.
         */
        void add(String name, String value) {
            mPairs.add(Pair.create(name, value));
        }

        @Override
        public Iterator<Pair<String, String>> iterator() {
            return mPairs.iterator();
        }
    }
}
