package app.map.ui;

import org.json.JSONObject;

import app.config.ConfigManager;
import app.map2.CoordinateConverter;
import permission.SecurityUtils;

/**
 * 文本解析数据类
 * 
 * 解析JSON格式的地理文本信息，保存清理后的文本内容
 */
public final class GeoTextParser {
    public String text;

    /**
     * 解析JSON数据
     * 
     * @param json JSON对象
     *                   1. 读取 "tx" 文本，移除反斜杠、实体、标签和特殊字符
     *                   2. 读取 "geo" 坐标字符串并解码
     *                   3. 读取 "ud" 字段
     */
    public final void parse(JSONObject json) {
        // Null input leaves text unchanged.
        if (json == null) {
            return;
        }
        this.text = json.optString("tx");
        if (this.text != null && !this.text.equals("")) {
            this.text = this.text.replaceAll("\\\\", "");
            // Strips 1 to 10 letters that end in ';', with an optional leading '/'. For example,
            // "a&amp;b" becomes "a&b".
            this.text = this.text.replaceAll("/?[a-zA-Z]{1,10};", "");
            // Whole tags must go before the next step removes single brackets, or tag names would
            // be left behind as text.
            this.text = this.text.replaceAll("<[^>]*>", "");
            // Removes each remaining '(', '/', '>', ')' and '<' one by one.
            this.text = this.text.replaceAll("[(/>)<]", "");
        }
        String geo = json.optString("geo");
        if (ConfigManager.coordType == 1) {
            SecurityUtils.baiduToGcj(CoordinateConverter.strToLatLng(geo));
        } else {
            CoordinateConverter.strToLatLng(geo);
        }
        json.optString("ud");
    }
}
