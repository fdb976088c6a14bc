package com.fennevan.schoolgoa.Datatypes;

import com.fennevan.schoolgoa.BuildConfig;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server version info used to decide whether to offer an update.
 */
public class Version {

    @Expose()
    @SerializedName("force_update")
    protected String forceUpdate;

    @Expose()
    @SerializedName("version")
    @Deprecated
    protected String version;

    @Expose()
    @SerializedName("version_code")
    protected int versionCode;

    @Deprecated
    public String getVersion() {
        return version;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * A non-zero versionCode takes precedence: up to this app's version code shows nothing, a higher
     * one shows the popup. Only when versionCode is 0 is the older string checked, where null or
     * this app's version name shows nothing.
     */
    public boolean showVersionUpdatePopUp() {
        if(versionCode != 0)
            return (versionCode <= BuildConfig.VERSION_CODE) ? false : true;

        return version==null || version.equals(BuildConfig.VERSION_NAME)  ? false: true;
    }

}
