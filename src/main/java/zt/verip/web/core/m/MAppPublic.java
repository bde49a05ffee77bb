/*
 * Runs for every request, because fitType always returns true, and publishes the current user's
 * visible menu groups into the request context.
 */
package zt.verip.web.core.m;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.PublicSetter;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;

@PublicSetter
public class MAppPublic implements IPublicSetter {

@Override
public boolean fitType(HttpServletRequest request,
                       Action action, View omsv, ForwardView fv) {
    return true;
}

@Override
public void setObjects(HttpServletRequest request) {
    // Errors are swallowed, so a failure to build the menu does not stop the page from being set
    // up.
    try {
        VeripRequestContext ctx = VeripRequestContext.getContext(request);
        MApp.mappPub(ctx);
    } catch (Exception ex) { }
}
}
