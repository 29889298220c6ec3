package com.galvafen.sdk.widget;

import android.support.v4.content.FileProvider;

/**
 * SDK 的 FileProvider（authority：包名.xy_provider，路径见 res/xml/xy_provider_paths.xml），
 * 用于把下载的安装包交给安装器。单独成类，避免与宿主的 FileProvider 声明冲突。
 */
public class GalvaFenFileProvider extends FileProvider {
}
