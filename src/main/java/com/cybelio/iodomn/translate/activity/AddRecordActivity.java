/*
 * Screen for creating or editing one WzbjModel note. An "id" extra switches it to edit mode, which
 * loads that row and adds a delete button. Saving checks title and content, stamps today's date
 * and time, stores the note, then updates the DateModel rows for the old and new dates; deleting
 * does the same bookkeeping for the note's date. All view lookups go through findViewCached.
 */
package com.cybelio.iodomn.translate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.entity.DateModel;
import com.cybelio.iodomn.translate.entity.WzbjModel;
import com.cybelio.iodomn.translate.util.DateUtils;

import java.util.HashMap;

import org.litepal.LitePal;

/**
* @description: 添加笔记
*/
public final class AddRecordActivity extends BaseActivity {


    /**
     * Only set in edit mode; stays 0 for a new note.
     */
    private long recordId;

    /**
     * A fresh unsaved model for a new note, so save() inserts it; in edit mode it is replaced by
     * the loaded row, so save() updates that row.
     */
    private WzbjModel record = new WzbjModel();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bwl;
    }

    @Override
    protected void initViews() {

        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar_record)).setTitle("记单词");
        ((QMUITopBarLayout) findViewCached(ViewIds.top_bar_record)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });

        if (getIntent().hasExtra("id")) {
            recordId = getIntent().getLongExtra("id", 0L);
            record = LitePal.find(WzbjModel.class, recordId);
            ((EditText) findViewCached(ViewIds.ed_to_text)).setText(record.getTitle());
            ((EditText) findViewCached(ViewIds.ed_content)).setText(record.getContent());

            ((QMUITopBarLayout) findViewCached(ViewIds.top_bar_record)).addRightTextButton("删除", R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    confirmDelete();
                }
            });
        }

        ((QMUIAlphaTextView) findViewCached(ViewIds.tv_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText titleText = (EditText) findViewCached(ViewIds.ed_to_text);
                // An empty title or empty content stops here with a toast, before anything is
                // written.
                if (titleText.getText() == null || titleText.getText().length() == 0) {
                    Toast toast = Toast.makeText(AddRecordActivity.this, "标题不能为空", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                EditText contentText = (EditText) findViewCached(ViewIds.ed_content);
                if (contentText.getText() == null || contentText.getText().length() == 0) {
                    Toast toast2 = Toast.makeText(AddRecordActivity.this, "内容不能为空", Toast.LENGTH_SHORT);
                    toast2.show();
                    return;
                }
                // The yyyy/MM/dd string is the key that later queries match DateModel rows on; the
                // HH:mm time is kept separately in dateX.
                String mydate = DateUtils.formatDate("yyyy/MM/dd");
                String mydateX = DateUtils.formatDate("HH:mm");
                // Read before setDate overwrites it; it is null for a new note, which skips the
                // old-day cleanup below.
                String oldDate = getRecord().getDate();

                getRecord().setTitle(titleText.getText().toString());
                getRecord().setContent(contentText.getText().toString());
                getRecord().setDate(mydate);
                getRecord().setDateX(mydateX);
                // Must run before the old-date query, so the edited note no longer counts under
                // its former date.
                getRecord().save();
                // A note moved off its day clears that day's flag once no note is left there.
                if (oldDate != null && !oldDate.equals(mydate) && LitePal.where("date = ?", oldDate).find(WzbjModel.class).isEmpty()) {
                    DateModel oldDay = LitePal.where("date = ?", oldDate).findFirst(DateModel.class);
                    oldDay.setWz(0);
                    oldDay.save();
                }
                // For today's date, creates DateModel(date, 1, 0, 0) when no row exists; otherwise
                // it sets that row's Wz value to 1 and leaves its other values alone.
                DateModel damode = LitePal.where("date = ?", mydate).findFirst(DateModel.class);
                if (damode == null) {
                    damode = new DateModel(mydate, 1, 0, 0);
                } else {
                    damode.setWz(1);
                }
                damode.save();
                AddRecordActivity.this.finish();
            }
        });

        loadBanner((FrameLayout) findViewCached(ViewIds.fl_top_container),
                (FrameLayout) findViewCached(ViewIds.fl_bottom_container));
    }

    private HashMap viewCache;

    /**
     * Looks each view up once per id and reuses it; a null result is cached as null too, so the
     * lookup repeats on the next call.
     */
    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    public final WzbjModel getRecord() {
        return record;
    }

    /**
     * 确认对话框
     */
    public void confirmDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Cancel only closes the dialog; only the confirm button touches the database.
        builder.setTitle("提示").setMessage("是否确定删除？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                setResult(RESULT_CANCELED);
                DateModel damode = LitePal.where("date = ?", getRecord().getDate()).findFirst(DateModel.class);
                // The count is taken before this note is deleted, so 1 means it is the last note
                // on that date. Example: with Ly 1 and Sx 0 the DateModel row stays and its Wz is
                // set to 0; with neither Ly nor Sx equal to 1 the row is deleted.
                if (LitePal.where("date = ?", getRecord().getDate()).find(WzbjModel.class).size() == 1) {
                    if (damode.getLy() == 1 || damode.getSx() == 1) {
                        damode.setWz(0);
                        damode.save();
                    } else {
                        damode.delete();
                    }
                }
                // Deleted only after the count above, which relies on this note still being
                // stored.
                getRecord().delete();
                finish();
            }
        });
        builder.show();
    }
}
