/*
 * Keeps process-wide state: the Application instance (set in onCreate and needed before getBus
 * works), one EventBus shared across screens, and the logged-in user that LoginActivity sets and
 * BaseApi reads.
 */
package com.rallario.forum;

import android.app.Application;

import com.rallario.forum.entity.UserDataEntity;

import de.greenrobot.event.EventBus;

public class MyApplication extends Application {

    private static MyApplication instance;

    private final EventBus bus = new EventBus();

    private UserDataEntity userDataEntity;//当前登录用户，未登录为null

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static EventBus getBus() {
        return instance.bus;
    }

    public boolean isLogin() {
        return userDataEntity != null;
    }

    public int getUid() {
        // Logged-out callers get 0, which BaseApi sends as the viewer id.
        return isLogin() ? userDataEntity.getUid() : 0;
    }

    public UserDataEntity getUserDataEntity() {
        return userDataEntity;
    }

    public void setUserDataEntity(UserDataEntity userDataEntity) {
        this.userDataEntity = userDataEntity;
    }
}
