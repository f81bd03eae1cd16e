/*
 * Builds the ID-photo type screen: a horizontal list of photo models from IdPhotoDao above a
 * four-page tabbed pager of MoreFragment pages. Tapping a list item only stores it in
 * selectedModel and calls refresh(). The camera activity is started later by the runnable that
 * onAdFinished posts, which reads selectedModel at that moment. If permissions are missing, that
 * runnable shows a dialog instead, and its confirm action requests them and starts the camera once
 * they are granted. All views are looked up through findViewCached, whose map is emptied in
 * onDestroyView.
 */
package com.cybelio.iodomn.translate.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.activity.PhotographActivity1;
import com.cybelio.iodomn.translate.adapter.IdPhotoAdapter;
import com.cybelio.iodomn.translate.adapter.TabPagerAdapter;
import com.cybelio.iodomn.translate.base.BaseFragment;
import com.cybelio.iodomn.translate.entity.IdPhotoModel;
import com.cybelio.iodomn.translate.util.IdPhotoDao;

import lib.permissions.core.PermissionChecker;
import lib.picker.core.utils.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class IdPhotoTypeFragment extends BaseFragment {
    // 证件照模型类
    private IdPhotoModel selectedModel;

    /**
     * Maps a boxed view id to the View found for it in the current view tree. It is created on
     * first lookup and emptied when the view is destroyed.
     */
    private HashMap viewCache;

    /**
     * Passes if MANAGE_EXTERNAL_STORAGE alone is granted, or if both WRITE_EXTERNAL_STORAGE and
     * CAMERA are. For example, CAMERA alone with neither storage permission gives false.
     */
    private boolean checkPermissions() {
        return PermissionChecker.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE") ||
                (PermissionChecker.isGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                        && PermissionChecker.isGranted(context, "android.permission.CAMERA"));
    }

    // 加载布局
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_type;
    }

    // 初始化子View
    @Override
    protected void initViews() {
        FrameLayout container = (FrameLayout) findViewCached(ViewIds.fl_container);
        initContainer(container);

        RecyclerView rv = (RecyclerView) findViewCached(ViewIds.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        // The query result becomes the adapter's data. The adapter position used in the click
        // handler indexes this list.
        List<IdPhotoModel> models = IdPhotoDao.queryIdPhotos(1);
        final IdPhotoAdapter madapter = new IdPhotoAdapter(models);

        // This second lookup is served from viewCache, so it returns the same RecyclerView that
        // got the layout manager above.
        rv = (RecyclerView) findViewCached(ViewIds.rv);
        rv.setAdapter(madapter);

        madapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int pos) {
                // Only records the choice; nothing is launched here. onAdFinished's runnable reads
                // this field, so the most recent tap decides which model reaches the camera
                // screen.
                selectedModel = madapter.getItem(pos);
                refresh();
            }
        });

        // Page i (1 to 4) pairs by position with titles[i-1], so the titles array must stay the
        // same length as the number of pages created.
        ArrayList<BaseFragment> tabs = new ArrayList<>();
        String[] titles = { "常用尺寸", "考试证件照", "护照签证", "个人证件" };
        for (int i = 1; i <= 4; i++) {
            BaseFragment fragment = MoreFragment.Companion.newInstance(i);
            tabs.add(fragment);
        }

        QMUIViewPager viewPager = (QMUIViewPager) findViewCached(ViewIds.qvp_more);
        // Pages are this fragment's children, so they follow its view when it is rebuilt.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabs));
        ((SlidingTabLayout) findViewCached(ViewIds.tab_layout)).setViewPager((QMUIViewPager) findViewCached(ViewIds.qvp_more), titles);
    }

    @Override
    protected void onAdFinished() {
        RecyclerView rv = (RecyclerView) findViewCached(ViewIds.rv);
        // Posting defers the check and launch until the RecyclerView's message queue runs the
        // runnable, not the moment onAdFinished returns.
        rv.post(new Runnable() {
            @Override
            public final void run() {
                // Permission state is checked when the runnable runs, not when onAdFinished is
                // called.
                if (checkPermissions()) {
                    // 打开照相功能
                    PhotographActivity1.Launcher companion = PhotographActivity1.Companion;
                    FragmentActivity activity = IdPhotoTypeFragment.this.activity;
                    // selectedModel stays null until a list item has been tapped, and is passed as
                    // it stands.
                    companion.start(activity, selectedModel);
                } else {
                    // 弹出对话框提醒用户授予权限
                    QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle("提示：");
                    messageDialogBuilder.setMessage("未授予相机权限和储存权限，无法打开摄像头拍摄图片");
                    // The cancel action only dismisses the dialog and requests nothing.
                    messageDialogBuilder.addAction("取消", DismissDialogAction.INSTANCE)
                            .addAction("去授权", new QMUIDialogAction.ActionListener() {
                                @Override
                                public final void onClick(QMUIDialog qmuiDialog, int i) {
                                    FragmentActivity activity = IdPhotoTypeFragment.this.activity;
                                    // Requests CAMERA and MANAGE_EXTERNAL_STORAGE. The grant
                                    // callback reads selectedModel when it fires, so a tap made in
                                    // between changes which model is used.
                                    PermissionUtils.requestFromActivity(activity, "拍摄图片", new PermissionUtils.PermissionListener() {
                                        @Override
                                        public void onDenied() {
                                            // Delegates to the listener interface's default denial
                                            // handling.
                                            PermissionUtils.PermissionListener.DefaultImpls.onDenied(this);
                                        }

                                        @Override
                                        public void onGranted() {
                                            PhotographActivity1.Launcher companion = PhotographActivity1.Companion;
                                            FragmentActivity activity = IdPhotoTypeFragment.this.activity;
                                            companion.start(activity, selectedModel);
                                        }
                                    }, "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
                                    // The dialog closes right after the request is made; the
                                    // outcome arrives only through the listener.
                                    qmuiDialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without clearing, later lookups would return views from the destroyed layout instead of
        // the rebuilt one.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * A cache hit returns the stored View. On a miss the view is looked up under getView() and
     * stored. If getView() is null, the method returns null and caches nothing. If findViewById
     * finds nothing, null is stored, which reads back as a miss, so the next call searches again.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap cache = this.viewCache;
        View view = (View)cache.get(Integer.valueOf(id));
        View root;
        if (view == null) {
            root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            cache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * A stateless singleton shared by every cancel button. It dismisses the dialog it is given.
     */
    static final class DismissDialogAction implements QMUIDialogAction.ActionListener {
        public static final DismissDialogAction INSTANCE;

        @Override
        public final void onClick(QMUIDialog dialog, int index) {
            dialog.dismiss();
        }

        static {
            INSTANCE = new DismissDialogAction();
        }

    }
}
