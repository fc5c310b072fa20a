/*
 * Lets page JavaScript call the public static methods of a Java class. The constructor collects
 * those methods by name and builds a script that defines window[jsName]. onProgressChanged injects
 * it into each new page, and onJsPrompt turns each prompt from that script into a reflective call,
 * returning the JSON answer as the prompt's value. Page callbacks stay in the page; only their
 * index crosses to Java.
 */
package com.dorsator.sdk.ui.webview.jsjava;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Exposes the public static methods of a class, each taking the WebView first, to the page as
 * window[jsName]. The injected script sends each call through prompt() as
 * {"method":name,"types":[typeof arg...],"args":[...]}, a function argument as the index of the
 * page callback it keeps; the prompt answers {"code":200,"result":value} or code 500 with the error.
 */
public class JsBridgeBase extends WebChromeClient {
    private final String jsName;
    private final HashMap<String, Method> methods = new HashMap<>();
    private final String injectScript;
    private boolean injected;

    public JsBridgeBase(String jsName, Class jsInterface) {
        this.jsName = jsName;
        JSONArray names = new JSONArray();
        // Methods are keyed by name alone, so each qualifying name must be unique in the class.
        for (Method method : jsInterface.getDeclaredMethods()) {
            Class<?>[] params = method.getParameterTypes();
            int modifiers = method.getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
                    && params.length > 0 && params[0] == WebView.class) {
                methods.put(method.getName(), method);
                names.put(method.getName());
            }
        }
        // The script returns early if window[b] already exists, so a second injection keeps the
        // first object and its callback list q. call swaps each function argument for its index in
        // q, and callback(i, a) later runs the kept function i with the array a.
        injectScript = "(function(b,n){if(window[b])return;var q=[];var o={"
                + "callback:function(i,a){if(q[i])q[i].apply(null,a);},"
                + "call:function(m,a){var t=[],v=[];for(var i=0;i<a.length;i++){var x=a[i],y=typeof x;"
                + "if(y=='function'){q.push(x);x=q.length-1;}t.push(y);v.push(x);}"
                + "var r=JSON.parse(prompt(JSON.stringify({method:m,types:t,args:v})));"
                + "if(r.code!=200)throw r.result;return r.result;}};"
                + "n.forEach(function(m){o[m]=function(){return o.call(m,arguments);};});"
                + "window[b]=o;})(" + JSONObject.quote(jsName) + "," + names + ");";
    }

    /** Injects the bridge once a page has started to load. */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress of 25 or less is taken as a new load, so a load seen at 10, 30 and then 100
        // injects once, at 30.
        if (newProgress <= 25) {
            injected = false;
        } else if (!injected) {
            view.loadUrl("javascript:" + injectScript);
            injected = true;
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Always handled, so no prompt dialog is shown, and any page prompt() is read as a bridge
        // call; text that is not JSON gets a 500 answer.
        result.confirm(call(view, message));
        return true;
    }

    private String call(WebView view, String message) {
        try {
            // Missing or malformed JSON, or missing types or args, throws here and becomes a 500
            // answer.
            JSONObject call = new JSONObject(message);
            Method method = methods.get(call.optString("method"));
            JSONArray types = call.getJSONArray("types");
            JSONArray args = call.getJSONArray("args");
            if (method == null) {
                return answer(500, "no method " + call.optString("method") + " in " + jsName);
            }
            Class<?>[] params = method.getParameterTypes();
            // The WebView parameter is not sent by the page, so (WebView, String, JsCallback)
            // needs exactly 2 args.
            if (params.length != args.length() + 1) {
                return answer(500, method.getName() + " takes " + (params.length - 1) + " arguments");
            }
            Object[] values = new Object[params.length];
            values[0] = view;
            for (int i = 0; i < args.length(); i++) {
                // A function argument is wrapped in a JsCallback built from the view, the bridge
                // name and the index the page sent.
                values[i + 1] = "function".equals(types.optString(i))
                        ? new JsCallback(view, jsName, args.getInt(i))
                        : convert(args.isNull(i) ? null : args.get(i), params[i + 1]);
            }
            // The receiver is null because only static methods are kept; a void method answers
            // result null.
            return answer(200, method.invoke(null, values));
        } catch (InvocationTargetException e) {
            // Reports the exception thrown inside the method rather than the reflection wrapper.
            return answer(500, String.valueOf(e.getCause()));
        } catch (Exception e) {
            return answer(500, String.valueOf(e));
        }
    }

    /**
     * JSON numbers arrive as Integer, Long or Double. For example, a page's 3 for a long parameter
     * arrives as Integer 3 and becomes 3L, while a string for an int throws ClassCastException and
     * the call answers 500.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        } else if (type == String.class) {
            return String.valueOf(value);
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        // Any other type is passed unchanged, so a mismatch fails inside invoke and is answered as
        // 500.
        return value;
    }

    private static String answer(int code, Object result) {
        try {
            // A null result is put as JSONObject.NULL so the key is present. If put throws, the
            // fallback has no result field, and the script throws undefined.
            return new JSONObject().put("code", code).put("result", result == null ? JSONObject.NULL : result).toString();
        } catch (Exception e) {
            return "{\"code\":500}";
        }
    }
}
