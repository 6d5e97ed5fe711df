/*
 * Runs a camera scanning screen for ID cards or bank cards. It reads the card type, side, key and
 * trim flag from the intent, registers its Handler with MaOcrInstance, and starts a scan worker
 * chosen by card type. The worker receives this activity through setup and can reach the camera
 * helper, the one-slot frame queue, the Handler and the key through the OcrHost getters. Results
 * come back as Handler messages: handleMessage turns a DetectResult into a string map, passes it
 * to the MaOcrCallback and finishes. onResume opens the camera, onPause closes it, and onDestroy
 * unregisters the Handler, drops pending messages and releases the camera, worker and view.
 */
package com.valtarix.ocr;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valtarix.idcard.CardCameraView;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The card-type constants (0 and 1) also serve as message codes, next to OCR_FINISH (3) and
 * OCR_FAILED (4); handleMessage accepts exactly these four values.
 */
public class CameraPreviewActivity extends Activity implements Camera.PreviewCallback, Handler.Callback, TextureView.SurfaceTextureListener, OcrHost {
    /**
     * 消息类型-识别结束
     */
    public static final int OCR_FINISH = 3;

    /**
     * 消息类型-识别失败
     */
    public static final int OCR_FAILED = 4;

    /**
     * 卡片类型-身份证
     */
    public static final int OCR_IDCARD = 0;

    /**
     * 卡片类型-银行卡
     */
    public static final int OCR_BANKCARD = 1;

    /**
     * key
     */
    public static final String OCR_KEY = "appKey";

    /**
     * OCR卡片类型
     */
    public static final String OCR_TYPE = "ocrType";

    /**
     * OCR卡片正反面，正面为true
     */
    public static final String OCR_SIDE = "ocrSide";

    /**
     * OCR输出身份证图像是否裁剪，true为裁剪
     */
    public static final String OCR_TRIM = "ocrTrim";

    /**
     * 相机管理
     */
    private CameraHelper cameraManager;

    /**
     * 相机返回帧缓存
     */
    private BlockingQueue<byte[]> frameQueue;

    /**
     * 相机消息处理者
     */
    private Handler ocrHandler;

    /**
     * 当前扫描类型(身份证、银行卡扫描)
     */
    private int ocrType;

    /**
     * 拍摄时图像边框数据
     */
    private CardCameraView overlayView;

    /**
     * 身份证是否裁剪
     */
    private boolean ocrTrim;

    /**
     * 卡面正反
     */
    private boolean frontSide = true;

    /**
     * SDK开发者key
     */
    private String appKey;

    /**
     * 默认前置摄像头关闭
     */
    private boolean frontCamera = false;

    /**
     * 相机是否准备好
     */
    private boolean cameraReady = false;

    /**
     * 扫描资源线程
     */
    private ScanWorker scanner;

    private void initCamera(int ocrType) {
        cameraManager = new CameraHelper(frontCamera);
        // Capacity 1, so onPreviewFrame's offer drops frames while one is waiting to be taken.
        frameQueue = new LinkedBlockingDeque<byte[]>(1);
    }

    private void bindPreviewTexture(SurfaceTexture surface) {
        if (!cameraReady) {
            return;
        }
        cameraManager.startPreview(surface);
    }

    private void initViews() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay gets the side and card type read in onCreate, so this must run after those
        // fields are set.
        overlayView = new CardCameraView(this, CameraPreviewActivity.this, frontSide, ocrType);
        setContentView(overlayView, lp);

        // Only the two known card types start a worker; any other ocrType shows the overlay but
        // never scans.
        switch (ocrType) {
            case OCR_IDCARD:
                IdCardScanThread idCardScanThread = new IdCardScanThread();
                // The worker from setup is kept in scanner so onDestroy can release it; it starts
                // before onResume has opened the camera.
                scanner = idCardScanThread.setup(this, frontSide);
                scanner.start();
                break;

            case OCR_BANKCARD:
                BankCardScanThread cardScanThread = new BankCardScanThread();
                scanner = cardScanThread.setup(this, frontSide);
                scanner.start();
                break;

            default:
                break;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showHint(String message) {
        // Null or empty hints are ignored, so the current hint text stays on screen.
        if (overlayView != null && !TextUtils.isEmpty(message))
            overlayView.setHintText(message);
    }

    @Override
    public CameraHelper getCameraHelper() {
        return cameraManager;
    }

    @Override
    public BlockingQueue<byte[]> getFrameQueue() {
        return frameQueue;
    }

    @Override
    public Handler getHandler() {
        return ocrHandler;
    }

    @Override
    public String getResourcePath() {
        // Returns the OCR_KEY extra from the intent, which can be null if the caller did not pass
        // it.
        return appKey;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages other than these four codes return false, letting the Handler fall back to its
        // own handleMessage.
        if (msg.what == CameraPreviewActivity.OCR_IDCARD
                || msg.what == CameraPreviewActivity.OCR_BANKCARD
                || msg.what == CameraPreviewActivity.OCR_FINISH || msg.what == CameraPreviewActivity.OCR_FAILED) {
            DetectResult dr = null;
            // An OCR_FAILED message carries a ready-made HashMap in obj instead of a DetectResult.
            if(msg.what != CameraPreviewActivity.OCR_FAILED){
                dr = (DetectResult) msg.obj;
            }
            // Stays 0, equal to OCR_IDCARD, for ID card results; bank cards report 1 and failures
            // OCR_ERROR.
            int resultTag = 0;
            HashMap<String, String> result = new HashMap<String, String>();
            MaOcrInstance.MaOcrCallback ocrCallback = MaOcrInstance.getMaOcr().getOcrCallback();
            // Without a registered callback the result is dropped, but the activity still finishes
            // below.
            if (ocrCallback != null) {
                switch (msg.what) {
                    case CameraPreviewActivity.OCR_IDCARD:
                        // With ocrTrim the cropped image path is used, but it is still reported
                        // under the ID_IMAGE_PATH key.
                        result.put(DetectResult.ID_IMAGE_PATH, dr.getField(ocrTrim ? DetectResult.ID_TRIM_IMAGE_PATH : DetectResult.ID_IMAGE_PATH));
                        if(dr.isFrontSide()) {
                            result.put(DetectResult.ID_NAME, dr.getField(DetectResult.ID_NAME));
                            result.put(DetectResult.ID_NUM, dr.getField(DetectResult.ID_NUM));
                            result.put(DetectResult.ID_SEX, dr.getField(DetectResult.ID_SEX));
                            result.put(DetectResult.ID_NATIONAL_TYPE, dr.getField(DetectResult.ID_NATIONAL_TYPE));
                            result.put(DetectResult.ID_ADDRESS, dr.getField(DetectResult.ID_ADDRESS));
                            result.put(DetectResult.ID_BIRTHDAY, dr.getField(DetectResult.ID_BIRTHDAY));
                            result.put(DetectResult.ID_SIDE, "IDF");
                            result.put(DetectResult.ID_HEAD_IMAGE_PATH, dr.getField(DetectResult.ID_HEAD_IMAGE_PATH));
                        }else{
                            // The back side's validity range is split on '-', e.g.
                            // "2010.01.01-2020.01.01" gives start "2010-01-01" and end
                            // "2020-01-01"; any other number of parts leaves both keys out, while
                            // the raw ID_DATE is still reported.
                            String date = dr.getField(DetectResult.ID_DATE);
                            if(!TextUtils.isEmpty(date)){
                                String[] dateArr = date.split("-");
                                if(dateArr != null && dateArr.length == 2){
                                    result.put(DetectResult.ID_START_DATE, dateArr[0].replace(".", "-"));
                                    result.put(DetectResult.ID_END_DATE, dateArr[1].replace(".", "-"));
                                }
                            }
                            result.put(DetectResult.ID_DATE, dr.getField(DetectResult.ID_DATE));
                            result.put(DetectResult.ID_ISSUING_AUTHORITY, dr.getField(DetectResult.ID_ISSUING_AUTHORITY));
                            result.put(DetectResult.ID_SIDE, "IDB");
                        }
                        break;

                    case CameraPreviewActivity.OCR_BANKCARD:
                        byte[] bitmapData = dr.getImageData();
                        if(bitmapData != null){
                            // Base64.DEFAULT inserts line breaks into the encoded text; the key is
                            // left out when the result has no image bytes.
                            String base64Str = Base64.encodeToString(bitmapData, Base64.DEFAULT);
                            result.put(DetectResult.BC_CARD_IMG, base64Str);
                        }
                        result.put(DetectResult.BC_CARD_NUM, dr.getField(DetectResult.BC_CARD_NUM));
                        result.put(DetectResult.BC_BANK_NAME, dr.getField(DetectResult.BC_BANK_NAME));
                        resultTag = CameraPreviewActivity.OCR_BANKCARD;
                        break;

                    case CameraPreviewActivity.OCR_FINISH:
                        // A finish message closes the screen without calling the OCR callback.
                        finish();
                        return true;

                    case CameraPreviewActivity.OCR_FAILED:
                        result = (HashMap<String, String>) msg.obj;
                        resultTag = MaOcrInstance.MaOcrCallback.OCR_ERROR;
                        break;

                    default:
                        break;
                }
                // Sends the map for ID card, bank card and failure messages, then the screen
                // closes.
                ocrCallback.notifyMaOcrResult(resultTag, result);
            }
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化消息处理管理器
        ocrHandler = new Handler(this);

        // 获取外面筛选分类参数
        ocrType = this.getIntent().getIntExtra(CameraPreviewActivity.OCR_TYPE, OCR_BANKCARD);
        // Defaults when the extras are absent: bank card scanning, front side and trimmed ID
        // images.
        frontSide = this.getIntent().getBooleanExtra(CameraPreviewActivity.OCR_SIDE, true);
        appKey = this.getIntent().getStringExtra(CameraPreviewActivity.OCR_KEY);
        ocrTrim = this.getIntent().getBooleanExtra(CameraPreviewActivity.OCR_TRIM, true);

        // Registers this screen's Handler so results produced elsewhere are delivered to
        // handleMessage.
        MaOcrInstance.getMaOcr().setOcrHandler(ocrHandler); // 给MaOcrInstance配置处理者

        // 初始化相机
        initCamera(ocrType);

        // 初始化页面
        initViews();
    }

    @Override
    protected void onDestroy() {
        // 设置硬件管理者、相机管理者移除
        super.onDestroy();
        // Unregisters first, then removeCallbacksAndMessages(null) discards queued results so
        // handleMessage does not run on a finished screen.
        MaOcrInstance.getMaOcr().setOcrHandler(null);
        if (ocrHandler != null) {
            ocrHandler.removeCallbacksAndMessages(null);
            ocrHandler = null;
        }

        if (frameQueue != null) {
            frameQueue.clear();
            frameQueue = null;
        }

        if (cameraManager != null) {
            cameraManager.closeCamera();
            cameraManager = null;
        }

        if (scanner != null) {
            // Releases the scan worker after the camera is closed and the frame queue is dropped.
            scanner.release();
            scanner = null;
        }

        if (overlayView != null) {
            overlayView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the camera whenever the screen leaves the foreground; onResume reopens it.
        cameraManager.closeCamera();    // 关闭相机
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // offer does not block: with the one-slot queue full, this frame is discarded.
        frameQueue.offer(data); // 预览界面传回图片流
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 打开并设置相机
        Camera camera = cameraManager.openCamera(this);
        // openCamera can return null; layout parameters are built only when a camera was opened.
        if (null != camera) {
            // 布局设置区间
            cameraManager.createLayoutParams(this);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Recomputed whenever a texture appears, so the preview and frame callback start only with
        // an open camera.
        cameraReady = null == cameraManager ? false : cameraManager.isOpened();
        if (cameraReady) {
            bindPreviewTexture(surface);
            cameraManager.setPreviewCallback(this);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves releasing the SurfaceTexture to the app instead of the
        // TextureView.
        cameraReady = false;
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

}
