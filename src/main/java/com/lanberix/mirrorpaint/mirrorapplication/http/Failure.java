/*
 * Integer result codes that the request code returns and passes to a FailtureCallback; zero is
 * success and each other value names one kind of failure.
 */
package com.lanberix.mirrorpaint.mirrorapplication.http;

public class Failure
{
    public static final int SUCCESS = 0;

    public static final int ERROER = -1;

    /** 数据为空 */
    public static final int NULL_OBJECT = -2;

    public static final int IO_ERROR = -3;

    /** 请求协议错误（空协议/请求方式错误） **/
    public static final int PROTOLCOL_ERROR = 9;

    /** 网络断开 */
    public static final int NET_IS_CLOSE = 10;

    /** url无法打开 **/
    public static final int URL_CAN_NOT_OPEN = 7;

    public static final int SESSION_ERROR = 8;

    public int mFailureCode = SUCCESS;

}
