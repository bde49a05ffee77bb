/*
 * Controller form of the verification-code servlet: a request to the vcode view generates a
 * numeric code, stores it in the session and streams it as an image. The defaults come from fixed
 * values in init rather than container parameters. As a result, no background images are loaded
 * and the encoding stays BMP. Drawing and encoding follow the same steps as the servlet form.
 */
package zt.verip.web.web.servlet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zt.verip.commons.image.BMPCodec;
import zt.verip.commons.image.BMPEncoder;
import zt.verip.generator.ZTIOHelper;
import zt.verip.web.core.annotation.Controller;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.sso.VerifyCode;

/**
 * 验证码实现类
 */
@Controller(name = "/veripverifycode", module = "core")
public class VerifyCodeServletAction {

	private static final SecureRandom	RANDOM	= new SecureRandom();
	/**
	 * Nothing in this class fills it, so draw skips the background step while it stays null.
	 */
	private Image[]		backImage		= null;
	private int			codeNumbers		= 5;
	//验证码宽度
	private int			width			= 150;
	//验证码高度
	private int			height			= 25;
	private int			size			= 18;
	private String		encoding		= "BMP";

	@OMSView(name = "default")
	public String vcode(HttpServletRequest request, HttpServletResponse response) {
		// Any failure during generation is swallowed, and the same marker view name is returned
		// whether or not service succeeded.
		try {
			service(request, response);
		} catch (Throwable tx) {

		}
		return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			response.setDateHeader("Expires", 0);
			response.setHeader("Cache-Control", "No-cache");
			response.setHeader("Pragma", "No-cache");		
		} catch (Exception e) {

		}
		// The content type follows the encoding field, which is image/bmp by default.
		response.setContentType("image/" + encoding.toLowerCase());
		HttpSession session = request.getSession(true);
		// key是我们要在session中存储我们生成的验证码文本，
		//方便用户登录时候进行校验。
		String sessionKey = request.getParameter("key");
		String sw = request.getParameter("w");
		String sh = request.getParameter("h");
		String sn = request.getParameter("n");
		String si = request.getParameter("s");
		int w = 0;
		int h = 0;
		int n = 0;
		int s = 0;
		// Each request parameter falls back to the field default when it is missing or not
		// numeric. Width and height must lie in 0..200, digit counts below 2 become 2, and counts
		// above 10 become 5.
		try {
			s = Integer.parseInt(si);
		} catch (Exception e) {
			s = size;
		}
		try {
			w = Integer.parseInt(sw);
			if (w < 0 || w > 200) {
				w = width;
			}
		} catch (Exception e) {
			w = width;
		}
		try {
			n = Integer.parseInt(sn);
			if (n < 2) {
				n = 2;
			}
			if (n > 10) {
				n = 5;
			}
		} catch (Exception e) {
			n = codeNumbers;
		}
		try {
			h = Integer.parseInt(sh);
			if (h < 0 || h > 200) {
				h = height;
			}
		} catch (Exception e) {
			h = height;
		}
		// A key is used only when its current session value is accepted by VerifyCode.isCodeSlot;
		// otherwise the default key is written.
		if (sessionKey == null || "".equalsIgnoreCase(sessionKey) || !VerifyCode.isCodeSlot(session.getAttribute(sessionKey))) {
			sessionKey = VerifyCode.DEFAULT_VERIFY_KEY;
		}
		//创建验证码文本         
		String code = getCode(n);
		//将其放入session中
		session.setAttribute(sessionKey, code);
		// The code is stored before drawing, so it replaces any earlier one even if rendering
		// fails.
		OutputStream output = response.getOutputStream();
		try {
			//绘制验证码.
			draw(output, code, w, h, s);
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			output.close();
		}
	}

	/**
	 * Parses fixed strings equal to the field initializers, so calling it leaves the values
	 * unchanged; the fallbacks repeat the same numbers.
	 */
	public void init() throws ServletException {
		String n = "5";
		String sw = "150";
		String sh = "25";
		String si = "18";
		try {
			codeNumbers = Integer.parseInt(n);
		} catch (Exception e) {
			codeNumbers = 5;
		}
		try {
			size = Integer.parseInt(si);
		} catch (Exception e) {
			size = 18;
		}
		try {
			width = Integer.parseInt(sw);
		} catch (Exception e) {
			width = 150;
		}
		try {
			height = Integer.parseInt(sh);
		} catch (Exception e) {
			height = 25;
		}
	}

	private void draw(OutputStream output, String code, int w, int h, int s) throws Exception {
		//创建图片页面
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		//获取图片面板.
		Graphics2D biContext = bi.createGraphics();
		//填充颜色
		biContext.setColor(Color.WHITE);
		//清空图片，因为默认是黑色的.
		biContext.fillRect(0, 0, w, h);
		if (backImage != null) {
			Image im = getBg();
			if (im != null) {
				biContext.drawImage(im, 0, 0, null);
			}
		}
		//设置字体 
		Font font = new Font("ARIAL", Font.BOLD, s);
		biContext.setFont(font);
		for (int i = 0; i < code.length(); i++) {
			//设置啊字体颜色
			biContext.setColor(getC());
			int j = (int) (4 * Math.random());
			// Digits step right by the font size with a random 0..3 pixel shift. With n=5 and
			// s=18, the last digit starts at 76..79, inside the default 150-pixel width.
			biContext.drawString(code.substring(i, i + 1), 4 + (i * s) + j, s);
		}
		//输出图片
		if ("BMP".equalsIgnoreCase(encoding)) {
			encodeBMP(output, bi);
		} else {
			encodePng(output, bi);
		}
		//释放面板所占资源.
		biContext.dispose();
	}
	private void encodeBMP(OutputStream output, BufferedImage bi) throws IOException {
		BMPEncoder bmpcode = BMPCodec.getBMPEncoder(output);
		bmpcode.encode(bi);
	}
	private void encodePng(OutputStream output, BufferedImage bi) {
		InputStream in = null;
		File verifyCodeFile = null;
		try {
			// Temporary file in the working directory, deleted in finally after its bytes are
			// copied to the response.
			verifyCodeFile = File.createTempFile(System.currentTimeMillis() + "", ".png", new File("."));
			ImageIO.write(bi, "png", verifyCodeFile);
			in = new BufferedInputStream(new FileInputStream(verifyCodeFile));
			ZTIOHelper.copy(in, output);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception re) {
			}
			try {
				verifyCodeFile.delete();
			} catch (Exception s) {

			}

		}
	}
	private String getCode(int n) {
		// The result lies in [10^(n-1), 10^n - 2]. For example, n=2 gives b=10, e=99 and c in
		// 0..88, so the codes run from 10 to 98.
		int b = (int) Math.pow(10, n - 1);
		int e = (int) Math.pow(10, n) - 1;
		int c = (int) ((e - b) * RANDOM.nextDouble());
		c = b + c % (e - b);
		return c + "";
	}

	private Image getBg() {
		// Reached only when backImage is set; the modulo keeps the index in range.
		int i = (int) (Math.random() * (backImage.length));
		i = i % (backImage.length);
		return backImage[i];
	}

	private Color getC() {
		// Picks one of eight colors for each digit.
		Color[] c = { Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.CYAN, Color.GRAY, Color.DARK_GRAY, Color.MAGENTA };
		int i = (int) (Math.random() * (c.length));
		i = i % (c.length);
		return c[i];
	}

}
