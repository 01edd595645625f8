package cn.jianyu.taskmaster;

import android.app.Application;

import app.ads.AdUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/** The app's Application: holds whether the startup purchase check found the ad-free purchase. */
public class TaskmasterApplication extends Application {
    /** Set by the inventory check; null until the first check has run. */
    public AtomicBoolean startupDone;

    /** Gives the ad code the context its settings and preferences are read through. */
    @Override
    public void onCreate() {
        super.onCreate();
        AdUtils.setContext(this);
    }
}
