/*
 * Runs a record-then-transcribe screen: a button toggles a WAV recording, a main-thread timer
 * shows the elapsed time, and each saved file is matched against a LitePal ToTextRecordModel by
 * path. A new file goes to the flash recognizer, whose recognizeResult callback fills the text box
 * and stores the outcome. An existing record shows its stored text, or, if it has a task id and
 * status 0 or 1, is re-queried with a request signed by buildSignedRequest. The recording flag is
 * set and cleared only by recorder callbacks, and clearRequested decides whether a finished file
 * is recognised at all.
 */
package com.cybelio.iodomn.translate.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.media.AudioFormat
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.npaoji.iiunza.cyah.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.rxjava.rxlife.h_2
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizer
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizerListener
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import com.cybelio.iodomn.translate.App
import com.cybelio.iodomn.translate.ViewIds
import com.cybelio.iodomn.translate.base.BaseActivity
import com.cybelio.iodomn.translate.entity.MediaModel
import com.cybelio.iodomn.translate.entity.ToTextModel
import com.cybelio.iodomn.translate.entity.ToTextQueryBackModel
import com.cybelio.iodomn.translate.entity.ToTextRecordModel
import com.cybelio.iodomn.translate.util.BitmapUtils
import com.cybelio.iodomn.translate.util.CryptoUtils
import com.cybelio.iodomn.translate.util.FileUtils
import com.cybelio.iodomn.translate.util.MediaScanUtils
import com.cybelio.iodomn.translate.util.PrefsHelper
import lib.permissions.core.PermissionChecker
import lib.picker.core.utils.permission.PermissionUtils
import h.a.a.g.a
import l.f.i.y
import org.litepal.LitePal
import tech.oom.idealrecorder.IdealRecorder
import tech.oom.idealrecorder.StatusListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class YuyinActivity : BaseActivity(), QCloudFlashRecognizerListener {
    private val appId = "YOUR_APP_ID"
    private val secretId = "YOUR_SECRET_ID"
    private val secretKey = "YOUR_SECRET_KEY"
    private lateinit var idealRecorder: IdealRecorder
    private lateinit var recordConfig: IdealRecorder.RecordConfig
    /**
     * Both are replaced at the start of every recording, so each take gets its own timestamped
     * file and the save callbacks always refer to the latest one.
     */
    private var filePath: String? = null
    private var fileName: String? = null
    /**
     * Bound to the main looper so timerTask can update views directly.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Zero means the next tick starts a new count; it is reset to zero once a tick runs while
     * recording is false.
     */
    private var startTime: Long = 0 // 开始时间
    /**
     * Reschedules itself on whole-second boundaries while recording is true and stops rescheduling
     * once it is false.
     */
    private val timerTask: Runnable = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            val now: Long = SystemClock.uptimeMillis()
            // Rounds up to the next full second of uptime, e.g. now = 12345 gives next = 13000, so
            // ticks stay aligned and do not drift.
            val next: Long = now + (1000 - now % 1000)

            if (recording) {
                mainHandler.postAtTime(this, next)

                // The first tick of a recording becomes the zero point for the displayed duration.
                if(startTime == 0.toLong()){
                    startTime = now
                }
                // Example: 3725 seconds gives h = 1, m = 2, s = 5, shown as 01:02:05.
                val secondsNow: Long = (now - startTime) / 1000 // 现在是第几秒
                val h = secondsNow / 60 / 60
                val m = secondsNow / 60 % 60
                val s = secondsNow % 60
                findViewById<TextView>(ViewIds.tv_sound_record_duration).text =String.format("%02d:%02d:%02d", h,m,s)

            }else{
                // The tick after recording stops clears the start time so the next recording
                // counts from zero.
                startTime = 0

            }

        }
    }
    /**
     * Written as 2 on a successful save and 1 on a failed one.
     */
    private var recordStatus :Int = 0 // 录音状态，0：开始 1：未保存 2：已经保存
    private lateinit var mediaModel:MediaModel
    /**
     * Changes only in onStartRecording and onStopRecording, so it follows the recorder's reported
     * state rather than the button taps.
     */
    private var recording: Boolean = false
    /**
     * True after clear or leaving the screen, false when recording is started from the button or
     * the permission grant; read in onFileSaveSuccess.
     */
    private var clearRequested: Boolean = false
    /**
     * Must be assigned by checkExistingRecord before any recognition or query callback runs,
     * because those callbacks write status and text into it.
     */
    private lateinit var recordModel: ToTextRecordModel
    /**
     * Shared between buildSignedRequest and queryTaskStatus: the signature covers this exact
     * value, so it must be sent unchanged in the header.
     */
    private var timestamp = ""
    private var Authorization = ""// 鉴权信息

    /**
     * Shows a loading tip, which recognizeResult dismisses when the result arrives.
     */
    private fun startUpload() {
        showLoadingTip("")
        submitFlashRecognition()
    }

    /**
     * Builds a TC3-HMAC-SHA256 signature and stores it with its timestamp in fields; it returns
     * nothing, so it must run immediately before queryTaskStatus. "Distinguish" signs a
     * recognition body with the record's url, and any other type signs a body holding only the
     * task id.
     */
    private fun buildSignedRequest(type: String) {

        val httpRequestMethod = "POST" // http请求方法

        val canonicalURI = "/" // 绝对路径，绝对路径的定义：以正斜杠 (/) 开始，但不含请求参数和域名

        val canonicalQueryString = "" // 请求参数

        val canonicalHeaders = "content-type:application/json; charset=utf-8\nhost:asr.tencentcloudapi.com\n" // 信号头列表 ，

        val signedHeaders = "content-type;host" // 信号头内容

        // 请求体，POST请求时需要
        val jsonBody: String = if ("Distinguish" == type) {
            "{" +
                    "\"EngineModelType\":\"16k_zh\"," +
                    "\"ChannelNum\":1," +
                    "\"ResTextFormat\":0," +
                    "\"SourceType\":0," +
                    "\"Url\":\"${recordModel.url}\"" +
                    "}"
        } else {
            "{\"TaskId\":${recordModel.taskId}}"
        }

        // The payload hash only matches if the body sent is byte-for-byte this string.
        val hashedRequestPayload: String = CryptoUtils.sha256Hex(jsonBody) // 请求体哈希码
        //  拼接规范请求串
        val canonicalRequest = ("""$httpRequestMethod
$canonicalURI
$canonicalQueryString
$canonicalHeaders
$signedHeaders
$hashedRequestPayload""")
        // The canonical request joins the method, path, empty query, headers, signed-header list
        // and payload hash with newlines; canonicalHeaders ends in its own newline, so a blank
        // line separates it from signedHeaders.
        Log.d("111111", "1. 拼接规范请求串\n$canonicalRequest")
        //  timestamp
        timestamp = (System.currentTimeMillis() / 1000).toString()
        // 凭证日期
        val date =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date())
        // The date is formatted in UTC, so it names the same day as the epoch-seconds timestamp
        // even near local midnight.
        val algorithm = "TC3-HMAC-SHA256"
        val service = "asr"
        // Example: on a UTC day D the scope is "D/asr/tc3_request", and the same three parts drive
        // the key derivation below.
        val credential_scope = "$date/$service/tc3_request"
        val hashedCanonicalRequest: String = CryptoUtils.sha256Hex(canonicalRequest)
        //  拼接待签名字符串
        val string2Sign = ("""$algorithm
$timestamp
$credential_scope
$hashedCanonicalRequest""")
        Log.d("111111", "2. 拼接规范请求串\n$string2Sign")
        // The key is derived in a chain: HMAC the date with "TC3" plus the secret key, then HMAC
        // the service, then "tc3_request"; only the final HMAC over string2Sign is hex-encoded.
        val secretDate: ByteArray = CryptoUtils.hmacSha256(("TC3" + secretKey).toByteArray(), date)
        val secretService: ByteArray = CryptoUtils.hmacSha256(secretDate, service)
        val secretSigning: ByteArray = CryptoUtils.hmacSha256(secretService, "tc3_request")
        val signature: String = CryptoUtils.bytesToHex(CryptoUtils.hmacSha256(secretSigning, string2Sign))
        Log.d("111111", "3. 计算签名")
        // The SignedHeaders list here must match signedHeaders in the canonical request, or the
        // server computes a different signature.
        Authorization = algorithm + " Credential=" + secretId + "/" + credential_scope +
                ", SignedHeaders=content-type;host" + ", Signature=" + signature
        Log.d("111111", "4. 拼接 Authorization")

    }


    /**
     * Returns early with a toast when the text box is empty, so the clipboard is never overwritten
     * with an empty clip.
     */
    private fun copyTextToClipboard() {
        if (findViewById<TextView>(ViewIds.ed_to_text).text.isEmpty()) {
            Toast.makeText(activity, "没有可以复制的内容！", Toast.LENGTH_SHORT).show()
            return
        }
        // 获取系统剪贴板服务
        val clipboardManager: ClipboardManager =
            activity?.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        // 创建一个ClipData对象，包含要复制的文本内容
        val clipData: ClipData = ClipData.newPlainText("Label", findViewById<TextView>(ViewIds.ed_to_text).text)

        // 将ClipData对象设置为剪贴板的内容
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(activity, "复制成功！", Toast.LENGTH_SHORT).show()
    }

    /**
     * Recognizer callback for uploads started by submitFlashRecognition. Status 2 means text was
     * stored and 3 means failure, and the record is saved in every path.
     */
    override fun recognizeResult(request: QCloudFlashRecognizer?, result: String?, exception: Exception?) {
        dismissMessageDialog()
        // An exception without a result text also lands here and is recorded as a failure.
        if (result == null || result.isEmpty()) {
            showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topbar),"转文字失败")
            recordModel.status = 3
            recordModel.saveOrUpdate("id=?", recordModel.id.toString())
            return
        }

        // The anonymous TypeToken subclass keeps the generic target type for Gson.
        val typeToken = object : TypeToken<ToTextModel?>() {}

        val toTextModel: ToTextModel = Gson().fromJson(result, typeToken.type)

        val resultList = toTextModel.flash_result
        // A non-zero code or an empty flash_result counts as failure, and the server message is
        // shown in a dialog.
        if (toTextModel.code == 0 && resultList != null && resultList.isNotEmpty()) {

            // Only the first entry of flash_result is kept; further entries are ignored.
            val resultModel = resultList[0]
            recordModel.text = resultModel.text
            recordModel.status = 2
            findViewById<TextView>(ViewIds.ed_to_text).text = recordModel.text
        } else {
            recordModel.status = 3

            QMUIDialog.MessageDialogBuilder(activity)
                .setMessage(toTextModel.message)
                .addAction("确定") { dialog, _ -> dialog.dismiss() }

                .show()
        }

        // The update is keyed on id, so the same record row is written back in both branches.
        recordModel.saveOrUpdate("id=?", recordModel.id.toString())


    }




    override fun getLayoutId(): Int {
        return R.layout.fragment_sound_record
    }

    /**
     * Fixes the recording format once (microphone, 22050 Hz, mono, 16-bit PCM); toggleRecording
     * applies it on every start.
     */
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topbar).setTitle("语音转文字")
        findViewById<QMUITopBarLayout>(ViewIds.topbar).addLeftBackImageButton().setOnClickListener { finish() }
        idealRecorder = IdealRecorder.getInstance()
        recordConfig = IdealRecorder.RecordConfig(
            MediaRecorder.AudioSource.MIC,
            22050,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        mediaModel = MediaModel()
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_record).setOnClickListener {
            // Recording needs microphone access and either storage permission; otherwise a dialog
            // offers to request them.
            if (hasRecordPermissions()) {
                // A fresh start re-enables recognition after an earlier clear.
                clearRequested = false;
                toggleRecording()
            } else {
                QMUIDialog.MessageDialogBuilder(activity)
                    .setTitle("提示：")
                    .setMessage("未授予麦克风权限和储存权限，无法打开麦克风收集音频资源")
                    .addAction("取消", DismissDialogAction)
                    .addAction("去授权") { dialog, _ ->

                        PermissionUtils.requestFromActivity(this@YuyinActivity, "收集音频资源", object : PermissionUtils.PermissionListener {
                            override fun onGranted() {
                                clearRequested = false;
                                toggleRecording()
                            }
                        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                        dialog.dismiss()
                    }
                    .show()

            }
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_copy).setOnClickListener { copyTextToClipboard() }

        findViewById<QMUIAlphaImageButton>(ViewIds.btn_clear).setOnClickListener {
            clearRequested = true;
            findViewById<TextView>(ViewIds.ed_to_text).text = ""
            Toast.makeText(activity, "清除成功", Toast.LENGTH_SHORT).show()
            // Clearing also stops any recording in progress. The file is still saved, but the
            // flag keeps recognition from refilling the cleared text.
            idealRecorder.stop()
        }
    }

    override fun onDestroy() {
        // Leaving stops a running recording and its timer, like clearing does.
        if (recording) {
            clearRequested = true
            idealRecorder.stop()
        }
        // Removes any pending tick so the timer never touches views after the screen is gone.
        mainHandler.removeCallbacks(timerTask)
        super.onDestroy()
    }

    /**
     * Stopping is asynchronous: the recording flag and the icon change only when onStopRecording
     * is called.
     */
    private fun toggleRecording() {
        if (recording) {
            idealRecorder.stop()
        } else {
            // Example: a time string T gives the name "T.wav" and the path
            // "<musicDir>/record_T.wav".
            fileName = BitmapUtils.createTimeString() + ".wav"
            filePath = "${App.getInstance().musicDir}" + "/record_$fileName"
            idealRecorder.setRecordFilePath(filePath)
            idealRecorder.setRecordConfig(recordConfig)
            idealRecorder.setMaxRecordTime(Int.MAX_VALUE)
            idealRecorder.setVolumeInterval(200)
            // A new listener is attached on each start; it reads filePath and fileName when the
            // save finishes.
            idealRecorder.setStatusListener(createRecordCallback())
            idealRecorder.start();
        }
    }


    private fun createRecordCallback(): StatusListener {
        return object : StatusListener() {

            /**
             * Fills mediaModel from the current fields, which submitFlashRecognition reads later
             * for the path and the format.
             */
            override fun onFileSaveSuccess(fileUri: String) {
                recordStatus = 2
                BitmapUtils.notifyMediaScanner(activity, filePath)
                mediaModel.path = filePath.toString()
                mediaModel.name = fileName.toString()
                // A recording cleared or left while it ran is kept but not recognised.
                if (!clearRequested) filePath?.let { checkExistingRecord(it) }
                Log.d("TAG", "onFileSaveSuccess: $filePath")


            }

            /**
             * Clearing recording here makes the next timer tick stop rescheduling and reset
             * startTime.
             */
            override fun onStopRecording() {
                recording = false
                Log.d("TAG", "onStopRecording")
                findViewById<QMUIAlphaImageButton>(ViewIds.btn_record).setImageResource(R.mipmap.start_icon)

            }

            /**
             * A failed save removes both the media-store entry and the file on disk.
             */
            override fun onFileSaveFailed(error: String) {
                recordStatus = 1
                MediaScanUtils.deleteAudioByPath(activity, filePath)
                FileUtils.deleteFile(filePath)
                Toast.makeText(activity, "录音保存失败！", Toast.LENGTH_SHORT).show()
                Log.d("TAG", "onFileSaveFailed")
            }

            override fun onStartRecording() {
                recording = true
                Log.d("TAG", "onStartRecording")
                // Starts the one-second timer; it keeps running until recording turns false.
                mainHandler.post(timerTask)
                findViewById<QMUIAlphaImageButton>(ViewIds.btn_record).setImageResource(R.mipmap.pause_icon)

            }


        }
    }

    /**
     * 按录音路径查找或新建转写记录，然后转文字或查询识别结果
     * @param path 录音文件路径
     */
    private fun checkExistingRecord(path: String) {

        // 累计使用次数达到30次时提示并返回
        val preHelper = PrefsHelper(activity,"sp")
        // The counter defaults to 1, is read before it is incremented, and blocks at 30, so 29
        // calls pass: they read 1 through 29 and store 2 through 30.
        if(preHelper.getInt("times",1)>=30){
            preHelper.showBusyToast()
            return
        }


        // Counted before the database lookup, so a path that already has a stored result also uses
        // up one pass.
        preHelper.putInt("times",preHelper.getInt("times",1)+1)
        // 数据库中已有该路径的记录就直接取，没有就新建
        val model = LitePal.where("path=?", path).findFirst(ToTextRecordModel::class.java)
        // A path with no record gets a fresh model and a new upload; the record is first saved
        // when recognizeResult writes it.
        if (model == null) {
            recordModel = ToTextRecordModel()
            recordModel.path = mediaModel.path
            startUpload()
        } else {
            recordModel = model
            // Status 2 shows the stored text without any network call.
            if (recordModel.status == 2) {
                findViewById<TextView>(ViewIds.ed_to_text).text = recordModel.text
            } else{
                // Records without a task id, or with status 3, fall through with no action.
                if(recordModel.taskId != 0L){

                    // 先查询一次当前任务的完成情况
                    if(recordModel.status == 0 || recordModel.status == 1){
                        // Fills timestamp and Authorization, which queryTaskStatus reads as
                        // headers, so the two calls must stay in this order.
                        buildSignedRequest("Query")
                        queryTaskStatus()
                    }
                    
                }

            }

        }
    }

    /**
     * Sends a DescribeTaskStatus request for the record's task id with the signed headers; the
     * callbacks below update the record from the response.
     */
    private fun queryTaskStatus(){
        y.s("https://asr.tencentcloudapi.com")
            .h("X-TC-Action","DescribeTaskStatus")
            .h("X-TC-Version","2019-06-14")
            .h("X-TC-Timestamp",timestamp)
            .h("Authorization",Authorization)
            .v("TaskId",recordModel.taskId)
            .b(ToTextQueryBackModel::class.java)
        .g(h_2.c(this))
        .a(object : a<ToTextQueryBackModel>(){
            override fun a() {
                dismissMessageDialog()
            }

            // An error object in the response marks the record failed and shows its code and
            // message; otherwise the server's task status is copied onto the record.
            override fun e(queryBackModel: ToTextQueryBackModel) {


                if(queryBackModel.response.error != null){
                    recordModel.status = 3
                    QMUIDialog.MessageDialogBuilder(activity)
                        .setMessage(queryBackModel.response.error.code+"：\n"+queryBackModel.response.error.message)
                        .addAction("确定",QueryErrorDismissAction())
                        .show()
                }else{
                    recordModel.status = queryBackModel.response.data.status

                    // Status 0 or 1 means the task is still pending, so the user is told to query
                    // again later and the record stays queryable.
                    if(recordModel.status == 0 || recordModel.status ==1){
                        QMUIDialog.MessageDialogBuilder(activity)
                            .setMessage("文件过大或时长过长，正在后台识别，将在3小时内完成识别，请稍后查询！")
                            .addAction("确定",FileTooLargeDismissAction())
                            .show()
                    }else if(recordModel.status == 2){
                        recordModel.text = queryBackModel.response.data.result
                        findViewById<TextView>(ViewIds.ed_to_text).text = recordModel.text
                    }else if(recordModel.status == 3){
                        QMUIDialog.MessageDialogBuilder(activity)
                            .setMessage(queryBackModel.response.data.errorMsg)
                            .addAction("确定",StatusErrorDismissAction())
                            .show()
                    }
                }
                // Saved whatever the outcome, so the next check of this path sees the updated
                // status.
                recordModel.saveOrUpdate("id=?", recordModel.id.toString())
            }

            // A failed request marks the record 3, so later checks of the same path no longer
            // query it.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topbar),"查询识别失败")
                recordModel.status = 3
                recordModel.saveOrUpdate("id=?", recordModel.id.toString())

            }

        })
    }



    /**
     * 提交录音文件进行转文字
     */
    private fun submitFlashRecognition() {
        // A new client is built per upload, and this activity is its callback, so results arrive
        // in recognizeResult.
        val client = QCloudFlashRecognizer(appId, secretId, secretKey)
        client.setCallback(this)

        val req = QCloudFlashRecognitionParams.defaultRequestParams() as QCloudFlashRecognitionParams
        req.setPath(mediaModel.path)
        val name = mediaModel.name
        // The format is the text after the first dot, e.g. "T.wav" gives "wav"; with no dot,
        // indexOf gives -1 and the whole name is used.
        req.setVoiceFormat(name.substring(name.indexOf(".") + 1))
        client.recognize(req)

    }

    /**
     * A stateless listener, so one shared object serves every permission dialog.
     */
    private object DismissDialogAction : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    /**
     * 语音转文字查询错误
     */
    private class QueryErrorDismissAction : QMUIDialogAction.ActionListener{
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }

    }

    /**
     * 申请文件过大
     */
    private class FileTooLargeDismissAction : QMUIDialogAction.ActionListener{
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()

        }

    }

    /**
     * 申请错误
     */
    private class StatusErrorDismissAction : QMUIDialogAction.ActionListener{
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }

    }


    /**
     * Either storage permission satisfies the storage check, but microphone access is always
     * required.
     */
    private fun hasRecordPermissions() : Boolean{

        return (PermissionChecker.isGranted(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)|| PermissionChecker.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                &&  PermissionChecker.isGranted(activity, Manifest.permission.RECORD_AUDIO)


    }


}
