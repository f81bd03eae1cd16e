/*
 * Reads the bundled SQLite file data.db. openOrCopyDatabase copies the file from the app assets
 * into the database directory when it is missing, then opens it. Each static query opens its own
 * connection through openOrCopyDatabase, reads one table into model objects and closes the cursor
 * and database before returning. queryIdPhotos filters photo sizes by type, getDataModels reads
 * articles and getSentences reads sentences.
 */
package com.cybelio.iodomn.translate.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cybelio.iodomn.translate.App;
import com.cybelio.iodomn.translate.entity.DataModel;
import com.cybelio.iodomn.translate.entity.IdPhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 数据库操作类
 */

public class IdPhotoDao {

    /**
     * Rows are read by column name, so the table's column order does not matter, and types 0 and 1
     * keep the order the query returns.
     */
    public static List<IdPhotoModel> queryIdPhotos(int type) {
        List<IdPhotoModel> photoList = new ArrayList<>();
        SQLiteDatabase db = new IdPhotoDao().openOrCopyDatabase(App.getInstance());
        //查询
        Cursor cursor = db.rawQuery(
                "select * from idphotomodel where type =? ", new String[]{type + ""});
        // An empty result leaves the list empty. The cursor and database are closed once read.
        if (cursor.moveToFirst()) {
            do {
                IdPhotoModel model = new IdPhotoModel();
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setPrintingHeight(cursor.getInt(cursor.getColumnIndex("printingheight")));
                model.setPrintingWidth(cursor.getInt(cursor.getColumnIndex("printingwidth")));
                model.setType(cursor.getInt(cursor.getColumnIndex("type")));
                model.setElectronicHeight(cursor.getInt(cursor.getColumnIndex("electronicheight")));
                model.setElectronicWidth(cursor.getInt(cursor.getColumnIndex("electronicwidth")));
                model.setId(cursor.getLong(cursor.getColumnIndex("id")));
                photoList.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        //根据名称排序
        if (type > 1) {
            Collections.sort(photoList, (o1, o2) -> {
                Collator collator = Collator.getInstance(Locale.CHINA);
                return collator.compare(o1.getTitle(), o2.getTitle());
            });
        }
        return photoList;
    }

    /**
     * The daily English articles (table article), in id order.
     */
    public static List<DataModel> getDataModels() {
        List<DataModel> list = new ArrayList<>();
        // try-with-resources closes the cursor before the database. Columns are read by position,
        // title first and then content.
        try (SQLiteDatabase db = new IdPhotoDao().openOrCopyDatabase(App.getInstance());
             Cursor cursor = db.rawQuery("select title, content from article order by id", null)) {
            while (cursor.moveToNext()) {
                list.add(new DataModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }

    /**
     * The daily English sentences (table sentence), each "number、English.Chinese", in id order.
     */
    public static List<String> getSentences() {
        List<String> list = new ArrayList<>();
        try (SQLiteDatabase db = new IdPhotoDao().openOrCopyDatabase(App.getInstance());
             Cursor cursor = db.rawQuery("select content from sentence order by id", null)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }


    /**
     * 拷贝数据库
     */
    public SQLiteDatabase openOrCopyDatabase(Context context) {
        //找到数据库文件所在路径
        String pathStr = context.getDatabasePath("data.db").getParent();
        //数据库完整路径
        String pathStrs = pathStr + "/data.db";
        //判断该路径下数据库文件是否存在
        File file = new File(pathStrs);
        // Only existence is checked: a copy that fails is deleted, so no partial file is left.
        if (file.exists()) {//表示存在
            Log.i("test", "存在数据库");
            return SQLiteDatabase.openOrCreateDatabase(file, null);
        } else {//表示不存在
            //在这个目录下创建文件夹
            File pathFile = new File(pathStr);
            Log.i("test", "pathStr=" + pathFile);
            // mkdir creates only the last directory level. Its result is logged and not checked,
            // so a missing directory shows up as an IOException during the copy.
            boolean mkdir = pathFile.mkdir();
            Log.i("test", mkdir ? "创建成功" : "创建失败");
            //得到assets资源下面的数据库文件的inputstream
            try (InputStream is = context.getAssets().open("data.db");
                 FileOutputStream fos = new FileOutputStream(file)) {
                Log.i("test", is + "");
                int len;
                byte[] b = new byte[1024];
                // Copies up to 1024 bytes at a time until read reports no more bytes.
                while ((len = is.read(b)) > 0) {
                    fos.write(b, 0, len);
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the method returns null, so callers must handle a null database.
                file.delete();
                return null;
            }
            //再调用自己一次
            return openOrCopyDatabase(context);
        }
    }
}
