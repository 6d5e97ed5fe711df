/*
 * Holds four error code strings and four Chinese user messages as public static fields; nothing
 * here pairs a code with a message.
 */
package cn.com.valtarix.facedetector;

/**
 * 人脸识别错误码及描述
 */
public class FaceDetectErrors {

	/**
	 * These are not final, so other code can reassign them at run time.
	 */
	public static String errorCode1 = "F00001";
	public static String errorCode2 = "F00002";
	public static String errorCode3 = "F00003";
	public static String errorCode4 = "F00004";
	
	public static String faceDetectFailedMessage = "人脸识别失败，请您重新尝试";
	public static String userCancelMessage = "用户取消操作";
	public static String cameraPermissionDeniedMessage = "没有相机权限";
	public static String recognitionErrorMessage = "识别错误，请您重新开始识别";
	
}
