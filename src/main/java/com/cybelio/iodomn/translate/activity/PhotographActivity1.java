/*
 * Captures or picks one portrait photo, sends it for background removal and opens EditActivity
 * with the result and the IdPhotoModel passed in. A Camera2HelperFace drives preview, capture and
 * face detection, and calls back into this activity as its CameraListener and FaceDetectListener.
 * A captured photo (onPhotoCaptured) and an album pick (resultLauncher) both store photoPath and
 * call requestReady, which posts uploadPhoto to the UI queue. uploadPhoto pauses the preview and
 * restarts it on refusal or error; a successful result ends this screen.
 */
package com.cybelio.iodomn.translate.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import camera.face.detect.lib.helper.Camera2HelperFace;
import camera.face.detect.lib.helper.CameraListener;
import camera.face.detect.lib.helper.FaceDetectListener;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.cybelio.iodomn.translate.App;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.entity.IdPhotoModel;
import com.cybelio.iodomn.translate.util.BitmapUtils;
import com.cybelio.iodomn.translate.util.PrefsHelper;
import com.cybelio.iodomn.translate.baidu.BodySegApi;
import com.cybelio.iodomn.translate.baidu.ResultCallback;
import com.cybelio.iodomn.translate.view.camera2.AutoFitTextureView;

import kotlin.Pair;
import kotlin.TuplesKt;

import com.cybelio.iodomn.translate.entity.PickerMediaParameter;
import com.cybelio.iodomn.translate.entity.PickerMediaResult;
import com.cybelio.iodomn.translate.entity.PickerMediaContract;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PhotographActivity1 extends BaseActivity implements CameraListener, FaceDetectListener {
    public static final Launcher Companion = new Launcher();
    private HashMap viewCache;
    private IdPhotoModel idPhotoModel;
    private Camera2HelperFace camera2Helper;
    /**
     * Last face count from detection; while it is 0 the shutter only shows a warning.
     */
    private int faceCount;
    /**
     * Image to upload, from the camera or the album picker; requestReady does nothing while it is
     * empty.
     */
    private String photoPath;
    private ActivityResultLauncher<PickerMediaParameter> resultLauncher;

    private final void initCamera() {
        AutoFitTextureView autoFitTextureView = (AutoFitTextureView) findCachedViewById(ViewIds.auto_fit_texture_view);
        Camera2HelperFace helper = new Camera2HelperFace(this, autoFitTextureView);
        this.camera2Helper = helper;
        helper.setCameraListener(this);
        this.camera2Helper.setFaceDetectListener(this);
    }

    /**
     * Refuses work once the stored counter reaches 30. A fresh store returns the default 1 and
     * saves 2, so calls that read 1 through 29 go ahead, 29 uploads in all, and the call that
     * reads 30 shows the busy toast and restarts preview. The counter is raised before the
     * request, so failed uploads count too.
     */
    private final void uploadPhoto(String path) {
        showLoadingTip("");
        this.camera2Helper.stopPreview();
        PrefsHelper prefsHelper = new PrefsHelper(this.activity, "sp");
        if (prefsHelper.getInt("times", 1) >= 30) {
            prefsHelper.showBusyToast();
            dismissMessageDialog();
            this.camera2Helper.startPreview();
            return;
        }
        prefsHelper.putInt("times", prefsHelper.getInt("times", 1) + 1);
        BodySegApi.removeBackground(this, new ResultCallback() {
            @Override
            public void onError(String msg) {
                PhotographActivity1.this.dismissMessageDialog();
                PhotographActivity1.this.showErrorTip((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_back), msg);
                PhotographActivity1.this.camera2Helper.startPreview();
            }

            @Override
            public void onSuccess(String result) {
                // The returned string is decoded from base64 into a bitmap and written as PNG
                // under the app's pictures folder; that file's path goes to EditActivity with the
                // value 0 and the model.
                PhotographActivity1.this.dismissMessageDialog();
                Context context = PhotographActivity1.this.context;
                Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(result);
                App app = App.getInstance();
                String resultPath = BitmapUtils.savePng(context, bitmap, app.getPicturesDir());
                EditActivity.Companion launcher = EditActivity.Companion;
                Activity activity = PhotographActivity1.this.activity;
                launcher.start(activity, resultPath, 0, PhotographActivity1.this.idPhotoModel);
                // Finishing after the start removes the camera screen, so leaving EditActivity
                // does not come back here.
                PhotographActivity1.this.finish();
            }
        }, path);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photograph1;
    }

    @Override
    protected void initViews() {
        IdPhotoModel model = getIntent().getParcelableExtra("IdPhotoModel");
        // Without a model there is nothing to pass to EditActivity, so the screen closes before
        // the camera or the picker is set up.
        if (model == null) {
            finish();
            return;
        }
        this.idPhotoModel = model;
        initCamera();
        // The picker is asked for at most one image, so only entry 0 of the result is read; when
        // isPicker is false, photoPath is left unchanged.
        this.resultLauncher = registerForActivityResult(new PickerMediaContract(), new ActivityResultCallback<PickerMediaResult>() {
            @Override
            public void onActivityResult(PickerMediaResult result) {
                if (result.isPicker()) {
                    PhotographActivity1.this.photoPath = result.getResultData().get(0).getPath();
                    PhotographActivity1.this.requestReady();
                }
            }
        });
    }

    protected boolean isTitleEnabled() {
        return false;
    }

    /**
     * Posting to a view runs uploadPhoto on a later pass of the UI thread's queue, and only when
     * photoPath has been set.
     */
    @Override
    protected void requestReady() {
        super.requestReady();
        ((FrameLayout) findCachedViewById(ViewIds.ad_container)).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(PhotographActivity1.this.photoPath)) {
                    return;
                }
                String path = PhotographActivity1.this.photoPath;
                PhotographActivity1.this.uploadPhoto(path);
            }
        });
    }

    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onCaptureError() {
        showErrorTip((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_back), "拍摄异常！");
    }

    @Override
    public void onPhotoCaptured(String path) {
        this.photoPath = path;
        requestReady();
    }

    @Override
    public void onFaceDetected(boolean available, int count) {
        // When detection is unavailable the count is forced to 1, so the shutter is not blocked.
        // Otherwise it is the reported count: 0 faces blocks capture and 2 allows it.
        this.faceCount = !available ? 1 : count;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.camera2Helper.closeCamera();
        this.camera2Helper.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageButton flashButton = (QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_flash);
        // A selected flash button is clicked once before pausing so that its own click handling
        // runs as if tapped; the same is done before switching cameras.
        if (flashButton.isSelected()) {
            ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_flash)).performClick();
        }
    }

    /**
     * Finds which view was clicked by comparing v with the cached views by reference; a view that
     * matches none of back, switch camera, album or shutter is ignored.
     */
    public final void photographBtnClick(View v) {
        if (v == (QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_back)) {
            finish();
        } else if (v == (QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_switch_camera)) {
            ImageButton flashButton = (QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_flash);
            if (flashButton.isSelected()) {
                ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_flash)).performClick();
            }
            this.camera2Helper.switchCamera();
        } else if (v == (TextView) findCachedViewById(ViewIds.tv_album)) {
            ActivityResultLauncher<PickerMediaParameter> launcher = this.resultLauncher;
            PickerMediaParameter options = new PickerMediaParameter();
            options.picture();
            options.max(1);
            launcher.launch(options);
        } else if (v == (QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_take_photo)) {
            // faceCount starts at 0, so the shutter warns until detection has reported at least
            // one face or reported that it is unavailable.
            if (this.faceCount == 0) {
                showWarningTip((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_back), "未检测到人脸，请保持正脸看向镜头");
            } else {
                this.camera2Helper.takePicture();
            }
        }
    }

    /**
     * start passes the model as the IdPhotoModel extra, the key initViews reads back; the private
     * constructor leaves Companion as the only instance.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void start(ComponentActivity context, IdPhotoModel model) {
            AnkoInternals.internalStartActivity(context, PhotographActivity1.class, new Pair[]{TuplesKt.to("IdPhotoModel", model)});
        }
    }
}
