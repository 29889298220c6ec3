package com.galvafen.sdk.common.bean;

/**
 * 安装状态（作为 install_status 上报）。
 */
public final class InstallStatus {
    /** 无变化 */
    public static final int DEFAULT = 0;
    /** 新安装 */
    public static final int NEW = 1;
    /** 覆盖安装（换包） */
    public static final int COVER = 2;
    /** 升级 */
    public static final int UPGRADE = 3;

    private InstallStatus() {
    }
}
