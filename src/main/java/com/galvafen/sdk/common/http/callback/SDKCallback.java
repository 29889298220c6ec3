package com.galvafen.sdk.common.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.http.HttpCode;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.utils.okhttp.Call;
import com.galvafen.sdk.utils.okhttp.Callback;
import com.galvafen.sdk.utils.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 接口回调。响应体为 {"status":200,"data":...,"msg":"..."}：
 * status 200 -> data 转成泛型类型 -> resultSuccess（网络线程）-> onSuccess、onFinish（主线程）；
 * 其他 -> onFail(status, msg, data)、onFinish（主线程）。
 */
public abstract class SDKCallback<T> implements Callback {

    private final boolean isTest;

    public SDKCallback() {
        this(false);
    }

    /**
     * @param isTest true 时把原始响应写进日志
     */
    public SDKCallback(boolean isTest) {
        this.isTest = isTest;
    }

    /**
     * 请求发出前，在调用方线程执行。
     */
    public void onPrepare() {
    }

    public abstract void onSuccess(T data);

    public void onFail(int code, String msg) {
        LogUtils.e("http fail, code:" + code + " msg:" + msg);
    }

    public void onFail(int code, String msg, String data) {
        onFail(code, msg);
    }

    public void onFinish() {
    }

    /**
     * 网络线程上拿到结果后调用，子类可先做准备，再交给 super，由它把 onSuccess 投递到主线程。
     */
    public void resultSuccess(final T result) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    onSuccess(result);
                } finally {
                    onFinish();
                }
            }
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.e(e);
        fail(HttpCode.UNKNOWN, "网络异常，请稍后重试", null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body;
        try {
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        } finally {
            response.close();
        }
        if (isTest) {
            LogUtils.d("http response：" + body);
        }
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(body);
        } catch (Exception e) {
            envelope = null;
        }
        if (envelope == null || !envelope.containsKey("status")) {
            int code = response.isSuccessful() ? HttpCode.REQUEST_RESPONSE_EXCEPTION : response.code();
            fail(code, "数据解析异常", body);
            return;
        }
        int status = envelope.getIntValue("status");
        String msg = envelope.containsKey("msg") ? envelope.getString("msg") : envelope.getString("message");
        if (status != HttpCode.CODE_SUCCESS) {
            fail(status, msg, envelope.getString("data"));
            return;
        }
        T data;
        try {
            data = convert(envelope.get("data"));
        } catch (Exception e) {
            LogUtils.e(e);
            fail(HttpCode.REQUEST_RESPONSE_EXCEPTION, "数据解析异常", envelope.getString("data"));
            return;
        }
        resultSuccess(data);
    }

    @SuppressWarnings("unchecked")
    private T convert(Object data) {
        Type type = dataType();
        if (data == null || type == Object.class) {
            return (T) data;
        }
        if (type == String.class) {
            return (T) (data instanceof String ? data : JSON.toJSONString(data));
        }
        if (type instanceof Class && ((Class<?>) type).isInstance(data)) {
            return (T) data;
        }
        return JSON.parseObject(data instanceof String ? (String) data : JSON.toJSONString(data), type);
    }

    /**
     * T as the subclass declares it (resolving type variables along the chain); Object for a raw subclass.
     */
    private Type dataType() {
        Map<TypeVariable<?>, Type> vars = new HashMap<>();
        Class<?> clz = getClass();
        while (clz != null && clz != SDKCallback.class) {
            Type sup = clz.getGenericSuperclass();
            Class<?> supClass = clz.getSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] params = supClass.getTypeParameters();
                for (int i = 0; i < args.length && i < params.length; i++) {
                    Type arg = args[i];
                    while (arg instanceof TypeVariable && vars.containsKey(arg)) {
                        arg = vars.get(arg);
                    }
                    vars.put(params[i], arg);
                }
            }
            clz = supClass;
        }
        Type t = vars.get(SDKCallback.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }

    private void fail(final int code, final String msg, final String data) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    onFail(code, msg, data);
                } finally {
                    onFinish();
                }
            }
        });
    }

    private static void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
