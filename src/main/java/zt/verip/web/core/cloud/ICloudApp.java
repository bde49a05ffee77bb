/*
 * Contract for an app that, given a request context and a user object, supplies a logo string, a
 * badge count, a message list and the result of running an action by id.
 */
package zt.verip.web.core.cloud;

import zt.verip.commons.core.DataList;
import zt.verip.web.core.VeripRequestContext;

public interface ICloudApp {    
    public String getAppLogo(VeripRequestContext vctx,Object userobj);    
    public long   getBadage(VeripRequestContext vctx,Object userobj);    
    public DataList<ICloudAppMessage> getMessages(VeripRequestContext vctx,Object userobj);
    public Object executeAppAction(String actionid,VeripRequestContext vctx,Object userobj);       
}
