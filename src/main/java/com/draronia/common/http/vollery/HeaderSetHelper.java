package com.draronia.common.http.vollery;

import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.common.util.Utils;

import java.util.Map;

/**
 * 每个请求都带的 header: sessionid, uid, cid, nonce, token。
 * token 用激活得到的 secret 对请求路径签名。
 */
public class HeaderSetHelper {

    private static final String PLATFORM = "android";

    private static class SingletonHolder {
        private static final HeaderSetHelper INSTANCE = new HeaderSetHelper();
    }

    public static HeaderSetHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * @param aHeader 要填的 header
     * @param aPath   请求的路径，如 /bashi/trip/v1.0.4/nearby（不带 host 和参数）
     */
    public void setHeader(Map<String, String> aHeader, String aPath) {
        SettingsManager settings = SettingsManager.getInstance();
        String cid = settings.getClientId();
        long nonce = System.currentTimeMillis();
        // 未登录时 session 为 ""
        aHeader.put("sessionid", settings.getSession());
        aHeader.put("uid", settings.getUId());
        aHeader.put("cid", cid);
        aHeader.put("nonce", String.valueOf(nonce));
        aHeader.put("token", Utils.generateToken(settings.getSecrete(), PLATFORM, cid, nonce, aPath));
    }
}
