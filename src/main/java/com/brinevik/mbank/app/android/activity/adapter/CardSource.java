/*
 * Gives callers a page view by index and the page count.
 */
package com.brinevik.mbank.app.android.activity.adapter;

import android.view.View;

public interface CardSource {

    View getView(int index);

    int getCount();
}
