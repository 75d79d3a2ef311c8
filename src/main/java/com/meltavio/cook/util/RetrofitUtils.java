/*
 * Builds the one shared Retrofit service for BsfServiceManager. The endpoint comes from
 * getEndpoint on the first call. A GsonConverter subclass hands String-typed responses over as raw
 * text, while every other type goes through Gson. Later calls return the cached service, whatever
 * the stored domain is by then.
 */
package com.meltavio.cook.util;

import com.google.gson.Gson;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.business.BsfServiceManager;
import com.meltavio.cook.business.UrlManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Scanner;

import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;

/**
 * Retrofit 接口；服务器地址取 SelectDomainAct 保存的 "appdomain"，没有时用 UrlManager.URL_Business
 */
public class RetrofitUtils {
	private static BsfServiceManager api;

	/**
	 * 新地址要在下次启动后生效（SelectDomainAct 保存后即退出进程），所以只建一次
	 */
	public static synchronized BsfServiceManager createApiForJson() {
		if (api == null) {
			RestAdapter adapter = new RestAdapter.Builder()
					.setEndpoint(getEndpoint())
					.setConverter(new GsonConverter(new Gson()) {
						// Callback<String> 的接口拿到原始的 JSON 文本
						@Override
						public Object fromBody(TypedInput body, Type type) throws ConversionException {
							if (type != String.class) {
								return super.fromBody(body, type);
							}
							try {
								// The \A delimiter makes Scanner return the whole body as one
								// token. The charset comes from the content type, with UTF-8 when
								// none is given.
								Scanner s = new Scanner(body.in(), MimeUtil.parseCharset(body.mimeType(), "UTF-8")).useDelimiter("\\A");
								// An empty body yields "" rather than null.
								return s.hasNext() ? s.next() : "";
							} catch (IOException e) {
								throw new ConversionException(e);
							}
						}
					})
					.build();
			api = adapter.create(BsfServiceManager.class);
		}
		return api;
	}

	/**
	 * 保存的值可能带空格或前缀（如 " http://..."），从 "http" 起取地址
	 */
	private static String getEndpoint() {
		// getStringValue returns "" when the key is unset, so trim is never called on null.
		String domain = MySharedPreferences.getStringValue(MyApplication.myContext, "appdomain").trim();
		int start = domain.indexOf("http");
		if (start > 0) {
			domain = domain.substring(start);
		}
		return domain.length() == 0 ? UrlManager.URL_Business : domain;
	}
}
