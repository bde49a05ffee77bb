/*
 * Abstract base for metadata administration screens. Subclasses supply storage, the role check and
 * the org lookup through the abstract hooks, and the public @OMSView methods wire these to request
 * handling. metadata and metadatasel build a page by putting group and type lists into the
 * context, then calling listToRequest for the chosen type starting at parent id 0. add, update,
 * read, delete and readall answer with the "xml" view and a 200 or 400 status set on the context.
 * Every entry point calls checkLogin first; metadata, add, update and delete also require hasRole.
 */
package zt.verip.web.core.actions;

import zt.verip.commons.core.DataList;
import zt.verip.commons.metadata.MetaDataGroupNode;
import zt.verip.commons.metadata.MetaDataType;
import zt.verip.commons.metadata.MetaDataTypeFactory;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.OMSView;

/**
 * T is the record type that readMetaData returns, that read serialises with Sys.toXMLTag, and that
 * toXML(T,int) accepts.
 */
public abstract class MetadataBase<T> {

	protected abstract void listToRequest(VeripRequestContext ctx,
			String orgid, String mtype, long pid, int level);

	protected abstract boolean hasRole(VeripRequestContext ctx);

	protected abstract String getOrgid(VeripRequestContext ctx);

	protected abstract void save(VeripRequestContext ctx) throws Exception;

	protected abstract void doupdate(VeripRequestContext ctx) throws Exception;

	protected abstract boolean isSameOrg(VeripRequestContext ctx, String oid);

	@OMSView
	public String metadata(VeripRequestContext ctx) throws Exception {
		ctx.checkLogin();
		if (!hasRole(ctx)) {
			return "norole";
		}
		ctx.act("verip_metadata_act");
		MetaDataTypeFactory fac = MetaDataTypeFactory.getInstance();
		DataList<MetaDataGroupNode> gs = fac.getGroupList();
		ctx.add("metadatagroups", gs);
		DataList<MetaDataType> curlist = null;
		// A missing or empty group falls back to "basic".
		String mtype = ctx.vg("mtype"), group = ctx.vg("group");
		if (group == null || "".equals(group)) {
			group = "basic";
		}
		// Each group's type list is published under "metadatagroup_" plus the group name, so the
		// page can render every group and not only the selected one.
		for (MetaDataGroupNode g : gs) {
			ctx.add("metadatagroup_" + g.getGroup(),
					fac.getList(g.getGroup()));
		}
		ctx.add("metadatagroup", fac.findGroup(group));
		curlist = fac.getList(group);
		ctx.add("metadatatypes", curlist);
		// With no mtype requested, the first type of the current group is chosen. For example,
		// group "basic" with types [a, b] yields mtype "a". A group with no types and no mtype
		// leaves hasmtype at 0.
		if ((mtype == null || "".equals(mtype)) && curlist.size() > 0) {
			mtype = curlist.get(0).getMtype();
		}
		if (mtype != null && !"".equals(mtype)) {
			ctx.add("hasmtype", 1);
			ctx.act("cur_mtype_act_" + mtype);
			MetaDataType mdt = MetaDataTypeFactory.getInstance().find(mtype);
			ctx.add("mdtype", mdt);
			// Listing starts at parent id 0 and is given the type's own level.
			listToRequest(ctx, getOrgid(ctx), mtype, 0, mdt.getLevel());
		} else {
			ctx.add("hasmtype", 0);
		}
		return "metadata";
	}

	@OMSView
	public String add(VeripRequestContext ctx) {
		try {
			ctx.checkLogin();
			if (!hasRole(ctx)) {
				// Throwing here sends a role failure into the catch, so the caller gets 400 like
				// any other failure.
				throw new Exception();
			}
			save(ctx);
			ctx.set(200);
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	@OMSView
	public String update(VeripRequestContext ctx) {
		try {
			ctx.checkLogin();
			if (!hasRole(ctx)) {
				throw new Exception();
			}
			doupdate(ctx);
			ctx.set(200);
		} catch (Exception ex) {
			// Of these xml handlers, only update prints the stack trace before answering 400.
			ex.printStackTrace();
			ctx.set(400);
		}
		return "xml";
	}

	protected abstract T readMetaData(long id) throws Exception;

	@OMSView
	public String read(VeripRequestContext ctx) {
		try {
			ctx.checkLogin();
			// A missing or unparsable id, or a failing read, ends in the catch and a 400 status.
			T md = readMetaData(ctx.l("id"));
			ctx.setx(200, Sys.toXMLTag(md, "metadata"));
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	protected abstract void deleteMetaData(long id);

	/**
	 * Classic Delete...
	 * 
	 * @param ctx
	 */
	@OMSView
	public String delete(VeripRequestContext ctx) {
		try {
			ctx.checkLogin();
			// A role failure here returns the "norole" view instead of an xml 400, unlike add and
			// update.
			if (!hasRole(ctx)) {
				return "norole";
			}
			deleteMetaData(ctx.l("id"));
			ctx.set(200);
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	// ////选择框--------------------------------------------------------------------------------
	@OMSView
	public String metadatasel(VeripRequestContext ctx) throws Exception {
		ctx.checkLogin();
		String setids = ctx.vg("setids");
		if (setids != null) {
			ctx.add("setids", setids);
		}
		String setlabels = ctx.vg("setlabels");
		if (setlabels != null) {
			ctx.add("setlabels", setlabels);
		}

		String mtype = ctx.vg("mtype");
		ctx.add("seltype", ctx.i("seltype"));

		if (mtype != null && !"".equals(mtype)) {
			ctx.add("hasmtype", 1);
			ctx.act("cur_mtype_act_" + mtype);
			MetaDataType mdt = MetaDataTypeFactory.getInstance().find(mtype);
			// The group shown is taken from the type itself rather than from a request parameter.
			ctx.add("metadatagroup",
					MetaDataTypeFactory.getInstance().findGroup(mdt.getGroup()));
			ctx.add("mdtype", mdt);
			listToRequest(ctx, getOrgid(ctx), mtype, 0, mdt.getLevel());
		} else {
			ctx.add("hasmtype", 0);
		}
		return "metadatasel";
	}

	/**
	 * 获取某个指定.
	 * 
	 * @param mtype
	 */
	protected abstract String toXML(T mtype, int level);

	/**
	 * 获取全部分类
	 */
	protected abstract String toXML(String orgid, String mtype);

	@OMSView
	public String readall(VeripRequestContext ctx) {
		try {
			ctx.checkLogin();
			String mtype = ctx.vg("mtype");
			// The result is the whole tree of the given type for the current org, produced by the
			// subclass's toXML(orgid, mtype).
			ctx.setx(200, toXML(getOrgid(ctx), mtype));
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

}
