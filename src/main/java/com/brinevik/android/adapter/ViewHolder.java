package com.brinevik.android.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.HashMap;

/**
 * 列表项缓存类，使用本类可以对ListView、GridView等有更好的性能，本类是与 {@link BaseViewHolderAdapter} 共同使用的。
 *
 */
public class ViewHolder {
	
	/**
	 * Keyed by view id; a second putView with the same id replaces the earlier view.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, View> views = new HashMap<Integer, View>(); 
	private HashMap<String, Object> tags = new HashMap<String, Object>(); 
	
	/**
	 * 缓存View，加入缓存就可以通过ID获得对应的View。
	 * @param rsViewId 控件ID
	 * @param view
	 */
	public void putView(int rsViewId, View view) {
		views.put(rsViewId, view);
	}
	
	/**
	 * 通过控件ID获得View，获得的View已经强转。
	 * @param rsViewId
	 * @return
	 */
	public <T> T getView(int rsViewId){
		// Unchecked cast: an unknown id gives null, and a wrong type fails at the caller.
		return (T) views.get(rsViewId);
	}
	
}
