/*
 * Fragment-hosting base activity. showFragment hides the visible fragment and either adds the
 * target to R.id.fragments_contain or shows it again, and records it as currentFragment so key
 * presses go to it first. A back-stack listener calls onFragmentChanged on every change and posts
 * BackStackEvent when the back key set backPressed. The back key does nothing while the back stack
 * is empty. clearFragments pops every back-stack entry and removes all fragments.
 */
package com.brinevik.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.brinevik.android.fragment.BaseFragment2;
import com.brinevik.basic.R;
import com.brinevik.utils.HijackChecker;
import com.brinevik.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class YTFragmentActivity extends FragmentActivity {

	// 模板方法
	//*********************************************************
	/**注册控件*/
	protected abstract void initViews();
	/**设置视图*/
	protected abstract int getLayoutId();
	/**初始化数据*/
	protected abstract void initData();
	// **********************************************************
	
	// 虚方法
	/** 当 Fragment 切换通知 Activity 更新标题 */
	protected void onFragmentChanged(){
		
	}
	
	/**
	 * 处理EventBus消息
	 * @param event
	 */
	@Subscribe
	public void onEvent(Object event) {
		
	}

    // fields
    protected BaseFragment2 currentFragment = null;
    /**
     * Set to true by onBackPressed and cleared only by showFragment, so it stays true for every
     * stack change until the next showFragment call.
     */
    private boolean backPressed; // 标识该次回退事件是由按下返回键触发的
   
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	 // Must run before setContentView, or Android refuses the feature request.
    	 requestWindowFeature(Window.FEATURE_NO_TITLE);
    	EventBus.getDefault().register(this);
        if (getLayoutId() !=0) {
        	setContentView(getLayoutId());
		}
        final FragmentManager fm = getSupportFragmentManager();
        // Fires after each back-stack change, whether a pop or a new entry.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
			public void onBackStackChanged() {
                //回退栈变化由返回键触发时
                if (backPressed) {
                    // 发布 BackStackEvent 事件
                    EventBus.getDefault().post(new BackStackEvent());
                }
                // Runs on every change, including those not caused by the back key.
                onFragmentChanged();
            }
        });
        // Unlike YTBaseActivity there is no initListeners hook, and views are set up before data.
        initViews();
        initData();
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
        EventBus.getDefault().unregister(this);
    } 
    
    // *************************************************************
    // 当前栈顶的发生变化  发送此消息
    //*************************************************************
    public class BackStackEvent {}
    
    @Override
    public void onBackPressed() {
        // 回退栈为空时不处理返回键
        if (getBackStackCount() <= 0) {
            // Returning without calling super keeps an empty back stack from finishing the
            // activity on back.
            return;
        }
        backPressed = true;
        super.onBackPressed();
    }

    /**
     * 隐藏当前可见的Fragment并显示指定的Fragment，尚未添加时添加到fragments_contain中。
     *
     */
    public void showFragment(BaseFragment2 fragment, boolean ifAnim) {
        backPressed = false;
        // Set before the equality check, so the fragment becomes the key target even when it is
        // already visible.
        setCurrentFragment(fragment);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment currentFragment = getVisibleFragment();
        if (fragment == currentFragment) {
            // The begun transaction is dropped uncommitted, and onFragmentChanged is not called.
            return;
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        if (ifAnim)
        	transaction.setCustomAnimations(com.valtarix.mbs.R.anim.slide_in_right, com.valtarix.mbs.R.anim.slide_out_left, com.valtarix.mbs.R.anim.slide_in_left, com.valtarix.mbs.R.anim.slide_out_right);
        // The first call adds the fragment. Later calls show the hidden instance, so its view and
        // state are kept rather than rebuilt.
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragments_contain, fragment);
        } else {
            transaction.show(fragment);
        }
        // Avoids the IllegalStateException that commit throws after state is saved. The commit
        // runs later, so onFragmentChanged below sees the transaction still pending.
        transaction.commitAllowingStateLoss();
        onFragmentChanged();
    }
    
    /** 获取栈帧数 */
    public int getBackStackCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }
    //*******************************************************************************
    // 删除所有的Fragment界面
    //*******************************************************************************
    /** 清除所有Fragments */
    public void clearFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null)
            return;

        // popBackStack is asynchronous, so the count does not drop inside the loop, and one pop is
        // queued per entry.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
        for (Fragment f : fragments) {
            if (f != null) {
                transaction.remove(f);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    
    //******************************************************************************
    // 按键拦截
    //******************************************************************************
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key goes to the fragment first, and the activity handles it only if the fragment
		// returns false.
		if (null != currentFragment) {
			// currentFragment is the fragment showFragment last showed. A true return consumes the
			// key.
			if (currentFragment.onKeyDown(keyCode, event)) {
				return true;
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}
    
    // *********************************************************
    // 当前Fragment
    //***********************************************************
    public void setCurrentFragment(BaseFragment2 f) {
  	  currentFragment = f;
    }
    
    public Fragment getCurrentFragment() {
  	  if (null != currentFragment) {
  		  return currentFragment;
  	  }
  	  return null;
    }
    
    public Fragment getVisibleFragment() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null)
            return null;
        // Scans from the end of the list, so the last visible fragment in manager order wins.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isVisible())
                return f;
        }
        return null;
    }
}
