/*
 * Parcelable creator for ParcelItem, whose parcel form is a single Bundle read back into field a
 * of a fresh item.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.ParcelItem;

public final class ParcelItemCreator implements Parcelable.Creator<ParcelItem> {
   @Override
   public final ParcelItem createFromParcel(Parcel source) {
      ParcelItem parcelItem = new ParcelItem();
      // readBundle returns null when a null bundle was written, so a can end up null.
      parcelItem.a = source.readBundle();
      return parcelItem;
   }

   @Override
   public final ParcelItem[] newArray(int size) {
      return new ParcelItem[size];
   }
}
