/*
 * The shared response with a list payload; Gson builds each VirtualPositionItem from the keys
 * cityname, city2name and gps.
 */
package com.velvavan.tec.model.data.base;

import java.util.List;

/**
 * Answer to the virtual position list: the preset positions, each a city pair and its location
 * string ("lng,lat,number,street,district,city,province").
 */
public class VirtualPositionListResponse extends BaseResponse<List<VirtualPositionListResponse.VirtualPositionItem>> {

    public static class VirtualPositionItem {
        private String cityname;
        private String city2name;
        /**
         * Kept as the raw string; nothing here splits it into its parts.
         */
        private String gps;

        public String getCityname() {
            return cityname;
        }

        public String getCity2name() {
            return city2name;
        }

        public String getGps() {
            return gps;
        }
    }
}
