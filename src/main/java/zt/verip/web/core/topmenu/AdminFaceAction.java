/*
 * Serves the admin console frame pages and the handlers that edit the two navigation trees held by
 * NavLoader: the admin tree from getAll and the user tree from getUser. Each editing handler reads
 * a path parameter shaped like NavNode.getPath output, such as guide,root:guide,sys:link,users. It
 * skips the first segment, because the walk already starts at the root, and descends by the id
 * after each comma using findGuide. After changing the shared in-memory tree it saves that tree's
 * XML file and sets an XML status code. Any exception becomes 405, except in loadnode.
 */
package zt.verip.web.core.topmenu;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

/***
 * 后台基本框架对应的action。 
*/
@OMSAction(
	key = "omsface" ,
	module = "core" ,
	name = "/omsface" ,
	forwards = { 
		@Forward( name = "index" , type = ForwardType.ADMIN_JSP , uri = "omsface/index.jsp" ) ,
		@Forward( name = "top" , type = ForwardType.ADMIN_JSP , uri = "omsface/top.jsp" ) ,
		@Forward( name = "footer" , type = ForwardType.ADMIN_JSP , uri = "omsface/footer.jsp" ) 
	}
)
public class AdminFaceAction {
	//默认的view对应的方法。 
	@OMSView
	public String index( VeripRequestContext ctx ) {
		ctx.checkRolesForwardInner( "admin,root" );
		return "index" ;
	}
	//顶部面板对应的内容
	@OMSView
	public String top( HttpServletRequest request , VeripRequestContext ctx ) {
		ctx.checkRolesForwardInner( "admin,root" );
		// top.jsp receives both whole trees and the NavNodeConfig list as the live shared objects,
		// not as separate copies.
		request.setAttribute( "all_nav" , NavLoader.getInstance().getAll() );
		request.setAttribute( "user_nav" , NavLoader.getInstance().getUser() );
		request.setAttribute( "nav_configs" , NavConfigFactory.getInstance().getConfigs() );
		return "top";
	}
	//底部面板对应的内容
	@OMSView
	public String footer( VeripRequestContext ctx ) {
		ctx.checkRolesForwardInner( "admin,root" );
		return "footer";
		
	}
	    
	//更新管理员级别菜单中指定路径下的节点信息。 
	@OMSView
	public String updatetoall( HttpServletRequest request , VeripRequestContext ctx ) {
		try {
			ctx.checkRolesForwardInner( "admin,root" );
			String path = Sys.v( request , "path" );
			String[] ps = path.split( ":" );
			// Only the scalar fields of n reach the tree, through copytome; its parent and
			// children are not used.
			NavNode n = Sys.mappingx( request , NavNode.class );
			NavNode nn = NavLoader.getInstance().getAll();
			// Example: guide,root:guide,sys selects root's child with id sys. Each further segment
			// goes one level deeper, and a missing id ends the walk with nn null.
			for( int i = 1 ; i < ps.length ; i++ ) {
				String[] np = ps[ i ].split( "," );
				nn = nn.findGuide( np[ 1 ] );
				if( nn == null ) {
					break;
				}
			}
			// When the path does not resolve, nothing is changed, but the tree is still saved and
			// 200 is still set.
			if( nn != null ) {
				// copytome overwrites id too, so an edit can rename the node; its parent and
				// children stay.
				nn.copytome( n );
			}
			// saveAll rethrows a write failure unchecked, so the catch sets 405 after the
			// in-memory change has already been made.
			NavLoader.getInstance().saveAll();
			Sys.setXML( request , 200 );
			return "xml";
		}
		catch( Exception e ) {
			Sys.setXML( request , 405 );//参数不合法。 
			e.printStackTrace();
		}
		return "xml";
	}
	//更新用户级别菜单中指定路径下的节点信息。 
	@OMSView
	public String updatetouser( HttpServletRequest request , VeripRequestContext ctx ) {
		try {
			ctx.checkRolesForwardInner( "admin,root" );
			String path = Sys.v( request , "path" );
			String[] ps = path.split( ":" );
			NavNode n = Sys.mappingx( request , NavNode.class );
			NavNode nn = NavLoader.getInstance().getUser();
			// Same walk as updatetoall, over the user tree, saved with saveUser.
			for( int i = 1 ; i < ps.length ; i++ ) {
				String[] np = ps[ i ].split( "," );
				nn = nn.findGuide( np[ 1 ] );
				if( nn == null ) {
					break;
				}
			}
			if( nn != null ) {
				nn.copytome( n );
			}
			NavLoader.getInstance().saveUser();
			Sys.setXML( request , 200 );
			return "xml";
		}
		catch( Exception e ) {
			Sys.setXML( request , 405 );//参数不合法。 
			e.printStackTrace();
		}
		return "xml";
	}
	//添加到用户级别的菜单中。 
	@OMSView
	public String addtouser( HttpServletRequest request , VeripRequestContext ctx ) {
		try {
			ctx.checkRolesForwardInner( "admin,root" );
			String path = Sys.v( request , "path" );
			String[] ps = path.split( ":" );
			NavNode n = Sys.mappingx( request , NavNode.class );
			NavNode nn = NavLoader.getInstance().getUser();
			for( int i = 1 ; i < ps.length ; i++ ) {
				String[] np = ps[ i ].split( "," );
				nn = nn.findGuide( np[ 1 ] );
				if( nn == null ) {
					break;
				}
			}
			// Here the path names the parent, and the posted node becomes one of its children.
			if( nn != null ) {
				n.setParent( nn );//设定父亲节点。 
				// A direct child with the same id blocks the add, so posting a node twice keeps
				// one entry; a null id on the posted node makes equals throw, giving 405.
				boolean flag = false;
				for( int i = 0 ; i < nn.getSubnodes().size() ; i++ ) {
					if( n.getId().equals( nn.getSubnodes().get( i ).getId() ) ) {
						flag = true;
					}
				}
				if( !flag ) {
					nn.getSubnodes().add( n );//添加子节点。 
				}
			}
			NavLoader.getInstance().saveUser();
			Sys.setXML( request , 200 );
			return "xml";
		}
		catch( Exception e ) {
			Sys.setXML( request , 405 );//参数不合法。 
			e.printStackTrace();
		}
		return "xml";
	}
	//添加到管理员级别的菜单中。 
	@OMSView
	public String addtoall( HttpServletRequest request , VeripRequestContext ctx ) {
		try {
			ctx.checkRolesForwardInner( "admin,root" );
			String path = Sys.v( request , "path" );
			String[] ps = path.split( ":" );
			NavNode n = Sys.mappingx( request , NavNode.class );
			NavNode nn = NavLoader.getInstance().getAll();
			// Same as addtouser, but on the admin tree and saved with saveAll.
			for( int i = 1 ; i < ps.length ; i++ ) {
				String[] np = ps[ i ].split( "," );
				nn = nn.findGuide( np[ 1 ] );
				if( nn == null ) {
					break;
				}
			}
			if( nn != null ) {
				n.setParent( nn );//设定父亲节点。 
				boolean flag = false;
				for( int i = 0 ; i < nn.getSubnodes().size() ; i++ ) {
					if( n.getId().equals( nn.getSubnodes().get( i ).getId() ) ) {
						flag = true;
					}
				}
				if( !flag ) {
					nn.getSubnodes().add( n );//添加子节点。 
				}
			}
			NavLoader.getInstance().saveAll();
			Sys.setXML( request , 200 );
			return "xml";
		}
		catch( Exception e ) {
			Sys.setXML( request , 405 );//参数不合法。 
			e.printStackTrace();
		}
		return "xml";
	}
	//复制systemnode中的某个节点到用户节点下面去。 
	@OMSView
	public String copyto( HttpServletRequest request , VeripRequestContext ctx ) {
		try {
			ctx.checkRolesForwardInner( "admin,root" );
			String path = Sys.v( request , "path" );
			String[] ps = path.split( ":" );
			NavNode nn = NavLoader.getInstance().getAll();
			NavNode nu = NavLoader.getInstance().getUser();
			// Walks the admin and user trees side by side. Wherever the user tree lacks the node
			// at a level, a copy of the admin node's fields, without its children, is attached
			// under the current user parent. Example: with a user tree holding only root,
			// guide,root:guide,sys:link,users creates sys under root and then users under that
			// sys.
			for( int i = 1 ; i < ps.length ; i++ ) {
				String[] np = ps[ i ].split( "," );
				// p must be taken before nu moves down, because a created copy is attached to it.
				NavNode p = nu;//父亲节点。 
				nn = nn.findGuide( np[ 1 ] );
				nu = nu.findGuide( np[ 1 ] );
				// The walk stops as soon as the admin tree has no node for the segment.
				if( nn == null ) {
					break;
				}
				if( nu == null ) {
					nu = nn.copy();
					nu.setParent( p );
					p.getSubnodes().add( nu );
				}
			}
			NavLoader.getInstance().saveUser();
			Sys.setXML( request , 200 );
			return "xml";
		}
		catch( Exception e ) {
			Sys.setXML( request , 405 );//参数不合法。 
			e.printStackTrace();
		}
		return "xml";
	}
	//加载指定路径下的节点信息出来，用于编辑。
	@OMSView
	public String loadnode( HttpServletRequest request , VeripRequestContext ctx ) {
		try {
			ctx.checkRolesForwardInner( "admin,root" );
			String path = Sys.v( request , "path" );
			String[] ps = path.split( ":" );
			NavNode nn = null;
			// act equal to all reads the admin tree; any other value, or none, reads the user
			// tree.
			if( !"all".equals( Sys.v( request , "act" ) ) ) {
				nn = NavLoader.getInstance().getUser();
			}
			else {
				nn = NavLoader.getInstance().getAll();
			}
			for( int i = 1 ; i < ps.length ; i++ ) {
				String[] np = ps[ i ].split( "," );
				nn = nn.findGuide( np[ 1 ] );
				if( nn == null ) {
					break;
				}
			}
			// 200 wraps the node's edit fields in c, cc and v elements, 400 means the path did not
			// resolve, and 401 means an exception occurred. A path of only the root segment
			// returns the root itself.
			if( nn != null ) {
				request.setAttribute( "xml" , "<c><cc>200</cc><v>" + nn.toEditXML() + "</v></c>" );
				return "xml";
			}
			Sys.setXML( request , 400 );
			return "xml";
		}
		catch( Exception e ) {
			e.printStackTrace();
			Sys.setXML( request , 401 );
		}
		return "xml";
	}
	//从用户级别菜单中删除指定路径下的节点。 
	@OMSView
	public String remove( HttpServletRequest request , VeripRequestContext ctx ) {
		try {
			ctx.checkRolesForwardInner( "admin,root" );
			String path = Sys.v( request , "path" );
			String[] ps = path.split( ":" );
			NavNode nu = NavLoader.getInstance().getUser();
			// Only the last segment is removed, from the node visited just before it; earlier
			// segments only move the walk. A root-only path removes nothing, so the root itself is
			// never removed here.
			for( int i = 1 ; i < ps.length ; i++ ) {
				String[] np = ps[ i ].split( "," );
				NavNode p = nu;//父亲节点。 
				nu = nu.findGuide( np[ 1 ] );
				if( nu != null && i == ps.length - 1 ) {
					p.getSubnodes().remove( nu );
				}
				else if( nu == null ) {
					break;
				}
			}
			NavLoader.getInstance().saveUser();
			Sys.setXML( request , 200 );
			return "xml";
		}
		catch( Exception e ) {
			Sys.setXML( request , 405 );//参数不合法。 
			e.printStackTrace();
		}
		return "xml";
	}
	
	//从管理员级别菜单中删除指定路径下的节点。 
	@OMSView
	public String removefromall( HttpServletRequest request , VeripRequestContext ctx ) {
		try {
			ctx.checkRolesForwardInner( "admin,root" );
			String path = Sys.v( request , "path" );
			String[] ps = path.split( ":" );
			NavNode nu = NavLoader.getInstance().getAll();
			// Same removal walk as remove, applied to the admin tree and saved with saveAll.
			for( int i = 1 ; i < ps.length ; i++ ) {
				String[] np = ps[ i ].split( "," );
				NavNode p = nu;//父亲节点。 
				nu = nu.findGuide( np[ 1 ] );
				if( nu != null && i == ps.length - 1 ) {
					p.getSubnodes().remove( nu );
				}
				else if( nu == null ) {
					break;
				}
			}
			NavLoader.getInstance().saveAll();
			Sys.setXML( request , 200 );
			return "xml";
		}
		catch( Exception e ) {
			Sys.setXML( request , 405 );//参数不合法。 
			e.printStackTrace();
		}
		return "xml";
	}
}
