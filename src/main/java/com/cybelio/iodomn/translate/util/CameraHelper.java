/*
 * Drives the back camera for a capture screen. openCamera opens the first back-facing camera and
 * sets preview and JPEG rotation from the screen's rotation. It starts the preview on the
 * TextureView either at once or, as the texture listener, when the texture becomes available.
 * takePicture writes one JPEG and restarts the preview, setFlashEnabled switches the torch, and
 * release stops everything. takePicture, setFlashEnabled and release share the camera field and do
 * nothing while it is null.
 */
package com.cybelio.iodomn.translate.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The back camera (android.hardware.Camera) previewed on a TextureView: flash on and off, and a
 * picture written as a JPEG file into the app's cache, whose path goes to the callback.
 */
@SuppressWarnings("deprecation")
public class CameraHelper implements TextureView.SurfaceTextureListener {

    public interface Callback {
        void onPictureTaken(String picturePath);
    }

    private final Activity activity;
    private final TextureView textureView;
    private Camera camera;
    /**
     * Receives the saved file's path; if left null, the picture is only written.
     */
    private Callback callback;
    /**
     * True from takePicture until its callback runs, so a second tap while a shot is in progress
     * is ignored.
     */
    private boolean taking;

    public CameraHelper(Activity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Opens the back camera; the preview starts as soon as the texture is there. */
    public void openCamera() {
        // Already open: a second call keeps the current camera.
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops once a camera is open, so the first back-facing id wins; one that fails
        // to open ends the search without trying others.
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_BACK) {
                continue;
            }
            try {
                camera = Camera.open(id);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }
        // No back camera was found, so nothing is set up.
        if (camera == null) {
            return;
        }
        // Sensor angle minus screen angle, kept in 0..359. A sensor at 90 with the screen at 0
        // gives 90; with the screen at 270, (90 - 270 + 360) % 360 gives 180.
        int orientation = (info.orientation - screenDegrees() + 360) % 360;
        camera.setDisplayOrientation(orientation);
        Camera.Parameters parameters = camera.getParameters();
        // Applies the same angle to the JPEG the camera writes.
        parameters.setRotation(orientation);
        camera.setParameters(parameters);
        // A texture that already exists fires no onSurfaceTextureAvailable, so the preview must
        // start here.
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
        // From here on, texture creation starts the preview and destruction stops it.
        textureView.setSurfaceTextureListener(this);
    }

    private int screenDegrees() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void startPreview(SurfaceTexture texture) {
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Torch while enabled, off otherwise; a camera without flash keeps its mode. */
    public void setFlashEnabled(boolean enabled) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Shoots one picture into cache/photo_<time>.jpg, then previews again. */
    public void takePicture() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera shot) {
                // Cleared first, so a failed write still allows another shot.
                taking = false;
                File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write returns here, without restarting the preview or calling back.
                    return;
                }
                // The camera stops previewing after a shot; it is restarted unless release ran in
                // the meantime.
                if (camera != null) {
                    camera.startPreview();
                }
                if (callback != null) {
                    callback.onPictureTaken(file.getAbsolutePath());
                }
            }
        });
    }

    public void release() {
        // Texture events after this no longer reach the helper.
        textureView.setSurfaceTextureListener(null);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Null lets a later openCamera open the camera again.
            camera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (camera != null) {
            startPreview(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (camera != null) {
            camera.stopPreview();
        }
        // True tells the TextureView it may release the texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
