/*
 * Four distinct int constants, from 1000 to 1003, named as handler message codes.
 */
package com.lanberix.mirrorpaint.mirrorapplication.http;

/**
 * 消息处理
 */
public class HandlerMsg
{
    
    public static final int REFRESH_UI = 1000;
    
    public static final int RETURN_FAIL = 1001;
    
    public static final int RETURN_FAIL_1 = 1002;
    
    public static final int START_LOAD_IMAGE = 1003;
    
}
