/*
 * Runs two image calls against a remote service, each as a chain of callbacks. recognizeText and
 * classifyImage first obtain an access token with their own client id and secret pair. They then
 * pass the image string with that token to a second call, and only the success branch of each step
 * starts the next one. An error at any step reaches the caller's ResultCallback as a message
 * string rather than a Throwable. OCR answers are reduced to plain text by extractWords, while
 * classification answers reach the caller unchanged. No token is stored in any field, so every
 * call fetches a new one first.
 */
package com.cybelio.iodomn.translate.baidu;

import androidx.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.h_2;

import l.f.i.y;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduOcrApi {

    /**
     * The result comes back only through callback, since the method returns nothing. A null
     * callback is accepted, and then every outcome is dropped, because each branch checks for null
     * before calling it.
     */
    public static void recognizeText(LifecycleOwner lifecycleOwner, String imageBase64, ResultCallback callback) {
        fetchAccessToken(lifecycleOwner, "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY", new ResultCallback() {
            @Override
            public void onSuccess(String accessToken) {
                // The OCR request starts only once a token has arrived. Its response string is
                // turned into text here by extractWords rather than inside requestOcr.
                requestOcr(lifecycleOwner, new ResultCallback() {
                    @Override
                    public void onSuccess(String text) {
                        if (callback != null) {
                            String words = extractWords(text);
                            // A null from extractWords means the answer could not be read as a
                            // words_result list. That case becomes a fixed error message instead
                            // of a success.
                            if (words == null) {
                                callback.onError("识别错误");
                            } else {
                                callback.onSuccess(words);
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }
                }, accessToken, imageBase64);
            }

            @Override
            public void onError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Follows the same token-then-request chain as recognizeText but with the classify credential
     * pair. The response string is handed to the caller unparsed.
     */
    public static void classifyImage(LifecycleOwner lifecycleOwner, String imageBase64, ResultCallback callback) {
        fetchAccessToken(lifecycleOwner, "YOUR_CLASSIFY_API_KEY", "YOUR_CLASSIFY_SECRET_KEY", new ResultCallback() {
            @Override
            public void onSuccess(String accessToken) {
                requestGeneralClassify(lifecycleOwner, new ResultCallback() {
                    @Override
                    public void onSuccess(String text) {
                        if (callback != null) {
                            callback.onSuccess(text);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }
                }, accessToken, imageBase64);
            }

            @Override
            public void onError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    /**
     * Joins the words value of every words_result entry and adds a line break after each one.
     * Entries Hello and World give Hello, a break, World and a trailing break. An empty
     * words_result array still counts as success with no text. A missing key or malformed JSON
     * returns null.
     */
    private static String extractWords(String json) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray wordsResult = jsonObject.getJSONArray("words_result");
            for (int i = 0; i < wordsResult.length(); i++) {
                sb.append(wordsResult.getJSONObject(i).getString("words"));
                sb.append("\n");
            }
        } catch (Exception e) {
            // An answer without words_result is the service's error answer.
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * The string passed to the handler's e is parsed as JSON, and its access_token goes to
     * onSuccess. A missing key or an unparseable body reports accessToken is null, while the
     * handler's onError reports accessToken request error. The id and secret come from the caller,
     * which lets the two public methods use separate credentials.
     */
    private static void fetchAccessToken(LifecycleOwner lifecycleOwner,
                                  String ak,
                                  String sk,
                                  ResultCallback callback) {
        String authHost = "https://aip.baidubce.com/oauth/2.0/token";
        y.m(authHost)
                .v("grant_type", "client_credentials")
                .v("client_id", ak)
                .v("client_secret", sk)
                .e()
                .g(h_2.c(lifecycleOwner))
                .a(new h.a.a.g.a<String>() {
                    // Left empty, so this event triggers nothing; outcomes are delivered only from
                    // e and onError.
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
                            callback.onError("accessToken request error");
                        }
                    }
                });
    }

    /**
     * The token and the image string are attached under the names access_token and image, and the
     * answer is forwarded untouched. An exception thrown while the request is built or started
     * lands in the outer catch with a different fixed message than failures given to the handler's
     * onError.
     */
    private static void requestOcr(LifecycleOwner lifecycleOwner,
                            ResultCallback callback,
                            String accessToken,
                            String encodePicString) {
        try {
            String url = "https://aip.baidubce.com/rest/2.0/ocr/v1/accurate_basic";
            l.f.i.a0 request = y.r(url);

            request.v("access_token", accessToken);
            request.v("image", encodePicString);

            request.e()
                    .g(h_2.c(lifecycleOwner))
                    .a(new h.a.a.g.a<String>() {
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
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("请求错误");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("异常错误");
            }
        }
    }

    /**
     * Works like requestOcr but targets the general classification endpoint, and also attaches
     * baike_num as the integer 10.
     */
    private static void requestGeneralClassify(LifecycleOwner lifecycleOwner,
                                       ResultCallback callback,
                                       String accessToken,
                                       String encodePicString) {
        try {
            String url = "https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general";
            l.f.i.a0 request = y.r(url);

            request.v("access_token", accessToken);
            request.v("image", encodePicString);
            request.v("baike_num", 10);

            request.e()
                    .g(h_2.c(lifecycleOwner))
                    .a(new h.a.a.g.a<String>() {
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
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("请求错误");
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("异常错误");
            }
        }
    }
}
