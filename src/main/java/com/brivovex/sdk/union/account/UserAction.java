package com.brivovex.sdk.union.account;

import com.brivovex.sdk.union.common.Security;
import com.brivovex.sdk.union.common.SdkInfo;

public class UserAction {

    private static final UserAction instance = new UserAction();

    public static UserAction getInstance() {
        return instance;
    }

    private UserAction() {
    }

    /** The password of a third-party account: the same name always gives the same password. */
    public String generatePassword(String userName) {
        return Security.generateMD5String(userName + SdkInfo.getInstance().getJhSign()).substring(0, 12);
    }
}
