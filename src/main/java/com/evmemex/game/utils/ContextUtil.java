/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null until the framework has created the application.
 */
package com.evmemex.game.utils;

import android.app.Application;

public class ContextUtil extends Application {
    private static ContextUtil instance;
    
    public static ContextUtil getInstance() {
        return ContextUtil.instance;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.instance = this;
    }
}
