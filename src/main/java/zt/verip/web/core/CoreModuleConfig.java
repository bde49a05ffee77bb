/*
 * Describes the core module to the framework almost entirely through class-level annotations; the
 * class body only returns fixed identity values. @Module declares a two-level admin menu,
 * @DefineRole declares the roles admin and sqladmin, and the uploader annotations declare eleven
 * uploader ids: default_uploader alone, plus sys_uploader_0 to sys_uploader_9 in the container.
 * @Configs declares the system configuration keys with their defaults. Each type 5 entry carries
 * options and texts arrays paired by index, so verip.cluster.idtype offers -1 to 3 with default
 * -1. The two csrf view lists use type 4 and hold comma-separated values.
 */
package zt.verip.web.core;

import zt.verip.commons.annotation.Config;
import zt.verip.commons.annotation.Configs;
import zt.verip.commons.license.LicenseItem;
import zt.verip.commons.license.LicenseRequire;
import zt.verip.web.core.annotation.DefineRole;
import zt.verip.web.core.annotation.MenuNode;
import zt.verip.web.core.annotation.MenuNodes;
import zt.verip.web.core.annotation.Module;
import zt.verip.web.core.annotation.Role;
import zt.verip.web.core.annotation.UploaderDefine;
import zt.verip.web.core.annotation.UploaderDefines;

@Module(name = "core", depends = "", menuNodes = @MenuNodes(menus = {
        @MenuNode(id = "1", name = "oms.sysmenu.core", url = "", type = 0, order = 20, display = "block"),
        @MenuNode(id = "2", name = "oms.sysmenu.config", pid = "1", url = "omsconfig.oms", type = 1, order = 2),
        @MenuNode(id = "3", name = "oms.sysmenu.jspdocs", pid = "1", url = "omsconfig.oms?omsv=jspdocs", type = 1, order = 15),
        @MenuNode(id = "4", name = "oms.sysmenu.coreomsconfig", pid = "1", url = "omscoreconfig.oms", type = 1, order = 16),
        @MenuNode(id = "5", name = "oms.sysmenu.modules", pid = "1", url = "omsmodules.oms", type = 1, order = 2),
        @MenuNode(id = "10", name = "oms.sysmenu.leftmenuadmin", pid = "1", url = "sysconsole!leftMenu.oms", type = 1, order = 20),
        @MenuNode(id = "11", name = "oms.sysmenu.omsroleadmin", pid = "1", url = "omsroleadmin.oms", type = 1, order = 6),
        @MenuNode(id = "12", name = "oms.sysmenu.sqlconfigadmin", pid = "1", url = "sqlconfig.oms", type = 1, order = 7),
        @MenuNode(id = "13", name = "oms.sysmenu.uploaderconfig", pid = "1", url = "fileuploader.oms?omsv=config", type = 1, order = 7),
        @MenuNode(id = "14", name = "oms.sysmenu.globalnav", pid = "1", url = "globalnav.oms", type = 1, order = 8),
        @MenuNode(id = "15", name = "oms.sysmenu.indexadmin", pid = "1", url = "indexadmin.oms?omsv=veripappconfig", type = 1, order = 8),
        @MenuNode(id = "16", name = "oms.sysmenu.veriplicense", pid = "1", url = "veriplicense.oms?omsv=install", type = 1, order = 9),
        @MenuNode(id = "17", name = "oms.sysmenu.sysconfigs", pid = "1", url = "veripsysconfig.oms?omsv=sysconfigs", type = 1, order = 10),
        @MenuNode(id = "18", name = "oms.verip.nav.sqlcaches", pid = "1", url = "sqlconfig.oms?omsv=sqlcaches", type = 1, order = 11),
        @MenuNode(id = "19", name = "oms.verip.nav.logreader", pid = "1", url = "veriplogreader.oms", type = 1, order = 12),
        @MenuNode(id = "20", name = "oms.verip.nav.veripstatus", pid = "1", url = "veripstatus.oms", type = 1, order = 13),
        @MenuNode(id = "21", name = "oms.verip.nav.clusterconfig", pid = "1", url = "veripcluster.oms?omsv=configs", type = 1, order = 14),
        @MenuNode(id = "22", name = "oms.verip.nav.corelangadmin", pid = "1", url = "veripcore.oms?omsv=langlist_noui", type = 1, order = 15),
        @MenuNode(id = "23", name = "oms.verip.nav.defaultuseradmin", pid = "1", url = "veripdefaultuser.oms?omsv=userlist", type = 1, order = 15),
        @MenuNode(id = "24", name = "oms.sysmenu.framefaceadmin", pid = "1",url = "framefaceadmin.oms",type=1,order=16)}
))
@DefineRole(module = "core", roles = {
        @Role(name = "admin", display = "oms.core.role.admin.name", description = "oms.core.role.admin.desc"),
        @Role(name = "sqladmin", display = "oms.core.role.sqladmin.name", description = "oms.core.role.sqladmin.desc")})
@UploaderDefine(id = "default_uploader", name = "zt.verip.default_uploader.name")
@UploaderDefines(uploaders = {
        @UploaderDefine(id = "sys_uploader_0", name = "zt.verip.sys_uploader_0.name"),
        @UploaderDefine(id = "sys_uploader_1", name = "zt.verip.sys_uploader_1.name"),
        @UploaderDefine(id = "sys_uploader_2", name = "zt.verip.sys_uploader_2.name"),
        @UploaderDefine(id = "sys_uploader_3", name = "zt.verip.sys_uploader_3.name"),
        @UploaderDefine(id = "sys_uploader_4", name = "zt.verip.sys_uploader_4.name"),
        @UploaderDefine(id = "sys_uploader_5", name = "zt.verip.sys_uploader_5.name"),
        @UploaderDefine(id = "sys_uploader_6", name = "zt.verip.sys_uploader_6.name"),
        @UploaderDefine(id = "sys_uploader_7", name = "zt.verip.sys_uploader_7.name"),
        @UploaderDefine(id = "sys_uploader_8", name = "zt.verip.sys_uploader_8.name"),
        @UploaderDefine(id = "sys_uploader_9", name = "zt.verip.sys_uploader_9.name")})
@Configs(name = "verip.system.configs",
        configs = {
                @Config(key = "verip.cluster.master", name = "verip.cluster.master", type = 0, value = ""),
                @Config(key = "verip.cluster.slaver", name = "verip.cluster.slaver", type = 0, value = ""),
                @Config(key = "verip.cluster.debug", name = "verip.cluster.debug", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "false"),
                @Config(key = "verip.cluster.allowids", name = "verip.cluster.allowids", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "false"),
                @Config(key = "verip.cluster.idtype", name = "verip.cluster.idtype", type = 5, options = {"-1", "0", "1", "2", "3"}, value = "-1",texts = {"page.idtype.unknown", "page.idtype.local.0", "page.idtype.db.1", "page.idtype.remote.2", "page.idtype.sqlseq.3"}),
                @Config(key = "verip.cluster.idhost", name = "verip.cluster.idhost", type = 0, value = ""),
                @Config(key = "verip.cluster.idport", name = "verip.cluster.idport", type = 0, value = ""),
                @Config(key = "verip.cluster.idssl", name = "verip.cluster.idssl", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "false"),
                @Config(key = "verip.cluster.idretry", name = "verip.cluster.idretry", type = 0, value = "1"),
                @Config(key = "verip.db.pk.type3.seq.nextsql", name = "verip.db.pk.type3.seq.nextsql", type = 0, value = ""),
                @Config(key = "verip.cluster.nodeid", name = "verip.cluster.nodeid", type = 0, value = ""),
                @Config(key = "verip.cluster.clusteriplist", name = "verip.cluster.clusteriplist", type = 0, value = "127.0.0.,10.,172.,192.168."),
                @Config(key = "verip.cluster.confighost", name = "verip.cluster.confighost", type = 0, value = ""),
                @Config(key = "verip.cluster.configport", name = "verip.cluster.configport", type = 0, value = ""),
                @Config(key = "verip.cluster.configid", name = "verip.cluster.configid", type = 0, value = "default"),
                @Config(key = "verip.cluster.configssl", name = "verip.cluster.configssl", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "false"),
                @Config(key = "verip.cluster.enablebatch", name = "verip.cluster.enablebatch", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "false"),
                @Config(key = "verip.cluster.batchcount", name = "verip.cluster.batchcount", type = 0, value = "100"),
                @Config(key = "verip.system.recordsyserror", name = "verip.system.recordsyserror", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "true"),
                @Config(key = "verip.system.startthirdlogin", name = "verip.system.startthirdlogin", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "false"),
                @Config(key = "verip.system.allowvmoips", name = "verip.system.allowvmoips", type = 0, value = "127.0,10.,172.,192.168."),
                @Config(key = "verip.system.allowlogips", name = "verip.system.allowlogips", type = 0, value = "127.0,10.,172.,192.168."),
                @Config(key = "verip.system.allowaccesshosts", name = "verip.system.allowaccesshosts", type = 0, value = ""),
                @Config(key = "verip.system.allowcacheips", name = "verip.system.allowcacheips", type = 0, value = "127.0,10.,172.,192.168."),

                @Config(key = "verip.devcooperate.enable", name = "verip.devcooperate.enable", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "false"),
                @Config(key = "verip.system.defaulturiencoding", name = "verip.system.defaulturiencoding", type = 0, value = "iso-8859-1"),
                @Config(key = "verip.system.urlprefix", name = "verip.system.urlprefix", type = 0, value = ""),
                @Config(key = "verip.system.defaultsingleupid", name = "verip.system.defaultsingleupid", type = 0, value = ""),
                @Config(key = "verip.system.singleupurlprefix", name = "verip.system.singleupurlprefix", type = 0, value = ""),
                @Config(key = "verip.system.csrfcachesize", name = "verip.system.csrfcachesize", type = 0, value = "10"),
                @Config(key = "verip.system.csrfnocheckviews", name = "verip.system.csrfnocheckviews", type = 4, value = "preview,list,read,display,show,globalsetting,sysconfigs,login,loginredirect,logout,logoutxml,install"),
                @Config(key = "verip.system.csrfnogenviews", name = "verip.system.csrfnogenviews", type = 4, value = "/veripnotice!,/oaim!imstatus"),
                @Config(key = "verip.system.csrfdebug", name = "verip.system.csrfdebug", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "false"),
                @Config(key = "verip.system.csrfrefererfirst", name = "verip.system.csrfrefererfirst", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "true"),
                @Config(key = "verip.system.csrfrefererempty", name = "verip.system.csrfrefererempty", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "false"),
                @Config(key = "verip.system.csrfdefaultviewnotcheck", name = "verip.system.csrfdefaultviewnotcheck", type = 5, options = {"false", "true"}, texts = {"page.basic.false", "page.basic.true"}, value = "true")

        })
@LicenseRequire(id = "veripcore", name = "verip.license.veripcore",
        items = {@LicenseItem(id = "verip_veripcore_vdoc", name = "verip_veripcore_vdoc.name", def = "no")})
public final class CoreModuleConfig extends AbstractModuleConfig
{

//region methods

    @Override
    public String getId() {
        // This id must stay equal to the name in @Module and the module attribute of @DefineRole,
        // which both use "core". Renaming it in only one place leaves the annotations and the
        // returned id describing different modules.
        return "core";
    }

    // Returns a dotted key in the same oms.* form as the menu and role display names, not readable
    // text.
    @Override
    public String getName() {
        return "oms.core.name";
    }

    // The version is a hard-coded literal, so raising it means editing this string. It currently
    // equals DefaultModule's version.
    @Override
    public String getVersion() {
        return "1.0.0";
    }

    // Fixed at 0, the same value DefaultModule returns, so these two modules do not differ here.
    @Override
    public int joiner() {
        return 0;
    }

    // Fixed at 1, matching DefaultModule as well; the two module classes differ only in their
    // identity strings and annotations.
    @Override
    public int major() {
        return 1;
    }

//endregion
}
