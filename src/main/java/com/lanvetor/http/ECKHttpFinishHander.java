/*
 * Callback contract through which asynchronous HTTP requests report a parsed result map or an
 * exception.
 */
package com.lanvetor.http;

import java.util.Map;

/**
 * @ClassName ECKHttpFinishHander
 * @Description 请求回调
 */
public interface ECKHttpFinishHander {

    void requestFinish(Map<String, Object> result, Exception exception);
}
