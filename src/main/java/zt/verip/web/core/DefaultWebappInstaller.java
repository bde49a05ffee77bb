/*
 * Web app installer whose install step does nothing for any context.
 */
package zt.verip.web.core;

import zt.verip.commons.core.InstallContext;

public class DefaultWebappInstaller extends AbstractWebAppInstall
{

    @Override
    protected void executeWebappInstall(VeripRequestContext ctx, InstallContext ictx)
    {

    }
}
