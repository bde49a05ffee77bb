/*
 * Getter-only view of one message: title, body, icon, sender and recipient as both strings and
 * objects, date, id, banner, type, URL, a length and an ordered map of extra data.
 */
package zt.verip.web.core.cloud;

import java.util.Date;

import zt.verip.commons.core.DataOrderedMap;

public interface ICloudAppMessage {
    public String getTitle();
    public String getMessage();
    public String getIcon();
    public String getFrom();
    public String getTo();
    public Object getFromUser();
    public Object getToUser();
    public Date getDate();
    public String getId();
    public String getDescription();
    public String getBanner();
    public String getType();
    public String getSenderLogo();
    public String getUrl();
    public long  getLength();
    
    public DataOrderedMap getExtDatas();
}
