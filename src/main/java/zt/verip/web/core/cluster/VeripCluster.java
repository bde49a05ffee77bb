/*
 * Holds the names of cluster settings and picks the active cluster configuration. getConfig builds
 * a URL from the config host, port, id and SSL flag. When a URL can be built, it fetches and
 * caches a remote configuration; when no URL can be built or that fetch failed, it uses a locally
 * built configuration instead. The local configuration is cached too, and is rebuilt when the
 * master or slaver setting differs from the values recorded at its last build. Both caches are
 * static and shared across threads, and refreshConfig clears them; other helpers read the batching
 * and allowed-IP settings.
 */
package zt.verip.web.core.cluster;

import java.net.InetAddress;

import zt.verip.commons.core.DataMap;
import zt.verip.web.core.Sys;

public final class VeripCluster {
    public final static String CLUSTER_EVENT = "VERIP_CLSUTER_EVENT";
    public final static String CLUSTER_SERVICENAME = "verip_cluster:event";
    public final static String CLUSTER_SERVICENAME_BATCH = "verip_cluster:eventbatch";
    public final static String CLUSTER_EVENT_BROADCAST = "VERIP_CLSUTER_EVENT_BCAST";
    public final static String CLUSTER_SERVICENAME_CAST = "verip_cluster:bcast";
    public final static String CLUSTER_SERVICENAME_REFRESH =  "verip_cluster:refreshconfig";
    public final static String CLUSTER_SERVICENAME_GETID   = "verip_cluster:getid";
    public final static String VERIP_CLEAR_CACHE_DB = "veripcacheclear";
    
    public final static String CONFIG_NAME_MASTER = "verip.cluster.master";
    public final static String CONFIG_NAME_SLAVER = "verip.cluster.slaver";
    public final static String CONFIG_NAME_NODEID = "verip.cluster.nodeid";
    public final static String CONFIG_NAME_CONFIGHOST = "verip.cluster.confighost";
    public final static String CONFIG_NAME_CONFIGPORT = "verip.cluster.configport";
    public final static String CONFIG_NAME_CONFIGID = "verip.cluster.configid";
    public final static String CONFIG_NAME_CONFIGSSL = "verip.cluster.configssl";
    
    public final static String CONFIG_NAME_CLUSTERIPLIST = "verip.cluster.clusteriplist";
    public final static String CONFIG_NAME_ENABLEBATCH = "verip.cluster.enablebatch";
    public final static String CONFIG_NAME_BATCHCOUNT = "verip.cluster.batchcount";
    
    /**
     * Only a value equal to "true", ignoring case, enables batching; a blank or missing value
     * gives false, and surrounding spaces are not trimmed before the comparison.
     */
    public static boolean isEnableBatch()
    {
        String c = Sys.getSys(CONFIG_NAME_ENABLEBATCH);
        if(c==null||"".equals(c.trim())) return false;
        return "true".equalsIgnoreCase(c);
    }
    public static int getBatchMaxCount()
    {
        int c = Sys.getSysInt(CONFIG_NAME_BATCHCOUNT,100);        
        return c;
    }
     
    public static boolean isClusterIP(String ip)
    {
        String ipc = Sys.getSys(CONFIG_NAME_CLUSTERIPLIST);
        if(ipc==null||"".equals(ipc.trim())) return true;
        String ipcs[] = ipc.split(",");
        for(String s:ipcs)
        {
            if(ip.startsWith(s))
                return true;
        }
        return false;
    }
    
    public static boolean isDebug()
    {
        return "true".equalsIgnoreCase(Sys.getSys("verip.cluster.debug"));
    }
    
    /**
     * Sentinel stored when the remote fetch throws; getConfig compares against it by identity to
     * fall back to the local configuration.
     */
    private static VeripClusterConfig unknown_config = new VeripClusterConfig();
    private static VeripClusterConfig local_cluster_config = null;
    private static VeripClusterConfig remote_cluster_config = null;
    
    /**
     * Master and slaver values seen at the last local build; getLocalConfig compares the current
     * settings with these to decide whether to rebuild.
     */
    private static DataMap lastcfg = new DataMap();
    private static VeripClusterConfig getLocalConfig()
    {
        if(local_cluster_config==null)
            synchronized(VeripCluster.class)
            {
                local_cluster_config = VeripClusterConfig.fromVeripConfig();
                lastcfg.put(CONFIG_NAME_MASTER,Sys.getSys(CONFIG_NAME_MASTER));
                lastcfg.put(CONFIG_NAME_SLAVER,Sys.getSys(CONFIG_NAME_SLAVER));
            }
        else
        {
            // reload when the master or slaver setting has changed
            String curm = Sys.getSys(CONFIG_NAME_MASTER); 
            String curs = Sys.getSys(CONFIG_NAME_SLAVER);
            try
            {
                // Any exception thrown in this comparison or rebuild is swallowed below, so the
                // existing local configuration is kept and returned.
                if(!lastcfg.getString(CONFIG_NAME_MASTER).equals(curm)||!lastcfg.getString(CONFIG_NAME_SLAVER).equals(curs))
                    synchronized(VeripCluster.class)
                    {
                        local_cluster_config = VeripClusterConfig.fromVeripConfig();
                        lastcfg.put(CONFIG_NAME_MASTER,Sys.getSys(CONFIG_NAME_MASTER));
                        lastcfg.put(CONFIG_NAME_SLAVER,Sys.getSys(CONFIG_NAME_SLAVER));
                    }
            }catch(Throwable ex)
            {
                
            }
        }
        return local_cluster_config;
    }
    
    static String getRemoteURL()
    {
        String host = Sys.getSys(CONFIG_NAME_CONFIGHOST);
        int  port =  Sys.getSysInt(CONFIG_NAME_CONFIGPORT);
        String clusterid = Sys.getSys(CONFIG_NAME_CONFIGID);
        boolean isssl = "true".equalsIgnoreCase(Sys.getSys(CONFIG_NAME_CONFIGSSL));
       
        String u="";
        if(clusterid==null ) clusterid="";
        if(port<=0||(host==null||"".equals(host))) return u;
        if(isssl) u="https://"; 
        else
            u = "http://";  
        u+=host;
        u+=":"+port;         
        u+="/veripcluster.oms?clusterid="+clusterid;
        return u;
    }
    
    private static VeripClusterConfig getRemoeteConfig()
    {
        // The failure sentinel is also non-null, so a failed fetch is not retried until
        // refreshConfig clears this cache.
        if(remote_cluster_config!=null) return remote_cluster_config;
        synchronized(VeripCluster.class)
        {
            String url = getRemoteURL();
            try
            {
                remote_cluster_config = VeripClusterConfig.fromURL(url);
            }catch(Throwable ex)
            {
                remote_cluster_config = unknown_config;
            }
        }
        return remote_cluster_config;
    }
    
    public static VeripClusterConfig getConfig()
    {
        String url = getRemoteURL();
        if(url==null||"".equals(url)) return getLocalConfig();
        
        VeripClusterConfig rc = getRemoeteConfig();
        // Only a real remote result is used; a null result or the failure sentinel falls through
        // to the local configuration.
        if(rc!=null&&rc!=unknown_config) return rc;
        return getLocalConfig();
    }
    
    public static boolean hasConfigedRemote()
    {
        String url = getRemoteURL();
        if(url==null||"".equals(url)) return false;
        return true;
    }
    
    /**
     * True when ip equals the configured host text or the address InetAddress resolves that host
     * to; a missing host, a resolution failure or any other exception gives false.
     */
    public static boolean  isRemoteClusterConfigIP(String ip)
    {
        String host = Sys.getSys(CONFIG_NAME_CONFIGHOST);
        try
        {
            if(host!=null&&!"".equals(host))
            {
                if(ip.equals(host)) return true;
                String hip = InetAddress.getByName(host).getHostAddress();
                if(!ip.equals(hip)) return false;
                return true;
            }            
        }catch(Throwable tx)
        {
            
        }
        return  false;
    }
    
    public static void refreshConfig()
    {
        remote_cluster_config = null;
        local_cluster_config = null;         
        // Rebuilds at once so later callers find the caches filled; a remote fetch happens only
        // when a remote URL can be built.
        getConfig();
    }
    public static final String VCET_SUFIX = "_VCET";
    public static String getBatchPrefix(int i)
    {
        // For example i = 3 gives "batchmsg_3__".
        String prefix = "batchmsg_"+i+"__";
        return prefix;
    }
}
