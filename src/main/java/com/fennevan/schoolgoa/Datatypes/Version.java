package com.fennevan.schoolgoa.Datatypes;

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
     * A non-zero versionCode takes precedence: 0 or 1 shows nothing, 2 or more shows the popup.
     * Only when versionCode is 0 is the older string checked, where null or "1.0.0" shows nothing.
     */
    public boolean showVersionUpdatePopUp() {
        if(versionCode != 0)
            return (versionCode <= 1) ? false : true;

        return version==null || version.equals("1.0.0")  ? false: true;
    }

}
