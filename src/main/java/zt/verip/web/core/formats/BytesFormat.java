/*
 * Renders a byte count as a scaled number followed by a binary unit, using 1024-based thresholds.
 * getTotalauto picks the divisor and getTotalautoUnit picks the label using the same comparisons,
 * so the two always agree. format joins their results.
 */
package zt.verip.web.core.formats;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import zt.verip.commons.ZT;
import zt.verip.commons.util.Num;
import zt.verip.web.core.IStringFormat;
import zt.verip.web.core.annotation.Formatter;

/**<p>
 * 格式化字节
 * </p>
 *
 */
@Formatter(name="fbytes")
public class BytesFormat implements IStringFormat {
	
	/**
	 * Binary multiples: 1024^4, 1024^3, 1024^2 and 1024.
	 */
	public static final double TB_F = 1099511627776.0D;
	public static final double GB_F = 1073741824.0D;
	public static final double MB_F = 1048576.0D;
	public static final double KB_F = 1024.0D;
	
	
	/**
	 * 取得自动单位的字节量
	 * @param totalbytes 字节量
	 * @return 单位化后的字节量
	 */
	public double getTotalauto(long totalbytes){
		try{
			// Units are tried from largest to smallest, and the first divisor that gives at least
			// 1.0 wins; for example, 1536 bytes gives 1536/1024 = 1.5 with the unit KB.
			if ( totalbytes/TB_F >= 1.0D ) {
				return totalbytes/TB_F;
			} else if ( totalbytes/GB_F >= 1.0D ) {
				return totalbytes/GB_F;
			} else if ( totalbytes/MB_F >= 1.0D ) {
				return totalbytes/MB_F;
			} else if ( totalbytes/KB_F >= 1.0D ) {
				return totalbytes/KB_F;
			} else {
				return totalbytes*1.0D;
			}
		}catch(Throwable tx){
			return totalbytes;
		}
    }
    
	/**
	 * 取得自动单位的字节量的单位
	 * @param totalbytes 字节量
	 * @return 单位
	 */
    public String getTotalautoUnit(long totalbytes){
        if ( totalbytes/TB_F >= 1.0D ) {
            return "TB";
        } else if ( totalbytes/GB_F >= 1.0D ) {
            return "GB";
        } else if ( totalbytes/MB_F >= 1.0D ) {
            return "MB";
        } else if ( totalbytes/KB_F >= 1.0D ) {
            return "KB";
        } else {
            return "Bytes";
        }
    }
	
	@Override
	public String format(Object o, ServletRequest servletRequest,
			ServletResponse servletResponse) {
		// Null input yields the bare string 0 with no unit.
		if(o==null)return "0";
		long b=ZT.parseLong(o.toString());
		return Num.format(this.getTotalauto(b),"0.00")+this.getTotalautoUnit(b);
	}

	@Override
	public String format(Object o, ServletRequest servletRequest,
			ServletResponse servletResponse, String format) {
		// The extra format argument is ignored, so the output matches the three-argument form.
		return this.format(o, servletRequest, servletResponse);
	}

}
