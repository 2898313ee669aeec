/*
 * Gson model for the switch response; its one flag is read from the debug_online_data key and has
 * no getter.
 */
package com.cyvalia.config.model;

import com.google.gson.annotations.SerializedName;

public class SwitchConfig {

    @SerializedName("debug_online_data")
    private boolean debugMode;
}
