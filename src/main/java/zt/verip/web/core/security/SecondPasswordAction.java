/*
 * HTTP actions for saving, deleting, checking and clearing second passwords registered under
 * SPASSWORD_CKEY. Save and delete require one of the admin roles, look up the node by spkey and
 * fire a save or delete event whose listeners report a result_code. Validate requires login and
 * fires a read event carrying a clone of the node, then compares against the password the clone
 * holds afterwards and sets a per-key session flag to 1 on success. Invalidate clears that flag.
 */
package zt.verip.web.core.security;

import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(module="core",name="/veripcore",forwards=@Forward(name="secondpasswordcheck",type=ForwardType.PURE_URI,uri="/WEB-INF/views/public/secondpasswordcheck.jsp"),key="1")
public class SecondPasswordAction {

	@OMSView(csrftoken=false)
	public String savesecondpassword(VeripRequestContext ctx){
		// The code records how far the request got. 406 means the role check or parameter reading
		// failed, 404 the node lookup or event setup, and 407 the firing or result read. After
		// firing, the listener's result_code replaces it.
		int code=406;
		try{
		ctx.checkRoles("admin,root,secondpasswordadmin");
		String spkey=ctx.vg("spkey");
		String sppwd=ctx.vg("sppwd");
		String spuid=ctx.vg("userName");
		Event e=new Event(SecondPasswordNode.SPASSWORD_SAVE_EVENT);
		code=404;
		SecondPasswordNode spn=(SecondPasswordNode) OmsContext.getContext().getMultMapObject(SecondPasswordNode.SPASSWORD_CKEY, spkey);
		e.putData("obj", spn);
		e.putData("ctx", ctx);
		e.putData("spkey", spkey);
		e.putData("sppwd", sppwd);
		e.putData("spuid", spuid);
		code=407;
		EventCenter.fire(e);
		code=e.getIntData("result_code");
		ctx.log("Create/UpdateSecondPwd", spuid+"/"+spkey+"/"+code);
		}catch(Throwable tx){}
		return ctx.xmld(code, "");
	}
	@OMSView(csrftoken=false)
	public String deletesecondpassword(VeripRequestContext ctx){
		int code=406;
		try{
			ctx.checkRoles("admin,root,secondpasswordadmin");
			String spkey=ctx.vg("spkey");
			String spuid=ctx.vg("userName");
			Event e=new Event(SecondPasswordNode.SPASSWORD_DELETE_EVENT);
			code=404;
			SecondPasswordNode spn=(SecondPasswordNode) OmsContext.getContext().getMultMapObject(SecondPasswordNode.SPASSWORD_CKEY, spkey);
			e.putData("obj", spn);
			e.putData("ctx", ctx);
			e.putData("spkey", spkey);
			e.putData("spuid", spuid);
			code=407;
			EventCenter.fire(e);
			code=e.getIntData("result_code");
			ctx.log("DeleteSecondPwd", spuid+"/"+spkey+"/"+code);
		}catch(Throwable tx){}
		return ctx.xmld(code, "");
	}
	
	@OMSView(csrf=false,csrftoken=false)
	public String validsecondpassword(VeripRequestContext ctx){
		int code=406;
		try{
			ctx.checkLogin();
			String spkey=ctx.vg("spkey");
			// The flag is reset to 0 before any check, so a failed or aborted validation leaves
			// the key locked even if it was unlocked earlier.
			ctx.setDataGlobal(SecondPasswordNode.SPASSWORD_SESSIONKEY_PREFIX+spkey, 0);
			String sppwd=ctx.vg("sppwd");
			String spuid=ctx.getUID();
			Event e=new Event(SecondPasswordNode.SPASSWORD_READ_EVENT);
			code=404;
			SecondPasswordNode spn=(SecondPasswordNode) OmsContext.getContext().getMultMapObject(SecondPasswordNode.SPASSWORD_CKEY, spkey);
			// Cloning gives the read event a fresh node holding only the annotation's config and
			// codec, so a password a listener sets does not land on the shared registered node. A
			// key with no registered node throws here, and the response is 404.
			spn=spn.clone();
			e.putData("obj", spn);
			e.putData("ctx", ctx);
			e.putData("spkey", spkey);
			e.putData("spuid", spuid);
			code=407;
			EventCenter.fire(e);
			code=e.getIntData("result_code");
			// Only a listener result of 200 leads to the comparison. Any other result gives 408,
			// and a mismatched password gives 410.
			if(code==200){
				// The user id is prefixed to the typed password before encoding; user "bob"
				// entering "1234" is checked as "bob1234".
				if(spn.validPassword(spuid+sppwd)){
					ctx.setDataGlobal(SecondPasswordNode.SPASSWORD_SESSIONKEY_PREFIX+spkey, 1);
					code=200;
				}else{
					code=410;
				}
			}else{
				code=408;
			}
			ctx.log("ValidSecondPwd", spuid+"/"+spkey+"/"+code);
		}catch(Throwable tx){}
		return ctx.xmld(code, "");
	}
	@OMSView(csrf=false,csrftoken=false)
	public String invalidsecondpassword(VeripRequestContext ctx){
		int code=406;
		try{
			ctx.checkLogin();
			String spkey=ctx.vg("spkey");
			// Sets the flag to 0 and then removes it. The code is never changed here, so the reply
			// is 406 whether or not these steps succeed.
			ctx.setDataGlobal(SecondPasswordNode.SPASSWORD_SESSIONKEY_PREFIX+spkey, 0);
			ctx.removes(SecondPasswordNode.SPASSWORD_SESSIONKEY_PREFIX+spkey);
			String spuid=ctx.getUID();
			ctx.log("INValidSecondPwd", spuid+"/"+spkey+"/"+code);
		}catch(Throwable tx){}
		return ctx.xmld(code, "");
	}
}
