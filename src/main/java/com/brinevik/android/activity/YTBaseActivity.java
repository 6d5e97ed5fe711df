/*
 * Base activity that hides the title bar, sets the subclass layout, registers for EventBus
 * messages and then runs the initViews, initListeners and initData hooks in that order. Once the
 * hooks have run, it finishes the activity unless TamperFlag has been set to true. When the
 * activity stops while the app is no longer in front, it shows a long toast warning.
 * isFastDoubleClick gives subclasses a one-second guard against repeated taps.
 */
package com.brinevik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.brinevik.basic.R;
import com.brinevik.guard.TamperFlag;
import com.brinevik.utils.HijackChecker;
import com.brinevik.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class YTBaseActivity extends Activity {

	/**当前Activity*/
	protected Activity activity;
	/**上次触屏的时间*/
	private long lastClickTime;
	
	// 抽象方法
	
	/**设置View*/
	protected abstract int getLayoutId();
	/**初始化View*/
	protected abstract void initViews();
	/**初始化数据*/
	protected abstract void initData();
	/**初始化事件*/
	protected abstract void initListeners();
	
	// 虚方法
	/**
	 * 处理EventBus消息
	 * @param event
	 */
	@Subscribe
	public void onEvent(Object event) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content is added, so this
		// must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A layout id of 0 skips setContentView.
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
	
		// EventBus rejects a subscriber that has no @Subscribe method, and onEvent above supplies
		// one.
		EventBus.getDefault().register(this);
		activity = this;
		
		initViews();
		initListeners();
		initData();
		
	    // TamperFlag starts as false, so the activity finishes here until some caller has set it
	    // to true.
	    if(!TamperFlag.isChecked()){
            finish();
            return;
        }
		
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        if(!HijackChecker.isAppOnTop(this)){
            ToastUtils.showLongToast(
            		this,
                    getResources().getString(R.string.app_name)
                    + " " + getResources().getString(R.string.HijackingTip)
                    );
        }
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    } 
	
	/**
	 * 获取字符串资源 
	 * @param resid
	 * @return
	 */
	protected String getString2(int resid) {
		return  activity.getResources().getString(resid);
	}
    
    /**
	 * 是否快速击打屏幕 </br> Description: 防止用户交互产生过快</br>
	 * 
	 * @return
	 */
	public boolean isFastDoubleClick() {
		boolean flag = true;
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// lastClickTime starts at 0, so the first call sees a huge gap, returns false and records
		// the time. A call 400 ms later returns true and leaves lastClickTime unchanged, so the
		// one-second window counts from the last accepted tap. A gap of 0 ms is not counted as
		// fast.
		if (0 < timeD && timeD < 1000) {
			return flag;
		}
		lastClickTime = currentTime;
		return false;
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
}
