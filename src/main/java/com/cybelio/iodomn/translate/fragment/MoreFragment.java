/*
 * Shows a list of IdPhotoModel items chosen by the "paramsType" argument and starts a capture
 * screen for the item the user picks. initViews maps the argument to an IdPhotoDao query, fills a
 * PrintSizeAdapter and attaches MoreItemClickListener. That listener, or CameraPermissionCallback
 * after a grant, stores the picked model in selectedModel and calls refresh. onAdFinished then
 * requests camera and storage permission and, once it is granted, passes selectedModel to
 * PhotographActivity1. Views come from an id cache that is cleared in onDestroyView.
 */
package com.cybelio.iodomn.translate.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.npaoji.iiunza.cyah.R;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.activity.PhotographActivity1;
import com.cybelio.iodomn.translate.adapter.PrintSizeAdapter;
import com.cybelio.iodomn.translate.base.BaseFragment;
import com.cybelio.iodomn.translate.entity.IdPhotoModel;
import com.cybelio.iodomn.translate.util.IdPhotoDao;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import lib.permissions.core.PermissionChecker;
import lib.picker.core.utils.permission.PermissionUtils;

import org.jetbrains.anko.internals.AnkoInternals;

public final class MoreFragment extends BaseFragment {
    /**
     * newInstance is the way to create this fragment, because it stores the "paramsType" argument
     * that initViews reads.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the item picked most recently. It is null until the first pick, and reading it through
     * access$getSelectedModel while null throws.
     */
    private IdPhotoModel selectedModel;
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * i2 is stored as "paramsType", and initViews maps it to a query id.
         */
        public final MoreFragment newInstance(int i2) {
            MoreFragment moreFragment = new MoreFragment(null);
            Bundle bundle = new Bundle();
            bundle.putInt("paramsType", i2);
            moreFragment.setArguments(bundle);
            return moreFragment;
        }
    }

    private MoreFragment() {
    }

    public MoreFragment(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * These static accessors let the listener classes in this package reach private members.
     * access$finishSelection calls refresh, and access$getHostActivity returns the base class's
     * activity field.
     */
    public static final boolean access$checkCameraPermission(MoreFragment $this) {
        return $this.hasCameraPermission();
    }

    public static final void access$finishSelection(MoreFragment $this) {
        $this.refresh();
    }

    public static final FragmentActivity access$getHostActivity(MoreFragment $this) {
        return $this.activity;
    }

    public static final IdPhotoModel access$getSelectedModel(MoreFragment $this) {
        IdPhotoModel idPhotoModel = $this.selectedModel;
        if (idPhotoModel != null) {
            return idPhotoModel;
        }
        // Throws an UninitializedPropertyAccessException naming "model" when nothing has been
        // picked, so the following throw null is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("model");
        throw null;
    }

    public static final void access$setSelectedModel(MoreFragment $this, IdPhotoModel idPhotoModel) {
        $this.selectedModel = idPhotoModel;
    }

    /**
     * Uses the same rule as HomeFragment: MANAGE_EXTERNAL_STORAGE alone passes, and otherwise both
     * WRITE_EXTERNAL_STORAGE and CAMERA are needed.
     */
    private final boolean hasCameraPermission() {
        return PermissionChecker.isGranted(this.context, "android.permission.MANAGE_EXTERNAL_STORAGE") || (PermissionChecker.isGranted(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") && PermissionChecker.isGranted(this.context, "android.permission.CAMERA"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        // Missing arguments or a missing key read as 0. That matches no branch below, so no list
        // is set, though the click listener and the RecyclerView setup still run.
        int typeID = arguments != null ? arguments.getInt("paramsType", 0) : 0;
        PrintSizeAdapter adapter = new PrintSizeAdapter(null);
        // Maps the argument to a query id as 4 to 3, 3 to 5, 1 to 4 and 2 to 2; any other value
        // sets no list.
        if (typeID == 4) {
            adapter.setList(IdPhotoDao.queryIdPhotos(3));
        } else if (typeID == 3) {
            adapter.setList(IdPhotoDao.queryIdPhotos(5));
        } else if (typeID == 1) {
            adapter.setList(IdPhotoDao.queryIdPhotos(4));
        } else if (typeID == 2) {
            adapter.setList(IdPhotoDao.queryIdPhotos(2));
        }
        // The listener gets this adapter as well as the fragment, so a click can read the item at
        // its position.
        adapter.setOnItemClickListener(new MoreItemClickListener(this, adapter));
        RecyclerView recycler_more = (RecyclerView) getCachedView(ViewIds.recycler_more);
        Intrinsics.checkNotNullExpressionValue(recycler_more, "recycler_more");
        recycler_more.setLayoutManager(new LinearLayoutManager(getContext()));
        // The second lookup is served from the cache and returns the same RecyclerView.
        RecyclerView recycler_more2 = (RecyclerView) getCachedView(ViewIds.recycler_more);
        Intrinsics.checkNotNullExpressionValue(recycler_more2, "recycler_more");
        recycler_more2.setAdapter(adapter);
    }

    @Override
    protected void onAdFinished() {
        // super runs first, then the request is posted onto the list view to run later on the main
        // thread.
        super.onAdFinished();
        ((RecyclerView) getCachedView(ViewIds.recycler_more)).post(new Runnable() {
            @Override
            public final void run() {
                PermissionUtils.requestFromFragment(MoreFragment.this, "拍摄图片", new PermissionUtils.PermissionListener() {
                    @Override
                    public void onDenied() {
                        PermissionUtils.PermissionListener.DefaultImpls.onDenied(this);
                    }

                    @Override
                    public void onGranted() {
                        MoreFragment moreFragment = MoreFragment.this;
                        // selectedModel must be set by the time onGranted() runs, or
                        // access$getSelectedModel throws.
                        Pair[] params = {TuplesKt.to("IdPhotoModel", MoreFragment.access$getSelectedModel(moreFragment))};
                        FragmentActivity requireActivity = moreFragment.requireActivity();
                        Intrinsics.checkExpressionValueIsNotNull(requireActivity, "requireActivity()");
                        // The model is sent as the "IdPhotoModel" extra. Anko builds the intent
                        // from the pairs, so IdPhotoModel must be a type Anko can put into an
                        // Intent.
                        AnkoInternals.internalStartActivity(requireActivity, PhotographActivity1.class, params);
                    }
                }, "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied after super, so the next view hierarchy gets fresh lookups.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * This is the same lookup as HomeFragment.getCachedView. It returns null without caching when
     * there is no view, and a null result for a missing id is looked up again on every call.
     */
    public View getCachedView(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View view = (View) (hashMap != null ? hashMap.get(Integer.valueOf(i2)) : null);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i2);
            HashMap hashMap2 = this.viewCache;
            if (hashMap2 != null) {
                hashMap2.put(Integer.valueOf(i2), view);
            }
        }
        return view;
    }
}
