/*
 * Fragment base whose onCreateView inflates getLayoutId into rootView and then calls the three
 * init hooks in order. host is set on attach, so the hooks can use both fields. onKeyDown is a
 * hook that a hosting Activity can call to offer key presses first.
 */
package com.brinevik.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：由 getLayoutId 加载布局，随后依次调用 initViews、initListeners、initData，
 * 与 YTBaseActivity 的钩子顺序一致。
 */
public abstract class BaseFragment2 extends Fragment {

	/** 宿主Activity */
	protected Activity host;
	/** 根布局 */
	protected View rootView;

	/**设置View*/
	public abstract int getLayoutId();
	/**初始化View*/
	public abstract void initViews();
	/**初始化事件*/
	public abstract void initListeners();
	/**初始化数据*/
	public abstract void initData();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is cast to Activity, so attaching to any other kind of context throws
		// ClassCastException.
		host = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is set before the hooks run, so findView works inside initViews, initListeners
		// and initData.
		rootView = inflater.inflate(getLayoutId(), container, false);
		initViews();
		initListeners();
		initData();
		return rootView;
	}

	public View findView(int id) {
		// Before onCreateView has run, rootView is null and this call throws.
		return rootView.findViewById(id);
	}

	/**
	 * 宿主转发的按键事件，返回true表示已处理。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// By default the key is left to the host.
		return false;
	}
}
