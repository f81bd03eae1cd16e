/*
 * Application subclass that exposes itself through a static getter, initialises the swipe-back
 * manager, HTTP layer, LitePal database and Umeng pre-init at startup, and offers helpers for
 * copying to the clipboard and building storage paths. The Music and Pictures helpers append the
 * app name string to the public directory, create that folder, and return its path.
 */
package com.cybelio.iodomn.translate;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;
import com.cybelio.iodomn.translate.common.AppConfig;
import com.cybelio.iodomn.translate.util.FileUtils;
import com.cybelio.iodomn.translate.util.HttpInitializer;

import java.io.File;

import org.litepal.LitePal;
import com.npaoji.iiunza.cyah.R;

public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the framework has called onCreate.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }


    /**
     * 复制文字到粘贴板
     *
     * @param content 内容
     */
    public void copyToClipboard(String content) {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("text", content);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(this, "复制成功~", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // startup code uses them.
        MultiDex.install(this);
    }

    /***
     * 音乐路径
     *
     * @see Environment#DIRECTORY_MUSIC
     */
    public String getMusicDir() {
        String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/";
        String dirPath = basePath + getText(R.string.app_name);
        // The folder is created on every call; the returned path is the public directory, a slash,
        // then the app name, with no trailing slash.
        FileUtils.createDirectory(dirPath);
        return dirPath;
    }

    /**
     * 获取缓存路径
     */
    public String getCacheDirPath() {
        File cacheDir = getExternalCacheDir();
        // Falls back to the internal cache directory when there is no external cache directory
        // (null) or it does not exist.
        if (cacheDir != null && cacheDir.exists()) {
            return cacheDir.getAbsolutePath();
        } else {
            return getCacheDir().getAbsolutePath();
        }
    }

    /***
     * 图片路径
     *
     * @see Environment#DIRECTORY_PICTURES
     */
    public String getPicturesDir() {
        String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
        String dirPath = basePath + getText(R.string.app_name);
        System.out.println(FileUtils.createDirectory(dirPath));
        return dirPath;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library init calls, so code they run can already reach
        // getInstance().
        instance = this;
        QMUISwipeBackActivityManager.init(this);
        HttpInitializer.initHttp(this);
        LitePal.initialize(this);
        {//友盟初始化
            // Only pre-initialises Umeng here, passing the app key and the channel string
            // resource.
            UMConfigure.preInit(this, AppConfig.UMENG_APP_KEY, getString(com.npaoji.iiunza.cyah.R.string.channel));
        }
    }
}
