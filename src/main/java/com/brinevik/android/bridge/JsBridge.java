/*
 * Turns a JavaScript call string into call syntax by adding "()" when it lacks a closing
 * parenthesis, so "load" becomes "load()".
 */
package com.brinevik.android.bridge;

public class JsBridge {

    public Object getClass( Object obj )  {
        return null;
    }

    /** 转化js中发起的代理方法调用 */
	public String handleJsFunc( String func) {
		// 自动加()号
		if (!func.endsWith(")")) {
			func += "()";
		}
		return func;
	}
	
}
