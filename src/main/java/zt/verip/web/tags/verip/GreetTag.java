package zt.verip.web.tags.verip;

import java.util.Map;

import javax.servlet.jsp.PageContext;

import zt.verip.web.core.annotation.Tag;
import zt.verip.web.tags.TagTag;

/**
 * The example @Tag of the tag library (used by the example page through &lt;v:tag name="greet"&gt;):
 * writes "Hello, NAME" around the body, NAME from the parameter "who".
 */
@Tag(name = "greet")
public class GreetTag implements ITag {
	public String getName() {
		return "greet";
	}

	public boolean isWritePrevious() {
		return true;
	}

	public int doStartTag(PageContext pageContext, Map<String, Object> params, TagTag tag) {
		// EVAL_BODY_BUFFERED has the body collected rather than written straight out.
		return EVAL_BODY_BUFFERED;
	}

	public int doAfterTag(PageContext pageContext, Map<String, Object> params, TagTag tag) {
		return SKIP_BODY;
	}

	public int doEndTag(PageContext pageContext, Map<String, Object> params, TagTag tag) {
		try {
			// "world" is passed as the fallback for a missing "who".
			pageContext.getOut().print("Hello, " + tag.getString("who", "world"));
		} catch (java.io.IOException e) {
		}
		return EVAL_PAGE;
	}
}
