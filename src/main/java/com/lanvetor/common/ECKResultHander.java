/*
 * Callback interface that receives a result as a String-keyed map.
 */
package com.lanvetor.common;

import java.util.Map;

public interface ECKResultHander {
    void callback(Map<String, Object> map);
}
