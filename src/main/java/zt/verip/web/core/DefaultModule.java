/*
 * Declares a fallback module whose id is the KEY constant "veripdm". It has an empty menu list and
 * no dependencies, and apart from its id and name it returns the same fixed values as
 * CoreModuleConfig.
 */
package zt.verip.web.core;

import zt.verip.web.core.annotation.MenuNodes;
import zt.verip.web.core.annotation.Module;

@Module(name = "veripdm", depends = "", menuNodes = @MenuNodes(menus = {}))
public class DefaultModule extends AbstractModuleConfig
{
    // The same literal appears as the name in the @Module annotation, so both must change
    // together.
    public static final String KEY = "veripdm";

    @Override
    public String getId() {
        return KEY;
    }

    @Override
    public String getName() {
        return "verip.m.veripdm";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public int joiner() {
        return 0;
    }

    @Override
    public int major() {
        return 1;
    }
}
