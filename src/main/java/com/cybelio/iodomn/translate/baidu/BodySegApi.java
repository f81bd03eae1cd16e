/*
 * Removes an image's background in two steps. It first obtains an access token with a fixed id and
 * secret, then submits the image file's bytes for foreground segmentation. removeBackground wires
 * the steps together, so requestSegment runs only after a token arrives. The caller's callback
 * then receives the foreground string from the JSON answer, or a fixed error message.
 */
package com.cybelio.iodomn.translate.baidu;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.h_2;

import com.cybelio.iodomn.translate.util.FileUtils;

import l.f.i.y;

import org.json.JSONObject;

public class BodySegApi {

    public static void removeBackground(LifecycleOwner owner, ResultCallback callback, String imagePath) {
        fetchAccessToken(owner, new ResultCallback() {

            @Override
            public void onSuccess(String accessToken) {
                // The caller's callback is passed straight through, so segmentation results and
                // errors reach it without another wrapper.
                requestSegment(owner, callback, imagePath, accessToken);
            }

            @Override
            public void onError(String errorMessage) {
                // Any token error text is replaced by one fixed message, so the caller cannot tell
                // a parse failure from a failed token request.
                callback.onError("request bodySeg error");
            }
        });
    }

    /**
     * Performs the same token exchange as the OCR class, but with this class's own credentials. A
     * missing access_token reports accessToken is null, and the handler's onError reports request
     * accessToken error.
     */
    private static void fetchAccessToken(LifecycleOwner lifecycleOwner, ResultCallback callback) {
        String authHost = "https://aip.baidubce.com/oauth/2.0/token";
        y.m(authHost)
                .v("grant_type", "client_credentials")
                .v("client_id", "YOUR_BODY_SEG_API_KEY")
                .v("client_secret", "YOUR_BODY_SEG_SECRET_KEY")
                .e()
                .g(h_2.c(lifecycleOwner))
                .a(new h.a.a.g.a<String>() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void e(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String accessToken = jsonObject.getString("access_token");
                            if (callback != null) {
                                callback.onSuccess(accessToken);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("accessToken is null");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError("request accessToken error");
                        }
                    }
                });
    }

    private static void requestSegment(LifecycleOwner lifecycleOwner,
                                ResultCallback callback,
                                String imagePath,
                                String accessToken) {
        try {
            // The file is read before any request is built. If FileUtils returns null, the call
            // stops here with File error and no request is made.
            byte[] bytes = FileUtils.readFileBytes(imagePath);
            if (bytes == null) {
                if (callback != null) {
                    callback.onError("File error");
                }
                return;
            }

            String url = "https://aip.baidubce.com/rest/2.0/image-classify/v1/body_seg";
            l.f.i.a0 request = y.r(url);

            request.v("access_token", accessToken);
            request.v("type", "foreground");
            // The bytes go through ByteStringHelper.encode before being attached as image,
            // alongside type set to foreground.
            request.v("image", ByteStringHelper.encode(bytes));

            request.e()
                    .g(h_2.c(lifecycleOwner))
                    .a(new h.a.a.g.a<String>() {
                        @Override
                        public void a() {
                        }

                        @Override
                        public void e(String s) {
                            // Only the foreground key is read from the JSON answer. If that key is
                            // absent or the body is not JSON, the caller gets request body_seg is
                            // null instead.
                            try {
                                System.out.println(s);
                                JSONObject jsonObject = new JSONObject(s);
                                String base64 = jsonObject.getString("foreground");
                                if (callback != null) {
                                    callback.onSuccess(base64);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onError("request body_seg is null");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("request body_seg error");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
