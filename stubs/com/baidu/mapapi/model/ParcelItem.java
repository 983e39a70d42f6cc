// Stand-in for the Baidu map SDK's com.baidu.mapapi.model.ParcelItem (not served by any registry): a
// bundle a.
package com.baidu.mapapi.model;

import android.os.Bundle;

public class ParcelItem {
    public Bundle a;
}
