/*
 * Receives the raw server reply map for one group command.
 */
package com.lanvetor.group;

import java.util.Map;

public interface ECKGroupCommandListener {
    void onResponse(Map<String, Object> data);
}
