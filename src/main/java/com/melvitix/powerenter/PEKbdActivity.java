/*
 * Shows a full-screen secure keyboard drawn with OpenGL by the native PEJNILib instance and
 * reports its results to the host app through broadcasts. onCreate reads the launch extras into
 * fields and builds a RelativeLayout holding a translucent GLSurfaceView and a non-focusable
 * TextView; PERenderer passes the surface and frame callbacks on to PEJNILib. Each touch goes to
 * PEJNILib.touchEvent, and its return code decides whether the event is consumed, a new length is
 * broadcast as "kbdchanged", or a close is announced before finish(). onStart registers MyReceiver
 * for close requests and onDestroy unregisters it. Every close the activity starts itself clears
 * hijackDetection first, so onPause warns only when the keyboard is left some other way.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PEKbdActivity extends Activity {

    private  RelativeLayout root;
    private  PERenderer perenderer;
    private  PEJNILib PEKbd;

    /**
     * Registered in onStart and unregistered in onDestroy; onStart unregisters any earlier
     * instance before it creates a new one, so a restart never leaves two registrations.
     */
    private  MyReceiver myreceiver;
    private  TextView edit;
    private  String PEKbdName;
    private  boolean vibrator_flag;
    private  boolean immersiveStyle;
    private  Vibrator vibrator;

    /**
     * With whenMaxCloseKbd set, reaching maxLength makes the keyboard close itself; length holds
     * the last non-negative code that touchEvent returned.
     */
    private boolean whenMaxCloseKbd;
    private int maxLength;
    private int length;

    private GLSurfaceView glView;
    /**
     * Starts true and is set to false just before each close path calls finish(), so the
     * background warning in onPause is skipped for these closes.
     */
    private boolean hijackDetection = true;
    private float screenWidth;
    private float screenHeigh;
    /**
     * Orientation code for PEJNILib.setKbdhoveType: 0 for portrait and 1 for landscape. It keeps
     * its earlier value when the width equals the height.
     */
    private int KbdhoveType;


    /**
     * Parses the platform's SDK string each time it is called; onCreate and the touch listener
     * compare the result with 10 and 21.
     */
    public static int getAndroidSDKVersion() {
        return Integer.valueOf(android.os.Build.VERSION.SDK);
    }


    /**
     * Must run before any view is built, because PERenderer and kbdViewListener both use PEKbd and
     * perenderer. The extras must not be null. Missing boolean keys read as false, and bundles
     * from PEKeyBoard.createKbdAttrSet carry no "immersiveStyle", so those launches never take the
     * immersive branch.
     */
    private void keyboardAttrsInit() {
        Bundle bundle = this.getIntent().getExtras();
        PEKbdName = bundle.getString("saEditTextName");
        vibrator_flag = bundle.getBoolean("kbdVibrator");
        whenMaxCloseKbd = bundle.getBoolean("whenMaxCloseKbd");
        maxLength = bundle.getInt("maxLength");
        immersiveStyle = bundle.getBoolean("immersiveStyle");
        // Built from the same extra as PEKbdName, so the native instance and the broadcast name
        // refer to the same keyboard.
        PEKbd = new PEJNILib(bundle.getString("saEditTextName"));
        hijackDetection = true;

        // 获取屏幕尺寸，横屏时设置键盘类型
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
        // Sizes are read once, at creation. A landscape screen, for example 1920x1080, forces soft
        // keyboard type 0; a portrait screen leaves the type unchanged.
        if (screenWidth > screenHeigh) {
            PEKbd.setSoftKbdType((short)0);
        }

        perenderer = new PERenderer();
    }


    @Override
    @SuppressLint({"NewApi", "InlinedApi"})
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        keyboardAttrsInit();
        // Each of the three branches builds the same GL view and TextView. This SDK-10 branch also
        // mirrors every key change into the TextView as spaces.
        if (getAndroidSDKVersion() == 10) {
            this.root = new RelativeLayout(this);
            // FLAG_SECURE stops the keyboard from appearing in screenshots and screen recordings.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            setContentView(root);
            // 创建GLSurfaceView
            glView = new GLSurfaceView(this);
            // 设置绘制的背景透明
            glView.setZOrderOnTop(true);
            // RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil. Together with
            // the TRANSLUCENT format, pixels that the native code leaves transparent show the
            // window behind.
            glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            // 设置图形绘制器
            glView.setRenderer(perenderer);
            //设置键盘事件
            glView.setOnTouchListener(kbdViewListener);
            //设置GLSurfaceView的填充父窗口
            glView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            //将GLSurfaceView添加到主布局
            root.addView(glView);
            // Added after the GL view, so it lies on top in the RelativeLayout. It is not
            // focusable and only displays text.
            edit = new TextView(this);
            edit.setFocusable(false);
            edit.setGravity(Gravity.TOP);
            edit.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            edit.setText(" ");
            root.addView(edit);


            // 使用Handler在20ms后设置可编辑对象的种子文本及光标位置
            Handler mHandler = new Handler();
            // Runs on the main thread after the first layout. It appends two single-space slices
            // and then resets the text to one space, leaving the same content that was set at
            // creation.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    int i = 0;
                    while(i < 2) {
                        edit.append(" ", 0, 1);
                        i = i + 1;
                    }
                    edit.setText(" ");
                }
            };
            mHandler.postDelayed(r, 20);
        } else if (getAndroidSDKVersion() >= 21 && immersiveStyle) {
            this.root = new RelativeLayout(this);
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0 以上 设置背景色透明
                // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets content extend under the
                // status bar without changing the inset values.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            // 将系统窗口扩展到状态栏 实现沉浸式
            this.root.setFitsSystemWindows(true);
            // With fitsSystemWindows, the root takes the status bar inset as padding, and
            // clipToPadding keeps children out of that strip.
            this.root.setClipToPadding(true);

            setContentView(root);
            // 创建GLSurfaceView
            glView = new GLSurfaceView(this);
            // 设置绘制的背景透明
            glView.setZOrderOnTop(true);
            glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            // 设置图形绘制器
            glView.setRenderer(perenderer);
            //设置键盘事件
            glView.setOnTouchListener(kbdViewListener);

            //将GLSurfaceView添加到主布局
            root.addView(glView);
            edit = new TextView(this);
            edit.setFocusable(false);
            edit.setGravity(Gravity.TOP);
            edit.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            edit.setText(" ");
            root.addView(edit);
            // 使用Handler在20ms后设置可编辑对象的种子文本及光标位置
            Handler mHandler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    int i = 0;
                    while(i < 2) {
                        edit.append(" ", 0, 1);
                        i = i + 1;
                    }
                    edit.setText(" ");
                }
            };
            mHandler.postDelayed(r, 20);
        } else{
            // Default path for API levels other than 10 that are not immersive. The status bar
            // stays opaque and the root is padded below it.
            this.root = new RelativeLayout(this);
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // 将系统窗口扩展到状态栏 不顶住状态栏
            this.root.setFitsSystemWindows(true);
            setContentView(root);
            // 创建GLSurfaceView
            glView = new GLSurfaceView(this);
            // 设置绘制的背景透明
            glView.setZOrderOnTop(true);
            glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            // 设置图形绘制器
            glView.setRenderer(perenderer);
            //设置键盘事件
            glView.setOnTouchListener(kbdViewListener);
            //设置GLSurfaceView的填充父窗口
            glView.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            //将GLSurfaceView添加到主布局
            root.addView(glView);
            edit = new TextView(this);
            edit.setFocusable(false);
            edit.setGravity(Gravity.TOP);
            edit.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            edit.setText(" ");
            root.addView(edit);
            // 使用Handler在20ms后设置可编辑对象的种子文本及光标位置
            Handler mHandler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    int i = 0;
                    while(i < 2) {
                        edit.append(" ", 0, 1);
                        i = i + 1;
                    }
                    edit.setText(" ");
                }
            };
            mHandler.postDelayed(r, 20);
        }
    }


    // 销毁activity时处理的事件
    protected void onDestroy() {
        // Unregisters the receiver that onStart registered, then lets the renderer free the native
        // textures before the Activity teardown.
        this.unregisterReceiver(myreceiver);
        perenderer.onDestroy();
        super.onDestroy();
    }


    // 键盘点击事件事件处理
    private View.OnTouchListener kbdViewListener = new View.OnTouchListener(){
        @SuppressLint("ClickableViewAccessibility")
        public  boolean onTouch(View v, MotionEvent e) {
            // After whenMaxCloseKbd has triggered (for example maxLength 6 and length 6), every
            // touch is consumed without reaching the native code while the delayed close is
            // pending.
            if (whenMaxCloseKbd && length == maxLength) {
                return true;
            }
            // Events other than down, up and move, such as cancel or extra pointers, are not
            // passed to the native keyboard and are not consumed.
            if (e.getAction() != MotionEvent.ACTION_DOWN && e.getAction() != MotionEvent.ACTION_UP && e.getAction() != MotionEvent.ACTION_MOVE) {
                return false;
            }

            float touchX = e.getX();
            float touchY = e.getY();
            // Negative codes are control signals, handled in the branches below. Any other value
            // is taken as the new plaintext length.
            int reval = PEKbd.touchEvent(e.getAction(), touchX, touchY);
            // Vibrates for 50 ms only on the down edge of a -1 result, so a move or an up on the
            // same key does not vibrate again.
            if (vibrator_flag && (reval == -1) && (e.getAction() == MotionEvent.ACTION_DOWN)){
                vibrator = (Vibrator) getSystemService(PEKbdActivity.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
            }
            if (reval == -1 || reval == -3 ) {         // 对按键事件不做处理
                return true;
            } else if (reval == -5){                   // 不做处理
                return true;
            } else if (reval == -7) {                  // 不做处理
                // Unlike -1, -3 and -5, a -7 result leaves the event unconsumed.
                return  false;
            } else if (reval == -2){                   // 通知关闭键盘并结束
                // Closing as a plain dismissal; PEKbdTouch false tells the receiver that no
                // coordinates are attached.
                hijackDetection = false;
                Intent intent = new Intent();
                intent.setAction("com.melvitix.powerenter.action.Send_msg");
                intent.putExtra("PEKbdName", PEKbdName);
                intent.putExtra("PEKbdInfo", "CloseInfo");
                intent.putExtra("PEKbdTouch", false);
                sendBroadcast(intent);
                finish();
            } else if (reval == -4){                   // 通知关闭键盘并附带点击坐标
                hijackDetection = false;
                Intent intent = new Intent();
                intent.setAction("com.melvitix.powerenter.action.Send_msg");
                intent.putExtra("PEKbdName", PEKbdName);
                intent.putExtra("PEKbdInfo", "CloseInfo");
                intent.putExtra("PEKbdTouch", true);
                intent.putExtra("X", touchX);
                intent.putExtra("Y", touchY);
                sendBroadcast(intent);
                finish();
            } else if (reval == -6){                   // 点击完成按钮事件
                hijackDetection = false;
                Intent intent = new Intent();
                intent.setAction("com.melvitix.powerenter.action.Send_Closed_msg");
                intent.putExtra("PEKbdName", PEKbdName);
                intent.putExtra("PEKbdInfo", "PEKBDCloseInfo");
                sendBroadcast(intent);
                finish();
            } else if (reval == -8){
                if (whenMaxCloseKbd && maxLength == PEKbd.getPlaintextLenght()) {
                    Intent intent = new Intent();
                    intent.setAction("com.melvitix.powerenter.action.Send_msg");
                    intent.putExtra("PEKbdName", PEKbdName);
                    intent.putExtra("PEKbdInfo", "clearTextChanged");
                    sendBroadcast(intent);
                    // 使用Handler在100ms后关闭键盘
                    Handler mHandler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            hijackDetection = false;
                            Intent intent = new Intent();
                            intent.setAction("com.melvitix.powerenter.action.Send_msg");
                            intent.putExtra("PEKbdName", PEKbdName);
                            intent.putExtra("PEKbdInfo", "CloseInfo");
                            intent.putExtra("PEKbdTouch", false);
                            sendBroadcast(intent);
                            finish();
                        }
                    };
                    mHandler.postDelayed(r, 100);
                    return false;
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.melvitix.powerenter.action.Send_msg");
                    intent.putExtra("PEKbdName", PEKbdName);
                    intent.putExtra("PEKbdInfo", "clearTextChanged");
                    sendBroadcast(intent);
                }
            } else {
                // Example: with maxLength 6 and whenMaxCloseKbd true, a sixth key gives reval 6;
                // getPlaintextLenght() is 6, so "kbdchanged" with length 6 is sent and the close
                // is scheduled 100 ms later.
                length = reval;
                // On API 10 the TextView is rebuilt with one space per plaintext character, so it
                // shows the entry length without the characters.
                if (getAndroidSDKVersion() == 10) {
                    edit.setText("");
                    int i = 0;
                    while(i < PEKbd.getPlaintextLenght()) {
                        edit.append(" ", 0, 1);
                        i = i + 1;
                    }
                }
                if (whenMaxCloseKbd && maxLength == PEKbd.getPlaintextLenght()) {
                    Intent intent = new Intent();
                    intent.setAction("com.melvitix.powerenter.action.Send_msg");
                    // setPackage limits the "kbdchanged" broadcast to receivers in this app.
                    intent.setPackage(getPackageName());
                    intent.putExtra("PEKbdInfo", "kbdchanged");
                    intent.putExtra("PEKbdName", PEKbdName);
                    intent.putExtra("length", PEKbd.getPlaintextLenght());
                    sendBroadcast(intent);
                    // 使用Handler在100ms后关闭键盘
                    Handler mHandler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            hijackDetection = false;
                            Intent intent = new Intent();
                            intent.setAction("com.melvitix.powerenter.action.Send_msg");
                            intent.putExtra("PEKbdName", PEKbdName);
                            intent.putExtra("PEKbdInfo", "CloseInfo");
                            intent.putExtra("PEKbdTouch", false);
                            sendBroadcast(intent);
                            finish();
                        }
                    };
                    mHandler.postDelayed(r, 100);
                    return false;
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.melvitix.powerenter.action.Send_msg");
                    intent.setPackage(getPackageName());
                    intent.putExtra("PEKbdInfo", "kbdchanged");
                    intent.putExtra("PEKbdName", PEKbdName);
                    intent.putExtra("length", PEKbd.getPlaintextLenght());
                    sendBroadcast(intent);
                }
            }
            // Length updates and -8 without auto-close fall through to here and leave the event
            // unconsumed.
            return false;
        }
    };


    // 消息接收广播处理
    public class MyReceiver extends BroadcastReceiver {
        /**
         * Handles the Close_msg broadcast that PEKeyBoard.PEkbdClosed sends.
         */
        @SuppressLint("Recycle")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a request naming this keyboard closes it; a missing name extra compares as not
            // equal and is ignored.
            if (PEKbdName.equals(intent.getStringExtra("PEKbdName"))) {
                hijackDetection = false;
                // finish() only schedules the close, so the CloseInfo broadcast below is still
                // sent. It unregisters the matching PEKeyBoard's receiver.
                finish();
                Intent sendIntent = new Intent();
                sendIntent.setAction("com.melvitix.powerenter.action.Send_msg");
                sendIntent.putExtra("PEKbdName", PEKbdName);
                sendIntent.putExtra("PEKbdInfo", "CloseInfo");
                sendIntent.putExtra("PEKbdTouch", false);
                sendBroadcast(sendIntent);
            }
        }
    }


    // 返回键点击事件处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //获取到用户按下的按键，是否为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first down event of a back press closes the keyboard, so auto-repeat does
            // not send CloseInfo more than once; other keys go to the default handling.
            hijackDetection = false;
            Intent sendIntent = new Intent();
            sendIntent.setAction("com.melvitix.powerenter.action.Send_msg");
            sendIntent.putExtra("PEKbdName", PEKbdName);
            sendIntent.putExtra("PEKbdInfo", "CloseInfo");
            sendIntent.putExtra("PEKbdTouch", false);
            sendBroadcast(sendIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * While the keyboard has not closed itself, PEAntiHijackingUtil.checkActivity is asked about
     * the foreground. A false result shows a long toast warning that the secure keyboard went to
     * the background and should be closed.
     */
    protected void onPause(){
        if (hijackDetection) {
            // 防劫持检测：判断键盘是否进入后台
            PEAntiHijackingUtil hijackingUtil = new PEAntiHijackingUtil(this);
            if (!hijackingUtil.checkActivity(this)) {
                Toast.makeText(getApplicationContext(), "安全键盘已进入后台，为保障您的安全，请关闭安全键盘", Toast.LENGTH_LONG).show();
            }
        }
        super.onPause();
        // Pauses the GL render thread after the Activity's own pause; onResume restarts it.
        glView.onPause();
    }


    // 键盘绘制器
    private class PERenderer implements GLSurfaceView.Renderer {
        /**
         * Called from onDestroy so the native side can free the keyboard textures.
         */
        public void onDestroy() {
            PEKbd.textureDestroy();
        }

        //进行OpenGL渲染--用于GLSurfaceView不停的渲染GLSurfaceView
        public void onDrawFrame(GL10 gl) {
            PEKbd.drawFrame();
        }

        //当GLSurfaceView大小发生改变的时候执行
        // width：GLSurfaceView的当前宽度
        // height：GLSurfaceView的当前高度
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Uses the screen sizes saved at creation, not the width and height passed in, to
            // choose portrait or landscape.
            if (screenWidth < screenHeigh) {
                KbdhoveType = 0;
            } else if (screenHeigh < screenWidth) {
                KbdhoveType = 1;
            }
            // The orientation must be set before surfaceChanged so the native layout uses it for
            // the new size.
            PEKbd.setKbdhoveType(KbdhoveType, width, height);
            PEKbd.surfaceChanged(width, height);
        }

        //当GLSurfaceView创建的时候调用函数
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs on the GL thread when the EGL surface is first created; surfaceChanged always
            // follows with the size.
            PEKbd.surfaceCreated();
        }
    }


    protected void onResume(){
        super.onResume();
        // Restarts the GL thread that onPause paused; a GLSurfaceView with a renderer needs both
        // calls.
        glView.onResume();
    }


    // 开始Activity时处理
    @Override
    protected void onStart(){
        super.onStart();
        //注册接收关闭键盘消息的广播
        if (myreceiver != null) {
            // Removes a receiver left from an earlier start before a new one is registered.
            this.unregisterReceiver(myreceiver);
        }
        myreceiver = new MyReceiver();
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("com.melvitix.powerenter.action.Close_msg");
        // Only this app may close it: not exported from Android 13, and before that the app's
        // signature permission is asked of the sender.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(myreceiver, itFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(myreceiver, itFilter, "com.valtarix.foundation.permission.BROADCAST_RECEIVER", null);
        }
        //发送键盘启动消息
        Intent sendIntent = new Intent();
        // Tells PEKeyBoard listeners that this named keyboard is up, each time the Activity
        // starts, including after returning from the background.
        sendIntent.setAction("com.melvitix.powerenter.action.Send_msg");
        sendIntent.putExtra("PEKbdName", PEKbdName);
        sendIntent.putExtra("PEKbdInfo", "StartInfo");
        sendBroadcast(sendIntent);
    }

    @Override
    protected void onStop(){
        // Only calls up; the receiver and the native textures are released in onDestroy, not here.
        super.onStop();
    }
}
