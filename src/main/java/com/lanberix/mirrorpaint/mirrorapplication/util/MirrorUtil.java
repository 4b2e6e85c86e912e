/*
 * Turns one touch point into all its symmetric copies for the chosen drawing mode, and draws guide
 * lines that match that mode. All sizes come from the screen dimensions, read once when the single
 * shared instance is created. The static mirrorMode selects the case in both drawAuxiliaryLines
 * and addDataToList, so lines and copies agree only while both read the same value. Mode 1 mirrors
 * across the vertical centre line, modes 2 and 3 rotate about the screen centre (3 also mirrors),
 * and modes 4 to 6 tile the screen from a stepx by stepy cell. The point helpers each return a new
 * list, and most build on getCenterRotatePoints.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.lanberix.mirrorpaint.mirrorapplication.MirrorApplication;

import java.util.ArrayList;

/** 对称绘制计算辅助类 */
public class MirrorUtil {

	/**
	 * Angle step for the centre modes: 40 gives turns of 0, 40, …, 320, so nine copies per point
	 * in mode 2.
	 */
	private float rotateDegree = 40;
	/**
	 * These start values are replaced by initData in the constructor before get() hands out the
	 * instance.
	 */
	private float stepx = 200;
	private float stepy = 200;
	private float helfStepx = stepx/2;
	/**
	 * Screen centre: halfWidth is the mirror line of mode 1, and both values form the rotation
	 * centre of modes 2 and 3; the setters can move it later.
	 */
	private float halfWidth;
	private float halfHeight;
	
	public float getHalfWidth() {
        return halfWidth;
    }

    public void setHalfWidth(float halfWidth) {
        this.halfWidth = halfWidth;
    }

    public float getHalfHeight() {
        return halfHeight;
    }

    public void setHalfHeight(float halfHeight) {
        this.halfHeight = halfHeight;
    }

    /**
     * Screen sizes are divided as integers, e.g. a 1080 by 1920 screen gives halfWidth 540,
     * halfHeight 960, stepx and stepy 216 (five square cells across) and helfStepx 108.
     */
    private void initData(){
		halfWidth= MirrorApplication.getScreenWidth()/2;
		halfHeight= MirrorApplication.getScreenHeight()/2;
		stepx = MirrorApplication.getScreenWidth()/ 5;
		stepy = stepx;
		helfStepx = stepx/2;
	}
    
    /**对称模式0：无对称模式，1：水平镜像，2：中心旋转，3：中心旋转镜像，4：中心旋转重复，5：镜像旋转重复，6：平移重复*/
    public static int mirrorMode =0;

    /**
     * The one shared instance, created on the first get() call.
     */
    private static  MirrorUtil mirrorUtil;
    
    private MirrorUtil(){
    	initData();
    }
    
    /**
     * The screen size is read only here on first creation; afterwards only the half setters change
     * the geometry.
     */
    public static  MirrorUtil get(){
    	if (null == mirrorUtil) {
    		mirrorUtil =  new MirrorUtil();
    	}
    	return mirrorUtil;
    }
	
	/**
	 * 画参考线 
	 * */
	public void drawAuxiliaryLines(Canvas mBackCanvas, Bitmap mBackBitmap, Paint mMauxiliaryLinesPaint){
		// Alpha 0 makes the whole bitmap transparent, so lines from a previous mode vanish before
		// the new ones are drawn.
		mBackBitmap.eraseColor(0x00FFFFFF);
		// Mode 0 and any value outside 1 to 6 draw nothing, leaving the bitmap clear.
		switch (mirrorMode) {
		case 1:
			drawHorizontalMirrorMauxiliaryLines(mBackCanvas, mMauxiliaryLinesPaint, halfWidth);
			break;
		case 2:
			drawCenterRotateMauxiliaryLines(mBackCanvas, mMauxiliaryLinesPaint, halfWidth, halfHeight, rotateDegree);
			break;
		case 3:
			// Mode 3 copies rotate by 40° and also mirror across the horizontal centre line, which
			// gives mirror axes every 20°; the 18 rays at 20° trace those nine axes.
			drawCenterRotateMauxiliaryLines(mBackCanvas, mMauxiliaryLinesPaint, halfWidth, halfHeight, rotateDegree / 2);
			break;
		case 4:
			// Modes 4 and 5 share one grid: true adds a dot at each cell centre for the four-fold
			// turn of mode 4, false adds both cell diagonals for mode 5.
			drawMirrorRotateRepeatMauxiliaryLines(mBackCanvas, mMauxiliaryLinesPaint, stepx, stepy, true);
			break;
		case 5:
			drawMirrorRotateRepeatMauxiliaryLines(mBackCanvas, mMauxiliaryLinesPaint, stepx, stepy, false);
			break;
		case 6:
			drawSlippedRepeatMauxiliaryLines(mBackCanvas, mMauxiliaryLinesPaint, stepx, stepy);
			break;
		}
	}
	
	// 垂直画-
	private void drawHorizontalMirrorMauxiliaryLines(Canvas mBackCanvas, Paint mMauxiliaryLinesPaint, float offset){
		// A single vertical line at x = offset spanning the full screen height, the axis that
		// getHorizontalMirrorPoints reflects across.
		Path mMauxiliaryLinesPath = new Path();
		mMauxiliaryLinesPath.moveTo(offset, 0);
		mMauxiliaryLinesPath.lineTo(offset, MirrorApplication.getScreenHeight());
		mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
	}
	
	/**
	 * 中心旋转参考线
	 * @param mMauxiliaryLinesPaint 笔
	 * @param x0 
	 * @param y0 
	 * @param degree 
	 * */
	private void drawCenterRotateMauxiliaryLines(Canvas mBackCanvas, Paint mMauxiliaryLinesPaint, float x0, float y0, float degree){
		Path mMauxiliaryLinesPath = new Path();
		
		// Rays as long as half the diagonal reach the corners from the centre, e.g. 1080 by 1920
		// gives about 1101.4.
		float halfDiagonal = getHypotenuseLength(MirrorApplication.getScreenWidth(), MirrorApplication.getScreenHeight())/2;//对角线的一半
		float x1 = x0+halfDiagonal;
		float y1 = y0;
		
		float x2;
		float y2;
		
		float randian;
		// degree must be positive or the loop never ends; 40 draws 9 rays and 20 draws 18.
		for (float i= 0;i< 360;i+=degree) {
			mMauxiliaryLinesPath.moveTo(x0,y0);
			
			randian =(float) Math.toRadians(i);
			x2 = (float) ((x1 - x0)*Math.cos(randian) + (y1 - y0)*Math.sin(randian) + x0);
			y2 =(float) (-(x1 - x0) * Math.sin(randian) + (y1 - y0) * Math.cos(randian) + y0);
			
			mMauxiliaryLinesPath.lineTo(x2, y2);
			mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
			// Resetting after each draw makes every drawPath stroke only the current ray.
			mMauxiliaryLinesPath.reset();
		}
	}
	
	/**
	 * Draws a plain grid, floor(height/stepy) horizontal lines and floor(width/stepx) vertical
	 * ones, starting one step in from the top and left edges; rows are spaced by stepx and columns
	 * by stepy, which agree because initData sets the two equal.
	 */
	private void drawCenterRotateRepeatMauxiliaryLines(Canvas mBackCanvas, Paint mMauxiliaryLinesPaint, float stepx, float stepy){
		
		Path mMauxiliaryLinesPath = new Path();
		
		int horizontalLineNum = (int)((MirrorApplication.getScreenHeight()/stepy));
		int verticalLineNum = (int)(MirrorApplication.getScreenWidth()/stepx);
		
		//水平参考线
		for (int i = 1 ; i <= horizontalLineNum;i++) {
				mMauxiliaryLinesPath.moveTo(0, i*stepx);
				mMauxiliaryLinesPath.lineTo(MirrorApplication.getScreenWidth(),i*stepx);
				mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
				mMauxiliaryLinesPath.reset();
		}
			
		//垂直参考线
		for (int i = 1 ; i <= verticalLineNum;i++) {
				mMauxiliaryLinesPath.moveTo(i*stepy, 0);
				mMauxiliaryLinesPath.lineTo(i*stepy,MirrorApplication.getScreenHeight());
				mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
				mMauxiliaryLinesPath.reset();
		}
	}
	
	/** 镜像旋转辅助线 */
	private void drawMirrorRotateRepeatMauxiliaryLines(Canvas mBackCanvas, Paint mMauxiliaryLinesPaint, float stepx, float stepy, boolean isCenterRotate){
		Path mMauxiliaryLinesPath = new Path();
		int horizontalLineNum = (int)((MirrorApplication.getScreenHeight()/stepy));
		int verticalLineNum = (int)(MirrorApplication.getScreenWidth()/stepx);
		
		// The bounds are inclusive so partial cells at the right and bottom also get lines, e.g.
		// 1080/216 = 5 gives columns j = 0 to 5, the last one extending past the edge.
		for (int i = 0 ; i <= horizontalLineNum;i++) {
			for (int j = 0; j <= verticalLineNum; j++) {
				if (!isCenterRotate) {
					//左上到右下
					mMauxiliaryLinesPath.moveTo(j*stepx, i*stepy);
					mMauxiliaryLinesPath.lineTo((j+1)*stepx,(i+1)*stepy);
					mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
					mMauxiliaryLinesPath.reset();
					
					//左下到右上
					mMauxiliaryLinesPath.moveTo(j*stepx, (i+1)*stepy);
					mMauxiliaryLinesPath.lineTo((j+1)*stepx,i*stepy);
					mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
					mMauxiliaryLinesPath.reset();
				}else {//仅仅是画点
					// A dot of radius 10 at the cell centre, the pivot of mode 4's 90° turns.
					mBackCanvas.drawCircle((j+1)*stepx-stepx/2, (i+1)*stepy-stepy/2, 10, mMauxiliaryLinesPaint);
				}
				
				// Each cell also draws its bottom edge, horizontal midline, right edge and
				// vertical midline; neighbouring cells together complete the grid, and the screen
				// edges supply the missing top and left sides.
				mMauxiliaryLinesPath.moveTo(j*stepx, (i+1)*stepy);
				mMauxiliaryLinesPath.lineTo((j+1)*stepx,(i+1)*stepy);
				mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
				mMauxiliaryLinesPath.reset();
				
				mMauxiliaryLinesPath.moveTo(j*stepx, (i+1)*stepy-stepy/2);
				mMauxiliaryLinesPath.lineTo((j+1)*stepx,(i+1)*stepy-stepy/2);
				mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
				mMauxiliaryLinesPath.reset();
				
				mMauxiliaryLinesPath.moveTo((j+1)*stepx, i*stepy);
				mMauxiliaryLinesPath.lineTo((j+1)*stepx, (i+1)*stepy);
				mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
				mMauxiliaryLinesPath.reset();
				
				mMauxiliaryLinesPath.moveTo((j+1)*stepx-stepx/2, i*stepy);
				mMauxiliaryLinesPath.lineTo((j+1)*stepx-stepx/2, (i+1)*stepy);
				mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
				mMauxiliaryLinesPath.reset();
			}
		}
	}
	
	/**
	 * 画错位重复辅助线
	 * @param mMauxiliaryLinesPaint 笔
	 * */
	private void drawSlippedRepeatMauxiliaryLines(Canvas mBackCanvas, Paint mMauxiliaryLinesPaint, float stepx, float stepy){
		Path mMauxiliaryLinesPath = new Path();
		float ytran = stepy;
		float xtran = stepx;
		// A slope of -2 means each slanted line drops two pixels for every pixel it moves left.
		float slope = -2;
		
		//水平方向
		for (float y = ytran ;y< MirrorApplication.getScreenHeight();y = y+ytran) {
			mMauxiliaryLinesPath.moveTo(0, y);
			mMauxiliaryLinesPath.lineTo(MirrorApplication.getScreenWidth(), y);
			mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
			mMauxiliaryLinesPath.reset();
		}
		
		// Start points run to twice the width so lines beginning right of the screen still cross
		// it diagonally.
		for (float x= xtran ; x< MirrorApplication.getScreenWidth()*2;x=x+xtran) {
			mMauxiliaryLinesPath.moveTo(x, 0);
			
			// E.g. with height 1920, x = 216 ends on the left edge at (0, 432), while x = 1080
			// needs 2160 > 1920 and ends on the bottom edge at (120, 1920).
			if (-slope*x <= MirrorApplication.getScreenHeight()) {//上边与左边相交
				mMauxiliaryLinesPath.lineTo(0, -slope*x);
			}else {//上边与下边相交
				mMauxiliaryLinesPath.lineTo(-(MirrorApplication.getScreenHeight()-2*x)/2, MirrorApplication.getScreenHeight());
			}
			
			mBackCanvas.drawPath(mMauxiliaryLinesPath, mMauxiliaryLinesPaint);
			mMauxiliaryLinesPath.reset();
		}
	}
	
	/***
	 * 通过勾股定理获取斜边长度
	 * **/
	private float getHypotenuseLength(float size1, float size2){
		return (float)Math.sqrt(size1*size1+size2*size2);
	}
	
	/** 计算出当前模式下的镜像点信息，并添加到队列中 */
	public void addDataToList(ArrayList<PointF> bezierPoint, PointF tempP){
		// Appends into the caller's list; for a mode outside 0 to 6 nothing is added and the point
		// is dropped.
		switch (mirrorMode) {
		case 0:
			bezierPoint.add(tempP);
			break;
		case 1:
			bezierPoint.addAll(get().getHorizontalMirrorPoints(tempP, halfWidth));
			break;
		case 2:
			bezierPoint.addAll(get().getCenterRotatePoints(tempP, halfWidth, halfHeight, rotateDegree));
			break;
		case 3:
			// The mirror line is halfHeight truncated to int, and turns are 40°, giving 18 points:
			// nine turns of the point followed by nine of its reflection.
			bezierPoint.addAll(get().getMirrorRotatePoints(tempP, halfWidth, halfHeight, rotateDegree, (int)halfHeight));
			break;
		case 4:
			bezierPoint.addAll(get().getRepeatPointsDiamond(tempP, stepx, stepy));
			break;
		case 5:
			bezierPoint.addAll(get().getMirrorRotateRepeatPoints(tempP, stepx, stepy));
			break;
		case 6:
			// An offset of half a step shifts each row by half a cell, so every second row lines
			// up again in a brick pattern.
			bezierPoint.addAll(get().getSlippedRepeatPoints(tempP, stepx, stepy, helfStepx));
			break;
		}
	}
	
	/** 获取线上镜像 
	 * a 线斜率，b 线偏距
	 * @return
	 */
	public ArrayList<PointF> getLineMirrorPoints(PointF pointF, float a, float b){
		// Reflects a point across the line y = a·x + b and returns the point followed by its
		// reflection.
		ArrayList<PointF> pointFs;
		// A slope of 0 is the horizontal line y = b, handled as a plain reflection with no screen
		// check; the general formula would divide by zero.
		if (a == 0) {
			pointFs = getVerticalMirrorPoints(pointF, b);
		}else {
			pointFs= new ArrayList<PointF>();
			
			// Finds the foot of the perpendicular and doubles it, e.g. a = 1, b = 0 and (100, 300)
			// give a1 = -1, b1 = 400, foot (200, 200), mirror (300, 100).
			float a1 = -1/a;
			float b1 = pointF.y - a1*pointF.x;
			
			float tempx = (b1-b)/(a-a1);
			float tempy = a1*tempx + b1;
			
			float mirrorx = 2*tempx - pointF.x;
			float mirrory = 2*tempy - pointF.y;
			
			pointFs.add(pointF);
			// The reflection is kept only when it lies strictly inside the screen; the original is
			// kept either way.
			if (mirrorx > 0 && mirrorx < MirrorApplication.getScreenWidth() && mirrory > 0 && mirrory < MirrorApplication.getScreenHeight()) {
				pointFs.add(new PointF(mirrorx, mirrory));
			}
		}
		return pointFs;
	}
	
	/**
	 * 获取水平镜像点
	 * */
	public ArrayList<PointF> getHorizontalMirrorPoints(PointF pointF, float offset){
		ArrayList<PointF> pointFs = new ArrayList<PointF>();
		// Reflects across the vertical line x = offset, e.g. offset 540 takes x = 100 to 980.
		PointF mirrorPF = new PointF(2*offset-pointF.x,pointF.y);//水平镜像点
		pointFs.add(pointF);
		pointFs.add(mirrorPF);
		return pointFs;
	}
	
	/**
	 * 获取垂直镜像点
	 * */
	public ArrayList<PointF> getVerticalMirrorPoints(PointF pointF, float offset){
		ArrayList<PointF> pointFs = new ArrayList<PointF>();
		// Reflects across the horizontal line y = offset.
		PointF mirrorPF = new PointF(pointF.x , 2*offset-pointF.y);//垂直镜像点
		pointFs.add(pointF);
		pointFs.add(mirrorPF);
		return pointFs;
	}
	
	/**
	 * @param pointF 原点
	 * @param x0
	 * @param y0
	 * @param degree 旋转度数
	 * @param mirrorH 镜像高度 - 镜像生效时有用
	 * */
	public ArrayList<PointF> getMirrorRotatePoints(PointF pointF, float x0,float y0, float degree, int mirrorH){
		ArrayList<PointF> pointFs = new ArrayList<PointF>();
		
		// Reflects across the horizontal line y = mirrorH before rotating.
		PointF mirrorPF = new PointF(pointF.x, mirrorH*2-pointF.y);//镜像点
		
		// The list holds every turn of the original, then every turn of the reflection: 2 ×
		// ceil(360/degree) points.
		pointFs.addAll(getCenterRotatePoints(pointF, x0, y0, degree));
		pointFs.addAll(getCenterRotatePoints(mirrorPF, x0, y0, degree));
		
		return pointFs;
	}
	
	/**
	 * Each step turns the point about (x0, y0); i = 0 returns the point itself, and 90° takes
	 * (x0+100, y0) to (x0, y0−100), one quarter turn on screen.
	 */
	public ArrayList<PointF> getCenterRotatePoints(PointF pointF, float x0,float y0, float degree){
		ArrayList<PointF> pointFs = new ArrayList<PointF>();
		
		float x1 = pointF.x ;
		float y1 = pointF.y;
		
		float randian;
		float x2;
		float y2;
		for (float i= 0;i< 360;i+=degree) {
			randian =  (float) Math.toRadians(i);
			x2 = (float) ((x1 - x0)*Math.cos(randian) + (y1 - y0)*Math.sin(randian) + x0);
			y2 = (float) (-(x1 - x0) * Math.sin(randian) + (y1 - y0) * Math.cos(randian) + y0);
			pointFs.add(new PointF(x2, y2));
		}
		
		return pointFs;
	}
	
	/**
	 * Copies the point on a grid spaced a ninth of the screen each way, walking columns right and
	 * then left of it, and in each column rows down and then up; each walk stops only after
	 * passing an edge, so the outermost copies can lie a step off screen.
	 */
	public ArrayList<PointF> getRepeatPoints(PointF pointF){
		ArrayList<PointF> pointFs = new ArrayList<PointF>();
		
		float px = pointF.x;
		float py = pointF.y;
		
		int size = MirrorApplication.getScreenWidth()/9;
		int hsize = MirrorApplication.getScreenHeight()/9;
		
		pointFs.add(new PointF(px, py));
		
		// 第一象限
		while (px < MirrorApplication.getScreenWidth()) {
			while (py < MirrorApplication.getScreenHeight()) {
				py += hsize;
				pointFs.add(new PointF(px, py));
			}
			py = pointF.y;
			while (py > 0) {
				py -= hsize;
				pointFs.add(new PointF(px, py));
			}
			px += size;
		}
		// 第二象限
		px = pointF.x;
		py = pointF.y;
		while (px > 0) {
			px -= size;
			while (py < MirrorApplication.getScreenHeight()) {
				pointFs.add(new PointF(px, py));
				py += hsize;
			}
			py = pointF.y;
			while (py > 0) {
				py -= hsize;
				pointFs.add(new PointF(px, py));
			}
		}
		return pointFs;
	}
	
	/**
	 * 菱形重复 
	 * @param pointF
	 * @param stepx 设定的半个菱形长
	 * @param stepy
	 * */
	public ArrayList<PointF> getRepeatPointsDiamond(PointF pointF, float stepx, float stepy){
		ArrayList<PointF> pointFs = new ArrayList<PointF>();
		
		float px = pointF.x;
		float py = pointF.y;
		
		// Folds the point into the first cell, e.g. stepx = stepy = 216 and (500, 300) give rates
		// 2 and 1 and start (68, 84).
		int translationRateX = (int)(px/stepx);
		int translationRateY = (int)(py/stepy);
		
		float tempStartX = px-translationRateX*stepx;
		float tempStartY = py-translationRateY*stepy;
		
		/**先相对以（stepx/2，stepy/2）为中心旋转90°*/
		ArrayList<PointF> mirrorPoints = getCenterRotatePoints(new PointF(tempStartX, tempStartY), stepx/2, stepy/2, 90);
		
		float mx ;
		float my ;
		// Turning (68, 84) about the cell centre (108, 108) gives (68, 84), (84, 148), (148, 132),
		// (132, 68); square cells keep these inside the first cell.
		for (int i = 0; i<mirrorPoints.size();i++) {
			mx = mirrorPoints.get(i).x;
			my = mirrorPoints.get(i).y;
				// Each of those points is tiled right by stepx and down by stepy while it stays on
				// screen; starting in the first cell lets this cover the whole screen without
				// stepping left or up.
				while (my<MirrorApplication.getScreenHeight()) {
					while (mx < MirrorApplication.getScreenWidth()) {
						pointFs.add(new PointF(mx, my));
						mx += stepx;
					}
					mx = mirrorPoints.get(i).x;
					my += stepy;
				}
		}
		
		return pointFs;
	}
	
	/**
	 * 镜像旋转重复 
	 * @param pointF
	 * @param stepx 设定的半个菱形长
	 * @param stepy
	 * */
	public ArrayList<PointF> getMirrorRotateRepeatPoints(PointF pointF, float stepx, float stepy){
		ArrayList<PointF> pointFs = new ArrayList<PointF>();
		
		float px = pointF.x;
		float py = pointF.y;
		
		int translationRateX = (int)(px/stepx);
		int translationRateY = (int)(py/stepy);
		
		float tempStartX = px-translationRateX*stepx;
		float tempStartY = py-translationRateY*stepy;
		
		/**先相对以（stepx/2，stepy/2）为中心镜像并旋转90°*/
		ArrayList<PointF> mirrorPoints = getMirrorRotatePoints(new PointF(tempStartX, tempStartY), stepx/2, stepy/2, 90, (int)stepy/2);
		
		float mx ;
		float my ;
		// Here the mirror line is (int)stepy/2, e.g. 108 for 216, and the 90° turns of the point
		// and its reflection give 8 points per cell, tiled as in mode 4.
		for (int i = 0; i<mirrorPoints.size();i++) {
			mx = mirrorPoints.get(i).x;
			my = mirrorPoints.get(i).y;
				while (my<MirrorApplication.getScreenHeight()) {
					while (mx < MirrorApplication.getScreenWidth()) {
						pointFs.add(new PointF(mx, my));
						mx += stepx;
					}
					mx = mirrorPoints.get(i).x;
					my += stepy;
				}
		}
		return pointFs;
	}
	
	/**
	 * 三角形旋转 
	 * @param pointF
	 * */
	public ArrayList<PointF> getTrangleRotatePoints(PointF pointF){
		ArrayList<PointF> pointFs = new ArrayList<PointF>();
		
		float stepx = 150;
		// A fixed side of 150 and a row height of 150·sin 60° ≈ 129.9, the height of an
		// equilateral triangle with that side.
		float stepy = (float)(150.0*Math.sin( Math.toRadians(60)));
		
		float px = pointF.x;
		float py = pointF.y;
		
		int translationRateX = (int)(px/stepx);
		int translationRateY = (int)(py/stepy*2);
		
		float tranx = translationRateX*stepx;
		float trany = translationRateY*stepy;
		
		float tempStartX = px-tranx;
		float tempStartY = py-trany;
		
		/**先相对以（0，stepy）为中心镜像并旋转120°*/
		ArrayList<PointF> mirrorPoints = getMirrorRotatePoints(new PointF(tempStartX, tempStartY), 0, stepy, 120, (int)stepy);
		
		for (int i =0; i<mirrorPoints.size();i++) {
			mirrorPoints.get(i).x += tranx;
			mirrorPoints.get(i).y += trany;
			
			// Each of the six points (three 120° turns of the point and of its reflection) is
			// spread by getSlippedRepeatPoints with steps 450 and about 259.8 and a row offset of
			// 225.
			pointFs.addAll(getSlippedRepeatPoints(mirrorPoints.get(i), 3*stepx, 2*stepy, 1.5f*stepx));
		}
		
		return pointFs;
	}
	
	/**
	 * 错位重复 
	 * @param pointF
	 * @param stepx 设定的半个菱形长
	 * @param stepy
	 * @param offset 每行的错位偏移
	 * */
	public ArrayList<PointF> getSlippedRepeatPoints(PointF pointF, float stepx, float stepy, float offset){
		ArrayList<PointF> pointFs = new ArrayList<PointF>();
		
		// Emits the row through the point and every row below it, then every row above it, each
		// row shifted further by offset.
		float tempStartX = pointF.x;
		float tempStartY = pointF.y;
		
		float mx ;
		float my = tempStartY ;
		
		while (my<MirrorApplication.getScreenHeight()) {
			mx = tempStartX;
			while (mx < MirrorApplication.getScreenWidth()) {
				pointFs.add(new PointF(mx, my));
				mx += stepx;
			}
			mx = tempStartX;
			// Leftward copies step before adding and stop once past x = 0, so the last one can sit
			// at or left of the edge.
			while (mx > 0) {
				mx -= stepx;
				pointFs.add(new PointF(mx, my));
			}
			// The shift accumulates, so row k below the start is offset by k × offset.
			tempStartX += offset;
			my += stepy;
		}
		
		// Rows above start one step up and also shift right by offset, matching the rows below in
		// a half-step brick layout.
		tempStartX = pointF.x + offset;
		my = tempStartY-stepy;
		while (my> 0) {
			mx = tempStartX;
			while (mx < MirrorApplication.getScreenWidth()) {
				pointFs.add(new PointF(mx, my));
				mx += stepx;
			}
			mx = tempStartX;
			while (mx > 0) {
				mx -= stepx;
				pointFs.add(new PointF(mx, my));
			}
			tempStartX += offset;
			my -= stepy;
		}
		return pointFs;
	}
}
