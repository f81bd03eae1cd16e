/*
 * Translates the text inside a picture and shows the translated image, with an option to export
 * it. initViews checks three intent extras and the shared usage counter, then translatePicture
 * sends the image and languages to BaiduTranslateApi.translateImage. On success the reply JSON is
 * parsed; error code 0 decodes the pasted image into the PhotoView and reveals the export button,
 * while any other code or a parse failure shows a toast and closes the screen. Export asks for
 * storage permission, then writes the bitmap as a JPEG on a new thread and posts the toast back to
 * the UI thread.
 */
package com.cybelio.iodomn.translate.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import uk.co.senab.photoview.PhotoView;
import com.npaoji.iiunza.cyah.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.cybelio.iodomn.translate.ViewIds;
import com.cybelio.iodomn.translate.base.BaseActivity;
import com.cybelio.iodomn.translate.entity.PictureTranslateModel;
import com.cybelio.iodomn.translate.util.BitmapUtils;
import com.cybelio.iodomn.translate.util.PrefsHelper;
import com.cybelio.iodomn.translate.baidu.BaiduTranslateApi;
import com.cybelio.iodomn.translate.baidu.ResultCallback;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

import lib.picker.core.utils.permission.PermissionUtils;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 翻译图片
 */
public final class TranslatePictureActivity extends BaseActivity {


	/**
	 * Shared launcher; callers open this screen through Companion.start.
	 */
	public static final TranslatePictureActivity.Starter Companion = new TranslatePictureActivity.Starter(null);
	/**
	 * Lazily created map from view id to View, filled by findCachedView.
	 */
	private HashMap viewCache;

	/**
	 * The loading tip shown here is dismissed first in both callbacks, before any parsing or
	 * toast.
	 */
	private final void translatePicture(final String path, String lFrom, String lTo) {
		showLoadingTip("正在翻译...");
		BaiduTranslateApi.translateImage(this,path, lFrom, lTo, new ResultCallback() {
			@Override
			public void onSuccess(final String result) {
				Intrinsics.checkNotNullParameter(result, "result");
				TranslatePictureActivity.this.dismissMessageDialog();
				try {
					PictureTranslateModel model = new Gson().fromJson(result,PictureTranslateModel.class);
					Intrinsics.checkNotNullExpressionValue(model, "model");

					// Only error code 0 counts as success; any other code shows the service's
					// message and closes the screen.
					if (model.getError_code() == 0){
						PictureTranslateModel.DataModel dataModel = model.getData();
						Intrinsics.checkNotNullExpressionValue(dataModel, "model.data");

						// The decoded bitmap is captured by the export listener below, so export
						// always saves the image shown at that moment.
						Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(dataModel.getPasteImg());
						((PhotoView) findCachedView(ViewIds.photo_view)).setImageBitmap(bitmap);

						View exportButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qib_export);
						Intrinsics.checkNotNullExpressionValue(exportButton, "qib_export");
						// The export button only becomes visible after a successful translation.
						exportButton.setVisibility(View.VISIBLE);
						((QMUIAlphaImageButton) findCachedView(ViewIds.qib_export)).setOnClickListener(new View.OnClickListener() {
							@Override
							public final void onClick(View it) {
								Activity activity = TranslatePictureActivity.this.activity;
								Intrinsics.checkNotNullExpressionValue(activity, "activity");
								// Asks for the storage permission first. onGranted() runs once it is
								// granted, while onDenied() only runs the interface default.
								PermissionUtils.requestFromActivity(TranslatePictureActivity.this, "导出图片", new PermissionUtils.PermissionListener() {
									@Override
									public void onDenied() {
										PermissionUtils.PermissionListener.DefaultImpls.onDenied(this);
									}

									@Override
									public void onGranted() {

										showLoadingTip("导出中...");
										// Saving runs on a new thread so writing the file does not
										// block the UI; the toast is posted back to the UI thread.
										new Thread(new Runnable() {
											@Override
											public void run() {

												BitmapUtils.saveJpgToDefaultDir(context,bitmap);

												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														dismissMessageDialog();
														Toast.makeText(context, "图片导出成功~", Toast.LENGTH_SHORT).show();
													}
												});
											}
										}).start();
									}
								}, "android.permission.MANAGE_EXTERNAL_STORAGE");
							}
						});
					}else{
						// Unlike onError, a reply with a nonzero code closes the screen.
						Toast.makeText(context, model.getError_msg(), Toast.LENGTH_SHORT).show();
						finish();
					}
				}catch (Exception e){
					// A malformed reply or a failed decode lands here, shows a failure toast and
					// closes the screen.
					e.printStackTrace();
					Toast.makeText(context, "识别失败！", Toast.LENGTH_SHORT).show();
					finish();
				}
			}


			// A request error only shows the message; the screen stays open with nothing shown.
			@Override
			public void onError(String msg) {
				Intrinsics.checkNotNullParameter(msg, "msg");
				TranslatePictureActivity.this.dismissMessageDialog();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});



	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_translate_picture;
	}

	/**
	 * The back button is wired first, so it works even when the extras check below fails.
	 */
	@Override
	protected void initViews() {
		((QMUIAlphaImageButton) this.findCachedView(ViewIds.qib_back))
				.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				TranslatePictureActivity.this.finish();
			}
		});
		String picturePath = getIntent().getStringExtra("picturePath");
		String lFrom = getIntent().getStringExtra("languageFrom");
		String lTo = getIntent().getStringExtra("languageTo");
		// All three extras must be present and non-empty, or a parameter error toast closes the
		// screen.
		if (!(TextUtils.isEmpty(picturePath) || TextUtils.isEmpty(lFrom) || TextUtils.isEmpty(lTo))) {
			final PrefsHelper prefsHelper = new PrefsHelper(activity, "sp");
			final int usedTimes = prefsHelper.getInt("times", 1);


			// Same limit and key as RecognitionActivity: a stored 30 or more blocks the request
			// and the banner.
			if (usedTimes >= 30) {
				prefsHelper.showBusyToast();
			} else {
				prefsHelper.putInt("times", ((prefsHelper.getInt("times", 1) + 1)));
				translatePicture(picturePath, lFrom, lTo);
				loadBanner((FrameLayout) findCachedView(ViewIds.ad_container), (FrameLayout) findCachedView(ViewIds.banner_container));
			}
		} else {
			Toast.makeText(this, "翻译参数错误！", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}

	/**
	 * Same lookup as RecognitionActivity: a missing view stores null and is looked up again on the
	 * next call.
	 */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View) this.viewCache.get(Integer.valueOf(id));
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(Integer.valueOf(id), view);
		}

		return view;
	}

	public static final class Starter {
		private Starter() {
		}

		/**
		 * The marker argument is ignored; it only chains to the private constructor.
		 */
		public Starter(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * The three arguments must be non-null. Their extra keys must match those read in
		 * initViews, or the screen reports a parameter error and finishes.
		 */
		public final void start(Context context, String path, String lFrom, String lTo) {
			Intrinsics.checkNotNullParameter(path, "path");
			Intrinsics.checkNotNullParameter(lFrom, "lFrom");
			Intrinsics.checkNotNullParameter(lTo, "lTo");
			if (context != null) {
				// A null context skips the launch without error.
				AnkoInternals.internalStartActivity(context, TranslatePictureActivity.class, new Pair[]{TuplesKt.to("picturePath", path), TuplesKt.to("languageFrom", lFrom), TuplesKt.to("languageTo", lTo)});
			}

		}


	}

}
