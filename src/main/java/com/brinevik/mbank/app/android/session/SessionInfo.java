/*
 * Declares a class that has no fields, constructors or methods.
 */
package com.brinevik.mbank.app.android.session;

public class SessionInfo {
}
