package zt.verip.web.core;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import zt.verip.web.core.annotation.Formatter;

@Formatter(name = "ip")
public class IPFormat implements  IStringFormat
{

    @Override
    public String format(Object o, ServletRequest servletRequest, ServletResponse servletResponse)
    {
        if( o == null ) return "";
        String ip = o + "";
        int pos = ip.lastIndexOf('.');
        // A value with no dot, such as ::1, or whose only dot is at index 0, is returned
        // unchanged. A null value gives an empty string.
        if (pos > 0 )
        {
            return ip.substring(0, pos) + ".*";
        }
        return ip;
    }

    @Override
    public String format(Object o, ServletRequest servletRequest, ServletResponse servletResponse, String format) {
        return format(o, servletRequest, servletResponse);
    }
}
