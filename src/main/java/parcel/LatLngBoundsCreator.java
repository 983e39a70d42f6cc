/*
 * Parcelable creator that rebuilds LatLngBounds; reading is delegated to its Parcel constructor,
 * so field order is defined there.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLngBounds;

public final class LatLngBoundsCreator implements Parcelable.Creator<LatLngBounds> {
   @Override
   public final LatLngBounds createFromParcel(Parcel source) {
      return new LatLngBounds(source);
   }

   @Override
   public final LatLngBounds[] newArray(int size) {
      // Returns an array of nulls of the requested size, as the Creator contract expects.
      return new LatLngBounds[size];
   }
}
