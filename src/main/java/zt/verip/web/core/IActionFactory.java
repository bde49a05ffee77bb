/*
 * Holds one shared instance that caches one object per class name. Each object is created by
 * reflection with the no-argument constructor on first request and returned from the map
 * afterwards.
 */
package zt.verip.web.core;

import java.util.HashMap;

public class IActionFactory
{
    private static IActionFactory instance = new IActionFactory();

    private IActionFactory()
    {

    }

    private HashMap<String, Object> actions = new HashMap<>();

    public static IActionFactory getInstance()
    {
        return instance;
    }

    public Object create(String m)
    {
        if (m == null || "".equals(m.trim())) return null;
        // A failed creation is stored as null, so later calls for that name return null without
        // trying again.
        if (actions.containsKey(m)) return actions.get(m);
        Object ia = createInside(m);
        actions.put(m, ia);
        return ia;
    }

    private Object createInside(String m)
    {
        try
        {
            return Class.forName(m).newInstance();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
