// Stand-in for the face-detect camera library (camera.face.detect.lib.helper), which no registry serves, written from the app's calls.
package camera.face.detect.lib.helper;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.cybelio.iodomn.translate.view.camera2.AutoFitTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Android camera (android.hardware.Camera) previewing on the texture view, front camera first,
 * pictures written as JPEG files into the cache. The library's face detector is not available here,
 * so each preview start reports faces as unavailable.
 */
@SuppressWarnings("deprecation")
public class Camera2HelperFace implements TextureView.SurfaceTextureListener {

    private static final String TAG = "Camera2HelperFace";

    private final Activity activity;
    private final AutoFitTextureView textureView;
    private CameraListener cameraListener;
    private FaceDetectListener faceDetectListener;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int cameraId = -1;
    private Camera camera;

    public Camera2HelperFace(Activity activity, AutoFitTextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this);
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    public void setCameraListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    public void setFaceDetectListener(FaceDetectListener listener) {
        this.faceDetectListener = listener;
        if (camera != null) {
            reportNoDetector();
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
            reportNoDetector();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** Closes this camera and opens the one facing the other way. */
    public void switchCamera() {
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        closeCamera();
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    /** Takes a picture; the listener gets the JPEG file's path, or onCaptureError. */
    public void takePicture() {
        if (camera == null) {
            captureError();
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(rotation(true));
            camera.setParameters(parameters);
            camera.takePicture(null, null, (data, cam) -> savePicture(data));
        } catch (RuntimeException e) {
            Log.w(TAG, "takePicture", e);
            captureError();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        closeCamera();
        textureView.setSurfaceTextureListener(null);
    }

    private void openCamera() {
        cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (cameraId < 0 || info.facing == facing) {
                cameraId = i;
                if (info.facing == facing) {
                    break;
                }
            }
        }
        if (cameraId < 0) {
            Log.w(TAG, "no camera");
            return;
        }
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(rotation(false));
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                textureView.setAspectRatio(size.height, size.width);
            }
            camera.setPreviewTexture(textureView.getSurfaceTexture());
            startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "openCamera", e);
            closeCamera();
        }
    }

    /** Degrees for the preview (display) or the JPEG, from the sensor and the screen rotation. */
    private int rotation(boolean jpeg) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return jpeg ? (info.orientation + degrees) % 360 : (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void savePicture(byte[] data) {
        if (data == null || data.length == 0) {
            captureError();
            return;
        }
        File file = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Log.w(TAG, "savePicture", e);
            captureError();
            return;
        }
        if (cameraListener != null) {
            cameraListener.onPhotoCaptured(file.getAbsolutePath());
        }
    }

    private void captureError() {
        if (cameraListener != null) {
            cameraListener.onCaptureError();
        }
    }

    private void reportNoDetector() {
        if (faceDetectListener != null) {
            faceDetectListener.onFaceDetected(false, 0);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        closeCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
