/*
 * Lists stored DateModel rows whose wz column is "1", in reverse of the order LitePal returns
 * them. It opens AddRecordActivity either with no id (add button) or with a tapped row's id. Both
 * actions call requestReady, and the activity is opened from onReady. The list reloads in
 * onResume, so changes show on return.
 */
package com.cybelio.iodomn.translate.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cybelio.iodomn.translate.adapter.ArticleAdapter;
import com.cybelio.iodomn.translate.adapter.DateRecordAdapter;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.entity.DateModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class WordRecordActivity extends BaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    @BindView(R.id.list)
    RecyclerView list;

    private DateRecordAdapter recordAdapter;
    private List<DateModel> records = new ArrayList<>();
    /**
     * -1 means no row is selected. An item tap sets it, and openAddRecord resets it after starting
     * the activity, so a later press of the add button opens without an id.
     */
    private long editingId = -1;

    // 加载列表数据
    private void loadRecords() {
        records = LitePal.where("wz = ?", "1").find(DateModel.class);
        // A non-empty result is reversed in place before display; an empty one is replaced with a
        // fresh list.
        if (records.size() != 0) {
            Collections.reverse(records);
            recordAdapter.setList(records);
        } else {
            recordAdapter.setList(new ArrayList<>());
        }
        // With setUseEmpty(true), the empty layout shows whenever the adapter has no items.
        recordAdapter.setEmptyView(R.layout.empty);
        recordAdapter.setUseEmpty(true);
    }

    // 添加日期记录
    private void openAddRecord() {
        Intent intent = new Intent();
        intent.setClass(activity, AddRecordActivity.class);
        if (editingId != -1) {
            intent.putExtra("id", editingId);
        }
        startActivity(intent);
        editingId = -1;
    }

    // 退出
    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_record;
    }

    @Override
    protected void initViews() {
        topbar.setTitle("单词记录");
        topbar.addLeftBackImageButton().setOnClickListener(view -> onBackClicked(view));
        topbar.addRightImageButton(R.mipmap.tab_add, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReady();
            }
        });

        list.setLayoutManager(new LinearLayoutManager(activity));
        recordAdapter = new DateRecordAdapter(new ArrayList<>());
        list.setAdapter(recordAdapter);

        recordAdapter.setItemClickListener(new ArticleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Long id) {
                editingId = id;
                requestReady();
            }
        });
        loadRecords();
    }

    @Override
    protected void onReady() {
        super.onReady();
        // Posted to the top bar's queue, so openAddRecord runs after this callback returns and
        // still reads editingId as set by the tap.
        topbar.post(() -> openAddRecord());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so changes made in AddRecordActivity appear on return.
        loadRecords();
    }
}
