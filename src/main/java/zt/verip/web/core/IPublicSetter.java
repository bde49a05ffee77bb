/*
 * Contract that puts shared objects on a request and tests whether it fits a given action, view
 * and forward view.
 */
package zt.verip.web.core;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;

public interface IPublicSetter
{
    void setObjects(HttpServletRequest request);
    boolean fitType(HttpServletRequest request  , Action action, View view, ForwardView fvs);
}
