/*
 * Checks one request parameter when the tag ends, and on failure redirects to an error page and
 * stops the rest of the page. valid() returns a code: 0 pass, 1 failed test, 2 test threw, -1
 * empty while empty is not allowed. doEndTag adds any non-zero code and the parameter name to
 * validUrl as query parameters before redirecting. The method attribute picks which of validReg,
 * value or conValue is used.
 */
package zt.verip.web.tags;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.web.jsp.RequestUtil;

public class ValidateRequestParameter extends TagSupport {

    private static final long serialVersionUID = 4733852886370995035L;

    private String name = null;// 参数名称

    /**
     * Used by methods 0 and 3 and compiled again on every check.
     */
    private String validReg = null;// 表达式

    /**
     * Compared by method 1.
     */
    private String value = null;// 允许的值

    /**
     * Searched for by method 2.
     */
    private String conValue = null;// 不允许含有的值
    /**
     * 验证方法
     * <li>0 正则表达式须匹配
     * <li>1 验证值与测试值相等
     * <li>2 验证值不含conValue
     * <li>3 正则表达式不能匹配到
     * <li>其他值不验证
     */
    private int method = 0;

    /**
     * Already contains a query string, so the "&"-prefixed parameters added in doEndTag form valid
     * query syntax.
     */
    private String validUrl = "/error/paramvalid.jsp?1=1";// 返回地址

    /**
     * When true, a missing or blank parameter passes; when false it gives code -1.
     */
    private boolean allowNull = true;

    public int doEndTag() throws JspException {
        int code = valid();
        if (code != 0) {
            // With a null validUrl no redirect is sent, but the page is still skipped.
            if (this.validUrl != null) {
                try {
                    // The name and code are appended to a local copy, so the field keeps its
                    // configured value for the next use of a pooled handler.
                    String url = this.validUrl + "&__name=" + name;
                    // Example: name "id" and code 1 give
                    // "/error/paramvalid.jsp?1=1&__name=id&__code=1".
                    url += "&__code=" + code;
                    ((HttpServletResponse) pageContext.getResponse()).sendRedirect(url);
                } catch (IOException e) {
                }
            }
            // Returned for every non-zero code, even when the redirect threw an IOException that
            // was ignored.
            return SKIP_PAGE;
        }
        return super.doEndTag();
    }

    private int valid() {
        String pv = RequestUtil.readParam(name, (ServletRequest) pageContext.getRequest());

        // A value of only whitespace counts as empty.
        if (pv == null || "".equals(pv.trim())) {
            if (this.allowNull) {
                return 0;
            }
            return -1;
        }

        try {
            if (method == 0) {
                // matches() requires the whole value to match, so "\\d+" passes "123" but fails
                // "12a".
                Pattern p = Pattern.compile(this.validReg);
                Matcher m = p.matcher(pv);
                boolean b = m.matches();
                return b ? 0 : 1;
            }
            else if (method == 1) {
                // Case-sensitive exact comparison; a null value never matches.
                return pv.equals(this.value) ? 0 : 1;
            }
            else if (method == 2) {
                // Any occurrence of conValue anywhere in the parameter fails it.
                return pv.indexOf(this.conValue) < 0 ? 0 : 1;
            }
            else if (method == 3) {
                Pattern p = Pattern.compile(this.validReg);
                Matcher m = p.matcher(pv);
                boolean b = m.matches();
                return !b ? 0 : 1;
            }
            // Method numbers outside 0–3 skip validation and pass.
            return 0;
        }
        catch (Exception e) {
            e.printStackTrace();
            // An invalid pattern or a null validReg or conValue throws here, so such errors give
            // code 2.
            return 2;
        }
    }

    /**
     * <li>0 正则表达式须匹配
     * <li>1 验证值与测试值相等
     * <li>2 验证值不含conValue
     * <li>3 正则表达式不能匹配到
     */
    public int getMethod() {
        return method;
    }

    /**
     * <li>0 正则表达式须匹配
     * <li>1 验证值与测试值相等
     * <li>2 验证值不含conValue
     * <li>3 正则表达式不能匹配到
     */
    public void setMethod(int method) {
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 正则表达式
     */
    public String getValidReg() {
        return validReg;
    }

    public void setValidReg(String validReg) {
        this.validReg = validReg;
    }

    public String getValidUrl() {
        return validUrl;
    }

    public void setValidUrl(String validUrl) {
        this.validUrl = validUrl;
    }

    /**
     * 测试值
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    /**
     * 不允许含有的值
     */
    public String getConValue() {
        return conValue;
    }

    public void setConValue(String conValue) {
        this.conValue = conValue;
    }
}
