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
        try {
            // The first close that throws stops the loop, so any later streams stay open. A null
            // element throws NullPointerException, which is not caught.
            for (Closeable closeAble : closeAbles) {
                closeAble.close();
            }
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }
}
