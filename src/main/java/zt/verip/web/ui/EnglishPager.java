/*
 * Builds the same page-link strip as the common pager but with fixed English labels and title
 * tooltips, single-quoted attributes, and linkStyle as the class of every link. First and Last
 * links are written even when there are no pages.
 */
package zt.verip.web.ui;

public class EnglishPager  implements Pager{

	private int showPage = 10;
	public int getShowPage() {
		return showPage;
	}

	public void setShowPage(int showPage) {
		this.showPage = showPage;
	}
	public EnglishPager(){
		showPage = 10;
	}
	@Override
	public String getPageHTML(long pagesize, long page, long total,
			String link) {
		String pageString = "";
		try{

			long totalPage=1;
			if(total%pagesize==0){
				totalPage=total/pagesize;
			}else{
				totalPage=total/pagesize+1;
			}

			pageString = "<span><a href='"+link+"1' title='Go to first page' class='"+linkStyle+"'>First</a>";
			if(page>1){
				pageString += " <a href='"+link+""+(page-1)+"' class='"+linkStyle+"' title='Go to page "+(page-1)+" '>Previous</a> ";
			}		
			long sp=0;
			sp=(page-1)/showPage;
			if(sp<=0)sp=0;
			long startPage=1;
			long endPage=1;
			
			long scale = this.showPage/2;

			// Zero-based i starts at page minus half of showPage and is clamped to 0 and the page
			// count, each shown as i+1; with showPage 10 and page 3 of 4, pages 1 to 4 appear.
			startPage = page-scale;
			endPage   = page+scale;
			if(startPage<0){
				startPage=0;
			}
			if(endPage>totalPage){
				endPage=totalPage;
			}

			for(long i=startPage;i<endPage && i<=totalPage;i++){
				pageString += " ";
				if(i+1==page){
					pageString +="<a href='"+link+""+(i+1)+"' class='"+linkStyle+"' title='Go to page "+(i+1)+"'><font color='red'>"+(i+1)+"</font></a>";
				}else{
					pageString +="<a href='"+link+""+(i+1)+"' class='"+linkStyle+"' title='Go to page "+(i+1)+"'>"+(i+1)+"</a>";
				}
				pageString += " ";
		   }
			if(page<totalPage){
				pageString += " <a href='"+link+""+(page+1)+"' class='"+linkStyle+"' title='Go to page "+(page+1)+"'>Next</a> ";
			}
			pageString += "<a href='"+link+""+totalPage+"' class='"+linkStyle+"' title='Go to last page'>Last</a></span>";
		}catch(Exception ex){}
		return pageString;
	}
	
	@Override
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public int getOffset(){
		return this.offset;
	}
	private int offset=1;
	/**
	 * Empty by default, and setLinkStyle stores null or empty as given.
	 */
	private String linkStyle="";
	@Override
	public void setLinkStyle(String linkStyle) {
		this.linkStyle = linkStyle;
	}
}
