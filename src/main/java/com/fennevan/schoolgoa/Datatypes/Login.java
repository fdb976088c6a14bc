/*
 * Login response decoded by Gson, with a token, main user, role, notify flag, package name,
 * enabled Modules and optional ServerSettingsData. getSettings never returns null: it substitutes
 * a shared default object when the response had no settings. getToken(boolean) adds the HTTP
 * Bearer prefix to the raw token.
 */
package com.fennevan.schoolgoa.Datatypes;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Login {
    private final static String BEARER_PREFIX = "Bearer ";
    /**
     * One static instance shared by every Login that lacks settings; it is built by the no-arg
     * constructor, so it holds the ServerSettingsData initializer values.
     */
    private final static ServerSettingsData DEFAULT_SERVER_SETTINGS = new ServerSettingsData();
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("main_user")
    @Expose
    private String mainUser;
    @SerializedName("role")
    @Expose
    private String role;
    @SerializedName("send_notify")
    @Expose
    private Integer sendNotify;
    @SerializedName("package")
    @Expose
    private String _package;
    @SerializedName("modules")
    @Expose
    private Modules modules;

    @SerializedName("settings")
    @Nullable
    @Expose
    private ServerSettingsData settings;

    /**
     * Raw token with no prefix, as decoded or last set.
     */
    public String getToken() {
        return token;
    }

    /**
     * The parameter is ignored. BEARER_PREFIX already ends in a space, so token "abc" gives
     * "Bearer abc".
     */
    public String getToken(boolean tParam){
        return BEARER_PREFIX + token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMainUser() {
        return mainUser;
    }

    public void setMainUser(String mainUser) {
        this.mainUser = mainUser;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Integer getSendNotify() {
        return sendNotify;
    }

    public void setSendNotify(Integer sendNotify) {
        this.sendNotify = sendNotify;
    }

    public String getPackage() {
        return _package;
    }

    public void setPackage(String _package) {
        this._package = _package;
    }

    public Modules getModules() {
        return modules;
    }

    public void setModules(Modules modules) {
        this.modules = modules;
    }

    /**
     * Example: with no settings key in the JSON, the upload and day counts read 0 and the
     * attendance type reads Regular.
     */
    public ServerSettingsData getSettings() {
        return settings == null ? DEFAULT_SERVER_SETTINGS : settings;
    }

    /**
     * Passing null here makes getSettings fall back to the shared default again.
     */
    public void setSettings(@Nullable ServerSettingsData settings) {
        this.settings = settings;
    }
}
