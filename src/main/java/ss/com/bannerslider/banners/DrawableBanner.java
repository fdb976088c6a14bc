/*
 * Wraps a drawable resource id as a banner and makes it Parcelable by writing that id as a single
 * boxed value and reading it back the same way.
 */
package ss.com.bannerslider.banners;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

/**
 * Class that helps to set the banner from drawable resources
 */
public class DrawableBanner extends Banner implements Parcelable {

    private int drawable;

    public DrawableBanner(@DrawableRes int drawable){
        this.drawable = drawable;
    }

    public int getDrawable() {
        return drawable;
    }

    protected DrawableBanner(Parcel in) {
        // Reads back the Integer boxed by writeToParcel and unboxes it, so this read must mirror
        // the single value written there.
        drawable = (int) in.readValue(Drawable.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(drawable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this field so the platform can rebuild banners and banner
     * arrays from a Parcel.
     */
    public static final Creator<DrawableBanner> CREATOR = new Creator<DrawableBanner>() {
        @Override
        public DrawableBanner createFromParcel(Parcel in) {
            return new DrawableBanner(in);
        }

        @Override
        public DrawableBanner[] newArray(int size) {
            return new DrawableBanner[size];
        }
    };
}
