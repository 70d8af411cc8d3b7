/*
 * A java.net.CookieStore that keeps cookies in memory, grouped by the host they came from, and
 * mirrors every change into a SharedPreferences file so they outlive the process. Each host key
 * holds a comma-joined list of tokens, and each "cookie_"+token key holds one cookie as JSON. The
 * constructor rebuilds the map from that layout. The add, get and remove methods keep both copies
 * in step, and all public methods are synchronized on the store.
 */
package com.rentato.guanjia.easyloan.http.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 持久化的 CookieStore：cookie 按主机保存在内存和 SharedPreferences 中，重启后仍可用
 */
public class PersistentCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    /**
     * 主机 -> (cookie标识 -> cookie)
     */
    private final Map<String, Map<String, HttpCookie>> cookies = new HashMap<String, Map<String, HttpCookie>>();
    private final SharedPreferences cookiePrefs;

    /**
     * Walks every stored key, treats plain string keys as host lists, and loads each token's JSON
     * into the memory map.
     */
    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            String host = entry.getKey();
            // Keys with the cookie prefix are cookie bodies, not host lists, and a value that is
            // not a string cannot be a token list, so both are skipped.
            if (host.startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            for (String token : TextUtils.split((String) entry.getValue(), ",")) {
                String encoded = cookiePrefs.getString(COOKIE_NAME_PREFIX + token, null);
                // A token whose JSON entry is missing is skipped, so the cookie is not loaded.
                if (encoded == null) {
                    continue;
                }
                HttpCookie cookie = decodeCookie(encoded);
                // decodeCookie returns null for bad JSON or an already expired cookie, so such a
                // cookie is not loaded.
                if (cookie != null) {
                    hostCookies(host).put(token, cookie);
                }
            }
        }
    }

    /**
     * Creates the host's inner map on first use and stores it, so callers can put into the result
     * straight away.
     */
    private Map<String, HttpCookie> hostCookies(String host) {
        Map<String, HttpCookie> map = cookies.get(host);
        if (map == null) {
            map = new HashMap<String, HttpCookie>();
            cookies.put(host, map);
        }
        return map;
    }

    /**
     * A cookie named sid from host h gets the token "sid@h", so a new cookie with the same name
     * from the same host replaces the old one.
     */
    private String getCookieToken(String host, HttpCookie cookie) {
        return cookie.getName() + "@" + host;
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        String host = uri.getHost();
        String token = getCookieToken(host, cookie);
        Map<String, HttpCookie> map = hostCookies(host);
        SharedPreferences.Editor editor = cookiePrefs.edit();
        // An expired cookie works as a delete, which is how a server's Max-Age=0 reply removes a
        // cookie.
        if (cookie.hasExpired()) {
            map.remove(token);
            editor.remove(COOKIE_NAME_PREFIX + token);
        } else {
            map.put(token, cookie);
            editor.putString(COOKIE_NAME_PREFIX + token, encodeCookie(cookie));
        }
        // The host's token list is rewritten on every add and is written even when it becomes
        // empty.
        editor.putString(host, TextUtils.join(",", map.keySet()));
        editor.commit();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        String host = uri.getHost();
        List<HttpCookie> ret = new ArrayList<HttpCookie>();
        for (Map.Entry<String, Map<String, HttpCookie>> entry : cookies.entrySet()) {
            Iterator<Map.Entry<String, HttpCookie>> it = entry.getValue().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, HttpCookie> cookieEntry = it.next();
                HttpCookie cookie = cookieEntry.getValue();
                boolean match = TextUtils.equals(entry.getKey(), host)
                        || (cookie.getDomain() != null && HttpCookie.domainMatches(cookie.getDomain(), host));
                if (!match) {
                    continue;
                }
                if (cookie.hasExpired()) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the inner map is being walked.
                    it.remove();
                    cookiePrefs.edit()
                            .remove(COOKIE_NAME_PREFIX + cookieEntry.getKey())
                            .putString(entry.getKey(), TextUtils.join(",", entry.getValue().keySet()))
                            .commit();
                } else {
                    ret.add(cookie);
                }
            }
        }
        return ret;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> ret = new ArrayList<HttpCookie>();
        for (Map<String, HttpCookie> map : cookies.values()) {
            ret.addAll(map.values());
        }
        return ret;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> ret = new ArrayList<URI>();
        for (String host : cookies.keySet()) {
            try {
                ret.add(new URI("http", host, null, null));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String host = uri.getHost();
        String token = getCookieToken(host, cookie);
        Map<String, HttpCookie> map = cookies.get(host);
        // Returns false with no write to storage when the host has no map or the token is not in
        // it.
        if (map == null || map.remove(token) == null) {
            return false;
        }
        cookiePrefs.edit()
                .remove(COOKIE_NAME_PREFIX + token)
                .putString(host, TextUtils.join(",", map.keySet()))
                .commit();
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean hadCookies = !cookies.isEmpty();
        cookies.clear();
        cookiePrefs.edit().clear().commit();
        return hadCookies;
    }

    /**
     * cookie 转为 json 字符串；有效期以绝对时间保存
     */
    private String encodeCookie(HttpCookie cookie) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("domain", cookie.getDomain());
            json.put("path", cookie.getPath());
            json.put("version", cookie.getVersion());
            json.put("secure", cookie.getSecure());
            json.put("httpOnly", cookie.isHttpOnly());
            long maxAge = cookie.getMaxAge();
            // Saves an absolute time in ms. With maxAge 3600 at time T the value is T + 3600000. A
            // negative maxAge, a session cookie, is saved as -1.
            json.put("expiry", maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private HttpCookie decodeCookie(String encoded) {
        try {
            JSONObject json = new JSONObject(encoded);
            // The name is required, so a record without one throws and is dropped; a missing value
            // becomes "".
            HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value", ""));
            if (json.has("domain")) {
                cookie.setDomain(json.getString("domain"));
            }
            if (json.has("path")) {
                cookie.setPath(json.getString("path"));
            }
            cookie.setVersion(json.optInt("version", 0));
            cookie.setSecure(json.optBoolean("secure", false));
            cookie.setHttpOnly(json.optBoolean("httpOnly", false));
            long expiry = json.optLong("expiry", -1);
            if (expiry >= 0) {
                // Turns the saved time back into seconds left. 90000 ms ahead gives 90, and less
                // than 1000 ms ahead gives 0, which drops the cookie.
                long maxAge = (expiry - System.currentTimeMillis()) / 1000;
                if (maxAge <= 0) {
                    return null;
                }
                cookie.setMaxAge(maxAge);
            }
            return cookie;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
