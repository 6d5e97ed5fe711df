/*
 * Runs a portrait camera screen that takes one photo, saves it as a subsampled, rotated JPEG under
 * the external cache directory, and passes that file path to the OCR callback when the user
 * confirms. Button 0 autofocuses and then takes a picture; pictureCallback decodes and writes the
 * image on a worker thread, stops the preview and publishes the path in savedImagePath. Button 1
 * reads that path on the UI thread, which is why the field is volatile. onResume opens the camera,
 * onSurfaceTextureAvailable starts the preview and frame callback only when it is open, and
 * onPause closes it again.
 */
package com.valtarix.ocr;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.valtarix.idcard.CaptureView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 拍照类型的摄像头预览页面
 *
 */
public class CameraPhotoActivity extends Activity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener {
    /**
     * 相机管理
     */
    private CameraHelper cameraManager;
    /**
     * 相机返回帧缓存
     */
    private BlockingQueue<byte[]> frameQueue;
    /**
     * 摄像头管理
     */
    private Camera camera;


    /**
     * 摄像头预览界面
     */
    private CaptureView previewView;

    /**
     * 拍照缓存的相片路径
     */
    private volatile String savedImagePath;


    /**
     * key
     */
    public static final String OCR_KEY = "appKey";

    /**
     * 默认前置摄像头关闭
     */
    private boolean frontFacing = false;

    /**
     * 相机是否准备好
     */
    private boolean cameraReady = false;

    /**
     * 是否自动对焦
     */
    private boolean autoFocusEnabled = true;

    // 拍照成功的回调方法
    final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        // Runs with the captured image bytes; decoding, rotating and writing are moved to a new
        // thread so this callback returns at once.
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Cleared first so a confirm tap during the save shows the "still processing"
                    // toast instead of sending the previous photo's path.
                    savedImagePath = null;
                    long startTime = System.currentTimeMillis();


                    BufferedOutputStream bos = null;
                    Bitmap dstbitmap = null;
                    Bitmap mapTmp = null;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Subsampling and RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888)
                        // keep the decoded bitmap small; the decoder may round the sample size
                        // down to a power of two.
                        options.inSampleSize = 3;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        mapTmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);

                        // Rotates 90 degrees counter-clockwise, which swaps width and height, e.g.
                        // a 1632x1224 bitmap becomes 1224x1632.
                        dstbitmap = rotateBitmap(mapTmp, -90);


                        File appRootDir = new File(CameraPhotoActivity.this.getExternalCacheDir() + "/images/");
                        if (!appRootDir.exists()) {
                            appRootDir.mkdirs();
                        }
                        // The file name is a 14-digit yyyyMMddHHmmss stamp plus ".0", so two saves
                        // within the same second write to the same file.
                        String imagePath = appRootDir.getAbsolutePath() + File.separator + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".0";
                        bos = new BufferedOutputStream(new FileOutputStream(imagePath));   // 自定义缓冲区

                        long startTimeCompress = System.currentTimeMillis();

                        // JPEG at quality 80; compress returns false instead of throwing when
                        // encoding fails, which goes to the retake path below.
                        boolean isSuccess = dstbitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);    // 设置压缩比例
                        bos.flush();
                        long endTimeCompress = System.currentTimeMillis();

                        Log.e("PhotoTimer", "图片大小：" + data.length + "/r/n压缩图片耗时：" + (startTimeCompress - startTime));
                        Log.e("PhotoTimer", "图片大小：" + data.length + "/r/n总耗时：" + (endTimeCompress - startTime));

                        // The path is published only after a successful write, and the preview
                        // stays stopped on the captured frame until the user confirms or a retake
                        // restarts it.
                        if(isSuccess) {
                            CameraPhotoActivity.this.camera.stopPreview();  // 保存成功，才关闭预览
                            savedImagePath = imagePath;
                        }else {
                            retakeAfterSaveFailure();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception during decode, rotate or write is treated like a failed
                        // compress: the user is told and the preview restarts.
                        retakeAfterSaveFailure();
                    } finally {
                        // Runs on every path, recycling both bitmaps and closing the stream;
                        // recycling is safe here because the JPEG is already written or abandoned.
                        try {
                            if (mapTmp != null) {
                                mapTmp.recycle();
                            }
                            if (dstbitmap != null) {
                                dstbitmap.recycle();
                            }
                            if (bos != null) {
                                bos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    };

    /** Tells the user the photo was not saved and goes back to the preview to take it again. */
    private void retakeAfterSaveFailure() {
        // Called from the worker thread, so the toast and view change are posted to the UI thread,
        // while startPreview runs directly on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CameraPhotoActivity.this, "保存数据失败，请重新拍照", Toast.LENGTH_SHORT).show();
                previewView.switchMode(false);
            }
        });
        camera.startPreview();
    }

    /**
     * Rotates by alpha degrees (negative is counter-clockwise) through a Matrix; createBitmap
     * shifts the rotated image into the new bitmap so nothing is cropped, and filtering is off.
     * The caller owns and must recycle both the original and the returned bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap origin, float alpha) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        return newBM;
    }

    private void initCamera() {
        // The helper is built with frontFacing (false) and then given camera id 1.
        cameraManager = new CameraHelper(frontFacing);
        cameraManager.setCameraId(1);
        // Capacity 1: onPreviewFrame's offer drops new frames while one frame is still queued.
        frameQueue = new LinkedBlockingDeque<byte[]>(1);
    }

    private void bindPreviewTexture(SurfaceTexture surface) {
        // Starting the preview is skipped until onSurfaceTextureAvailable has confirmed the camera
        // is open.
        if (!cameraReady) {
            return;
        }
        cameraManager.startPreview(surface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait and kept awake; the fixed -90 degree rotation of saved photos matches
        // this orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        previewView = new CaptureView(this, this);
        setContentView(previewView, lp);

        // 初始化相机
        initCamera();

        // 设置摄像头按钮项点击监听
        previewView.setOnButtonClickListener(new CaptureView.OnButtonClickListener() {
            @Override
            public void onButtonClick(int pos) {
                switch (pos) {
                    case 0: // 拍照按钮
                        // camera is null until onResume has opened it, so taps before that are
                        // ignored.
                        if (CameraPhotoActivity.this.camera == null) {
                            break;
                        }
                        // 此处首先对焦，对焦完成后拍照
                        CameraPhotoActivity.this.camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                final Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // takePicture is called from a new thread and reports the
                                        // JPEG to pictureCallback.
                                        CameraPhotoActivity.this.camera.takePicture(null, null, pictureCallback);
                                    }
                                });
                                thread.start();
                            }
                        });
                        break;

                    case 1: // 确认按钮
                        // Empty while the worker is still saving or after a failed save, so
                        // confirm waits for a published path.
                        if(TextUtils.isEmpty(savedImagePath)){
                            Toast.makeText(CameraPhotoActivity.this, "图像还在处理，请稍后再次点击确认键", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // If no OCR callback is registered, the user gets a toast and the activity
                        // stays open so they can retry.
                        MaOcrInstance.MaOcrCallback ocrCallback = MaOcrInstance.getMaOcr().getOcrCallback();
                        HashMap<String, String> info = new HashMap<String, String>();
                        info.put(DetectResult.PH_IMAGE_PATH, savedImagePath);
                        if (ocrCallback != null) {
                            // Reports with CameraPreviewActivity's OCR_FINISH code and the
                            // PH_IMAGE_PATH key, then closes the screen.
                            ocrCallback.notifyMaOcrResult(CameraPreviewActivity.OCR_FINISH, info);
                            CameraPhotoActivity.this.finish();
                        } else {
                            Toast.makeText(CameraPhotoActivity.this, "相机调用异常，重新进入相机界面", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 设置硬件管理者、相机管理者移除
        super.onDestroy();
        // Runs after the superclass teardown; the queue and helper are dropped so later frame or
        // camera calls do not reach them.
        if (null != frameQueue) {
            frameQueue.clear();
            frameQueue = null;
        }
        if (null != cameraManager) {
            cameraManager.closeCamera();
            cameraManager = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the camera whenever the screen leaves the foreground; onResume opens it again.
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
        // The camera field is replaced on each resume because onPause closed the previous one, and
        // the preview view gets the new instance.
        camera = cameraManager.openCamera(this);
        previewView.setCamera(camera);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Recomputed each time a texture appears, so the preview only starts once both the texture
        // exists and the camera is open.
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
