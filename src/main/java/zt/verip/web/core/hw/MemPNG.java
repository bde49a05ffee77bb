/*
 * Renders a list of strokes into a PNG file. Each data item is either a point "x,y", joined by a
 * line to the previous point, or a "CMD:" item that changes the pen colour or width. The
 * three-argument overloads call getRect to size the canvas to the points' bounding box and shift
 * every point by its minimum corner. The other overloads use the given size and no shift. The
 * canvas is white, with a one-pixel margin on every side.
 */
package zt.verip.web.core.hw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * 直接在内存中画图，再直接保存为图片文件的方法。
 */
public class MemPNG {	
	/**
	 * 直接在内存中画图，再直接保存为图片文件的方法。
	 * @param data 图形数据，各项之间用“;”分隔，每项为“X,Y”形式的点或以“CMD:”开头的命令
	 * @param path 保存文件的绝对路径
	 * @param fileName 保存文件的文件名
	 * @param width 生成的图形画布的宽度
	 * @param height 生成的图形画布的高度
	 * @return true-成功; false-失败
	 */
	public static boolean drawWB(String data, String path, String fileName, int width, int height) { 
		return drawWB(data.split(";"), path, fileName, width, height, 0, 0);
	}
	
	/**
	 * 直接在内存中画图，再直接保存为图片文件的方法。
	 * @param data 图形数据，每项为“X,Y”形式的点或以“CMD:”开头的命令
	 * @param path 保存文件的绝对路径
	 * @param fileName 保存文件的文件名
	 * @param width 生成的图形画布的宽度
	 * @param height 生成的图形画布的高度
	 * @return true-成功; false-失败
	 */
	public static boolean drawWB(String[] data, String path, String fileName, int width, int height) { 
		return drawWB(data, path, fileName, width, height, 0, 0);
	}
	
	public static boolean drawWB(String data, String path, String fileName) { 
		return drawWB(data.split(";"), path, fileName);
	}
	
	/**
	 * Example: for "3,4;10,20", getRect gives (3,4,10,20), so the size is 7x16 and the offset is
	 * (3,4). The point (3,4) is then drawn at (1,1).
	 */
	public static boolean drawWB(String[] data, String path, String fileName) { 
		Rectangle rt = getRect(data);
		return drawWB(data, path, fileName, rt.width - rt.x, rt.height - rt.y, rt.x, rt.y);
	}
	
	/**
	 * 直接在内存中画图，再直接保存为图片文件的方法。
	 * @param data 图形数据，每项为“X,Y”形式的点或以“CMD:”开头的命令
	 * @param path 保存文件的绝对路径
	 * @param fileName 保存文件的文件名
	 * @param width 生成的图形画布的宽度
	 * @param height 生成的图形画布的高度
	 * @return true-成功; false-失败
	 */
	public static boolean drawWB(String[] data, String path, String fileName, int width, int height, int offX, int offY) { 
		if (data != null && data.length != 0) {
			// The extra two pixels match the +1 added to every drawn coordinate, which leaves a
			// one-pixel border.
			BufferedImage bi = new BufferedImage(width + 2, height + 2, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = bi.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, width + 2, height + 2);
			// A value of -1,-1 means there is no previous point. A data item "-1,-1" sets it
			// again, so the next point starts a new stroke instead of joining the last one.
			int dx = -1, dy = -1;
			g.setColor(Color.red);
			g.setStroke(new BasicStroke(2.0f));
			for (int i = 0; i < data.length; i++) {
				String s = data[i];
				if (s != null) {
					if (s.startsWith("CMD:")) {
						// A bare "CMD:" has no command letter and is skipped. Letters other than c
						// and w match no case and are ignored.
						if (s.length() < 5) continue;
						char cmd = s.charAt(4);				
						switch (cmd) {
							case 'c':
								try {
									// Expects "CMD:cR,G,B". A missing or non-numeric part, or a
									// value outside 0–255 that makes Color throw, resets the
									// colour to red.
									String[] rgb = s.substring(5).split(",", 3);
									g.setColor(new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
								} catch (Exception e) {
									g.setColor(Color.red);
								}
								break;
							case 'w':
								// "CMD:wN" sets an integer pen width; if N does not parse, the
								// width goes back to the default of 2.
								String v = s.substring(5);
								try {
									g.setStroke(new BasicStroke(Integer.parseInt(v)));
								} catch (Exception e) {
									g.setStroke(new BasicStroke(2.0f));
								}
								break;
						}
					} else {
						String[] xy = s.split(",");
						try {
							// The first point of a stroke becomes its own start point, so it draws
							// a zero-length segment on itself.
							if (dx == -1 && dy == -1) {
								dx = Integer.parseInt(xy[0]); 
								dy = Integer.parseInt(xy[1]);
							}
							int ccx = dx, ccy = dy;
							ccx = Integer.parseInt(xy[0]); 
							ccy = Integer.parseInt(xy[1]);
							// Nothing is drawn when the current point is the -1,-1 pen-lift
							// marker. Items that fail to parse throw and are skipped without
							// drawing.
							if ((dx != -1 || dy != -1) && (ccx != -1 || ccy != -1))
								g.drawLine(dx - offX + 1, dy - offY + 1, ccx - offX + 1, ccy - offY + 1);
							dx = ccx;
							dy = ccy;
						} catch (Exception e) {
							
						}
						
					}
				}
			}
			bi.flush();
			try {
				// A write failure is printed and the method returns false.
				ImageIO.write(bi,"png",new File(path + "/" + fileName));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else return false;
		return true;
	}
	
	public static Rectangle getRect(String[] data) {
		// -5 means no point has been seen yet. If no valid point exists, all four stay -5, which
		// gives a width and height of 0 and a 2x2 canvas.
		int minx = -5, miny = -5, maxx = -5, maxy = -5;
		for (int i = 0; i < data.length; i++) {
			String s = data[i];
			if (s != null) {
				if (s.startsWith("CMD:")) {
				} else {
					String[] xy = s.split(",");
					try {
						int ccx = Integer.parseInt(xy[0]), ccy = Integer.parseInt(xy[1]);
						// Negative coordinates, including the -1,-1 pen-lift marker, never change
						// the bounds.
						if (ccx < 0 || ccy < 0) continue;
						if (minx == -5 && miny == -5 && maxx == -5 && maxy == -5) {
							minx = ccx; maxx = ccx; miny = ccy; maxy = ccy;
						} else {
							if (ccx < minx) minx = ccx;
							if (ccx > maxx) maxx = ccx;
							if (ccy < miny) miny = ccy;
							if (ccy > maxy) maxy = ccy;
						}
					} catch (Exception e) {
						
					}
					
				}
			}
		}
		// Here the Rectangle's width and height fields hold maxx and maxy, not sizes; drawWB
		// subtracts x and y from them to get the real size.
		return new Rectangle(minx, miny, maxx, maxy);
	}
}
