/*
 * Sends HTTP GET requests and builds the signed parameter strings that go with them.
 * buildQueryString calls buildParams to merge the caller's parameters with device and game fields
 * into a key-sorted map. It then URL-encodes each pair and appends a signature computed from the
 * raw values and the app key. The request classes pass that string to get, together with a URL
 * from ApiEndpoints. Both builders read the shared GBSDKState singleton, so its fields must be
 * filled before a request is built.
 */
package com.dorsator.sdk.network;

import android.content.Context;

import com.dorsator.sdk.GBSDKConstant;
import com.dorsator.sdk.model.GBSDKState;
import com.dorsator.sdk.ui.webview.jsbridge.JsBridgeInstaller;
import com.dorsator.sdk.util.KeyProvider;
import com.dorsator.sdk.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** HTTP GET 请求工具 */
public class RequestUtils {

    /** 不保存 Session 的 GET */
    public static String get(String urlName, String params) throws IOException {
        // Delegates without installing the connection, so context may be null on this path.
        return getWithSession(urlName, params, false, null);
    }

    /** HTTP GET 请求 */
    public static String getWithSession(String urlName, String params, boolean saveSession, Context context) throws IOException {
        String jsonStr = "";
        BufferedReader in = null;
        try {
            // The "?" is always added, even when params is empty. appendQuery is the variant that
            // skips it.
            String urlNameString = urlName + "?" + params;
            Logger.logInfo("urlName = ", urlNameString);
            URL realUrl = new URL(urlNameString);
            // For http or https URLs this is an HttpURLConnection, and an error status makes
            // getInputStream throw. That exception reaches the caller.
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.connect();
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // The InputStreamReader above has no charset, so it decodes with the platform default
            // charset.
            String line;
            while ((line = in.readLine()) != null) {
                // Each line is prefixed with "\n", and readLine strips the original line endings.
                // A non-empty body therefore comes back with a leading newline, and an empty body
                // returns "". JSON parsers skip that leading whitespace.
                jsonStr += "\n" + line;
            }
            if (saveSession) {
                // This runs only after the whole body was read, so a failed read never reaches the
                // install call.
                JsBridgeInstaller.getInstance().install(context, conn);
            }
        } catch (Exception e) {
            // The exception reaches the caller unchanged, and the finally block still closes the
            // reader.
            throw e;
        } finally {
            // 使用finally块来关闭输入流
            if (in != null) {
                try {
                    // A failure while closing is printed but not thrown, so the response that was
                    // already read is still returned.
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return jsonStr;
    }

    /** 构造签名 */
    public static String buildSignature(Map<String, String> p) {
        // Only values are joined, in the map's own iteration order. Keys are not included. Pass a
        // sorted map, such as the result of buildParams, to get the same order as
        // buildQueryString. Example: {a=1, b=2} signs "1#2#" + appKey.
        Set<String> keyset = p.keySet();
        String sig = "";
        for (String key : keyset) {
            String val = p.get(key);
            // A null value is joined here as the text "null", whereas buildQueryString joins it as
            // an empty string.
            sig += val + "#";
        }
        // The app key goes after the last "#", so it ends the signed text.
        sig = sig + GBSDKState.getInstance().appKey;
        return KeyProvider.sign(sig);
    }

    /** 拼接参数字符串 */
    public static String appendQuery(String url, String paramString) {
        // A null or empty parameter string returns url unchanged, with no trailing "?".
        if (paramString == null || paramString.isEmpty()) {
            return url;
        }
        url = url + "?" + paramString;
        return url;
    }

    /** 构造请求参数 */
    public static Map<String, String> buildParams(Map<String, String> params) {
        Comparator<String> byCase = new Comparator<String>() {
            public int compare(String o1, String o2) {
                // String.compareTo orders by UTF-16 code units, so the order is case sensitive:
                // "Zone" sorts before "apple". This order sets both the query order and the
                // signature order.
                return o1.compareTo(o2);
            }
        };
        Map<String, String> sortedMap = new TreeMap<String, String>(byCase);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Caller entries go in first, so a caller key equal to one of the fixed fields
                // below is overwritten. A null key makes the TreeMap comparator throw
                // NullPointerException.
                sortedMap.put(e.getKey(), e.getValue());
            }
        }
        // This is seconds since the epoch, truncated to an int.
        int time = (int) (System.currentTimeMillis() / 1000);
        sortedMap.put("sdkVr", GBSDKConstant.SDKVersion);
        // Values from GBSDKState may be null. The TreeMap keeps null values, and buildQueryString
        // sends them as empty strings.
        sortedMap.put("market", GBSDKState.getInstance().market);
        sortedMap.put("gameId", GBSDKState.getInstance().appId);
        sortedMap.put("lang", GBSDKState.getInstance().language);
        sortedMap.put("packageName", GBSDKState.getInstance().packageName);
        sortedMap.put("gameVr", GBSDKState.getInstance().gameVersion);
        sortedMap.put("deviceId", GBSDKState.getInstance().deviceId);
        sortedMap.put("time", time + "");
        sortedMap.put("model", android.os.Build.MODEL);
        sortedMap.put("osSdk", android.os.Build.VERSION.SDK_INT + "");
        sortedMap.put("os", android.os.Build.VERSION.RELEASE);
        // A uid is added only for a logged-in user whose uid is not empty, so other requests carry
        // no uid key.
        if (GBSDKState.getInstance().user != null) {
            String uid = GBSDKState.getInstance().user.uid;
            if (uid != null && !uid.isEmpty()) {
                sortedMap.put("uid", uid);
            }
        }
        return sortedMap;
    }

    /** 构造带签名的请求参数串 */
    public static String buildQueryString(Map<String, String> params) {
        Map<String, String> queryParams = buildParams(params);
        String query = "";
        String sig = "";
        Set<String> keyset = queryParams.keySet();
        try {
            for (String key : keyset) {
                String val = queryParams.get(key);
                if (val == null) {
                    val = "";
                }
                // Keys are sent as they are and values are URL-encoded as UTF-8, but the signature
                // uses the raw value. Example: a value "a b" adds "k=a+b&" to the query and "a b#"
                // to the signature text.
                query += key + "=" + URLEncoder.encode(val, "UTF-8") + "&";
                sig += val + "#";
            }
        } catch (UnsupportedEncodingException e) {
            // The exception is printed and the loop stops, so the query and the signature then
            // hold only the pairs before the failure.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sig = sig + GBSDKState.getInstance().appKey;
        // The signature is always the last pair, with no trailing "&", while each earlier pair
        // ends with "&".
        query = query + "signature=" + KeyProvider.sign(sig);
        return query;
    }

}
