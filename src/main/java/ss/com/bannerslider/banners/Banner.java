package ss.com.bannerslider.banners;

import android.os.Parcelable;

/**
 * Base of the slides a BannerAdapter shows.
 */
public abstract class Banner implements Parcelable {
}
