/*
 * Shows the tag body only when a comparison between a left and a right operand holds. doStartTag
 * calls allow, which first runs format to resolve both operands. Each operand is either a literal
 * after a leading # or @, or an attribute that getValue and getBean look up in the named scope.
 * allow then branches on type and method to produce the decision. A true result lets the body
 * through, while false or any exception skips it. Attributes go back to page scope, "=" and
 * numeric type in doStartTag's finally block, and again in doAfterBody after the body is copied to
 * the enclosing writer.
 */
package zt.verip.web.tags;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import zt.verip.commons.ZT;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.util.DateTimeUtil;
import zt.verip.web.core.Sys;

public class CompareTag extends BodyTagSupport {
	
	
	
	private static final long serialVersionUID = -3170938822070070715L;
	private String left = null;
	private String right = null;
	private String method = "=";     // = == > < >= <= != <>
	private String leftScope = "page";
	private String rightScope = "page";
	/**
	 * Besides the listed types, allow also handles dbet, bet, notlogin, norole and notuser; an
	 * unrecognised type leaves the result false.
	 */
	private String type = "n";    // n:数字(number) s:字符串(string) d:日期(date) b:位(bit)  i:整数(integer) 
	                         // in:集合(逗号分隔)    notin： 不在集合（逗号分隔) end: 右边为左边的后缀   start：右边为左边的前缀  has:包含
	                         // eq: 忽略大小写相等  login:判断用户是否登录（左边的值无意义）  role:判断当前用户是否属于左边的角色 
	                         // user:判断用户是否在列表中（左边逗号分隔）   
 
	private Object leftValue = null;
	/**
	 * Holds the resolved right operand, which format sets; like the left one, a null value is
	 * compared as the empty string.
	 */
	private Object rightValue = null;
	
	public int doEndTag() throws JspException
	{
		
		return super.doEndTag();
	}
	/**
	 * Errors thrown while resolving operands are swallowed, so the comparison still runs with
	 * whatever leftValue and rightValue hold.
	 */
	private boolean allow()
	{
		boolean b = false;
		try
		{
			format();
		}catch(Exception e){}
		try
		{
			String lv = (leftValue == null ? "" : leftValue.toString());
			String rv = (rightValue == null ? "" : rightValue.toString());
			// Only the end, start, has, eq, login and role branches read this flag; the numeric,
			// integer and date branches test the operator directly.
			boolean not = ("!=".equals(method) || "<>".equals(method));
			// For type s, only =, == and != are matched here, so "<>" with type s reaches no
			// branch and the result stays false.
			if(("=".equals(this.method) || "==".equals(this.method) || "!=".equals(this.method)) && "s".equals(this.type))
			{
				if("=".equals(this.method)  || "==".equals(this.method))
				{
					b = lv.equals(rv);
				}
				else
				{
					b = !lv.equals(rv);
				}
				
			}
			else if("n".equals(this.type))
			{
				double lvd = ZT.parseDouble(lv);
				double rvd = ZT.parseDouble(rv);
				if("=".equals(this.method) || "==".equals(this.method))
				{
					// Values within 1e-9 count as equal, so left 0.3000000000004 and right 0.3
					// differ by 4e-13 and = is true; the != branch below compares exactly.
					b = (Math.abs(lvd-rvd) < 0.000000001d);
				}
				else if(">".equals(this.method))
				{
					b = (lvd > rvd);
				}
				else if("<".equals(this.method))
				{
					b = (lvd < rvd);
				}
				else if(">=".equals(this.method))
				{
					b = (lvd >= rvd);
				}
				else if("<=".equals(this.method))
				{
					b = (lvd <= rvd);
				}
				else if("!=".equals(this.method) || "<>".equals(this.method) )
				{
					b = (lvd != rvd);
				}
			}
			else if("i".equals(this.type))
			{
				long lvd = ZT.parseLong(lv);
				long rvd = ZT.parseLong(rv);
				if("=".equals(this.method) || "==".equals(this.method))
				{
					b = (lvd == rvd);
				}
				else if(">".equals(this.method))
				{
					b = (lvd > rvd);
				}
				else if("<".equals(this.method))
				{
					b = (lvd < rvd);
				}
				else if(">=".equals(this.method))
				{
					b = (lvd >= rvd);
				}
				else if("<=".equals(this.method))
				{
					b = (lvd <= rvd);
				}
				else if("!=".equals(this.method) || "<>".equals(this.method) )
				{
					b = (lvd != rvd);
				}
			}
			else if("b".equals(this.type))
			{
				
				long lvd = ZT.parseLong(lv);
				long rvd = ZT.parseLong(rv);

				// Right is a bit position in left: with left 5 (binary 101) and right 2, 5>>2 is 1
				// and &1 gives 1, so = is true, while right 1 gives 2&1 = 0. Any operator other
				// than = or == tests for a clear bit.
				lvd = lvd >> (int)rvd;
				lvd = ( lvd & 1L);
				if("=".equals(this.method) || "==".equals(this.method))
				{
					b = (lvd == 1L);
				}
				else
				{
					b = (lvd != 1L);
				}
			}
			else if("d".equals(this.type))
			{
				Date l = null,r = null;
				// An empty or unparseable date makes every date comparison false, including !=.
				if(leftValue == null || "".equals(leftValue.toString())) return false;
				if(rightValue == null || "".equals(rightValue.toString())) return false;
				l = this.getDate(leftValue);
				r = this.getDate(rightValue);
				if(l == null || r == null) return false;
				
				if("=".equals(this.method) || "==".equals(this.method))
				{
					b = (l.getTime() == r.getTime());
				}
				else if(">".equals(this.method))
				{
					b = (l.getTime() > r.getTime());
				}
				else if("<".equals(this.method))
				{
					b = (l.getTime() < r.getTime());
				}
				else if(">=".equals(this.method))
				{
					b = (l.getTime() >= r.getTime());
				}
				else if("<=".equals(this.method))
				{
					b = (l.getTime() <= r.getTime());
				}
				else if("!=".equals(this.method) || "<>".equals(this.method) )
				{
					b = (l.getTime() != r.getTime());
				}
			}
			else if("in".equals(this.type))
			{
				// Left must equal one comma-separated item exactly, and spaces are kept, so "b" is
				// not in "a, b". An empty right splits to one empty item, so an empty left is in
				// it.
				String[] rvs = rv.split(",");
				for(String s : rvs)
				{
					if(lv.equals(s))
					{
						return true;
					}
				}
				return false;
			}
			else if("dbet".equals(this.type))       // 判断是否在两个数字之间：格式为：num1,num2  如果 num1<=leftvalue<=num2 则返回true
			{
				// With fewer than two comma-separated bounds this branch falls through and the
				// result stays false; the same holds for bet.
				String[] rvs = rv.split(",");
				if(rvs.length >= 2)
				{
					double v1 = ZT.parseDouble(rvs[0]);
					double v2 = ZT.parseDouble(rvs[1]);
					double l = ZT.parseDouble(lv);
					return (l >= v1 && l <= v2);
				}
				
			}
			else if("bet".equals(this.type))        // 判断是否在两个整数之间：格式为：num1,num2  如果 num1<=leftvalue<=num2 则返回true
			{
				String[] rvs = rv.split(",");
				if(rvs.length >= 2)
				{
					long v1 = ZT.parseLong(rvs[0]);
					long v2 = ZT.parseLong(rvs[1]);
					long l = ZT.parseLong(lv);
					return (l >= v1 && l <= v2);
				}
				
			}
			else if("notin".equals(this.type))      // 不在集合 
			{
				String[] rvs = rv.split(",");
				for(String s : rvs)
				{
					if(lv.equals(s))
					{
						return false;
					}
				}
				return true;
			}
			else if("end".equals(this.type))
			{
				// For end, start and has, an empty right matches any left, because every string
				// ends with, starts with and contains the empty string.
				return (not ? (!lv.endsWith(rv)) : lv.endsWith(rv));
			}
			else if("start".equals(this.type))
			{
				return (not ? (!lv.startsWith(rv)) : lv.startsWith(rv));
			}
			else if("has".equals(this.type))
			{
				return (not ? (lv.indexOf(rv) < 0) : lv.indexOf(rv) >= 0);
			}
			else if("eq".equals(this.type))
			{
				return (not ? (!lv.equalsIgnoreCase(rv)) : lv.equalsIgnoreCase(rv));
			}
			else if("login".equals(this.type))
			{
				// login ignores both operands; role hands the left value to Sys.hasRole.
				return (not ? (!Sys.isLogin((HttpServletRequest)pageContext.getRequest()))
						: Sys.isLogin((HttpServletRequest)pageContext.getRequest()));
			}
			else if("role".equals(this.type))
			{
				return (not ? (!Sys.hasRole((HttpServletRequest)pageContext.getRequest(), lv))
						: Sys.hasRole((HttpServletRequest)pageContext.getRequest(), lv));
			}
			else if("user".equals(this.type))
			{
				// Left is a comma-separated list of user ids, each compared exactly with the id
				// from Sys.getLoginUID.
				String u = Sys.getLoginUID((HttpServletRequest)pageContext.getRequest());
				String[] lvs = lv.split(",");
				for(String s : lvs)
				{
					if(u.equals(s)) return true;
				}
				return false;
			}else if("notlogin".equals(this.type))
			{
				// notlogin, norole and notuser are negated forms that ignore method.
				return (!Sys.isLogin((HttpServletRequest)pageContext.getRequest()));
			}
			else if("norole".equals(this.type))
			{
				return (!Sys.hasRole((HttpServletRequest)pageContext.getRequest(), lv));
			}
			else if("notuser".equals(this.type))
			{
				String u = Sys.getLoginUID((HttpServletRequest)pageContext.getRequest());
				String[] lvs = lv.split(",");
				for(String s : lvs)
				{
					if(u.equals(s)) return false;
				}
				return true;
			}
		}catch(Exception e){b = false;}
		return b;
	}
	
	/**
	 * Date and Calendar pass through. curdate, nextdate and predate (any case) give now, now plus
	 * one day and now minus one day. nextndateN and prendateN shift now by N days, so prendate3 is
	 * three days ago. Other text goes to DateTimeUtil.string2Date, and null is returned if that
	 * throws.
	 */
	private Date getDate(Object vv)
	{
		if(vv == null) return null;
		if(vv instanceof Date) return (Date)vv;
		if(vv instanceof Calendar) return ((Calendar)vv).getTime();
		String v = vv + "";    // 支持一些通用方式
		if("curdate".equalsIgnoreCase(v))
		{
			return new Date();
		}
		else if("nextdate".equalsIgnoreCase(v))
		{
			Date d = new Date(System.currentTimeMillis() + 1 * 24 * 60 * 60 * 1000);
			return d;
		}
		else if("predate".equalsIgnoreCase(v))
		{
			Date d = new Date(System.currentTimeMillis() - 1 * 24 * 60 * 60 * 1000);
			return d;
		}
		else if(v.startsWith("nextndate"))
		{
			// A non-numeric N makes Long.parseLong throw, and allow turns that into false.
			Date d = new Date(System.currentTimeMillis() + (long)Long.parseLong(v.substring(9)) * 24 * 60 * 60 * 1000);
			return d;
		}
		else if(v.startsWith("prendate"))
		{
			Date d = new Date(System.currentTimeMillis() - (long)Long.parseLong(v.substring(8)) * 24 * 60 * 60 * 1000);
			return d;
		}
		try
		{
			return DateTimeUtil.string2Date(v);
		}catch(Exception e){}
		return null;
	}
	/**
	 * Null attributes become "" first so the prefix checks cannot fail. A lone "#" or "@" yields a
	 * null operand. String results, literal or looked up, are then passed through
	 * PageFormat.format with the page context.
	 */
	private void format() throws Exception
	{
		if(left == null) left = "";
		if(right == null) right = "";
		if(left.startsWith("#") || left.startsWith("@"))
		{
			leftValue = (left.length() > 1 ? left.substring(1) : null);
		}
		else
		{
		    leftValue = getValue(left, leftScope);
		}
        if(right.startsWith("#") || right.startsWith("@"))
		{
        	rightValue = (right.length() > 1 ? right.substring(1) : null);
		}
		else
		{
		    rightValue = getValue(right, rightScope);
		}
        if(leftValue != null && leftValue instanceof String)
        {
            leftValue = PageFormat.format(pageContext, leftValue.toString());
        }
        if(rightValue != null && rightValue instanceof String)
        {
            rightValue = PageFormat.format(pageContext, rightValue.toString());
        }
	}
	/**
	 * Replaces each {$bean.name.prop$} with that attribute's property, or {$bean.name$} with the
	 * attribute itself; a missing value becomes an empty string. Each placeholder is replaced in turn
	 * and the scan goes on after the inserted value.
	 */
	String format(String v)
	{
		if(v == null) return null;
		String ret = v;
		int i = -1,j = -1;
		String st = "{$bean.",ed = "$}";
		i = ret.indexOf(st);
		while(i >= 0)
		{
			j = ret.indexOf(ed,i);
			// If no closing $} follows the opening marker, the rest of the text is left unchanged.
			if(j <= 0) break;
			
			String bw = ret.substring(i + st.length(),j);
			// Splits at the first dot only, so {$bean.user.dept.name$} reads attribute user and
			// passes dept.name to BeanHelper.getLinkProperty.
			String[] sp = bw.split("\\.",2);
			String vv = "";
			if(sp != null && sp.length == 2 && sp[0] != null && sp[1] != null)
			{
				Object o = pageContext.findAttribute(sp[0]);
				if(o == null) vv = "";
			    else
			    {
			    	try
				    {
			    	    vv = BeanHelper.getLinkProperty(o,sp[1]).toString();
				    }
			    	catch(Exception e){vv = "";}
			    }
			}
			else
			{
				Object o = pageContext.findAttribute(bw);
				if(o != null) vv = "" + o;
			}
			// For example, "id={$bean.u$}" with attribute u holding 7 becomes "id=7".
			ret = ret.substring(0,i) + vv + ret.substring(j + ed.length());
			
			i = ret.indexOf(st,i + vv.length());
		}
		return ret;
	}
	
	/**
	 * Formats the name, then splits at the first dot: "order.customer.name" fetches bean order
	 * from the scope and gives "customer.name" to BeanHelper.getExtObject. A name without a dot
	 * returns the bean itself, and any failure yields null.
	 */
	private Object getValue(String pro,String scope) throws Exception
	{
       
        Object o = null;
        try
        {
        	pro = PageFormat.format(pageContext, pro);
        	String[] bp = pro.split("\\.",2);
            if(bp != null && bp.length == 2)
            {
            	o = BeanHelper.getExtObject(bp[1],getBean(scope,bp[0]) );
            }
            else
            {
            	o = getBean(scope,pro);
            }
        }catch(Exception ex){}
        return o;
	}
	
	/**
	 * request and session (any case) read only that scope; any other value, including the default
	 * page, uses findAttribute, which searches page, request, session and application in turn.
	 */
	private Object getBean(String scope,String bean)
	{
		Object o = null;
		if("request".equalsIgnoreCase(scope))
		{
			o = pageContext.getRequest().getAttribute(bean);
		}
		else if("session".equalsIgnoreCase(scope))
		{
			o = pageContext.getSession().getAttribute(bean);
		}
		else
		{
			o = pageContext.findAttribute(bean);
		}
		
		return o;
	}
	/**
	 * Copying the buffered body to the enclosing writer and returning SKIP_BODY makes the body run
	 * once; write errors are ignored.
	 */
	public int doAfterBody() throws JspException
	{
       	try
    	{
       		this.bodyContent.writeOut(this.getPreviousOut());
    	}catch(Exception e){}
    	finally
    	{
    		
    		this.leftScope = "page";
    		this.rightScope = "page";
    		this.method = "=";
    		this.type = "n";
    		this.left = "";
    		this.right = "";
    	}
		return SKIP_BODY;
    }
	public String getLeft() {
		return left;
	}

	public void setLeft(String left) {
		this.left = left;
	}

	public String getLeftScope() {
		return leftScope;
	}

	public void setLeftScope(String leftScope) {
		this.leftScope = leftScope;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public String getRightScope() {
		return rightScope;
	}

	public void setRightScope(String rightScope) {
		this.rightScope = rightScope;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	/**
	 * BodyTagSupport.doStartTag returns EVAL_BODY_BUFFERED, so a true comparison buffers the body
	 * for doAfterBody to write out.
	 */
	@Override
	public int doStartTag() throws JspException
	{
		try
		{
		    return (allow() ? super.doStartTag() : SKIP_BODY);
		}catch(Exception e){return SKIP_BODY;}
		finally
		{
			this.leftScope = "page";
    		this.rightScope = "page";
    		this.method = "=";
    		this.type = "n";
    		this.left = null;
    		this.right = null;
		}
	}
}
