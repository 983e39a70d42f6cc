/*
 * Parcelable creator for LatLng; createFromParcel hands the whole parcel to LatLng's Parcel
 * constructor, and newArray allocates empty arrays.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator<LatLng> {
   @Override
   public final LatLng createFromParcel(Parcel source) {
      return new LatLng(source);
   }

   @Override
   public final LatLng[] newArray(int size) {
      return new LatLng[size];
   }
}
