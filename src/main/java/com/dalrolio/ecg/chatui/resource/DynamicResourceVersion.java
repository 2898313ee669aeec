/*
 * Describes one downloadable resource by name, optional user id, url, version and md5, and derives
 * from them the preferences key and the emptiness test the resource manager relies on. Equality
 * treats null and empty strings as the same.
 */
package com.dalrolio.ecg.chatui.resource;

import android.text.TextUtils;

public class DynamicResourceVersion {
    private String name;
    private String userId;
    private String url;
    private String version;
    private String md5;

    public DynamicResourceVersion(String name, String url, String version, String md5) {
        this(name, null, url, version, md5);
    }

    public DynamicResourceVersion(String resourceName, String userId, String url, String version, String md5) {
        this.name = resourceName;
        this.userId = userId;
        this.url = url;
        this.version = version;
        this.md5 = md5;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Example: userId "42" and name "skin" give the key "42skin"; with no userId the key is just
     * the name.
     */
    public String getKey() {
        if (TextUtils.isEmpty(userId)) {
            return name;
        } else {
            return userId + name;
        }
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * userId may be empty; any other empty field makes the version unusable, and the manager then
     * skips the update and returns null paths.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(name) ||
                TextUtils.isEmpty(url) ||
                TextUtils.isEmpty(version) ||
                TextUtils.isEmpty(md5);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DynamicResourceVersion) {
            return isStringEquals(name, ((DynamicResourceVersion) obj).name) &&
                    isStringEquals(userId, ((DynamicResourceVersion) obj).userId) &&
                    isStringEquals(url, ((DynamicResourceVersion) obj).url) &&
                    isStringEquals(version, ((DynamicResourceVersion) obj).version) &&
                    isStringEquals(md5, ((DynamicResourceVersion) obj).md5);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // userId is left out of the hash; objects equal under equals still hash alike, since null
        // and empty strings both add 0.
        return arrayHashCode(name, url, version, md5);
    }

    private int arrayHashCode(String... values) {
        if (values == null) {
            return 0;
        }
        int result = 1;
        for (String value : values) {
            // Same 31-multiplier scheme as Arrays.hashCode, with null counted as 0.
            result = 31 * result + (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    /**
     * Null and "" count as equal; otherwise the match is exact and case-sensitive.
     */
    private boolean isStringEquals(String val1, String val2) {
        if (TextUtils.isEmpty(val1)) {
            return TextUtils.isEmpty(val2);
        } else {
            return val1.equals(val2);
        }
    }
}
