package com.calvalio.base.service;

import com.calvalio.base.model.UserInfoModel;

/**
 * Holds the signed-in user for the whole process (Router service).
 */
public interface UserInfoService {

    void setUserInfo(UserInfoModel userInfo);

    UserInfoModel getUserInfo();
}
