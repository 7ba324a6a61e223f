package com.tellarel.app.android.domain.service;

import java.util.Map;

public interface UserService {

    /**
     * 发送注册验证码
     *
     * @param params   request parameters.
     * @param callback the data callback.
     */
    void sendRegisterCode(Map params, ResultCallback callback);

    void logout(ResultCallback callback);

    void register(Map params, ResultCallback callback);

    void login(Map params, ResultCallback callback);

    void autoLogin(Map params, ResultCallback callback);

    void checkVersion(ResultCallback callback);
    
    void checkFindCode(Map params, ResultCallback callback);
    
    void sendFindCode(Map params, ResultCallback callback);
    /**
     * 重置密码
     *
     * @param params   request parameters.
     * @param callback the data callback.
     */
    void resetPassword(Map params, ResultCallback callback);

}
