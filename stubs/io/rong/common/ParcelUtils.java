// Stand-in for RongCloud IMLib's ParcelUtils: symmetric Parcel reads and writes, null-safe, for message contents.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, Parcelable value) {
        out.writeParcelable(value, 0);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    /**
     * Never null in this stub, since it boxes a plain readInt with no presence flag written first.
     */
    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt();
    }

    @SuppressWarnings("deprecation")
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        return type.cast(in.readParcelable(type.getClassLoader()));
    }
}
