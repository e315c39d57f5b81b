/*
 * Handler for the search screen; built with no looper, it runs posted tasks on the creating
 * thread's looper and adds no message handling.
 */
package com.fenmemex.smartcar;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
    final SearchActivity activity;

    SearchHandler(SearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
