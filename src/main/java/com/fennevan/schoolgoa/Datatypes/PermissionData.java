/*
 * Gson-decoded pair of Modules and ServerSettingsData; settings starts as a default instance that
 * stays when the key is absent, but an explicit JSON null replaces it.
 */
package com.fennevan.schoolgoa.Datatypes;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PermissionData {
    @SerializedName("modules")
    @Expose
    private Modules modules;
    @SerializedName("settings")
    @Nullable
    @Expose
    private ServerSettingsData settings = new ServerSettingsData();

    public Modules getModules() {
        return modules;
    }

    @Nullable
    public ServerSettingsData getSettings() {
        return settings;
    }
}
