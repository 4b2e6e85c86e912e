/*
 * Runs HTTP or HTTPS requests described by a RequestWrapper and turns each outcome into a Failure
 * code. sendRequest either queues a task on ThreadPoolManager or calls send directly; send runs
 * sendHttpRequest and passes the resulting code, success included, to the wrapper's failure
 * callback. sendHttpRequest checks the network, opens a connection according to the static HTTPS
 * flag, writes the body through the parameter writer, and on HTTP 200 reads the whole response and
 * hands it to the parser. Because the flag is shared, the latest setHttpsConnect call decides the
 * scheme for every request sent after it.
 */
package com.lanberix.mirrorpaint.mirrorapplication.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * HTTP连接工具类
 */
public class HttpRequestUtil
{
    
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static HttpRequestUtil mUtil = new HttpRequestUtil();
    
    private static boolean isHttpsConnect = true;
    
    private HttpRequestUtil()
    {
        
    }
    
    /**
     * Wraps one request so it can run on a pool thread; a null wrapper makes run do nothing.
     */
    private static final class SendRequestTask<T> implements Runnable
    {
        public RequestWrapper<T> mWraper;
        
        @Override
        public void run()
        {
            if (mWraper != null)
            {
                send(mWraper);
            }
        }
    }
    
    /**
     * 关闭连接
     * 
     * @param connection
     * @param is
     * @param os
     */
    public static void closeConnection(HttpURLConnection connection,
        InputStream is, OutputStream os)
    {
        // Each stream is closed on its own and close errors are ignored, so one failing close does
        // not stop the others or the disconnect; null arguments are skipped.
        if (os != null)
        {
            try
            {
                os.close();
            }
            catch (IOException ex)
            {
                // do nothing.
            }
        }
        
        if (is != null)
        {
            try
            {
                is.close();
            }
            catch (IOException ex)
            {
                // do nothing.
            }
        }
        
        if (connection != null)
        {
            connection.disconnect();
        }
    }
    
    public static HttpRequestUtil getInstance()
    {
        return mUtil;
    }
    
    /**
     * inputStream转换成字符串并交给解析器
     * 
     * @param inputStream
     * @return 结果码
     */
    private static <T> int inputStreamToString(InputStream inputStream,
        RequestWrapper<T> wrapper)
    {
        ByteArrayOutputStream bos = null;
        
        // The body is read in 20 KB chunks into a growing buffer and held whole in memory; a 50 KB
        // body takes three reads of 20, 20 and 10 KB.
        byte[] bArr = new byte[20 * 1024];
        
        try
        {
            int num;
            bos = new ByteArrayOutputStream();
            
            while ((num = inputStream.read(bArr)) != -1)
            {
                bos.write(bArr, 0, num);
            }
            
            bos.flush();
            // Decoding once from the complete bytes keeps a multibyte UTF-8 character from being
            // split across chunk boundaries.
            String message = new String(bos.toByteArray(), "UTF-8");
            // The parser runs here, on the request thread, before the callback receives SUCCESS.
            wrapper.mParser.parse(message);
        }
        catch (IOException e)
        {
            return Failure.IO_ERROR;
        }
        catch (OutOfMemoryError e)
        {
            // Running out of memory on a large body is reported as IO_ERROR instead of being
            // thrown on.
            System.gc();
            e.printStackTrace();
            return Failure.IO_ERROR;
        }
        finally
        {
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException e)
                {
                    // Do nothing
                }
            }
        }
        return Failure.SUCCESS;
        
    }
    
    public static boolean isHttpsConnect()
    {
        return isHttpsConnect;
    }
    
    private static <T> void send(RequestWrapper<T> wraper)
    {
        // The callback receives every code, SUCCESS included, so it has to check the value itself.
        wraper.fCallback.doException(sendHttpRequest(wraper));
    }
    
    /**
     * 网络请求
     * 
     * @param wrapper 请求任务包装器
     * @return
     */
    private static int sendHttpRequest(RequestWrapper<?> wrapper)
    {
        // Returns NET_IS_CLOSE before any connection is made.
        if (!Helper.get().netIsOpen())
        {
            return Failure.NET_IS_CLOSE;
        }
        
        // 开始连接
        HttpURLConnection connection = null;
        
        // 取得输出流
        OutputStream connectOut = null;
        
        // 取得输入流，并读取结果
        InputStream is = null;
        
        try
        {
            if (isHttpsConnect)
            {
                connection = HttpUtil.openHttpsConnection(wrapper.mUrl);
            }
            else
            {
                connection = HttpUtil.openHttpConnection(wrapper.mUrl);
            }
            
            // Both connecting and reading are limited to Helper.TIME_LIMIT.
            connection.setConnectTimeout(Helper.TIME_LIMIT);
            connection.setReadTimeout(Helper.TIME_LIMIT);
            
            if ("POST".equals(wrapper.mMethod))
            {
                // 发送post请求：设置RequestMethod为POST
                connection.setRequestMethod("POST");
                // The POST body is sent as raw bytes with an octet-stream content type, whatever
                // the writer puts in it.
                connection.setRequestProperty("Content-Type",
                    "application/octet-stream");
            }
            else
            {
                connection.setRequestMethod("GET");
            }
            
            connection.setDoInput(true);
            // Output is enabled only when a parameter writer is present: getOutputStream is then
            // called, and HttpURLConnection sends even a GET-configured request as POST.
            connection.setDoOutput(wrapper.mParamWraper != null);
            
            if (connection == null)
            {
                return Failure.URL_CAN_NOT_OPEN;
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure while opening or configuring the connection, such as a malformed URL, is
            // returned as URL_CAN_NOT_OPEN.
            return Failure.URL_CAN_NOT_OPEN;
        }
        // 取得输出流
        try
        {
            if (wrapper.mParamWraper != null)
            {
                // 使用URL连接对象的getOutputStream()函数获得URL连接的输出流
                connectOut = connection.getOutputStream();
                wrapper.mParamWraper.writeParam(connectOut);
                
                // 当向远程服务器传送数据/写数据的时候，需要使用flush()方法更新
                connectOut.flush();
            }
        }
        catch (IOException e1)
        {
            // A failed write closes what is already open and returns IO_ERROR without reading a
            // response.
            e1.printStackTrace();
            closeConnection(connection, is, connectOut);
            return Failure.IO_ERROR;
        }
        
        try
        {
            // 取得输入流，并读取结果
            int code = connection.getResponseCode();
            Log.i("HttpRequestUtil", "-------code:" + code);
            // Only status 200 counts as success; any other status, even another 2xx, returns
            // ERROER without reading the body.
            if (HttpURLConnection.HTTP_OK == code)
            {
                is = connection.getInputStream();
                int result = inputStreamToString(is, wrapper);
                if (result != Failure.SUCCESS)
                {
                    // A read or memory failure from inputStreamToString is returned as its own
                    // code, such as IO_ERROR.
                    return result;
                }
            }
            else
            {
                return Failure.ERROER;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return Failure.IO_ERROR;
        }
        finally
        {
            // Closes the streams and disconnects on every path through this block, including the
            // early returns.
            closeConnection(connection, is, connectOut);
        }
        
        return Failure.SUCCESS;
    }
    
    /**
     * 设置网络连接方式（http/https）
     * 
     * @param isHttpsConnect -true 使用https -false 使用http
     */
    public static void setHttpsConnect(boolean isHttpsConnect)
    {
        HttpRequestUtil.isHttpsConnect = isHttpsConnect;
    }
    
    /***
     * 发送请求（异步）
     */
    public <T> void sendRequest(RequestWrapper<T> wraper)
    {
        // Defaults to running the request on the thread pool.
        sendRequest(wraper, false);
    }
    
    /**
     * 发送请求
     * 
     * @param wraper 请求任务包装器
     * @param needSync true 在当前线程同步执行，false 交给线程池执行
     */
    public <T> void sendRequest(RequestWrapper<T> wraper, boolean needSync)
    {
        SendRequestTask<T> mTask = new SendRequestTask<T>();
        mTask.mWraper = wraper;
        if (!needSync)
        {
            ThreadPoolManager.getInstance().execute(mTask);
        }
        else
        {
            // Synchronous mode runs the whole request, callback included, on the calling thread;
            // Android rejects network calls on the main thread, so that thread must be a
            // background one.
            send(wraper);
        }
    }
}
