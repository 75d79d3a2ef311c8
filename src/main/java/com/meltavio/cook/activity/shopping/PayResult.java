/*
 * Parses both values once, in the constructor, and the getters return what was stored. A missing
 * key, a missing closing brace or a null raw string leaves that value null.
 */
package com.meltavio.cook.activity.shopping;

/**
 * 支付宝返回串 "resultStatus={..};memo={..};result={..}" 的解析
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = value(rawResult, "resultStatus");
		result = value(rawResult, "result");
	}

	/** The text inside key={...}; the part runs to the next "};" or, for the last part, the last '}'. */
	private static String value(String raw, String key) {
		if (raw == null) {
			return null;
		}
		String prefix = key + "={";
		int start = prefix.length();
		if (!raw.startsWith(prefix)) {
			// Requiring a ';' before the key matches it only where a part begins.
			int i = raw.indexOf(";" + prefix);
			if (i < 0) {
				return null;
			}
			// Moves start past the ';' to the value. In "resultStatus={9000};memo={};result={ok}"
			// the text ";result={" is at 27, so start = 8+27+1 = 36. The value then runs to the
			// last '}' at 38, giving "ok".
			start += i + 1;
		}
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		// end comes before start when the only '}' lies ahead of the value; that case gives null.
		return end < start ? null : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
