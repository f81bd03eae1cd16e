/*
 * Shows a camera preview, takes one photo on request and sends its file path to one of three
 * follow-up screens chosen by the TYPE extra. initViews creates and opens a CameraHelper on the
 * texture view, registers the picture callback and wires the back, flash and shutter buttons.
 * onDestroy releases the helper and clears the field, so each click handler reads the field again
 * and checks it for null.
 */
package com.cybelio.iodomn.translate.activity;

import android.content.Intent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.util.CameraHelper;

import java.util.HashMap;

public final class PhotographActivity extends BaseActivity {
    /**
     * Set in initViews; released and set to null in onDestroy.
     */
    private CameraHelper cameraHelper;
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photograph;
    }

    @Override
    protected void initViews() {
        // Defaults to 0 when the extra is absent, which selects the DistinguishActivity route
        // below.
        final int type = getIntent().getIntExtra("TYPE", 0);
        View relativeLayout = findCachedViewById(ViewIds.rl_photograph);
        relativeLayout.setVisibility(View.GONE);
        TextureView textureView = (TextureView) findCachedViewById(ViewIds.texture_view);
        this.cameraHelper = new CameraHelper(this, textureView);
        this.cameraHelper.openCamera();
        CameraHelper helper = this.cameraHelper;
        if (helper != null) {
            helper.setCallback(new CameraHelper.Callback() {
                @Override
                public void onPictureTaken(String picturePath) {
                    // Routing by type: 0 opens DistinguishActivity with the path in the
                    // PicturePath extra, 6 opens TranslatePictureActivity with "en" and "zh", and
                    // any other value, for example 3, opens RecognitionActivity with the title
                    // "识别".
                    if (type != 0) {
                        if (type != 6) {
                            RecognitionActivity.Companion.start(PhotographActivity.this.activity, "识别", picturePath);
                        } else {
                            TranslatePictureActivity.Companion.start(PhotographActivity.this.activity, picturePath, "en", "zh");
                        }
                    } else {
                        Intent intent = new Intent(PhotographActivity.this.activity, DistinguishActivity.class);
                        intent.putExtra("PicturePath", picturePath);
                        PhotographActivity.this.startActivity(intent);
                    }
                }
            });
        }
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotographActivity.this.finish();
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_flash)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageButton flashButton = (QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_flash);
                // The button's selected state is the only record of the flash setting: each tap
                // flips it, then the icon and the helper's flash are set to match.
                flashButton.setSelected(!flashButton.isSelected());
                if (flashButton.isSelected()) {
                    ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_flash)).setImageResource(R.mipmap.ic_photograph_flash_t);
                    CameraHelper current = PhotographActivity.this.cameraHelper;
                    if (current != null) {
                        current.setFlashEnabled(true);
                    }
                } else {
                    ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_flash)).setImageResource(R.mipmap.ic_photograph_flash_f);
                    CameraHelper current = PhotographActivity.this.cameraHelper;
                    if (current != null) {
                        current.setFlashEnabled(false);
                    }
                }
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.qib_take_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraHelper current = PhotographActivity.this.cameraHelper;
                if (current != null) {
                    // Only starts the capture; the path arrives later through the onPictureTaken
                    // callback registered above.
                    current.takePicture();
                }
            }
        });
        // Both the banner container and the interstitial container go to the base class's
        // loadBanner.
        loadBanner((FrameLayout) findCachedViewById(ViewIds.ad_container), (FrameLayout) findCachedViewById(ViewIds.ad_container_interstitial));
    }

    protected boolean isTitleEnabled() {
        return false;
    }

    /**
     * Same lookup as in MainActivity: the first call per id runs findViewById, and later calls
     * reuse the stored View.
     */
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
    protected void onDestroy() {
        super.onDestroy();
        // Releasing first and then clearing the field means any handler that runs afterwards finds
        // null and does nothing.
        CameraHelper helper = this.cameraHelper;
        if (helper != null) {
            helper.release();
        }
        this.cameraHelper = null;
    }
}
