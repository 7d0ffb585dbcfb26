/*
 * Static helpers for reading HTTP header values.
 */
package priv.tb.magi.net.http;

public class HttpUtils {
    /**
     * 获取字符集编码
     *
     * @param contentType    content-type字段
     * @param defaultCharset 未找到字符集时的返回值
     * @return 字符集编码
     */

    public static String getCharsetFromType(String contentType, String defaultCharset) {
        if (contentType == null)
            return defaultCharset;
        String ret = null;
        // Splits on ';' and then on '=', and returns the value of the first parameter named
        // charset (any case), trimmed and upper-cased. For example "text/html; Charset = utf-8"
        // gives "UTF-8". A null type, a charset with no '=' value, or no charset at all gives
        // defaultCharset.
        String[] spliteTemp1 = contentType.split(";");
        for (int i = 0; i < spliteTemp1.length; ++i) {
            String terStr = spliteTemp1[i];
            String[] spliteTemp2 = terStr.split("=");
            String key = spliteTemp2[0].trim();
            if ("charset".equalsIgnoreCase(key)) {
                if (spliteTemp2.length > 1) {
                    ret = spliteTemp2[1].trim().toUpperCase();
                }
                break;
            }
        }
        if (ret == null)
            ret = defaultCharset;
        return ret;
    }

}
