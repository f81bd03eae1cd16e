/*
 * Provides hashing helpers and a starter chat list. sha256Hex digests a string and renders the
 * digest through bytesToHex as lowercase hex. hmacSha256 returns the raw MAC bytes, which
 * bytesToHex can encode the same way. createWelcomeMessages builds the two opening
 * voice-translation bubbles, one for each side layout.
 */
package com.cybelio.iodomn.translate.util;

import com.npaoji.iiunza.cyah.R;
import com.cybelio.iodomn.translate.entity.TranslateVoiceModel;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {


    static {
        List<TranslateVoiceModel> rightList = new ArrayList<>();
        List<TranslateVoiceModel> chatList = new ArrayList<>();
        List<TranslateVoiceModel> chatListCache = new ArrayList<>();
        List<TranslateVoiceModel> rightListCache = new ArrayList<>();
    }


    //二进制转十六进制
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (byte aByte : bytes) {
            // Java bytes are signed, so adding 256 maps -1 to 255, which is written ff. Values
            // under 16 get a leading zero, so 10 becomes 0a, which keeps two digits per byte.
            digital = aByte;
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString().toLowerCase();
    }

    public static byte[] hmacSha256(byte[] key, String msg) {
        byte[] codes = null;
        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(key, mac.getAlgorithm());
            mac.init(secretKey);
            // getBytes uses the platform default charset. Any failure is printed and null is
            // returned.
            codes = mac.doFinal(msg.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codes;
    }

    public static String sha256Hex(String msg) {
        String signature = "";
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(msg.getBytes());
            // If hashing fails, signature keeps the value it started with.
            signature = bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * 创建默认的欢迎消息。
     */
    public static ArrayList<TranslateVoiceModel> createWelcomeMessages() {
        ArrayList<TranslateVoiceModel> list = new ArrayList<>();
        // The layout id decides which side the bubble is drawn on. The left entry has Chinese
        // content with an English translation, and the right entry has the reverse.
        TranslateVoiceModel left = new TranslateVoiceModel(R.layout.item_translate_voice_left);
        left.setContent("欢迎使用语音翻译，目前支持中英互译");
        left.setTranslation("Welcome to voice translation, it supports translation between Chinese and English");
        list.add(left);

        TranslateVoiceModel right = new TranslateVoiceModel(R.layout.item_translate_voice_right);
        right.setContent("Press the button below to speak");
        right.setTranslation("长按下方按钮开始说话吧");
        list.add(right);
        return list;
    }
}
