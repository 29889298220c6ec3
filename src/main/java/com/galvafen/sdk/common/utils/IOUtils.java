package com.galvafen.sdk.common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * io流工具类
 * */
public class IOUtils {

    /**
     * 关闭io流
     * */
    public static <T extends Closeable> void close(T... closeAbles) {
        // A close that throws is logged and the loop goes on to the next stream. A null element
        // throws NullPointerException, which is not caught.
        for (Closeable closeAble : closeAbles) {
            try {
                closeAble.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
    }
}
