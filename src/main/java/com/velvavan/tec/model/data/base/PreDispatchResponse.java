/*
 * Gson fills PreDispatchInfo from the response's "data", using the field names as keys.
 */
package com.velvavan.tec.model.data.base;

/**
 * Answer to "pre-dispatch": the assigned hospital, or the page to pick one (url, uuid, jin_wei_val).
 */
public class PreDispatchResponse extends BaseResponse<PreDispatchResponse.PreDispatchInfo> {

    public static class PreDispatchInfo {
        /**
         * A primitive long, so an absent id reads as 0, while the string fields read as null.
         */
        private long hospital_id;
        private String url;
        private String jin_wei_val;
        private String uuid;

        public long getHospital_id() {
            return hospital_id;
        }

        public String getUrl() {
            return url;
        }

        public String getJin_wei_val() {
            return jin_wei_val;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
