/*
 * Holds one popup-menu entry: toString supplies the shown label, and getFunc returns the script
 * text that goes with it.
 */
package com.brinevik.mbank.app.android.widget.popup;

/**
 * 弹出菜单的一项：显示名称，选中时执行的脚本。
 */
public class MenuItem {

	private final String name;
	private final String func;

	public MenuItem(String name, String func) {
		this.name = name;
		this.func = func;
	}

	public String getFunc() {
		return func;
	}

	/** 菜单中显示的文字 */
	@Override
	public String toString() {
		return name;
	}
}
