package com.solsavio.gamesdk.alipay;

/**
 * Checks the "result={...}" part of an Alipay app payment answer: a result without a signature
 * does not count as paid.
 */
public class GrResultChecker {

	private static final int RESULT_INVALID_PARAM = 0;

	private static final int RESULT_CHECK_SIGN_FAILED = 1;

	private static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String content;

	public GrResultChecker(String content) {
		this.content = content;
	}

	/**
	 * @return 0 when the answer has no result part, 1 when its result is not signed, 2 when it is
	 */
	public int checkSign() {
		if (content == null) {
			return RESULT_INVALID_PARAM;
		}
		// Example: "a;result={x,sign=y}" gives start 2 and end 18, so the inner text is "x,sign=y"
		// and the method returns 2.
		int start = content.indexOf("result={");
		// The last brace in the whole answer closes the result part, so text after it is ignored.
		int end = content.lastIndexOf("}");
		// Also rejects a "result={" with no closing brace after it.
		if (start == -1 || end < start + "result={".length()) {
			return RESULT_INVALID_PARAM;
		}
		String result = content.substring(start + "result={".length(), end);
		// Only the presence of the text "sign" inside the braces decides between 1 and 2.
		if (result.contains("sign")) {
			return RESULT_CHECK_SIGN_SUCCEED;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
