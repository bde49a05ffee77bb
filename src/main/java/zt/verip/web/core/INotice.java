/*
 * Notice contract exposing display data, access rules (login flag and allow and forbid roles) and
 * per-request badge and data.
 */
package zt.verip.web.core;

public interface INotice
{
    String getId();
    String getBadage(VeripRequestContext ctx);
    String getName();
    String getIcon();
    String getUrl();
    boolean isPop();
    boolean isLogin();
    String getAllowRoles();
    String getForbidRoles();
    int    getType();

    String getData(VeripRequestContext ctx);
}
