/*
 * Renders the tag body once for each node of a tree built from a page, request or session value,
 * so that each parent's output can include the output already rendered for its children.
 * doStartTag walks the data depth-first, builds Node objects and queues each node after all of its
 * descendants, so the queue holds the tree in post-order. processNextT takes one node and
 * publishes it, its layer, its indents and its children's joined output as request attributes.
 * doAfterBody stores a child's rendered body in its Node and counts it on the parent, or writes a
 * top-level node to the enclosing writer.
 */
package zt.verip.web.tags;

import java.lang.reflect.Array;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.IterationTag;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.core.DataList;
import zt.verip.commons.tree.TreeNode;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.jsp.RequestUtil;

/**
 * 树形结构循环方式
 * 
 * 如果节点实现了zt.verip.commons.tree.TreeNode接口，child是没有用的，子节点取自getChildren()；支持层级缩进(layerprefix)
 *  1.包含子节点的内容 bean___childs<br>
 *  2.节点所处的层级 bean___layer<br>
 *  3.层级缩进 bean___layerintend<br>
 * @see WebTreeChildTag
 */
public class WebTreeTag extends BodyTagSupport implements CanSetParameter{
	private static final long serialVersionUID = -6667264597719319371L;
	
	/**
	 * Request attribute name for the current item, and the prefix of the ___node, ___layer,
	 * ___layerintend and ___childs attributes.
	 */
	private String bean="_list";
	
	private String var=null;
	/**
	 * "page" and any value that get does not match fall through to findAttribute.
	 */
	private String scope="page";
	private WebTreeChildTag childtag;
	
	/**
	 * Expression, formatted again for each item, whose value lists the children of an item that is
	 * not a TreeNode.
	 */
	private String child=null;
	
			
			private int maxlayer=0;
	 /**
	  * Runs after each body evaluation, with the node that processNextT set under bean___node
	  * still in the request.
	  */
	 @Override
    public int doAfterBody() throws JspException {
    	try{
    		Node curnode=(Node)pageContext.getRequest().getAttribute(bean+"___node");
    		if(curnode.parent!=null){
    			String s=bodyContent.getString();
    			out.append(s);
    			// The parent's pc counts its rendered children; once it equals cc, processNextT
    			// joins their data into bean___childs.
    			curnode.data=s;
    			curnode.parent.pc++;
    		}else{
    			//顶层节点,输出
    			bodyContent.writeOut(this.getPreviousOut());
    			// With the node attribute gone, the next processNextT sees no previous node and
    			// empties out.
    			pageContext.getRequest().removeAttribute(bean+"___node");
    		}
    	}catch(Exception e){
    		return Tag.SKIP_BODY;
    	}
    	// Without this, the next iteration's body would also contain this one.
    	bodyContent.clearBody();
    	if(!qos.isEmpty()){
    		try {
    			processNextT();
    		 return IterationTag.EVAL_BODY_AGAIN;
   	     }catch(Exception ex){
   	    	 return Tag.SKIP_BODY;
   	     }
    	}else return Tag.SKIP_BODY;
       
    }
	/**
	 * Resets the per-use fields and empties the queue so a pooled instance does not carry them
	 * into its next use.
	 */
	@Override
	public int doEndTag() throws JspException {
		int retValue=Tag.SKIP_BODY;
		try{
			var=null;
			 bean="_list";
		 child=null;
		 out= null;
		prenode=null;
		 nodeitems=null;
		 layerprefix="";
			qos.clear();
		}catch(Exception ex){
			
		}
        return retValue;
	}
	
	/**
	 * For example, scope "req" reads through RequestUtil, while "page" uses findAttribute, which
	 * searches page, request, session and then application.
	 */
	private Object get(String name) {

        Object o = null;

        if ("request".equalsIgnoreCase(this.scope)) {
            o = pageContext.getRequest().getAttribute(name);
        } else if ("req".equalsIgnoreCase(this.scope)) {
            o = RequestUtil.read(name, pageContext.getRequest());
        } else if ("session".equalsIgnoreCase(this.scope)) {
            o = pageContext.getSession().getAttribute(name);
        } else {
            o = pageContext.findAttribute(name);
        }
        return o;
    }
	
	/**
	 * "3" and "0" give true; "-1" and "a" give false.
	 */
	protected boolean isIndex(String v){
		try{
			int i=Integer.parseInt(v);
			if(i<0)return false;
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Splits at the first dot only: "order.items" looks up "order" in scope and then resolves
	 * "items" on it through BeanHelper, while "order" alone is looked up directly.
	 */
	private Object getList(String link){
		Object o=null;
		String[] vp=link.split("\\.",2);
		if(vp!=null&&vp.length==2){
				o=get(vp[0]);
				o=BeanHelper.getExtObject(vp[1], VeripRequestContext.getContext(pageContext),o);
		}else if(vp!=null&&vp.length==1){
			o=get(link);
		}
		return o;
	}
	
	public static class Node{
		public Node parent=null;
		public Object obj=null;
		public int layer=0;
		/**
		 * cc is the number of children; pc is how many of them doAfterBody has rendered so far.
		 */
		public int cc=0;
		public int pc=0;
		/**
		 * next is 1 when a later sibling exists and prev is 1 when an earlier one does; otherwise
		 * each is 0.
		 */
		public int next=0;
		public int prev=0;
		
		/**
		 * 1-based position among siblings.
		 */
		public int pos=0;
		
		/**
		 * The rendered body of this node, read by its parent and then set to null.
		 */
		String data="";
		List<Node> childs=new ArrayList<Node>();
		
		public Node(){
			
		}
		public Node(Object o){
			this.obj=o;
		}
		public Node(Node p,Object o){
			this.parent=p;
			this.obj=o;
		}
		@Override
		public String toString(){
			return obj+"[layer:"+layer+",cc:"+cc+",pc:"+pc+",next:"+next+",prev:"+prev+"]";
		}
		public int getP(){
			return this.parent==null?0:1;
		}
		
		public Object getObj() {
			return obj;
		}
		public void setObj(Object obj) {
			this.obj = obj;
		}
		public int getLayer() {
			return layer;
		}
		public void setLayer(int layer) {
			this.layer = layer;
		}
		/**
		 * Repeats prefix once per layer: layer 2 with "--" gives "----", and a top-level node, at
		 * layer 0, gives "".
		 */
		public String getLayerIntend(String prefix){
			if(prefix==null||"".equals(prefix))return "";
			String s="";
			for(int i=0;i<this.layer;i++){
				s+=prefix;
			}
			return s;
		}
		public int getCc() {
			return cc;
		}
		public void setCc(int cc) {
			this.cc = cc;
		}
		public int getPc() {
			return pc;
		}
		public void setPc(int pc) {
			this.pc = pc;
		}
		
		public Node getParent() {
			return parent;
		}
		public void setParent(Node parent) {
			this.parent = parent;
		}
		public int getNext() {
			return next;
		}
		public void setNext(int next) {
			this.next = next;
		}
		public int getPrev() {
			return prev;
		}
		public void setPrev(int prev) {
			this.prev = prev;
		}
		public String getData() {
			return data;
		}
		public int getPos() {
			return pos;
		}
		public void setPos(int pos) {
			this.pos = pos;
		}
		
		/**
		 * Joins the positions from the top down: pos 3 under pos 2 under pos 1 gives "1.2.3".
		 */
		public String getOrderList(){
			String s=""+this.pos;
			try{
				Node p=parent;
				while(p!=null){
					s=p.pos+"."+s;
					p=p.parent;
				};
			}catch(Throwable tx){
				
			}
			return s;
		}
	}
	
	private Queue<Node> qos=new ArrayDeque<Node>();

	private String layerprefix="";
	
	/**
	 * Builds the queue entries for the children of a non-TreeNode item p, which hangs under np at
	 * depth ly.
	 */
	void initQ(Object p,Node np,int ly){
		try{
			// Publishes p under bean so that the child expression can refer to the current item.
			pageContext.getRequest().setAttribute(bean,p);
			String cv=PageFormat.format(pageContext, child);//可以为表达式,${expr}
			cv=PageFormat.format(pageContext, cv);//[$name]|[!name]
			
			Object lo=null;
			try{
				lo=getList(cv);
			}catch(Throwable tx){}
			// If nothing is found in scope, child is read as a property of p itself.
			if(lo==null){
				lo=BeanHelper.getExtObject(cv, p);
			}
			if(lo==null)return ;
			
			Iterator<?> items=this.getitr(lo);
			int c=0;
			if(items!=null){
				//当前层循环list  
				if(ly>maxlayer)maxlayer=ly;
				while(items.hasNext()){
					Object o=items.next();
					Node n=new Node(np,o);
					n.layer=ly;
					// For three siblings: the first gets prev 0 and next 1, the middle gets 1 and
					// 1, and the last gets 1 and 0, with pos 1 to 3.
					n.prev=c==0?0:1;
					n.next=items.hasNext()?1:0;
					n.pos=c+1;
					if(o instanceof TreeNode){
						// The recursion runs before qos.add, so descendants enter the queue ahead
						// of their parent.
						initQT((TreeNode)o,n,ly+1);
					}else{
						initQ(o,n,ly+1);
					}
					
					qos.add(n);
					
					
					if(np!=null)np.childs.add(n);
					c++;
				}
				if(np!=null)np.cc=c;
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same as initQ, but the children come from getChildren() and each child must itself be a
	 * TreeNode.
	 */
	void initQT(TreeNode p,Node np,int ly){
		try{
			pageContext.getRequest().setAttribute(bean,p);
			
			
			Iterator<?> items=((TreeNode)p).getChildren().iterator();
			int c=0;
			if(items!=null){
				//当前层循环list  
				if(ly>maxlayer)maxlayer=ly;
				while(items.hasNext()){
					TreeNode o=(TreeNode)items.next();
					Node n=new Node(np,o);
					n.layer=ly;
					n.prev=c==0?0:1;
					n.next=items.hasNext()?1:0;
					n.pos=c+1;
					initQT(o,n,ly+1);
					qos.add(n);
					
					if(np!=null)np.childs.add(n);
					c++;
				}
				if(np!=null)np.cc=c;
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Collects child bodies during a pass; processNextT empties it at the start of a new top-level
	 * pass and whenever a node's children are complete.
	 */
	private StringBuffer out=null;
	@Override
	public int doStartTag() throws JspException {
		Object list=null;
		if(var==null||"".equals(var))return Tag.SKIP_BODY;
		var=PageFormat.format(pageContext, var);
		var=PageFormat.format(pageContext, var);
		out=new StringBuffer();
		list=getList(var);
		Node root=null;
		try{
			int c=0;
			// A single TreeNode becomes one top-level node with its subtree under it; in both
			// branches top-level nodes keep layer 0.
			if(list instanceof TreeNode){
				Node n=new Node(root,list);
				n.pos=c+1;
				c++;
				initQT((TreeNode)list,n,1);
				qos.add(n);
			}else{
				Iterator<?> items=getitr(list);
				if(items!=null){
					while(items.hasNext()){
						Object o=items.next();
						Node n=new Node(root,o);
						n.prev=c==0?0:1;
						n.next=items.hasNext()?1:0;
						n.pos=c+1;
						c++;
						if(o instanceof TreeNode){
							initQT((TreeNode)o,n,1);
						}else{
						initQ(o,n,1);
						}
						qos.add(n);
					}
				}
			}

		}catch(Exception ex){
			
		}
		if(!qos.isEmpty()){
	    	try {
	         processNextT();
	         // This is 2, the same value as BodyTag.EVAL_BODY_BUFFERED, so the container buffers
	         // the body into bodyContent for doAfterBody.
	         return IterationTag.EVAL_BODY_AGAIN;
	     }catch(Exception ex){
	    	 return Tag.SKIP_BODY;
	     }
		}else return Tag.SKIP_BODY;
		
	}
	
	Node prenode=null;
	Iterator<Node> nodeitems=null;
	private void processNextT(){
		// This local shadows the prenode field and holds the node from the previous iteration.
		Node prenode=(Node)pageContext.getRequest().getAttribute(bean+"___node");
		
		Node curnode=qos.poll();
		String childs="";
			
		//注意处理顺序，这时串叉子孙存放到data中了
		if(prenode==null&&out.length()>0)out.delete(0, out.length());//第一次且无节点
		// For a leaf, pc and cc are both 0, so childs is empty; for a parent, post-order makes all
		// children rendered by now.
		if(curnode.pc==curnode.cc){
			//已经循环所有子节点，执行body中的输出
			StringBuffer s=new StringBuffer();
			for(Node n:curnode.childs){
				s.append(n.data);
				n.data=null;//释放内存
			}
			childs=s.toString();
			//清除多余节点
			if(out.length()>0)out.delete(0, out.length());
		}
		pageContext.getRequest().setAttribute(getChildKey(), childs);
		pageContext.getRequest().setAttribute(bean+"___node",curnode);
		pageContext.getRequest().setAttribute(bean+"___layer",curnode.layer);
		// The first indent uses the prefix set through addParam; the second uses four non-breaking
		// spaces per layer.
		pageContext.getRequest().setAttribute(bean+"___layerintend",curnode.getLayerIntend(layerprefix));
		pageContext.getRequest().setAttribute(bean+"___layerintend_blank",curnode.getLayerIntend("&nbsp;&nbsp;&nbsp;&nbsp;"));
		
		pageContext.getRequest().setAttribute(bean,curnode.obj);
		
	}
	
	/**
	 * Returns null for null or unsupported types; arrays of any component type are walked through
	 * reflection.
	 */
	private Iterator<?> getitr(Object list){
		Iterator<?> item=null;
		if(list==null)return null;
		item=null;
        if (list instanceof DataList) {
            item = ((DataList) list).iterator();
        } else if (list instanceof ArrayList) {
            item = ((ArrayList) list).iterator();
        } else if (list instanceof List) {
            item = ((List) list).iterator();
        } else if (list instanceof Collection) {
            item = ((Collection) list).iterator();
        } else if (list instanceof Iterator) {
            item = (Iterator) list;
        } else if (list.getClass().isArray()) {
            final Object olist = list;
            item = new Iterator<Object>() {
                int index = 0;
                int len = Array.getLength(olist);

                @Override
                public boolean hasNext() {
                    return index < len && index >= 0;
                }

                @Override
                public Object next() {
                    int cur = index;
                    index++;
                    return Array.get(olist, cur);
                }

				@Override
				public void remove() {
					
				}
            };
        }
        return item;
	}
	
	public String getBean() {
		return bean;
	}
	public void setBean(String bean) {
		this.bean = bean;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public String getVar() {
		return var;
	}
	public void setVar(String var) {
		this.var = var;
	}
	public String getChild() {
		return child;
	}
	public void setChild(String child) {
		this.child = child;
	}
	public WebTreeChildTag getChildtag() {
		return childtag;
	}
	public void setChildtag(WebTreeChildTag childtag) {
		this.childtag = childtag;
	}

	public String getChildKey(){
		return bean+"___childs";
	}
	
	/**
	 * Only the key "layerprefix" is handled, case-insensitively, and null clears it to ""; other
	 * keys are ignored.
	 */
	@Override
	public void addParam(String key,Object value) {
		if ("layerprefix".equalsIgnoreCase(key)) {
				if(value!=null){
					layerprefix=value.toString();
				}else layerprefix="";
		}
	}
	public String getLayerprefix() {
		return layerprefix;
	}
	public void setLayerprefix(String layerprefix) {
		this.layerprefix = layerprefix;
	}
	

}
