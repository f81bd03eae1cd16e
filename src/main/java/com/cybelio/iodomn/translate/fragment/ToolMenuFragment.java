/*
 * Turns a tap into one pending choice: either the voice or record button in clickedView, or a grid
 * position plus album or camera mode in selectedIndex and albumMode. The runnable posted by
 * onAdFinished dispatches that choice. The buttons open their activities. Album mode launches the
 * media picker through pickerLauncher with the position as request code. Camera mode opens
 * PhotographActivity with the position as TYPE, first asking for permissions if needed. Picker
 * results come back to the callback registered in onAttach, which routes request code 0 to
 * DistinguishActivity and every other code to RecognitionActivity.
 */
package com.cybelio.iodomn.translate.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.activity.DistinguishActivity;
import com.cybelio.iodomn.translate.activity.PhotographActivity;
import com.cybelio.iodomn.translate.activity.RecognitionActivity;
import com.cybelio.iodomn.translate.activity.WordRecordActivity;
import com.cybelio.iodomn.translate.activity.YuyinActivity;
import com.cybelio.iodomn.translate.adapter.TabIconAdapter;
import com.cybelio.iodomn.translate.base.BaseFragment;
import com.cybelio.iodomn.translate.decoration.GridSpacingDecoration;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import lib.permissions.core.PermissionChecker;
import com.cybelio.iodomn.translate.entity.PickerMediaParameter;
import com.cybelio.iodomn.translate.entity.PickerMediaResult;
import com.cybelio.iodomn.translate.entity.PickerMediaContract;
import lib.picker.core.utils.permission.PermissionUtils;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Tool tab with voice and record buttons and a 3-column grid of six image tools. A tap stores its
 * choice in clickedView or selectedIndex, and the runnable posted in onAdFinished acts on it and
 * then resets both.
 */
public final class ToolMenuFragment extends BaseFragment {
    /**
     * True when the dialog's first item (index 0) was chosen, false for the second. It is read
     * only when selectedIndex is not -1.
     */
    private boolean albumMode;
    /**
     * Assigned in onAttach, because an AndroidX result launcher has to be registered before the
     * fragment is created.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;
    /**
     * -1 means no grid item is pending. Otherwise it holds the tapped position, 0 to 5.
     */
    private int selectedIndex = -1;
    /**
     * The button view passed to the click listener. It is checked before selectedIndex, so if both
     * are set the button wins and the grid choice is discarded by the reset.
     */
    private View clickedView;
    /**
     * An icon's index in this list is its grid position, and that position travels on as the
     * picker request code or the TYPE extra.
     */
    private final ArrayList<Integer> menuIcons = CollectionsKt.arrayListOf(
            R.mipmap.tab3_menu1,
            R.mipmap.tab3_menu2,
            R.mipmap.tab3_menu3,
            R.mipmap.tab3_menu4,
            R.mipmap.tab3_menu5,
            R.mipmap.tab3_menu6
    );
    /**
     * Maps a boxed view id to the View found for it. It is created lazily and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;

    // 获取网格菜单布局
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_translate;
    }

    // 初始化子组件
    @Override
    protected void initViews() {
        initContainer((FrameLayout) findViewCached(ViewIds.fl_container));
        ((QMUIAlphaImageButton) findViewCached(ViewIds.btn_voice)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickedView = view;
                refresh();
            }
        });
        ((QMUIAlphaImageButton) findViewCached(ViewIds.btn_record)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickedView = view;
                refresh();
            }
        });
        setupMenuGrid();
    }

    /**
     * Same rule as elsewhere: MANAGE_EXTERNAL_STORAGE alone suffices, otherwise
     * WRITE_EXTERNAL_STORAGE and CAMERA must both be granted.
     */
    private boolean hasStoragePermissions() {
        return PermissionChecker.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE") ||
                (PermissionChecker.isGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                        && PermissionChecker.isGranted(context, "android.permission.CAMERA"));
    }
    private void setupMenuGrid() {
        final BaseQuickAdapter<Integer, BaseViewHolder> adapter = new TabIconAdapter(menuIcons);

        ((RecyclerView) findViewCached(ViewIds.list)).setLayoutManager(new GridLayoutManager(getContext(), 3));
        ((RecyclerView) findViewCached(ViewIds.list)).addItemDecoration(
                new GridSpacingDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 25), QMUIDisplayHelper.dp2px(getContext(), 31)));

        RecyclerView listView = (RecyclerView) findViewCached(ViewIds.list);
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> parent, View view, final int position) {
                // Order matters: index 0 (album) is what sets albumMode to true in the handler
                // below.
                String[] arrayOfString = new String[] { "相册", "拍照" };
                QMUIDialog.MenuDialogBuilder qmuiDialogBuilder = new QMUIDialog.MenuDialogBuilder(getActivity());
                qmuiDialogBuilder.addItems(arrayOfString,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface di, int which) {
                                albumMode = which == 0;
                                // position is captured from the item click, so the dialog's choice
                                // is tied to the icon that opened it.
                                selectedIndex = position;
                                refresh();
                                // The dialog is dismissed after refresh() is called, whichever
                                // item was chosen.
                                di.dismiss();
                            }
                        });
                qmuiDialogBuilder.show();
            }
        });
    }

    @Override
    protected void onAdFinished() {
        FrameLayout container = (FrameLayout) findViewCached(ViewIds.fl_container);
        container.post(new Runnable() {
            @Override
            public final void run() {
                // The buttons are told apart by comparing against the cached instances. This works
                // because findViewCached returns the same View objects that the click listeners
                // received.
                if (clickedView != null) {
                    View view = clickedView;
                    if (Objects.equals(view, (QMUIAlphaImageButton) findViewCached(ViewIds.btn_voice))) {
                        AnkoInternals.internalStartActivity(requireActivity(), YuyinActivity.class, new Pair[0]);
                    } else if (Objects.equals(view, (QMUIAlphaImageButton) findViewCached(ViewIds.btn_record))) {
                        AnkoInternals.internalStartActivity(requireActivity(), WordRecordActivity.class, new Pair[0]);
                    }
                } else if (selectedIndex != -1) {
                    // 当前点击了网格上的菜单
                    if (albumMode) {
                        // 以相册模式打开
                        if (pickerLauncher != null) {
                            PickerMediaParameter parameter = new PickerMediaParameter();
                            parameter.picture();
                            // The grid position is sent as the request code, so the result
                            // callback can tell which tool was chosen. For example, position 2
                            // comes back as code 2.
                            parameter.requestCode(selectedIndex);
                            pickerLauncher.launch(parameter);
                        }
                    } else {
                        // 以相机模式打开
                        if (hasStoragePermissions()) {
                            // PhotographActivity receives the grid position under the key TYPE.
                            Pair[] params = new Pair[]{TuplesKt.to("TYPE", selectedIndex)};
                            AnkoInternals.internalStartActivity(requireActivity(), PhotographActivity.class, params);
                        } else {
                            // 授权回调晚于下方的重置，先保存所选类型
                            final int type = selectedIndex;
                            // 弹出对话框提醒用户授予权限
                            QMUIDialog.MessageDialogBuilder messageDialogBuilder = new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("提示：");
                            messageDialogBuilder.setMessage("未授予相机权限和储存权限，无法打开摄像头拍摄图片");
                            messageDialogBuilder.addAction("取消", DismissDialogAction.INSTANCE)
                                    .addAction("去授权", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public final void onClick(QMUIDialog qmuiDialog, int which) {
                                            // This request goes through the fragment itself rather
                                            // than its activity.
                                            PermissionUtils.requestFromFragment(ToolMenuFragment.this, "拍摄图片", new PermissionUtils.PermissionListener() {
                                                @Override
                                                public void onDenied() {
                                                    PermissionUtils.PermissionListener.DefaultImpls.onDenied(this);
                                                }
                                                @Override
                                                public void onGranted() {
                                                    Pair[] params = new Pair[]{TuplesKt.to("TYPE", type)};
                                                    AnkoInternals.internalStartActivity(requireActivity(), PhotographActivity.class, params);
                                                }
                                            }, "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
                                            // The dialog is dismissed without waiting for the
                                            // permission result.
                                            qmuiDialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }
                // Runs after every branch, so each tap is handled at most once. A later run with
                // nothing new pending does nothing.
                clickedView = null;
                selectedIndex = -1;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration in onAttach runs on each attach, so a reattached fragment gets a fresh
        // launcher.
        pickerLauncher = registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerMediaResult>() {
            @Override
            public final void onActivityResult(PickerMediaResult result) {
                boolean picked = result.isPicker();
                if (picked) {
                    // Only the first picked item's path is used, and only when isPicker() reports
                    // a pick.
                    String picturePath = result.getResultData().get(0).getPath();
                    // Code 0 (the first grid icon) goes to DistinguishActivity with the path as
                    // the PicturePath extra. Codes 1 to 5 all open RecognitionActivity with the
                    // same label, so for example a tap on position 3 in album mode ends there.
                    if (result.getRequestCode() == 0) {
                        Intent intent = new Intent(activity, DistinguishActivity.class);
                        intent.putExtra("PicturePath", picturePath);
                        startActivity(intent);
                    } else {
                        RecognitionActivity.Companion.start(activity, "识别", picturePath);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views from the destroyed layout so that lookups after a rebuild search the new
        // tree.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * A hit returns the stored View. On a miss the view is looked up under getView() and stored.
     * If getView() is null, it returns null and caches nothing. A null from findViewById is stored
     * but reads back as a miss, so the next call searches again.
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
     * A stateless singleton used as the cancel action. It dismisses whichever dialog calls it.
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
