/*
 * Saves one channel switch's state into a single '&'-joined flag string in SharedPrefs. On each
 * toggle it finds the channel's index by name in the adapter's data and reads the stored flags,
 * defaulting to three "false" entries. It replaces the entry at that index and writes the rejoined
 * string back. Nothing is read or written while the adapter's listener field is null.
 */
package com.velvavan.tec.ui.adapter;

import app.device.TextViewHelper;

import android.widget.CompoundButton;

import app.util4.SharedPrefs;

import com.velvavan.tec.model.data.base.WebChannelData;

import java.util.List;

public final class WebChannelCheckedListener implements CompoundButton.OnCheckedChangeListener {
   /**
    * Used for its data list and listener field, read at toggle time rather than captured at bind
    * time.
    */
   public final WebChannelAdapter adapter;
   public final String channelName;

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      if (adapter.listener != null) {
         List<WebChannelData> data = adapter.getData();
         int index = 0;
         // Stays 0 if no name matches, so an unknown channel would change the first flag.
         int channelIndex = 0;
         // The loop does not stop early, so with duplicate names the last match wins.
         for (int i = 0; i < data.size(); i++) {
            if (channelName.equals(data.get(i).getName())) {
               channelIndex = i;
            }
         }

         // Flags are stored as one '&'-separated string, one entry per channel
         String[] spValues = SharedPrefs.getString("sp_key_web_test_tag", "false&false&false").split("&");
         // If channelIndex is past the stored entries, e.g. a fourth channel with three flags,
         // nothing changes and the same string is written back.
         for (int i = 0; i < spValues.length; i++) {
            if (channelIndex == i) {
               spValues[i] = String.valueOf(isChecked);
            }
         }

         String value = "";
         // Rejoins the entries with '&' after all but the last, e.g. false, true, false becomes
         // "false&true&false".
         for (; index < spValues.length; index++) {
            if (index == spValues.length - 1) {
               value = TextViewHelper.newBuilder(value).append(spValues[index]).toString();
            } else {
               value = TextViewHelper.newBuilder(value).append(spValues[index]).append("&").toString();
            }
         }

         SharedPrefs.putString("sp_key_web_test_tag", value);
      }

   }

   public WebChannelCheckedListener(WebChannelAdapter adapter, String channelName) {
      this.adapter = adapter;
      this.channelName = channelName;
   }
}
