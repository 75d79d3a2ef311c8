package unnamed;

import com.google.gson.reflect.TypeToken;
import com.meltavio.cook.network.RequestResult;

/**
 * Gson 类型：CustomRequest 用它解析非 0 code 的结果
 */
public class RequestResultToken extends TypeToken<RequestResult> {
}
