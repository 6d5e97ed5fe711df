/*
 * Wraps android.util.Log behind the isDebug switch, so every output method does nothing once it is
 * false. Error calls go through LogText, which can write an extra line naming the file and line of
 * the code that called Log. It finds that code by scanning the current stack.
 */
package cn.valtarix.cfuap.util;

/**
 * 打印
 * 
 */
public class Log {
	public static boolean isDebug = true;
	public static boolean isDebugOther = true;
	
	public static boolean isDebug() {
		return isDebug;
	}
	public static void i(String TAG,String msg){
		if(isDebug)
			android.util.Log.i(TAG, msg);
	}
	
	public static void d(String TAG, String msg){
		if(isDebug)
			android.util.Log.d(TAG, msg);
	}
	
	public static void System_out_printLn(Object object){
		if (isDebug) {
			System.out.print(object);
		}
	}
	
	public static void e(String msg) {
        e("---->", msg);
    }

    public static void e(Exception e) {
        if (!isDebug) {
            return;
        }
        // Only the exception message is logged, not its stack trace; a null message shows as
        // "null".
        LogText.e("----异常--->", String.valueOf(e.getMessage()), true);
    }
    
    public static void e(String tag, String content){
    	if (!isDebug) {
            return;
        }
    	LogText.e(tag, content, true);
    }

    public static void e(String tag, String msg, boolean location) {
        if (!isDebug) {
            return;
        }
        LogText.e(tag, msg, location);
    }

    private static class LogText {

        private String tag;

        public static void e(String tag, String content, boolean location){
           new LogText(tag).setup(content, location);
        }

        public LogText(String tag){
            this.tag = tag;
        }

        public void setup(String msg, boolean location){
            setUpContent(msg, location);
        }

        public void setUpContent(String msg, boolean location) {
            final String content = msg;
            final boolean celoc   = location;
            StackTraceElement caller = getTargetStackTraceElement();
            if (celoc) {
                // With location on, two log lines are written: first "(File.java:42)" for the
                // caller, then the message itself.
                android.util.Log.e(tag, "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
            }
            android.util.Log.e(tag,content);
        }

        // 找到调用 Log 的第一个外部栈帧
        private StackTraceElement getTargetStackTraceElement() {
            StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
            StackTraceElement targetStacktraceElement = null;
            boolean shouldTrace = false;
            // Frames from LogText do not match Log's class name, so the scan waits for the first
            // Log frame, passes any further Log frames, and returns the next frame, which is the
            // outside caller. It returns null if no frame follows.
            for (StackTraceElement stackTraceElement : stackTraces) {
                boolean isLogMethod = stackTraceElement.getClassName().equals(
                		Log.class.getName());
                if (shouldTrace && !isLogMethod) {
                    targetStacktraceElement = stackTraceElement;
                    break;
                }
                shouldTrace = isLogMethod;
            }
            return targetStacktraceElement;
        }
    }
}
