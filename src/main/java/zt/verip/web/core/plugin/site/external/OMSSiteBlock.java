/*
 * Models a page layout block as a binary tree: a block whose blocktype is not "empty" is split
 * into a first and a second child block, each linked back to its parent. parse builds the whole
 * tree recursively from nested first and second elements, toXMLString writes it back with the same
 * nesting, and getBlockFromMe flattens it into a list. getBlockPath and getExtStyle walk the
 * parent links to give a block its colon-joined path and its inline CSS, which depends on how the
 * parent is split.
 */
package zt.verip.web.core.plugin.site.external;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.SimpleNode;

public class OMSSiteBlock extends SimpleNode{
	private static final long serialVersionUID = -8825739471692412530L;
	private String name;
	private String display;
	private String description;
	private String owner;
	private String blocktype;
	private OMSSiteBlock blockFirst;
	private OMSSiteBlock blockSecond;
	/**
	 * Element name used when writing this block: "block" for a root, "first" or "second" for
	 * children; getExtStyle also uses it to pick a float side.
	 */
	private String tag="block";
	private String sizetype;
	private String width;
	private String height;
	private String style;
	
	public OMSSiteBlock(){}
			
	public OMSSiteBlock(Node n){
		super(n);
		parse();
	}
	
	public OMSSiteBlock(String tag){
		this.tag=tag;
	}
	
	public OMSSiteBlock(String tag,OMSSiteBlock parent){
		this.tag=tag;
		this.parent=parent;
	}
	
	/**
	 * Tag and parent are set before parse runs, so the children parse builds hang under a fully
	 * set up node.
	 */
	public OMSSiteBlock(String tag,Node n,OMSSiteBlock parent){
		super(n);
		this.tag=tag;
		this.parent=parent;
		parse();
	}
	
	private OMSSiteBlock parent=null;
	
	/**
	 * Prepends each ancestor's name, so a block "left" under root "main" gives "main:left"; a null
	 * name appears as the text "null" in the path.
	 */
	public String getBlockPath(){
		String path=this.name;
		OMSSiteBlock p=this.parent;
		while(p!=null){
			path=p.name+":"+path;
			p = p.parent;
		}
		return path;
	}
	
	protected void parse() {
		if(node==null)return;
		this.name=getAttribute("name");
		this.display=getAttribute("display");
		this.owner=getAttribute("owner");
		this.blocktype=getAttribute("blocktype");
		this.sizetype=getAttribute("sizetype");
		this.width=getAttribute("width");
		this.height=getAttribute("height");
		this.style=getAttribute("style");
		this.description=getValue(selectSingleNode("description"));
		// A missing or empty blocktype is normalised to "empty", which marks a leaf with no
		// children.
		if(this.blocktype==null || "".equals(blocktype))
			this.blocktype="empty";
		if(!"empty".equals(this.blocktype)){
			// Each child is parsed with this block as its parent, so the recursion continues down
			// every split until a leaf is reached.
			this.blockFirst=new OMSSiteBlock("first",selectSingleNode("first"),this);
			this.blockSecond=new OMSSiteBlock("second",selectSingleNode("second"),this);
		}
	}
	
	public String toXMLString(String tab){
		StringBuffer sb=new StringBuffer();
		sb.append(tab).append("<").append(tag);
		prop("name",name,sb);
		prop("display",display,sb);
		prop("owner",owner,sb);
		prop("blocktype",blocktype,sb);
		prop("sizetype",sizetype,sb);
		prop("width",width,sb);
		prop("height",height,sb);
		prop("style",style,sb);
		sb.append(">\r\n");
		sb.append(tab).append("\t").append("<description>").append(description!=null?description:"").append("</description>\r\n");
		if(blockFirst!=null)
			sb.append(blockFirst.toXMLString(tab+"\t"));
		if(blockSecond!=null)
			sb.append(blockSecond.toXMLString(tab+"\t"));
		sb.append(tab).append("</"+tag+">\r\n");
		return sb.toString();
	}
	
	/**
	 * Flattens this block and its direct children into a run of sibling elements with no enclosing
	 * root, each value passed through xmlFade and escape; grandchildren are not included.
	 */
	public String toEditXML(){
		String s="";
		s+="<name>"+escape(xmlFade(this.name))+"</name>";
		s+="<display>"+escape(xmlFade(this.display))+"</display>";
		s+="<style>"+escape(xmlFade(this.style))+"</style>";
		s+="<blocksplittype>"+escape(xmlFade(this.blocktype))+"</blocksplittype>";
		if(blockFirst!=null){
			s+="<firstblockdisplay>"+escape(xmlFade(this.blockFirst.getDisplay()))+"</firstblockdisplay>";
			s+="<firstblockwidth>"+escape(xmlFade(this.blockFirst.getWidth()))+"</firstblockwidth>";
			s+="<firstblockheight>"+escape(xmlFade(this.blockFirst.getHeight()))+"</firstblockheight>";
			s+="<firstblockstyle>"+escape(xmlFade(this.blockFirst.style))+"</firstblockstyle>";
			s+="<firstblockname>"+escape(xmlFade(this.blockFirst.name))+"</firstblockname>";
		}
		if(blockSecond!=null){
			s+="<secondblockdisplay>"+escape(xmlFade(this.blockSecond.getDisplay()))+"</secondblockdisplay>";
			s+="<secondblockwidth>"+escape(xmlFade(this.blockSecond.getWidth()))+"</secondblockwidth>";
			s+="<secondblockheight>"+escape(xmlFade(this.blockSecond.getHeight()))+"</secondblockheight>";
			s+="<secondblockstyle>"+escape(xmlFade(this.blockSecond.style))+"</secondblockstyle>";
			s+="<secondblockname>"+escape(xmlFade(this.blockSecond.name))+"</secondblockname>";
		}
		s+="<description>"+escape(xmlFade(this.description))+"</description>";
		return s;
	}
	
	/**
	 * Example: width "300", height "50%", parent blocktype "1", tag "first" and style null give
	 * "overflow:hidden;width:300px;height:50%;float:left". Sizes without a percent sign get a px
	 * suffix, and the custom style is appended last.
	 */
	public String getExtStyle(){
		String s="overflow:hidden";
		if(width!=null && !"".equals(width)){
			if(width.indexOf("%")<0)
				s+=";width:"+width+"px";
			else
				s+=";width:"+width+"";
		}
		if(height!=null && !"".equals(height)){
			if(height.indexOf('%')<0)
				s+=";height:"+height+"px";
			else
				s+=";height:"+height+"";
		}
		if(this.parent!=null){
			// Parent blocktype "0" stacks the children with clear:both, and "1" places the first
			// child left and the second right; other types add nothing.
			if("0".equals(parent.blocktype))
				s+=";clear:both";
			else if("1".equals(parent.blocktype)){
				if("first".equals(this.tag))
					s+=";float:left";
				else if("second".equals(this.tag))
					s+=";float:right";
			}
		}
		if(this.style!=null){
			s+=";"+style;
		}
		return s;
	}
	
	public Collection<OMSSiteBlock> getBlockFromMe(){
		List<OMSSiteBlock> list=new ArrayList<OMSSiteBlock>();
		addSub(this,list);
		return list;
	}
	
	/**
	 * Pre-order walk: a block is added before its first subtree and then its second, and a null
	 * block or a leaf (null, empty or "empty" blocktype) stops the descent.
	 */
	private void addSub(OMSSiteBlock b,List<OMSSiteBlock> list){
		if(b==null) return;
		list.add(b);
		if(b.getBlocktype()==null || "".equals(b.getBlocktype()) || "empty".equals(b.getBlocktype())){
			return;
		}else{
			addSub(b.getBlockFirst(),list);
			addSub(b.getBlockSecond(),list);
		}
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getBlocktype() {
		return blocktype;
	}
	public void setBlocktype(String blocktype) {
		this.blocktype = blocktype;
	}
	public OMSSiteBlock getBlockFirst() {
		return blockFirst;
	}
	/**
	 * Also sets the child's parent, which getBlockPath and getExtStyle rely on.
	 */
	public void setBlockFirst(OMSSiteBlock blockFirst) {
		this.blockFirst = blockFirst;
		if(blockFirst!=null)
			this.blockFirst.setParent(this);
	}
	public OMSSiteBlock getBlockSecond() {
		return blockSecond;
	}
	public void setBlockSecond(OMSSiteBlock blockSecond) {
		this.blockSecond = blockSecond;
		if(blockSecond!=null)
			this.blockSecond.setParent(this);
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getSizetype() {
		return sizetype;
	}
	public void setSizetype(String sizetype) {
		this.sizetype = sizetype;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public OMSSiteBlock getParent() {
		return parent;
	}
	public void setParent(OMSSiteBlock parent) {
		this.parent = parent;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	
	
}
