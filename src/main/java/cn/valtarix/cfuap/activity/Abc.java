/*
 * Implements each abstract hook of BaseActivity with no behavior: setup methods are empty, and the
 * layout id, handler and JS object come back as 0 or null.
 */
package cn.valtarix.cfuap.activity;

import cn.valtarix.cfuap.activity.base.BaseActivity;
import cn.valtarix.cfuap.util.UIHandler;

public class Abc extends BaseActivity{

	@Override
	public void initView() {
		
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public UIHandler getUIHandler() {
		return null;
	}

	@Override
	public void loadWebView() {
		
	}

	@Override
	public Object getJsObject() {
		return null;
	}
	
}
