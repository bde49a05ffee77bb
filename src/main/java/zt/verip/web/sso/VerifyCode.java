package zt.verip.web.sso;

import javax.servlet.http.HttpServletRequest;

/**
 * 验证码工具类
 * 
 */
public class VerifyCode {

	public static String DEFAULT_VERIFY_KEY = "VERIFY_KEY";

	/**
	 * 验证验证码字符
	 * 
	 * @param request
	 * 
	 * @param codeParam
	 *            验证码参数名称
	 * 
	 * @return 验证是否通过
	 */
	public static boolean verify(HttpServletRequest request, String codeParam) {
		String key = null;
		try {
			key = request.getParameter("verify_key");
			String value = request.getParameter(codeParam);
			// The request's key is used only when its session slot is unset or holds digits;
			// otherwise the check falls back to DEFAULT_VERIFY_KEY.
			if (key == null || "".equalsIgnoreCase(key) || !isCodeSlot(request.getSession().getAttribute(key))) {
				key = DEFAULT_VERIFY_KEY;
			}

			String raw = (String) request.getSession().getAttribute(key);

			// A missing code parameter throws here and is reported as a failed check.
			return value.equalsIgnoreCase(raw);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// The code is removed whether the check passes or fails, so each stored code can
				// be checked only once.
				request.getSession().removeAttribute(key);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Whether a session attribute may hold a verify code: it is unset, or holds a code (digits).
	 */
	public static boolean isCodeSlot(Object value) {
		return value == null || (value instanceof String && ((String) value).matches("\\d+"));
	}

	/**
	 * 执行验证操作
	 * 
	 * @param request
	 * @return 验证是否通过
	 */
	public static boolean verify(HttpServletRequest request) {
		return verify(request, "verify_code");
	}
}
