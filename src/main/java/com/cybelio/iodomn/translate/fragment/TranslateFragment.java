/*
 * Drives a screen with two buttons and a grid of six icons, each of which opens another activity.
 * The click handlers only record the choice in clickedView, selectedIndex and albumSelected, then
 * call refresh(). onAdFinished later reads that shared state on the UI thread, starts the matching
 * activity and resets the state. Album picks go through a result launcher registered in onAttach;
 * its callback routes the chosen picture by request code. Camera use first checks permissions and,
 * if they are missing, offers to request them. Views are looked up through a cache that is emptied
 * when the view is destroyed.
 */
package com.cybelio.iodomn.translate.fragment;

import android.Manifest;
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
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.cybelio.iodomn.translate.activity.DistinguishActivity;
import com.cybelio.iodomn.translate.activity.PhotographActivity;
import com.cybelio.iodomn.translate.activity.RecognitionActivity;
import com.cybelio.iodomn.translate.activity.WordRecordActivity;
import com.cybelio.iodomn.translate.activity.YuyinActivity;
import com.cybelio.iodomn.translate.base.BaseFragment;
import com.cybelio.iodomn.translate.adapter.TabIconAdapter;
import com.cybelio.iodomn.translate.decoration.GridSpacingDecoration;
import com.cybelio.iodomn.translate.entity.MediaModel;
import com.cybelio.iodomn.translate.entity.PickerMediaContract;
import com.cybelio.iodomn.translate.entity.PickerMediaParameter;
import com.cybelio.iodomn.translate.entity.PickerMediaResult;

import lib.permissions.core.PermissionChecker;
import lib.picker.core.utils.permission.PermissionUtils;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 翻译
 */
public final class TranslateFragment extends BaseFragment {
    /**
     * Set by the qib_asr or qib_record click and cleared after onAdFinished runs; while set, it
     * takes priority over a grid selection.
     */
    private View clickedView;

    /**
     * Grid position (0 to 5) waiting to be handled, or -1 for none; it becomes the picker request
     * code or the "TYPE" extra.
     */
    private int selectedIndex = -1;
    /**
     * True when the album item was chosen in the menu, false for the camera item.
     */
    private boolean albumSelected;

    /**
     * Null until onAttach registers it, so album picks made before then are dropped in
     * onAdFinished.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;

    private HashMap<Integer, View> viewCache;

    /**
     * Storage counts as granted if either MANAGE_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE is
     * held; CAMERA is required in every case.
     */
    private boolean checkPermissions() {
        return (PermissionChecker.isGranted(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                || PermissionChecker.isGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                && PermissionChecker.isGranted(getActivity(), Manifest.permission.CAMERA);
    }

    /**
     * Six icons in a three-column grid give two rows, so adapter positions run from 0 to 5.
     */
    private final ArrayList<Integer> menuIcons = CollectionsKt.arrayListOf(R.mipmap.tab3_menu1, R.mipmap.tab3_menu2, R.mipmap.tab3_menu3, R.mipmap.tab3_menu4, R.mipmap.tab3_menu5, R.mipmap.tab3_menu6);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_translate;
    }

    private void setupMenuGrid() {
        final BaseQuickAdapter<Integer, BaseViewHolder> madapter = new TabIconAdapter(menuIcons);
        RecyclerView list = (RecyclerView) findViewCached(com.cybelio.iodomn.translate.R.id.list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The spacing decoration also assumes three columns; keep it in step with the
        // GridLayoutManager span.
        list.addItemDecoration(new GridSpacingDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 25), QMUIDisplayHelper.dp2px(getContext(), 31)));
        list.setAdapter(madapter);
        madapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, final int position) {
                String[] menuItems = {"相册", "拍照"};
                QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(getActivity());
                builder.addItems(menuItems, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the album entry and item 1 the camera entry, matching the
                        // order of menuItems.
                        albumSelected = (which == 0);
                        // The position is captured from the enclosing click, so the chosen icon
                        // survives until the dialog answer arrives.
                        TranslateFragment.this.selectedIndex = position;
                        refresh();
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    protected void initViews() {
        FrameLayout qfl_ad = (FrameLayout) findViewCached(com.cybelio.iodomn.translate.R.id.qfl_ad);
        initContainer(qfl_ad);

        findViewCached(com.cybelio.iodomn.translate.R.id.qib_asr).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickedView = view;
                refresh();
            }
        });

        findViewCached(com.cybelio.iodomn.translate.R.id.qib_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                clickedView = view;
                refresh();
            }
        });

        this.setupMenuGrid();
    }

    @Override
    protected void onAdFinished() {
        // Posting runs the dispatch on the view's message queue, after any work in progress on the
        // UI thread.
        findViewCached(com.cybelio.iodomn.translate.R.id.qfl_ad).post(new Runnable() {
            @Override
            public final void run() {
                if (clickedView != null) {
                    View sender = clickedView;
                    // Identity comparison against the cached buttons; a view matching neither
                    // starts nothing, but the state is still cleared below.
                    if (sender == TranslateFragment.this.findViewCached(com.cybelio.iodomn.translate.R.id.qib_asr)) {
                        AnkoInternals.internalStartActivity(requireActivity(), YuyinActivity.class, new Pair[0]);
                    } else if (sender == TranslateFragment.this.findViewCached(com.cybelio.iodomn.translate.R.id.qib_record)) {
                        AnkoInternals.internalStartActivity(requireActivity(), WordRecordActivity.class, new Pair[0]);
                    }
                } else if (selectedIndex != -1) {
                    if (albumSelected) {
                        if (pickerLauncher != null) {
                            // The grid position travels as the request code and comes back in the
                            // result callback, where 0 selects DistinguishActivity.
                            pickerLauncher.launch(new PickerMediaParameter().picture().requestCode(selectedIndex));
                        }
                    } else {
                        if (checkPermissions()) {
                            AnkoInternals.internalStartActivity(requireActivity(), PhotographActivity.class,
                                    new Pair[]{TuplesKt.to("TYPE", selectedIndex)});
                        } else {
                            // selectedIndex is reset below, long before the dialog is answered
                            final int type = selectedIndex;
                            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("提示：");
                            builder.setMessage("未授予相机权限和储存权限，无法打开摄像头拍摄图片");
                            builder.addAction("取消", TranslateCancelListener.instance)
                                    .addAction("去授权", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public final void onClick(QMUIDialog dialog, int which) {
                                            // The request asks only for CAMERA and
                                            // MANAGE_EXTERNAL_STORAGE, even though
                                            // checkPermissions also accepts
                                            // WRITE_EXTERNAL_STORAGE.
                                            PermissionUtils.requestFromFragment(TranslateFragment.this, "拍摄图片", new PermissionUtils.PermissionListener() {
                                                @Override
                                                public final void onGranted() {
                                                    AnkoInternals.internalStartActivity(requireActivity(),
                                                            PhotographActivity.class,
                                                            new Pair[]{TuplesKt.to("TYPE", type)});
                                                }
                                            }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }

                // Both fields are reset after every run, so a later refresh() with no new click
                // launches nothing.
                clickedView = null;
                selectedIndex = -1;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The AndroidX result API requires registration before the fragment reaches STARTED, and
        // registering later throws; onAttach is early enough.
        this.pickerLauncher = this.registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerMediaResult>() {
            @Override
            public final void onActivityResult(PickerMediaResult it) {
                // When isPicker() is false, nothing is started.
                if (it.isPicker()) {
                    // Only the first picked item is used, so this assumes the result holds at
                    // least one entry.
                    String picturePath = ((MediaModel) it.getResultData().get(0)).getPath();
                    // For example, tapping the first icon and choosing the album gives request
                    // code 0, which opens DistinguishActivity; icons 1 to 5 go to
                    // RecognitionActivity.
                    if (it.getRequestCode() == 0) {
                        Intent intent = new Intent(activity, DistinguishActivity.class);
                        intent.putExtra("PicturePath", picturePath);
                        TranslateFragment.this.startActivity(intent);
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
        // Without clearing, a rebuilt view would be served stale views from the destroyed
        // hierarchy.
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
        // A null result, whether the id was never cached or findViewById found nothing, triggers a
        // fresh lookup, so misses are retried on every call.
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Before onCreateView or after the view is destroyed there is no root, so null is
            // returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
