/*
 * Shows a horizontal strip of ID-photo models above a tabbed pager of four MoreFragment pages.
 * Tapping a model stores it in selectedModel and calls refresh(). onAdFinished then opens
 * PhotographActivity1 with that model if camera and storage permissions are held, or shows a
 * prompt that can request them. Views come from a per-view cache that onDestroyView empties.
 */
package com.cybelio.iodomn.translate.fragment;

import android.Manifest;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.cybelio.iodomn.translate.util.IdPhotoDao;
import com.cybelio.iodomn.translate.activity.PhotographActivity1;
import com.cybelio.iodomn.translate.base.BaseFragment;
import com.cybelio.iodomn.translate.adapter.TabPagerAdapter;
import com.cybelio.iodomn.translate.adapter.IdPhotoAdapter;
import com.cybelio.iodomn.translate.entity.IdPhotoModel;

import lib.permissions.core.PermissionChecker;
import lib.picker.core.utils.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 证件照
 */
public final class TypeFragment extends BaseFragment {
    /**
     * Set on each item tap and never cleared here, so onAdFinished always uses the most recent
     * tap.
     */
    private IdPhotoModel selectedModel;

    private HashMap<Integer, View> viewCache;

    /**
     * Storage counts as granted through either MANAGE_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE;
     * CAMERA is always required as well.
     */
    private boolean checkPermissions() {
        return (PermissionChecker.isGranted(this.getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                || PermissionChecker.isGranted(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                && PermissionChecker.isGranted(this.getActivity(), Manifest.permission.CAMERA);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_type;
    }

    @Override
    protected void initViews() {
        FrameLayout qfl_ad = (FrameLayout) findViewCached(com.cybelio.iodomn.translate.R.id.qfl_ad);
        initContainer(qfl_ad);

        final RecyclerView rv = (RecyclerView) findViewCached(com.cybelio.iodomn.translate.R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The list content comes from IdPhotoDao.queryIdPhotos(1) once, when the views are
        // created.
        final IdPhotoAdapter madapter = new IdPhotoAdapter(IdPhotoDao.queryIdPhotos(1));
        rv.setAdapter(madapter);

        madapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectedModel = madapter.getItem(position);
                refresh();
            }
        });

        final String[] mTitles = {"常用尺寸", "考试证件照", "护照签证", "个人证件"};
        final ArrayList<com.cybelio.iodomn.translate.base.BaseFragment> mFragment = new ArrayList<>();
        // The body runs before the test: it adds for i = 1, 2, 3 and 4, then stops when 4 < 4
        // fails, giving four pages to match the four titles.
        int i = 1;
        do {
            mFragment.add(MoreFragment.Companion.newInstance(i));
        } while (i++ < 4);

        // The pages are this fragment's children, so they follow its view when it is rebuilt.
        FragmentManager fm = getChildFragmentManager();
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(fm, mFragment);
        QMUIViewPager qvp_more = (QMUIViewPager) findViewCached(com.cybelio.iodomn.translate.R.id.qvp_more);
        qvp_more.setAdapter(pagerAdapter);

        SlidingTabLayout tab_more = (SlidingTabLayout) findViewCached(com.cybelio.iodomn.translate.R.id.tab_more);
        // The titles are matched to pages by position, so mTitles and mFragment must stay the same
        // length and order.
        tab_more.setViewPager(qvp_more, mTitles);
    }

    @Override
    protected void onAdFinished() {
        // Posting runs the permission check and launch on the UI thread after the current work
        // finishes.
        findViewCached(com.cybelio.iodomn.translate.R.id.rv).post(new Runnable() {
            @Override
            public final void run() {
                if (checkPermissions()) {
                    PhotographActivity1.Companion.start(activity, selectedModel);
                } else {
                    QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(TypeFragment.this.getActivity()).setTitle("提示：");
                    builder.setMessage("未授予相机权限和储存权限，无法打开摄像头拍摄图片");
                    builder.addAction("取消", TypeCancelListener.instance)
                            .addAction("去授权", new QMUIDialogAction.ActionListener() {
                                @Override
                                public final void onClick(QMUIDialog dialog, int which) {
                                    // Unlike TranslateFragment, the permission request here goes
                                    // through the activity rather than the fragment.
                                    PermissionUtils.requestFromActivity(activity, "拍摄图片", new PermissionUtils.PermissionListener() {
                                        @Override
                                        public final void onGranted() {
                                            // selectedModel is read when the grant arrives, not
                                            // when the dialog opened, so a tap in between changes
                                            // which model is launched.
                                            PhotographActivity1.Companion.start(activity, selectedModel);
                                        }
                                    }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing drops views from the destroyed hierarchy so that a recreated view is looked up
        // afresh.
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Looks a view up by id once and keeps it until the view is destroyed.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A cached null also counts as a miss, so an id that is not found is searched again on
        // every call.
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Without a root view, null is returned and the cache is left unchanged.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
