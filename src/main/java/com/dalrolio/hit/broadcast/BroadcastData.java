package com.dalrolio.hit.broadcast;

import org.json.JSONObject;

/**
 * One message to Unity's BroadcastHelper object: the feature's class name, the action and its data.
 */
public class BroadcastData {
    private String clazzName;
    private String action;
    private String data;

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The three fields as a JSON object, or null when it cannot be built.
     */
    public String getJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("clazzName", clazzName);
            json.put("action", action);
            json.put("data", data);
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
