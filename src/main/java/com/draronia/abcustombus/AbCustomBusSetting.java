package com.draronia.abcustombus;

/**
 * 全局开关与地址。
 */
public class AbCustomBusSetting {
    /**
     * true 时连测试服务器（dev.*），并在“我的”页显示模拟位置入口；发布时为 false。
     */
    public static boolean SERVER_DEBUG = false;

    /**
     * 线路征集 H5 页面（测试 / 正式）。
     */
    public static final String H5_lINE_COLLECT_TEST = "https://dev.app.example/bashi/collect";

    public static final String H5_lINE_COLLECT_ONLINE = "https://bc.app.example/bashi/collect";

    /**
     * 模拟位置（调试页 TestActivity 设置）。isMock 为 true 时定位结果的经纬度用 lng、lat 代替。
     */
    public static class MockLoc {
        public static double lng;
        public static double lat;
        public static boolean isMock = false;

        public static boolean isMock() {
            return isMock;
        }
    }
}
