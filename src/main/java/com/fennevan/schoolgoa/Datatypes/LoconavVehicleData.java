/*
 * Gson-decoded vehicle position record holding address, motion, speed, orientation, a
 * last-received time and a coordinate list of numeric strings. getLatLng turns that list into a
 * map LatLng. equals compares two records by vehicle number and position. dummyData builds a
 * record by hand, filling only the fields the position and display helpers read.
 */
package com.fennevan.schoolgoa.Datatypes;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoconavVehicleData {

    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("motion_status")
    @Expose
    private String motionStatus;
    @SerializedName("motion_state")
    @Expose
    private String motionState;
    @SerializedName("speed")
    @Expose
    private Double speed;
    @SerializedName("orientation")
    @Expose
    private String orientation;
    @SerializedName("last_received_at")
    @Expose
    private long lastReceivedAt;
    @SerializedName("share_link")
    @Expose
    private String shareLink;
    @SerializedName("custom_data")
    @Expose
    private HashMap<String, Object> customData;
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Index 0 is read as latitude and index 1 as longitude; any further entries are ignored.
     */
    @SerializedName("cordinate")
    @Expose
    private List<String> cordinate = null;

    @SerializedName("vehicle_number")
    @Expose
    private String vehicleNumber;

    /**
     * Lowercases only on read; the stored field, which equals compares, keeps its original case.
     */
    public String getVehicleNumber() {
        return vehicleNumber == null ? null : vehicleNumber.toLowerCase();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getType() {
        return type;
    }

    public List<String> getCordinate() {
        return cordinate;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getMotionStatus() {
        return motionStatus;
    }

    public String getMotionState() {
        return motionState;
    }

    public Double getSpeed() {
        return speed;
    }

    public String getOrientation() {
        return orientation;
    }

    public long getLastReceivedAt() {
        return lastReceivedAt;
    }

    public String getShareLink() {
        return shareLink;
    }

    public HashMap<String, Object> getCustomData() {
        return customData;
    }

    /**
     * Returns null with fewer than two entries; parseDouble throws NumberFormatException on a
     * non-numeric entry. Example: ["1.5", "2.25"] gives LatLng(1.5, 2.25).
     */
    public LatLng getLatLng(){
        if(cordinate != null && cordinate.size() > 1){
            return new LatLng(Double.parseDouble(cordinate.get(0)), Double.parseDouble(cordinate.get(1)));
        }
        return null;
    }

    /**
     * Two records are equal when their raw vehicleNumber strings and their positions match; the
     * argument's vehicleNumber and getLatLng must both be non-null for the comparison to run.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if(this == obj){
            return true;
        }

        if( !(obj instanceof LoconavVehicleData)){
            return false;
        }
        LoconavVehicleData data = (LoconavVehicleData) obj;
        return data.vehicleNumber.equals(this.vehicleNumber) && data.getLatLng().equals(this.getLatLng());
    }

    /**
     * lastReceivedAt is set in seconds as current millis divided by 1000. The coordinates are
     * stored as strings so that getLatLng parses them back. City, motion fields, device id and the
     * other fields not set here stay null.
     */
    public static LoconavVehicleData dummyData(LatLng latlng, String vNum){
        LoconavVehicleData data = new LoconavVehicleData();
        data.address = "dummy address "+vNum;
        data.speed = 11.0;
        data.lastReceivedAt = System.currentTimeMillis()/1000;
        data.cordinate = new ArrayList<>();
        data.cordinate.add(""+latlng.latitude);
        data.cordinate.add(""+latlng.longitude);
        data.vehicleNumber = vNum;
        data.orientation = "0";

        return data;
    }
}
