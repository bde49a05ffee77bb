/*
 * Exposes five arithmetic operations on two doubles as web parts that return text, with request
 * parameters a, b and format mapped to the arguments by index. Each method computes one double. If
 * format is null or empty, the result is rendered with Java's default double-to-string conversion;
 * otherwise it goes through Num.format with the given pattern.
 */
package zt.verip.web.core.math;

import zt.verip.commons.annotation.WebPart;
import zt.verip.commons.annotation.WebPartParamMapping;
import zt.verip.commons.annotation.WebPartType;
import zt.verip.commons.util.Num;

public final class ZTMath {

	@WebPart(type = WebPartType.RETURN_STRING , 
			name="math.add" , 
			params = {
				@WebPartParamMapping(name="a", index=0,param=true),
				@WebPartParamMapping(name="b", index=1,param=true),
				@WebPartParamMapping(name="format", index=2,param=true)
			},
			author="devteam",
			display="Do sum a and b"
			)
	public String add(double a, double b, String format){
		double c = a + b;
		// A null or empty format falls back to string concatenation, so 1 + 2 gives "3.0" rather
		// than "3".
		if(format == null || "".equals(format)){
			return c + "";
		}else{
			return Num.format(c, format);
		}
	}
	
	@WebPart(type = WebPartType.RETURN_STRING , 
			name="math.sub" , 
			params = {
				@WebPartParamMapping(name="a", index=0,param=true),
				@WebPartParamMapping(name="b", index=1,param=true),
				@WebPartParamMapping(name="format", index=2,param=true)
			},
			author="devteam",
			display="Do substract a/b"
			)
	public String sub(double a, double b, String format){
		double c = a - b;
		if(format == null || "".equals(format)){
			return c + "";
		}else{
			return Num.format(c, format);
		}
	}
	
	@WebPart(type = WebPartType.RETURN_STRING , 
			name="math.div" , 
			params = {
				@WebPartParamMapping(name="a", index=0,param=true),
				@WebPartParamMapping(name="b", index=1,param=true),
				@WebPartParamMapping(name="format", index=2,param=true)
			},
			author="devteam",
			display="Do divide a and b"
			)
	public String div(double a, double b, String format){
		// This is double division, so a zero b never throws. With no format, 1 / 0 returns
		// "Infinity" and 0 / 0 returns "NaN".
		double c = a / b;
		if(format == null || "".equals(format)){
			return c + "";
		}else{
			return Num.format(c, format);
		}
	}
	
	@WebPart(type = WebPartType.RETURN_STRING , 
			name="math.mul" , 
			params = {
				@WebPartParamMapping(name="a", index=0,param=true),
				@WebPartParamMapping(name="b", index=1,param=true),
				@WebPartParamMapping(name="format", index=2,param=true)
			},
			author="devteam",
			display="Do multiple a and b"
			)
	public String mul(double a, double b, String format){
		double c = a * b;
		if(format == null || "".equals(format)){
			return c + "";
		}else{
			return Num.format(c, format);
		}
	}
	
	@WebPart(type = WebPartType.RETURN_STRING , 
			name="math.pow" , 
			params = {
				@WebPartParamMapping(name="a", index=0,param=true),
				@WebPartParamMapping(name="b", index=1,param=true),
				@WebPartParamMapping(name="format", index=2,param=true)
			},
			author="devteam",
			display="Do pow a and b"
			)
	public String pow(double a, double b, String format){
		// Math.pow keeps the usual double rules. For example, pow(2, 10) gives "1024.0", and a
		// negative base with a fractional exponent gives NaN.
		double c = Math.pow(a, b);
		if(format == null || "".equals(format)){
			return c + "";
		}else{
			return Num.format(c, format);
		}
	}
}
