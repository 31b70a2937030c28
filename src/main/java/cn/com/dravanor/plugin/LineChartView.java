/*
 * Draws a line or curve chart from x to y pairs on a canvas of the view's current size.
 * setViewData supplies the points, the vertical grid positions with their labels, the x range and
 * unit strings; onDraw then draws six labelled horizontal grid lines, vertical lines at the label
 * keys, the data path and a ring at each point. Points come from sorting the keys, scaling x
 * against xMaxValue and y against a span widened from the y range. One shared Paint is
 * reconfigured by each drawing helper before use.
 */
package cn.com.dravanor.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @use 这个控件主要用来画点与点之间的线，集折线图与曲线图于一体
 * 这里面的点的标示和历史价格配合，根据某种比例（批注） 自动放大缩小
 * 这里面的线 data和data之间的连线标示上涨和下跌
 */
public class LineChartView extends View {
	/**
	 * Outer dot radius in pixels; the white centre uses half of it.
	 */
	private static final int POINT_RADIS = 10;

	/**
	 * @use 该枚举主要控制 采用曲线还是直线的方式连接
	 */
	public enum Mstyle {
		/**
		 * Line joins points with straight segments, Curve with one cubic per segment.
		 */
		Line, Curve
	}

	/**
	 * x值得最大值
	 */
	private Double xMaxValue = 0d;
	/**
	 * Y轴高度
	 */
	private int chartHeight = 0;
	/**
	 * 图表宽度
	 */
	private int chartWidth = 0;
	/**
	 * 图表预留左侧
	 */
	private int chartMarginLeft =70;
	/**
	 * 图表右预留
	 */
	private int chartMarginRight = 25;
	/**
	 * 图表下预留
	 */
	private int chartMarginBottom=25;
	private int chartMarginTop=20;
	/**
	 * Keys are x values and values their y; a HashMap has no order, so keys and values are sorted
	 * before use, and each x appears once.
	 */
	private HashMap<Double, Double> xyMap;

	private Paint paint;

	private Mstyle mstyle = Mstyle.Line;

	/**
	 * X轴坐标显示标注点的文字
	 */
	private LinkedHashMap<Integer, String> xLinePointTextMap;
	/**
	 * x轴、y轴的标注含义
	 */
	private String xstr,ystr="";
	/**
	 * 数据线和点的颜色
	 */
	private int dataLineOrPointColor =Color.RED;
	/**
	 * 线颜色
	 */
	private int XYLineColor=Color.GRAY;
	/**
	 * xLinePointTextMap must be set whenever xyMap has data, because drawVerticalLines iterates
	 * it. Dots are drawn last so they cover the line ends.
	 */
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//如果没有数据直接返回不进行处理
		if(xyMap==null||xyMap.size()==0){
			return;
		}
		// 拿到视图的高宽
		this.chartHeight = getHeight();
		this.chartWidth = getWidth();
		
		// 画横线
		drawHoriznalLines(canvas);
		// 画竖线
		drawVerticalLines(canvas);
		// 得到点们
		Point[] mPoints = getpoints();
		//如果是曲线
		if (mstyle == Mstyle.Curve) {
			drawscrollline(mPoints, canvas);
		} else {
			drawSimpleLine(mPoints, canvas);
		}
		// 画点
		drawPoint(mPoints, canvas);
	}

	public LineChartView(Context ct) {
		super(ct);
		init();
	}

	public LineChartView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		init();
	}

	public LineChartView(Context ct, AttributeSet attrs, int defStyle) {
		super(ct, attrs, defStyle);
		init();
	}

	/**
	 * @use 初始化全部数据
	 * @param xyMap
	 * @param xLinePointTextMap
	 * @param xMaxValue
	 * @param xstr
	 * @param ystr
	 * @param mstyle
	 */
	public void setViewData(HashMap<Double, Double> xyMap,
			LinkedHashMap<Integer, String> xLinePointTextMap, Double xMaxValue,
			String xstr,String ystr, Mstyle mstyle) {
		// Keeps the caller's maps rather than copying them; the change shows on the next draw,
		// which this method does not request.
		this.xyMap = xyMap;
		this.xLinePointTextMap = xLinePointTextMap;
		this.xMaxValue = xMaxValue;
		this.xstr = xstr;
		this.ystr = ystr;
		this.mstyle = mstyle;
	}
	
	/**
	 * @use 设置线的风格 
	 * @param mstyle
	 */
	public void setMstyle(Mstyle mstyle){
		this.mstyle = mstyle;
	}
	
	public void setDataLineOrPointColor(int color){
		this.dataLineOrPointColor = color;
	}
	
	private void init() {
		this.paint = getAPaint();
	}

	/**
	 * @return 获得绘制的点
	 */
	private Point[] getpoints() {
		List<Double> xOderedList =getXListOrderedAsc();
		Point[] points = new Point[xOderedList.size()];
		// 计算每个批注点分割多少像素，注意这是x值得 比例
		double xPer = getPerValuePix();
		// 获取差值
		double yDiff = getYDiff();
		//这里面的比例比较有意思，包括最高和最低批注想再哪个地方显示
		//这里只做了反比处理
		//多少像素对应一个值
		double yPer = (this.chartHeight - chartMarginBottom) / yDiff;
		//这个是某个批注点最低的点的纵坐标的值
		double lowestPrice = getYListOrderedAsc().get(0); 
		int len = xOderedList.size();
		 //开始构造这些点
		for (int i = 0; i < len; i++) {
			// x is offset from 0, not from the smallest key, so points line up with the vertical
			// lines placed by the same xPer.
			double x = chartMarginLeft + xOderedList.get(i) * xPer;
			double yValue = xyMap.get(xOderedList.get(i));
			// The lowest y sits at five sixths of the usable height in integer arithmetic, 300*5/6
			// = 250, and 150 lands at 250 - 50*4.29, about 35.7, cast down to 35.
			double y = (chartHeight - chartMarginBottom)*5/6 - (yValue - lowestPrice) * yPer;
			points[i] = new Point((int) x, (int) y);
		}
		return points;
	}

	/**
	 * 这是显示的距离和数值的比例关系
	 * 这里面距离 完全可以作为批注的比例数
	 * @return
	 */
	private double getPerValuePix() {
		// x values are measured from 0, and xMaxValue maps to the right margin. With a width of
		// 495 and xMaxValue 10, xPer is 40, so x 5 lands at 70 + 200 = 270.
		return (chartWidth-chartMarginRight- chartMarginLeft) / xMaxValue;
	}

	/**
	 * @return 获取y轴的排序
	 */
	private List<Double> getYListOrderedAsc() {
		ArrayList<Double> yList = new ArrayList<Double>();
		if (xyMap == null) {
			yList = null;
		} else {

			yList.addAll(xyMap.values());
			// 排序
			for (int i = 0; i < yList.size(); i++) {
				int position = i;
				Double temp = yList.get(i);
				for (int j = i + 1; j < yList.size(); j++) {
					if (yList.get(j) < temp) {
						temp = yList.get(j);
						position = j;
					}
				}
				yList.set(position, yList.get(i));
				yList.set(i, temp);
			}
		}
		return yList;
	}

	private List<Double> getXListOrderedAsc() {
		List<Double> xList = new ArrayList<Double>();
		if (xyMap == null) {
			xList = null;
		} else {
			xList.addAll(xyMap.keySet());
			// 排序
			for (int i = 0; i < xList.size(); i++) {
				int position = i;
				Double temp = xList.get(i);
				for (int j = i + 1; j < xList.size(); j++) {
					if (xList.get(j) < temp) {
						temp = xList.get(j);
						position = j;
					}
				}
				xList.set(position, xList.get(i));
				xList.set(i, temp);
			}
		}
		return xList;
	}

	private Paint getAPaint() {
		// One Paint shared by all the drawing; each helper sets the colour, width or style it
		// needs before drawing.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(android.graphics.Color.GRAY);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}

	/**
	 * @use 画横的线
	 * @param canvas
	 */
	private void drawHoriznalLines(Canvas canvas){
		setDrawXYLinePaint();
		List<Double> yList=getYListOrderedAsc();
		if(yList==null||yList.size()==0){
			return ;
		}
		double yDiff =getYDiff();
		//共分成切每份、每一个分片所代表的数
		
		//进行换算--- 注意这里有个小技巧 就是为了最上面那个轴的数字不为0
		int pjsize=6;
		double perDiff = yDiff/pjsize;
		int startX =  chartMarginLeft;
		int endX = this.getWidth() - chartMarginRight;
		
		for(int i=0;i<pjsize;i++){
			//画横线 分成6等分，自底向上每条线上移一等分
			int y = this.chartHeight-(this.chartHeight - chartMarginBottom)/pjsize*i - chartMarginBottom;
			canvas.drawLine(startX,y,endX,y, paint);
			// Labels start one step below the lowest y, so the grid line with i = 1, at y 250,
			// carries the lowest value at the height getpoints gives it; with lowest 100 and span
			// 70 the labels read 88, 100, 111, 123, 135, 146.
			int nowYValue = (int) (yList.get(0)+(i-1)*perDiff);
			// Each label is centred at half the left margin, 5 px below its line.
			drawXYText(nowYValue+ystr,this.chartMarginLeft/2,y+5,canvas);
		}
		//最外围的线
		canvas.drawLine(chartMarginLeft, 0f, this.getWidth() - chartMarginRight,  0f, paint);
		
	}
	
	/**
	 * @return y值的显示范围，没有数据时为null
	 */
	private Double getYDiff(){
		List<Double> yList=getYListOrderedAsc();
		Double yDiff = null;
		if(yList==null||yList.size()==0){
			yDiff=null;
		}else{
			// Widening the range by 7/5 leaves room above the highest point, e.g. 100 to 150 gives
			// 70.
			yDiff = (yList.get(yList.size()-1)-yList.get(0))/5*7;
			if(yDiff==0){
				// When every y is equal, the span falls back to the value modulo 100, e.g. 230
				// gives 30, and to 50 when that is 0 too, as for 200.
				yDiff = (yList.get(0) % 100);
				if(yDiff==0){
					yDiff= 50d;
				}
			}
		}
		// Null only when there is no data; onDraw returns before reaching here with an empty map.
		return yDiff;
	}
	
	/**
	 *@use 画竖线 
	 * 基准点是批注点
	 * @param canvas
	 */
	private void drawVerticalLines(Canvas canvas) {
		setDrawXYLinePaint();
		int y = this.chartHeight-chartMarginBottom;
		double perX = getPerValuePix();
		 for  (Map.Entry<Integer, String> entry : xLinePointTextMap.entrySet()) {
			// Keys are x values on the same scale as the points; entries with null text still get
			// a line.
			int x = chartMarginLeft + (int) (entry.getKey()*perX);
			canvas.drawLine(x, 0f, x, y, paint);
			String temp = entry.getValue();
			if(temp!=null){
				// Text is centred 20 px below the baseline, inside the bottom margin.
				drawXYText(temp+xstr,x,y+20,canvas); 
			}
		 }
	}

	/**
	 * 设置XY值的样式
	 */
	private void setDrawXYLinePaint() {
		paint.setColor(XYLineColor);
		paint.setStrokeWidth(1);
	}

	private void drawXYText(String text,int x,int y,Canvas canvas){
		// A fresh Paint per label leaves the shared line Paint untouched; its colour stays the
		// Paint default.
		Paint p = new Paint();
		// 透明度
		p.setAlpha(255);
		p.setTextSize(20);
		// 斜体
		Typeface font = Typeface.create("宋体", Typeface.ITALIC);
		p.setTypeface(font);
		// 设置居中对齐
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, y, p);
	}
	/**
	 * draw curve  
	 * @param ps points
	 * @param canvas canvas
	 */
	private void drawscrollline(Point[] ps, Canvas canvas) {
		setDrawLinePaint();
		for (int i = 0; i < ps.length - 1; i++) {
			Point startp = ps[i];
			Point endp = ps[i + 1];
			//每个小段两头的坐标加在一起、求一半相当于是切线指向的点
			int wt = (startp.x + endp.x) / 2;

			Path path = new Path();
			path.moveTo(startp.x, startp.y);
			//起点、两个控制点、终点
			path.cubicTo(wt, startp.y, wt, endp.y, endp.x, endp.y);
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * draw simple chart
	 * @param ps to draw of points
	 * @param canvas canvas
	 */
	private void drawSimpleLine(Point[] ps, Canvas canvas) {
		setDrawLinePaint();
		paint.setColor(dataLineOrPointColor);
		// With fewer than two points no segment is drawn.
		for (int i = 0; i < ps.length - 1; i++) {
			Point startp = ps[i];
			Point endp = ps[i + 1];
			canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
		}
	}

	/**
	 * set draw line paint 
	 */
	private void setDrawLinePaint() {
		paint.setColor(dataLineOrPointColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	/**
	 * cycle draw points
	 * @param Points points
	 * @param canvas canvas
	 */
	private void drawPoint(Point[] Points, Canvas canvas) {
		// This leaves the shared Paint in FILL; drawLine ignores style, and setDrawLinePaint sets
		// STROKE again before any curve path is drawn.
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < Points.length; i++) {
			paint.setColor(dataLineOrPointColor);
			canvas.drawCircle(Points[i].x, Points[i].y, POINT_RADIS, paint);
			paint.setColor(Color.WHITE);
			// A white disc of half the radius over the coloured one leaves a ring.
			canvas.drawCircle(Points[i].x, Points[i].y, POINT_RADIS / 2, paint);
		}
	}
}
