/*
 * Holds a drawing record as big-endian 4-byte ints, where command codes are mixed in with
 * coordinate values. setDrawUnit encodes an int array into du and tracks the largest x and y.
 * loadDU fills the same fields from a file made of two strings, five ints, and then the raw
 * record. i2b and b2i do the int and byte conversion for both.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 画图数据类，每个值占4字节
 */
public class DrawUnit {

    /**
     * 开始画图
     */
    public static final int START_DRAW = 100000;

    /**
     * 结束画图
     */
    public static final int END_DRAW = 200000;

    /**
     * 更换画笔颜色
     */
    public static final int CHANGE_STROKE_COLOR = 300000;

    /**
     * 更换笔触大小
     */
    public static final int CHANGE_STROKE_WIDTH = 400000;

    /**
     * 更换笔触透明度
     */
    public static final int CHANGE_STROKE_ALPHA = 900000;

    /**
     * 更换笔触模糊程度
     */
    public static final int CHANGE_STROKE_BLUR = 1000000;

    /**
     * 更换背景颜色
     */
    public static final int CHANGE_BACK_COLOR = 500000;

    /**
     * 设置图片当做画笔
     */
    public static final int IMAGE_LAYER = 500001;

    /**
     * 初始化图片宽度
     */
    public static final int INIT_BMAP_WIDTH = 600000;

    /**
     * 清空图片
     */
    public static final int BMAP_CLEAN = 700000;

    /**
     * 开始弹钢琴
     */
    public static final int SP_PIANO = 800000;

    /**
     * 画虚化图层
     */
    public static final int DRAW_BLUR_IMG = 1000001;

    private long userID;
    private long duID;
    private byte[] du;

    public String fromMsisdn;
    public String toMsisdn = "";
    public int drawColor;// 画笔颜色
    public int drawSize;// 画笔大小
    public int maxX = 0;// 当前绘画的右下角
    public int maxY = 0;
    public int backColor;// 背景颜色

    public DrawUnit(long uID) {
        userID = uID;
        resetDU();
    }

    /**
     * Restamps duID and clears the bounds but leaves du as it is; it always returns true.
     */
    public boolean resetDU() {
        duID = System.currentTimeMillis();
        maxX = 0;
        maxY = 0;
        return true;
    }

    /**
     * Encodes the first dulength values of newDU, so newDU must hold at least that many. maxX and
     * maxY only grow here, so a call to resetDU is needed first for bounds of this record alone.
     */
    public void setDrawUnit(int[] newDU, int dulength) {
        du = new byte[dulength * 4];
        int tFlag = 0;// 0表示下一个坐标值为x，1表示为y
        byte[] tmpB;
        int liuxiang = 0;// 为1时跳过下一个值（更换命令的参数）
        for (int i = 0; i < dulength; i++) {
            tmpB = i2b(newDU[i]);
            du[i * 4] = tmpB[0];
            du[i * 4 + 1] = tmpB[1];
            du[i * 4 + 2] = tmpB[2];
            du[i * 4 + 3] = tmpB[3];
            // For example, START_DRAW, 10, 20, CHANGE_STROKE_COLOR, 0xFF0000, 30, 5, END_DRAW
            // skips the color argument and reads the pairs (10,20) and (30,5), giving maxX 30 and
            // maxY 20.
            switch (newDU[i]) {// 找到DU中的最大点
                case START_DRAW:
                case END_DRAW:
                    break;
                case CHANGE_STROKE_COLOR:
                case CHANGE_STROKE_WIDTH:
                case CHANGE_BACK_COLOR:
                    liuxiang = 1;
                    break;
                default:
                    if (liuxiang == 1) {
                        liuxiang = 0;
                        break;
                    }
                    // tFlag is kept across command codes, so the x and y pairing continues through
                    // the whole array.
                    if (tFlag == 0) {// 轮流计算x与y的值
                        tFlag = 1;
                        if (newDU[i] > maxX) {
                            maxX = newDU[i];
                        }
                    } else if (tFlag == 1) {// 轮流计算x与y的值
                        tFlag = 0;
                        if (newDU[i] > maxY) {
                            maxY = newDU[i];
                        }
                    }
                    break;
            }

        }
    }

    public byte[] getDu() {
        return du;
    }

    /**
     * Errors are printed, and fields read before the failure keep their new values.
     */
    public void loadDU(String file) {
        FileInputStream is = null;
        System.out.println("load du file is: " + file);
        File tfile = new File(file);
        int filesize = (int) tfile.length();
        try {
            is = new FileInputStream(tfile);
            fromMsisdn = CommonUtil.readStringWithLength(is);
            toMsisdn = CommonUtil.readStringWithLength(is);
            byte[] tmpb = new byte[4];
            is.read(tmpb);
            drawColor = b2i(tmpb);
            is.read(tmpb);
            drawSize = b2i(tmpb);
            is.read(tmpb);
            backColor = b2i(tmpb);
            is.read(tmpb);
            maxX = b2i(tmpb);
            is.read(tmpb);
            maxY = b2i(tmpb);
            // The record is whatever the header leaves: 28 bytes, five words of which are the ints
            // read above, plus the byte lengths of both strings in the default charset.
            int dusize = filesize - 7 * 4 - fromMsisdn.getBytes().length - toMsisdn.getBytes().length;
            du = new byte[dusize];
            is.read(du);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * int => byte
     */
    public static byte[] i2b(int i) {
        byte[] b = new byte[4];
        // Writes big-endian: 100000 (0x186A0) becomes 0x00, 0x01, 0x86, 0xA0.
        b[0] = (byte) ((i >> 24) & 0xFF);
        b[1] = (byte) ((i >> 16) & 0xFF);
        b[2] = (byte) ((i >> 8) & 0xFF);
        b[3] = (byte) (i & 0xFF);
        return b;
    }

    /**
     * byte => int
     *
     * @param bs (4 bytes array)
     */
    public static int b2i(byte[] bs) {
        int i = 0;
        int bLen = 4;
        for (int ix = 0; ix < bLen; ++ix) {
            int offset = (bLen - 1 - ix) * 8;
            // Masking with 0xFF stops negative bytes such as 0x86 from sign-extending. It reads
            // the first four bytes only, so 0x00, 0x01, 0x86, 0xA0 gives back 100000.
            i += (bs[ix] & 0x000000FF) << offset;
        }
        return i;
    }

}
