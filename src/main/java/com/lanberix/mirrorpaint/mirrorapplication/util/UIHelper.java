/*
 * Holds app-wide UI values as static members: mutable screen size and scale fields, two
 * preallocated int buffers that any code can overwrite, and fixed map keys, forum numbers, step
 * limits, storage paths and a size limit.
 */
package com.lanberix.mirrorpaint.mirrorapplication.util;

/**
 * 因为提供的功能很多，为了方便管理，进行统一，把所有有关于UI的所需的参数或者其他信息都抽取到该类中进行数据的统一和管理
 */

public class UIHelper {
    /**
     * Both scale fields stay 0 until some caller assigns them, so reading them earlier yields
     * zero.
     */
    public static float ScreenScaleWidth;  //屏幕宽的缩放参数
    public static float ScreenScaleHeight; //屏幕高的缩放参数
    /**
     * DUSIZE and DUSIZE1 are compile-time constants, so they can size these arrays although
     * declared below; each buffer is allocated once at class load and shared by every caller.
     */
    public static int [] currDU = new int [UIHelper.DUSIZE];
    public static int [] currDU1 =  new int [UIHelper.DUSIZE1];
    /**
     * Screen dimensions also default to 0 until assigned.
     */
    public static int ScreenHeight;
    public static int ScreenWidth;
    public static final String BORDER_KEY = "bordermap";
    public static final String SIZE_KEY =  "sizemap";
    public static final String GARY_KEY = "garymap";
    public static final String BACK_KEY = "backbm";
    public static final String FRONT_KEY = "frontkbm";
    public static final String LINE_LAYER_KEY = "linelayerkbm";
    public static final String COMPILE_KEY = "compilemap";
    public static final String SAVE_KEY = "savemap";
    public static final String DELETE_KEY = "deletemap";
    public static final String PLATE_ID = "plateid";
    public static final String PLATE_NAME = "plateName";
    public static final int DUSIZE = 25600;
    public static final int DUSIZE1 = 15600;
    public static final int FRAGMENT_SIZE = 3000;
    public static final int SCRAWL_FORUM = 200;    //涂鸦版的板块的编号
    public static final int SYSTEM_ADMIN = 100;      //系统管理员建立的板块的编号
    public static final int WORK_FORUM = 300;         //用户自己的作品的板块的编号
    public static final int MIN_STEP = 30;
    public static final int MAX_STEP = 60;
    public static final String MIRROR_FOLDER = "/mirror";
    /**
     * Each path sits under MIRROR_FOLDER and the folder paths end in a slash, so a file name can
     * be appended directly.
     */
    public static final String CRASH = "/mirror/crash/";//使用sd文件存储的路径
    public static final String DRAFT_SUFFIX = ".mir";
    public static final String MIRROR_DRAFT = "/mirror/draft/";
    public static final String MIRROR_CAMERA = "/mirror/camera/";
    /**
     * 40 * 1024 evaluates to 40960.
     */
    public static final int CUT_SIZE = 40 * 1024;

}
