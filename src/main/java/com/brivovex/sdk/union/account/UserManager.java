/*
 * Keeps in memory only the UserInfo last stored, replacing any earlier one, so it is gone with the
 * process.
 */
package com.brivovex.sdk.union.account;

import android.content.Context;

import com.brivovex.sdk.union.iapi.ICallback;

/** The user the game page reported last. */
public class UserManager {

    private static final UserManager instance = new UserManager();
    private UserInfo userInfo;

    public static UserManager getInstance() {
        return instance;
    }

    private UserManager() {
    }

    public void storeUserInfo(Context context, UserInfo userInfo, ICallback callback) {
        this.userInfo = userInfo;
        if (callback != null) {
            // Reports success with code 0 and no data; the context is not used.
            callback.onFinished(0, null);
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
