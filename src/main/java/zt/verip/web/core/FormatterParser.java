/*
 * Scans classes and registers each annotated string formatter. A class is registered only when it
 * implements IStringFormat and carries @Formatter; it is instantiated and added to
 * StringFormatFactory under the annotation's name, so IPFormat becomes available as "ip".
 */
package zt.verip.web.core;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.annotation.Formatter;

@Parser
public class FormatterParser extends AbstractParser
{

    public String getId()
    {
        return "_verip_core_formatter_parser";
    }

    public int getParserOrder()
    {
        return 0;
    }

    public void parse(Class<?> c)
    {
        try
        {
            if (IStringFormat.class.isAssignableFrom(c))
            {
                Formatter f = c.getAnnotation(Formatter.class);
                if (f != null)
                {
                    // newInstance needs an accessible no-argument constructor. Any failure lands
                    // in the empty catch, so that class is skipped without notice.
                    IStringFormat i = (IStringFormat) c.newInstance();
                    StringFormatFactory.getInstance().addFormat(f.name(), i);
                }
            }
        }
        catch (Throwable ex)
        {

        }
    }
}
