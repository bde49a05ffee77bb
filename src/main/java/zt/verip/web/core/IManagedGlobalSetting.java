/*
 * Global setting that also offers list, save and delete actions, each driven by a request context.
 */
package zt.verip.web.core;

import zt.verip.commons.core.settings.IGlobalSetting;

public interface IManagedGlobalSetting extends IGlobalSetting
{
    String list(VeripRequestContext ctx);
    String save(VeripRequestContext ctx);
    String delete(VeripRequestContext ctx);
}
