/*
 * Persists the device id, saved credentials, a user model and a cookie list in SharedPreferences,
 * passing values through DesUtils before storing and after reading. Each store uses a preferences
 * file named by a DES-encrypted constant, and the first three also use that string as the entry
 * key, which works only because DesUtils encryption is repeatable. Readers return empty strings,
 * empty maps, empty lists or null when nothing has been stored.
 */
package com.dorsator.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorsator.sdk.model.GBSDKUserModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地加密存储相关的方法.
 */
public class PreferenceStorage {

    /**
     * 存储设备id
     */
    public static void saveDeviceModel(Context context, String model) {
        // A null model is skipped; apply updates the in-memory preferences at once and writes to
        // disk in the background.
        if (model != null) {
            String name = DesUtils.encrypt("SHAREDPREFERENCES_DEVICE_MODLE");
            String value = DesUtils.encrypt(model);
            SharedPreferences preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(name, value);
            editor.apply();
        }
    }

    /**
     * 获取设备id
     */
    public static String getDeviceModel(Context context) {
        String name = "SHAREDPREFERENCES_DEVICE_MODLE";
        name = DesUtils.encrypt(name);
        SharedPreferences preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (preference != null) {
            // A missing entry yields "", which decrypt also returns as "", so callers see an empty
            // id either way.
            String value = preference.getString(name, "");
            value = DesUtils.decrypt(value);
            return value;
        }
        return "";
    }

    /**
     * 存储账号密码
     */
    public static void saveCredentials(Context context, HashMap<String, String> credentials, String keyUser, String keyPsd) {
        if (credentials != null) {
            String username = credentials.get(keyUser);
            String psd = credentials.get(keyPsd);
            String keyName = "SHAREDPREFERENCES_USER_NAME_PSD";
            keyName = DesUtils.encrypt(keyName);
            username = DesUtils.encrypt(username);
            psd = DesUtils.encrypt(psd);
            SharedPreferences preference = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            // The encrypted username is stored under the file key and also serves as the key for
            // the encrypted password, so saving again moves the pointer while an earlier password
            // entry stays under its old username key.
            editor.putString(keyName, username);
            editor.putString(username, psd);
            editor.commit();
        }
    }

    /**
     * 取出账号密码
     */
    public static HashMap<String, String> getSavedCredentials(Context context, String keyUser, String keyPsd) {
        String name = "SHAREDPREFERENCES_USER_NAME_PSD";
        name = DesUtils.encrypt(name);
        SharedPreferences preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        HashMap<String, String> cre = new HashMap<>();
        if (preference != null) {
            String user = preference.getString(name, "");
            // The password lookup must use the username while still encrypted, since that
            // ciphertext is its key; with nothing saved both values come back as "".
            String psd = preference.getString(user, "");
            user = DesUtils.decrypt(user);
            psd = DesUtils.decrypt(psd);

            cre.put(keyUser, user);
            cre.put(keyPsd, psd);
            return cre;
        }
        return cre;
    }

    /**
     * 加密存储GBSDKUserModel 信息
     *
     * @param user
     */
    public static void saveUser(Context context, GBSDKUserModel user) throws Exception {
        // A null user also fails instanceof, so null input throws this exception.
        if (!(user instanceof Serializable)) {
            throw new Exception("User must implements Serializable");
        }

        // Encrypted values go into a fresh model, so the caller's user object keeps its plain
        // fields.
        GBSDKUserModel usermodel = new GBSDKUserModel();

        String name = DesUtils.encrypt("SHAREDPREFERENCES_USER_MODLE");
        SharedPreferences preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        //实例化一个ByteArrayOutputStream,用来装载数据
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream stream = null;
        try {
            stream = new ObjectOutputStream(byteArrayOutputStream);
            if (user.psd != null) {
                // Only the password uses the key from KeyProvider.getKey("1"); the other fields
                // use the default key, and loadUser must decrypt each with the matching key.
                String enKey = KeyProvider.getKey("1");
                usermodel.psd = DesUtils.encrypt(enKey, user.psd);
            }
            usermodel.uid = DesUtils.encrypt(user.uid);
            usermodel.userName = DesUtils.encrypt(user.userName);
            usermodel.token = DesUtils.encrypt(user.token);
            usermodel.cookie = DesUtils.encrypt(user.cookie);
            usermodel.isBindEmail = user.isBindEmail;
            usermodel.logintype = user.logintype;
            // 写入GBSDKUserModel
            stream.writeObject(usermodel);
            // 经过base64编码成String
            String serStr = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            // On an IOException earlier in this block the trace is printed and nothing is stored.
            editor.putString(name, serStr);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出GBSDKUserModel信息
     *
     * @param context
     * @return
     */
    public static GBSDKUserModel loadUser(Context context) {
        String name = DesUtils.encrypt("SHAREDPREFERENCES_USER_MODLE");
        SharedPreferences preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        GBSDKUserModel user = null;
        String result = preference.getString(name, "");

        // With nothing stored, result is "", the stream is empty, and the ObjectInputStream
        // constructor throws an EOFException, so null is returned.
        ByteArrayInputStream bi = new ByteArrayInputStream(Base64.decode(result.getBytes(), Base64.DEFAULT));
        ObjectInputStream in;
        try {
            in = new ObjectInputStream(bi);
            user = (GBSDKUserModel) in.readObject();

            if (user != null) {
                String enKey = KeyProvider.getKey("1");
                // A field that is null after reading decrypts to "", not null, because decrypt
                // catches the failure.
                user.psd = DesUtils.decrypt(enKey, user.psd);
                user.uid = DesUtils.decrypt(user.uid);
                user.userName = DesUtils.decrypt(user.userName);
                user.token = DesUtils.decrypt(user.token);
                user.cookie = DesUtils.decrypt(user.cookie);
            }
        } catch (IOException | ClassNotFoundException e) {
        }

        return user;
    }

    /**
     * 存储cookie集合到本地
     *
     * @param context
     * @param list
     */
    public static void saveCookies(Context context, List<String> list) {

        if (context == null || list == null) {
            return;
        }

        String name = DesUtils.encrypt("SHAREDPREFERENCES_USER_COOKIES");
        SharedPreferences preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();

        // loadCookies reads only this count of items, so leftovers from a longer earlier list are
        // ignored, e.g. saving three cookies and then two leaves item_2 stored but unread.
        editor.putInt("EnvironNums", list.size());
        for (int i = 0; i < list.size(); i++) {
            String cookie = list.get(i);
            cookie = DesUtils.encrypt(cookie);
            editor.putString("item_" + i, cookie);
        }
        editor.apply();
    }

    /**
     * 从本地取出集合
     *
     * @return
     */
    public static List<String> loadCookies(Context context) {
        List<String> list = new ArrayList<>();
        String name = DesUtils.encrypt("SHAREDPREFERENCES_USER_COOKIES");
        SharedPreferences preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        int nums = preference.getInt("EnvironNums", 0);
        for (int i = 0; i < nums; i++) {
            // An absent item reads as null and decrypts to "", so the list always has nums
            // entries.
            String value = preference.getString("item_" + i, null);
            value = DesUtils.decrypt(value);
            list.add(value);
        }
        return list;
    }

    public static void clearCookies(Context context) {


        String name = DesUtils.encrypt("SHAREDPREFERENCES_USER_COOKIES");
        SharedPreferences preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preference.edit();
        // clear removes the count and every item; commit writes synchronously before returning.
        editor.clear();
        editor.commit();

    }
}
