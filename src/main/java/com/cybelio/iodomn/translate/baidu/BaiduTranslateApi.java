/*
 * Calls a translation service for an image file or a piece of text. Each request is signed with an
 * MD5 over the app id, the request data, a millisecond timestamp salt and the secret key. Both
 * methods report through ResultCallback: the image call forwards the raw response string, while
 * the text call extracts the first translated segment or the service's error message.
 */
package com.cybelio.iodomn.translate.baidu;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.h_2;

import java.io.File;

import l.f.i.y;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduTranslateApi {

    public static void translateImage(LifecycleOwner lifecycleOwner, String imagePath, String from, String to,
                               ResultCallback callback) {
        String appid = "YOUR_APP_ID";
        String key = "YOUR_SECRET_KEY";
        // The salt is the current time in milliseconds, so two calls in the same millisecond share
        // it. The exact string sent as salt must be the one hashed into the sign.
        String salt = String.valueOf(System.currentTimeMillis());
        File imageFile = new File(imagePath);
        // sign = md5(appid + md5(image) + salt + cuid + mac + key)
        String sign = Md5Util.md5(appid + Md5Util.fileMd5(imageFile) + salt + "APICUID" + "mac" + key).toLowerCase();

        l.f.i.a0 request = y.r("https://fanyi-api.baidu.com/api/trans/sdk/picture");
        request.w("image", imageFile);
        request.v("from", from);
        request.v("to", to);
        request.v("appid", appid);
        request.v("salt", salt);
        request.v("sign", sign);
        // The sign input embeds APICUID and mac literally, so the cuid and mac values here must
        // stay identical to those strings or the sign no longer matches.
        request.v("cuid", "APICUID");
        request.v("mac", "mac");
        request.v("version", "3");
        request.v("paste", "1");

        request.e().g(h_2.c(lifecycleOwner)).a(new h.a.a.g.a<String>() {
            @Override
            public void a() {

            }

            @Override
            public void e(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable is discarded, so the caller sees only the fixed request error
                // text.
                if (callback != null) {
                    callback.onError("request error");
                }
            }
        });
    }

    public static void translateText(LifecycleOwner lifecycleOwner, String text, String from, String to,
                              ResultCallback callback) {
        String appid = "YOUR_APP_ID";
        String key = "YOUR_SECRET_KEY";
        String salt = String.valueOf(System.currentTimeMillis());
        // The sign is the MD5 of appid, the raw query text, salt and key, in that order. Unlike
        // translateImage there is no toLowerCase, and none is required because toHex already emits
        // lowercase digits.
        String sign = Md5Util.md5(appid + text + salt + key);

        l.f.i.a0 request = y.r("http://api.fanyi.baidu.com/api/trans/vip/translate");
        request.v("q", text);
        request.v("from", from);
        request.v("to", to);
        request.v("appid", appid);
        request.v("salt", salt);
        request.v("sign", sign);

        request.e().g(h_2.c(lifecycleOwner)).a(new h.a.a.g.a<String>() {
            @Override
            public void a() {

            }

            @Override
            public void e(String s) {
                // The response is parsed only when a callback exists. An error_code answer sends
                // error_msg to onError, and a trans_result answer sends only the dst of its first
                // entry, so later segments are ignored. JSON that fails to parse reports response
                // error.
                if (callback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.has("error_code")) {
                            String errorMsg = jsonObject.getString("error_msg");
                            System.out.println(errorMsg);
                            callback.onError(errorMsg);
                        }

                        if (jsonObject.has("trans_result")) {
                            JSONArray array = jsonObject.getJSONArray("trans_result");
                            JSONObject jsonObject1 = array.getJSONObject(0);
                            String dst = jsonObject1.getString("dst");
                            callback.onSuccess(dst);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError("response error");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError("request error");
                }
            }
        });
    }
}
