/*
 * Counts down a fixed number of seconds on a worker thread and reports each remaining second, then
 * the end, through BizTimerCallback. startTiming binds a Handler to the calling thread's Looper,
 * so the callbacks run on that thread and startTiming needs a thread with a Looper. The worker
 * only posts messages to that Handler.
 */
package cn.com.altenix.biz;

import android.os.Handler;
import android.os.Message;

/**
 * 计时器
 *
 */
public class BizTimer implements Handler.Callback
{
	/** 倒计时 */
	private static final int MSG_SMS_SECOND 			= 0;
	
	/** 结束 */
	private static final int MSG_SMS_FINISH 				= 2;
	
	/** 回调接口 */
	private BizTimerCallback mCallback;
	
	/** 句柄 */
	private Handler mHandler;
	
	/** 秒数 */
	private int mTimeInSeconds;
	
	/** 剩余秒数 */
	private int mLastSecond;
	
    /**
     * 回调接口
     */
    public interface BizTimerCallback
    {
        /**
         * 回调
         * @param isFinish 是否结束
         * @param second 剩余秒数
         */
        void notifyProcess(boolean isFinish, int second);
    }
    
    /**
     * 构建实体类
     * @param second
     * @param callback
     * @return
     */
    public final static BizTimer buildTimer(int second, BizTimerCallback callback)
    {
    	return new BizTimer(second, callback);
    }
    
    /**
     * 构造器
     * @param timeInSeconds
     * @param callback
     */
	private BizTimer(int timeInSeconds, BizTimerCallback callback) 
	{
		mCallback = callback;
		mTimeInSeconds = timeInSeconds;
	}
	
	/**
	 * 开始计时
	 */
	public final void startTiming()
	{
		final Handler handler = new Handler(BizTimer.this);
		mHandler = handler;
		
		new Thread()
        {
            @Override
            public void run()
            {
            	long endTime = System.currentTimeMillis() + (mTimeInSeconds * 1000);
            	long time = 0;
            	int second = 0;
            	
            	while ((time = System.currentTimeMillis()) <= endTime)
            	{
            		// Adding mTimeInSeconds before dividing: for 60 s, 60000 ms left gives (60000
            		// + 60) / 1000 = 60, and 10 ms left gives 0, which ends the loop.
            		second = (int)((endTime - time + mTimeInSeconds) / 1000);
            		
            		if (second <= 0)
            		{
            			break;
            		}
            		
            		Message msg = Message.obtain();
            		msg.what = MSG_SMS_SECOND;
            		msg.arg1 = second;
            		handler.sendMessage(msg);
            		
            		try 
            		{
						sleep(1000);
					}
            		catch (InterruptedException e) 
            		{
            			// An interrupted sleep still ends the countdown with a finish message.
            			handler.sendEmptyMessage(MSG_SMS_FINISH);
            			return;
					}
            	}
            	
            	handler.sendEmptyMessage(MSG_SMS_FINISH);
            }
        }.start();
	}
	
	@Override
	public final boolean handleMessage(Message msg)
	{
		// Messages from a Handler that a later startTiming call replaced, or that arrive after a
		// finish cleared mHandler, are consumed and ignored.
		if (msg.getTarget() != mHandler)
		{
			return true;
		}
		switch (msg.what)
		{
			case MSG_SMS_SECOND:
				{
					mLastSecond = msg.arg1;
					if (mCallback != null)
					{
						mCallback.notifyProcess(false, mLastSecond);
					}
					return true;
				}
			case MSG_SMS_FINISH:
				{
					if (mCallback != null)
	                {
						// The finish report carries the last second delivered, not 0, and
						// mLastSecond is not reset between runs.
						mCallback.notifyProcess(true, mLastSecond);
	                }
					mHandler = null;
					return true;
				}
			default:
				{
					break;
				}
		}
		return false;
	}
}
