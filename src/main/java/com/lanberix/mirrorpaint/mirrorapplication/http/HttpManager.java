/*
 * Builds and sends the request that reports an opened function to the server, and reports the
 * result back on a Handler. openSettingFunction fills a RequestWrapper with a parser, the target
 * URL, a JSON body writer and a failure callback, switches HttpRequestUtil to HTTPS and hands the
 * wrapper over, which by default runs it through the thread pool. On success the Handler gets
 * OPEN_FUNCTION carrying the raw response text; for any non-success code it gets LOAD_MORE_WRONG.
 */
package com.lanberix.mirrorpaint.mirrorapplication.http;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求管理类
 */
public class HttpManager
{
    
    private static final String TAG = "HttpManager";
    
    private static HttpManager hManager = null;
    
    public static final int OPEN_FUNCTION = 1;
    
    public static final int LOAD_MORE_WRONG = 200;
    
    public static final String HTTPS_URL =
        "https://s.api-server.example:8008/RegisterDemo1/servlet/";
    
    private HttpManager()
    {
        
    }
    
    public static HttpManager getInstance()
    {
        // Created on the first call and reused after that.
        if (hManager == null)
        {
            hManager = new HttpManager();
        }
        return hManager;
    }
    
    /**
     * 传送开通功能相关信息到服务器，包括用户ID、订单ID、渠道标识
     * 
     * @param handler 消息通道
     * @param userid 用户ID
     * @param cost 花费
     * @param markid 标识ID
     * @param channel 渠道
     * @param ordertype 标识
     */
    public void openSettingFunction(final Handler handler, final String userid,
        final String cost,
        final String markid, final String channel, final int ordertype)
    {
        RequestWrapper<String> wrapper = new RequestWrapper<String>();
        // 解析接收到的资源
        wrapper.mParser = new ParserJson<String>()
        {
            @Override
            public String parse(String json)
            {
                // Runs on the request thread; sending through the handler moves the raw response
                // to the handler's thread, and the text is returned unchanged.
                Message msg = Message.obtain();
                msg.what = OPEN_FUNCTION;
                msg.obj = json;
                handler.sendMessage(msg);
                return json;
            }
        };
        
        // The endpoint is the base servlet path with the action name appended.
        wrapper.mUrl = HTTPS_URL + "BuyMpSp";
        wrapper.mMethod = "POST";
        // 设置参数
        wrapper.mParamWraper = new ParamWraper()
        {
            @Override
            public void writeParam(OutputStream paramOutputStream)
            {
                try
                {
                    // The body is one JSON object encoded as UTF-8; markid goes out under the key
                    // orderid, and ordertype is written as a number, not a string.
                    JSONObject json = new JSONObject();
                    json.put("userid", userid);
                    json.put("cost", cost);
                    json.put("orderid", markid);
                    json.put("channel", channel);
                    json.put("ordertype", ordertype);
                    paramOutputStream.write(json.toString().getBytes("UTF-8"));
                }
                catch (JSONException e)
                {
                    // A write failure is only printed; the request still goes on to read the
                    // response.
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        };
        
        // 异常时回调
        wrapper.fCallback = new FailtureCallback()
        {
            @Override
            public void doException(int code)
            {
                // Success sends nothing here because the parser has already posted the result.
                if (code != Failure.SUCCESS)
                {
                    handler.sendEmptyMessage(LOAD_MORE_WRONG);
                }
            }
        };
        // Sets a static flag that every later request from any caller also uses.
        HttpRequestUtil.setHttpsConnect(true);
        HttpRequestUtil.getInstance().sendRequest(wrapper);
    }
}
