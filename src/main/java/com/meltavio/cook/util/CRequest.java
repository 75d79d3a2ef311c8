/*
 * Splits a URL string at its first '?' into a path with the scheme removed and a map of query
 * parameters. Each static helper returns null, or an empty map, when there is no query.
 */
package com.meltavio.cook.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Request请求辅助类
 */
public class CRequest {
    /**
     * 截取访问地址的访问路径
     *
     * @param URLString 访问地址
     * @return 访问路径,没有参数时为null
     */
    public static String urlPage(String URLString) {
        String result = URLString.trim();
        String[] tempResult = result.split("[?]");
        return result.length() > 0 && tempResult.length > 1
                && tempResult[0] != null ? tempResult[0].split("//")[1] : null;
    }

    /**
     * 截取访问地址的访问参数
     *
     * @param URLString 访问地址
     * @return 访问参数,没有时为null
     */
    private static String urlParams(String URLString) {
        String result = URLString.trim();
        // Only the text between the first and second '?' is kept. "url?" gives null, because split
        // drops the trailing empty piece.
        String[] tempResult = result.split("[?]");
        return result.length() > 1 && tempResult.length > 1
                && tempResult[1] != null ? tempResult[1] : null;
    }

    /**
     * 将处理后的访问参数放入到容器中
     *
     * @param URLString 访问地址
     * @return 参数键值对
     */
    public static Map<String, String> urlRequest(String URLString) {
        Map<String, String> mapRequest = new HashMap<>();
        String strUrlParam = urlParams(URLString);
        if (strUrlParam == null) {
            return mapRequest;
        } else {
            //每个键值为一组
            String[] strParams = strUrlParam.split("[&]");
            for (String strParam : strParams) {
                // Example: "a=1&b=&=c" maps a to "1" and b to "" (split drops the trailing empty
                // value), and maps the empty key to "c". For "k=v=w" only "v" is kept, and a
                // repeated key overwrites its earlier value.
                String[] keyValue = strParam.split("[=]");
                //如果是键=值适用
                if (keyValue.length > 1) {
                    mapRequest.put(keyValue[0], keyValue[1]);
                    //如果是键=''适用
                } else if (!"".equals(keyValue[0])) {
                    mapRequest.put(keyValue[0], "");
                }
            }
        }
        return mapRequest;
    }
}
