package zt.verip.web.core;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.annotation.Formatter;

/**
 * Makes text safe to embed in a quoted JavaScript argument inside HTML. Backslashes are doubled,
 * quotes become escaped entities ("'" becomes \&apos;, '"' becomes \&quot;) and CR/LF are removed,
 * so "a'b\n" becomes "a\&apos;b". Any error yields "".
 */
@Formatter(name = "jsfunc")
public class JSFuncDataFormat implements IStringFormat
{

    @Override
    public String format(Object o, ServletRequest request, ServletResponse servletResponse) {
        if( o == null ) return "" ;
        try {
            String s = o.toString();
            s = StringHelper.$replace(s, "\\", "\\\\");
            s = StringHelper.$replace(s, "\'", "\\&apos;");
            s = StringHelper.$replace(s, "\"", "\\&quot;");
            s = StringHelper.$replace(s, "\r", "");
            s = StringHelper.$replace(s, "\n", "");
            return s;
        }
        catch (Throwable tx)
        {
            return "";
        }
    }

    /**
     * The fstr argument is ignored.
     */
    @Override
    public String format(Object o, ServletRequest request, ServletResponse servletResponse, String fstr) {
        return format(o, request, servletResponse);
    }
}
