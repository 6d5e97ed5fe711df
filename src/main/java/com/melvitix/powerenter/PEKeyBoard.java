/*
 * Host-side handle for one named secure keyboard. It holds a PEJNILib with the same name,
 * configures it from a PEEditTextAttrSet, launches PEKbdActivity and listens for that activity's
 * broadcasts. initPESoftKeyBoard must succeed first; until then the setters and openPEKbd do
 * nothing, and the getters return -1, null or "Not initial". openPEKbd registers MyReceiver for
 * Send_msg, which passes length changes to the PEKeyBoardUpdateInterface and unregisters itself on
 * CloseInfo.
 */
package com.melvitix.powerenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public class PEKeyBoard {
    private PEJNILib PeKbd;
    private String PeKbdFuncName;

    private Context Pecontext;
    private String PEKbdName;
    private MyReceiver receiver;
    /**
     * Action of the broadcasts that PEKbdActivity sends about keystrokes, start and close.
     */
    private String receiveAction = "com.melvitix.powerenter.action.Send_msg";

    private PEKeyBoardUpdateInterface PeKbdInterface;
    /**
     * Set only by a successful initPESoftKeyBoard and cleared by destroy; every public call checks
     * it.
     */
    private boolean initial = false;

    private PEEditTextAttrSet attrSet;
    private int textColor;
    private boolean vibrator;
    private short softkbdType;
    private boolean clearWhenOpenKbd;
    private boolean whenMaxCloseKbd;
    private int maxLength;

    /**
     * Builds the extras that PEKbdActivity reads; "saEditTextName" becomes both its broadcast name
     * and its PEJNILib name.
     */
    private Bundle createKbdAttrSet(){
        Bundle bundle = new Bundle();
        bundle.putString("saEditTextName", PEKbdName);
        bundle.putBoolean("kbdVibrator", vibrator);
        bundle.putInt("textColor", textColor);
        bundle.putShort("softkbdType", softkbdType);
        bundle.putBoolean("clearWhenOpenKbd", clearWhenOpenKbd);
        bundle.putBoolean("whenMaxCloseKbd", whenMaxCloseKbd);
        bundle.putInt("maxLength", maxLength);

        return bundle;
    }

    // 销毁所有资源
    public void destroy(){
        // Unregisters first, then frees the native side; after this the getters return their
        // uninitialised values until initPESoftKeyBoard is called again.
        closePEKbd();
        PeKbd.onDestroy();
        initial = false;
    }

    //设置封装器的接口
    public void setUpdateInterface(PEKeyBoardUpdateInterface pekbui)
    {
        this.PeKbdInterface = pekbui;
    }

    public PEKeyBoard(Context context, String name)
    {
        this.Pecontext = context;
        this.PEKbdName = name;
        PeKbd = new PEJNILib(name);
    }

    //监听键盘点击事件
    private void onStartActivity()
    {
        // Drops any earlier registration, so repeated opens keep at most one receiver.
        closePEKbd();
        receiver = new MyReceiver();
        IntentFilter itFilter= new IntentFilter();
        itFilter.addAction(receiveAction);
        // Only this app's keyboard may drive it: not exported from Android 13, and before that the
        // app's signature permission is asked of the sender.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Pecontext.registerReceiver(receiver, itFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            Pecontext.registerReceiver(receiver, itFilter, "com.valtarix.foundation.permission.BROADCAST_RECEIVER", null);
        }
    }

    /**
     * Registered only between openPEKbd and a CloseInfo, closePEKbd or destroy call.
     */
    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String Peinfo = intent.getStringExtra("PEKbdInfo");
            if ("kbdchanged".equals(Peinfo)){
                // setUpdateInterface must have been called before a "kbdchanged" arrives, because
                // PeKbdInterface is used without a check. The length comes from this wrapper's own
                // PEJNILib, not from the intent.
                PeKbdInterface.update(PeKbdFuncName, PEKbdName, PeKbd.getPlaintextLenght());
            }
            if ("CloseInfo".equals(Peinfo))
            {
                closePEKbd();
            }
        }
    }

    // 启动键盘函数
    public void openPEKbd(){
        // Without a prior successful initPESoftKeyBoard the keyboard is not launched.
        if (!initial) {
            return;
        }
        onStartActivity();
        // The clear is also broadcast as "kbdchanged", so the receiver just registered reports
        // length 0 (or whatever the native side now holds) through the update interface.
        if (clearWhenOpenKbd) {
            PeKbd.clearPlaintext();
            Intent intent = new Intent();
            intent.setAction("com.melvitix.powerenter.action.Send_msg");
            intent.putExtra("PEKbdName", PEKbdName);
            intent.putExtra("PEKbdInfo", "kbdchanged");
            Pecontext.sendBroadcast(intent);
        }
        Intent intent = new Intent(Pecontext, PEKbdActivity.class);
        intent.putExtras(createKbdAttrSet());
        Pecontext.startActivity(intent);
    }

    // 关闭键盘时的广播
    public void PEkbdClosed() {
        // Received by PEKbdActivity.MyReceiver, which closes only the keyboard whose name matches.
        Intent intent = new Intent();
        intent.setAction("com.melvitix.powerenter.action.Close_msg");
        intent.putExtra("PEKbdName", PEKbdName);
        intent.putExtra("PEKbdInfo", "ClosePeKbd");
        Pecontext.sendBroadcast(intent);
    }

    // 注销键盘事件监听
    public void closePEKbd() {
        // Setting receiver to null after unregistering makes repeated calls harmless.
        if (receiver != null) {
            Pecontext.unregisterReceiver(receiver);}
        receiver = null;
    }

    // 设置返回的函数名称
    public void setWebViewUpdateFuncName(String functionName)
    {
        this.PeKbdFuncName = functionName;
    }

    // 初始化密码键盘
    public boolean initPESoftKeyBoard(PEEditTextAttrSet attrSet)
    {
        // A null set leaves the wrapper uninitialised and returns false.
        if (attrSet == null) {
            return false;
        }
        this.attrSet = attrSet;
        // Writes this wrapper's name into the caller's attribute object.
        this.attrSet.name = this.PEKbdName;
        PeKbd.setEncryptType(this.attrSet.encryptType);
        PeKbd.setSoftKbdType(this.attrSet.softkbdType);
        PeKbd.setKbdRandom(this.attrSet.kbdRandom);
        PeKbd.setMaxLength(this.attrSet.maxLength);
        PeKbd.setMinLength(this.attrSet.minLength);
        PeKbd.setSoftKbdMode(this.attrSet.softkbdMode);
        PeKbd.setAcceptType(this.attrSet.accept);

        // These copies feed createKbdAttrSet for each later launch.
        this.textColor = this.attrSet.textColor;
        this.vibrator = this.attrSet.kbdVibrator;
        this.softkbdType = this.attrSet.softkbdType;
        this.clearWhenOpenKbd = this.attrSet.clearWhenOpenKbd;
        this.whenMaxCloseKbd = this.attrSet.whenMaxCloseKbd;
        this.maxLength = this.attrSet.maxLength;

        initial = true;
        return true;
    }

    // 设置编码映射表
    public void setCodemap(int type, String strCodemap){
        if(initial)
        {
            PeKbd.setCodemap(type, strCodemap);
        }
    }

    // 设置加密因子
    public void setWEEncryptFactor(String encryptFactor){
        if(initial)
        {
            PeKbd.setEncryptFactor(encryptFactor);
        }
    }

    //判断明文是否合法，会返回一个错误码
    // @return 返回一个int值，未初始化时为-1
    public int validity_check() {
        // Returns -1 before initialisation; otherwise it returns the native check code.
        if (!initial) {
            return -1;
        }
        return PeKbd.plaintextValidityCheck();
    }

    //获取密码密文
    // @return 返回最终的密码密文
    public String getValue(String hashCode){
        if (!initial) {
            return null;
        }
        return PeKbd.getCiphertext(hashCode);
    }

    //获取明文长度
    // @return 返回输入明文长度
    public int getLength(){
        if (!initial) {
            return -1;
        }
        return PeKbd.getPlaintextLenght();
    }

    //获取输入内容类型
    // @return 返回内容类型，未初始化时为-1
    public int getContentType(){

        if (!initial) {
            return -1;
        }
        return PeKbd.getContentType();
    }

    //获取密码强度
    // @return 返回强度值，未初始化时为null
    public String getContentDegree(){

        if (!initial) {
            return null;
        }
        return PeKbd.getContentDegree();
    }

    //清除明文信息
    public void clear(){
        if (!initial) {
            return;
        }
        PeKbd.clearPlaintext();
        Intent senIntent= new Intent();
        senIntent.setAction("com.melvitix.powerenter.action.Send_msg");
        senIntent.putExtra("PEKbdName", PEKbdName);
        senIntent.putExtra("PEKbdInfo", "kbdchanged");
        Pecontext.sendBroadcast(senIntent);
    }

    // 重新设置加密类型
    public void reSetEncryptType(int encryptType){
        if(initial)
        {
            PeKbd.setEncryptType(encryptType);
        }
    }

    // 获取16进制hash字符串
    public String getHash(){

        if (!initial) {
            return null;
        }
        return PeKbd.getPlainHash();
    }

    public void setEncryptPublicKey(String pubKey){
        if(initial)
        {
            PeKbd.setsm2PublicKey(pubKey);
        }
    }

    public void setPublicKey(String publicKey){
        if(initial)
        {
            PeKbd.setPublicKeyType(publicKey);
        }
    }

    // 前32位为MD5校验值，其后为公钥
    public String setPublicKeyWithMD5(String publicKeyWithMD5){
        if (!initial) {
            return "Not initial";
        }

        // The input is 32 MD5 characters followed by the key. Anything shorter than 32 characters
        // is rejected with the same message as a hash mismatch.
        if (publicKeyWithMD5.length() < 32) {
            return "MD5\'s Encrypt failed";
        }
        // The hash is taken over a fixed prefix joined to the key part. For a 40-character input,
        // characters 32 to 39 are hashed and compared with characters 0 to 31.
        String md5 = PEJNILib.getTextMD5Hash("SALT_PLACEHOLDER" + publicKeyWithMD5.substring(32));
        if (!md5.equals(publicKeyWithMD5.substring(0, 32))) {
            return "MD5\'s Encrypt failed";
        }

        // Only a key whose hash matches is passed to the native side, and only then is "Success"
        // returned.
        PeKbd.setPublicKeyType(publicKeyWithMD5.substring(32));
        return "Success";
    }
}
