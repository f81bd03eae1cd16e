/*
 * Shows an ID photo from a file path in a sized frame, lets the user crop it with UCrop, and saves
 * it as JPG or PNG at the model's exact electronic pixel size. initViews reads the path and
 * IdPhotoModel extras, fills the size labels and starts loadImage. loadImage decodes the file and
 * composites it over overlayColor on a worker thread, then shows the result on the main thread.
 * The save button reaches onReady, then the permission check, the format dialog and saveImage. A
 * finished crop replaces mPath and reloads the image.
 */
package com.cybelio.iodomn.translate.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.npaoji.iiunza.cyah.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.QMUIVerticalTextView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.cybelio.iodomn.translate.App
import com.cybelio.iodomn.translate.ViewIds
import com.cybelio.iodomn.translate.base.BaseActivity
import com.cybelio.iodomn.translate.entity.IdPhotoModel
import com.cybelio.iodomn.translate.util.BitmapUtils
import com.zero.magicshow.core.widget.MagicImageView

import com.qmuiteam.qmui.util.QMUIDisplayHelper
import lib.picker.core.utils.permission.PermissionUtils

import org.jetbrains.anko.startActivity

import java.io.File
import kotlin.concurrent.thread

class EditActivity : BaseActivity() {
    companion object {
        /**
         * Extras are keyed "path", "Type" and "IdPhotoModel"; initViews reads the same keys, so
         * renaming one side breaks the hand-off.
         */
        fun start(context: Context?, path: String, type: Int, model: IdPhotoModel) {
            // If context is null, nothing is started.
            context?.startActivity<EditActivity>(
                "path" to path, "Type" to type, "IdPhotoModel" to model
            )
        }
    }

    private lateinit var mPath: String
    private lateinit var mIdPhotoModel: IdPhotoModel
    /**
     * Display enlargement for the edit frame: a 295×413 px photo is shown at 442×619 when that
     * fits.
     */
    private val scale = 1.5

    private val blueColor = Color.parseColor("#5065FF")
    /**
     * The same colour is the photo background in loadImage and the crop screen's logo colour.
     */
    private var overlayColor = Color.WHITE

    private fun loadImage() {
        showLoadingTip("")
        thread {
            // The decode is bounded by 250×350 dp so a large file is not loaded at full size. The
            // real output size is restored later in saveImage.
            val bitmap = BitmapUtils.decodeSampledBitmap(mPath, QMUIDisplayHelper.dp2px(App.getInstance(), 250), QMUIDisplayHelper.dp2px(App.getInstance(), 350))

            val resultBp = BitmapUtils.addBackgroundColor(overlayColor, bitmap)

            // View updates must run on the main thread, so the decoded bitmap is handed back here.
            runOnUiThread {
                dismissMessageDialog()
                findViewById<ImageView>(ViewIds.image_view).setImageBitmap(resultBp)
                findViewById<MagicImageView>(ViewIds.magic_image_view)
                    .setZOrderOnTop(false)
                findViewById<MagicImageView>(ViewIds.magic_image_view).setImageBitmap(resultBp)
                findViewById<MagicImageView>(ViewIds.magic_image_view).e()
            }
        }
    }



    private fun showSaveFormatDialog() {
        val format = arrayOf("JPG", "PNG")

        PermissionUtils.requestFromActivity(this, "保存图片", object : PermissionUtils.PermissionListener {
            override fun onGranted() {
                val builder = QMUIDialog.MenuDialogBuilder(activity)
                builder.setTitle("保存格式")
                builder.addItems(format) { dialog, which ->
                    dialog.dismiss()
                    // Index 0 of format is "JPG", so which == 0 selects JPG and any other index
                    // selects PNG.
                    saveImage(which == 0)
                }
                builder.show()
            }
        }, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun saveImage(jpg: Boolean) {

        val imageView = findViewById<ImageView>(ViewIds.image_view)
        // The saved image is whatever loadImage last displayed, including the background and any
        // crop.
        var saveBitmap = (imageView?.drawable as BitmapDrawable).bitmap

        val matrix = Matrix()
        // Each axis is scaled on its own, so the output is about electronicWidth ×
        // electronicHeight even if the aspect ratio differs. For example, a 250×350 display bitmap
        // with a 295×413 target gives scaleX 1.18 and scaleY 1.18.
        val scaleX: Float = mIdPhotoModel?.electronicWidth?.toFloat()!! / saveBitmap.width
        val scaleY: Float = mIdPhotoModel?.electronicHeight?.toFloat()!! / saveBitmap.height
        matrix.postScale(scaleX, scaleY)
        saveBitmap = Bitmap.createBitmap(saveBitmap, 0, 0, saveBitmap.width, saveBitmap.height, matrix, true)


        showLoadingTip("保存中...")
        thread {
            if (jpg) {
                // The file goes to the app's pictures directory. After the toast the activity
                // finishes, ending the edit.
                BitmapUtils.saveJpg(this, saveBitmap!!, App.getInstance().picturesDir)
            } else {
                BitmapUtils.savePng(this, saveBitmap!!, App.getInstance().picturesDir)
            }
            runOnUiThread {
                dismissMessageDialog()
                val toast = Toast.makeText(this, "保存成功~", Toast.LENGTH_SHORT)
                toast.show()
                finish()
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun initViews() {
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_back).setOnClickListener {
            finish()
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_save).setOnClickListener {
            requestReady()
        }
        val path = intent.getStringExtra("path")
        val idPhotoModel = intent.getParcelableExtra<IdPhotoModel>(
            "IdPhotoModel"
        )
        // Missing extras close the screen before the lateinit fields are set. Every later method
        // reads those fields, so nothing below may run in that case.
        if (path.isNullOrEmpty() || idPhotoModel == null) {
            finish()
            return
        }
        this.mPath = path
        this.mIdPhotoModel = idPhotoModel
        findViewById<TextView>(ViewIds.tv_top).text = "${idPhotoModel.electronicWidth}px"
        findViewById<QMUIVerticalTextView>(ViewIds.tv_left).text = "${idPhotoModel.electronicHeight}px"

        findViewById<TextView>(ViewIds.tv_bottom).text = "${idPhotoModel.printingWidth}mm"
        findViewById<QMUIVerticalTextView>(ViewIds.tv_right).text = "${idPhotoModel.printingHeight}mm"
        // Called only after mPath is assigned, because loadImage reads it.
        loadImage()

        // Posted so it runs after layout, when the frame's layout params hold its laid-out size.
        findViewById<FrameLayout>(ViewIds.fl_edit).post {
            val layoutParams = findViewById<FrameLayout>(ViewIds.fl_edit).layoutParams
            // Show the photo enlarged by the scale unless that no longer fits the frame
            val tooLarge = idPhotoModel.electronicWidth * scale > layoutParams.width
                    || idPhotoModel.electronicHeight * scale > layoutParams.height
            // tooLarge covers both axes, so width and height fall back together and the aspect
            // ratio is kept. With a 400 px wide frame, 295 × 1.5 = 442.5 overflows and the frame
            // becomes 295×413. toInt() truncates, so 442.5 becomes 442.
            layoutParams.width = if (tooLarge) {
                idPhotoModel.electronicWidth
            } else {
                (idPhotoModel.electronicWidth * scale).toInt()
            }
            layoutParams.height = if (tooLarge) {
                idPhotoModel.electronicHeight
            } else {
                (idPhotoModel.electronicHeight * scale).toInt()
            }
            findViewById<FrameLayout>(ViewIds.fl_edit).layoutParams = layoutParams
        }
        findViewById<QMUIAlphaTextView>(ViewIds.qib_gesture).setOnClickListener {
            editBtnClick(it)
        }

        intent.getIntExtra("Type", -1)
    }

    override fun onCropResult(uri: Uri?) {
        super.onCropResult(uri)
        // A null uri or an empty path leaves the current image unchanged.
        if (!uri?.path.isNullOrEmpty()) {
            // Repeated crops start from the previous crop's output, because editBtnClick crops
            // whatever mPath points to.
            this.mPath = uri?.path!!
            loadImage()
        }
    }

    override fun onReady() {
        super.onReady()
        // Posting through the top bar queues the dialog on the main thread instead of showing it
        // inside onReady.
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).post {
            showSaveFormatDialog()
        }

    }

    fun editBtnClick(v: View) {
        if (v == findViewById<QMUIAlphaTextView>(ViewIds.qib_gesture)) {
            // Each crop writes to a new PNG name in the cache directory. This matches the PNG
            // compression set below.
            val destinationUri = Uri.fromFile(
                File(
                    App.getInstance().cacheDirPath,
                    BitmapUtils.createPngFileName()
                )
            )
            val option = UCrop.Options();
            option.setAllowedGestures(
                UCropActivity.ALL,
                UCropActivity.ALL,
                UCropActivity.ALL
            )
            // Free-style cropping with hidden bottom controls lets the user drag the crop box to
            // any shape, with no preset ratios.
            option.setFreeStyleCropEnabled(true)
            option.setHideBottomControls(true)
            option.setCompressionFormat(Bitmap.CompressFormat.PNG);

            val toolBarColor = ContextCompat.getColor(this@EditActivity, R.color.colorPrimary);
            // UCrop 2.2.0 has no root background colour option; only the logo takes overlayColor,
            // the colour of the composited photo.
            option.setLogoColor(overlayColor);
            option.setToolbarColor(toolBarColor);
            option.setStatusBarColor(toolBarColor);
            option.setActiveWidgetColor(toolBarColor);
            option.setToolbarWidgetColor(Color.WHITE);
            // The source is the current mPath. onCropResult receives the destination uri when
            // cropping succeeds.
            val crop = UCrop.of(Uri.fromFile(File(mPath)), destinationUri).withOptions(option)
            crop.start(this)
        }
    }

    override fun initPreSetup() {
        super.initPreSetup()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit
    }
}
