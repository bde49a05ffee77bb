package zt.verip.web.core.parser;

/**
 * The Class ParserOrder.
 */
final class ParserOrder {
	
	/** The Constant ACTION. */
	public static final int ACTION = -500;
	
	/** The Constant MODULE. */
	public static final int MODULE = -600;
	
	/** The Constant TEMPLATE. */
	public static final int TEMPLATE = -400;
	
	/** The Constant PUBLICSETTER. */
	public static final int PUBLICSETTER = -300;

	/** The Constant ROLE. */
	public static final int ROLE = -350;

	/** The Constant WEBPART. */
	public static final int WEBPART = -200;
	
	/** The Constant SITEMENU. */
	public static final int SITEMENU = -250;
	
	/** The Constant MENU. */
	public static final int MENU = -240;
	
}
