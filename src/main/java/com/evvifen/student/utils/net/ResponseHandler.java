/*
 * Turns OkHttp's callback into onSuccess with the body text or onError with a code and message.
 * Each outcome is packed into a Message holding an Object array and passed to dispatch. Both
 * public constructors create a Handler, so the subclass methods run on the chosen looper's thread
 * rather than OkHttp's. Failed responses and transport errors are also written to the request log.
 */
package com.evvifen.student.utils.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import okhttp3.Headers;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.evvifen.student.foundation.analytics.LogWriter;

import java.io.IOException;

public abstract class ResponseHandler implements okhttp3.Callback {

    /**
     * processMessage expects obj to be Object[]{String} for success and Object[]{Integer code,
     * String message} for failure.
     */
    private static final int SUCCESS_WHAT = 1;
    private static final int FAILURE_WHAT = 2;
    private Handler handler;

    public ResponseHandler() {
        this(null);
    }

    /**
     * A null looper means the constructing thread's looper, so that thread must have one or
     * creating the Handler fails.
     */
    public ResponseHandler(Looper looper) {
        this(looper == null ? Looper.myLooper() : looper, false);
    }

    private ResponseHandler(Looper looper, boolean sync) {
        if(sync){
            handler = null;
        }else{
            handler = new MainThreadHandler(this, looper);
        }
    }

    @Override
    public final void onResponse(okhttp3.Call call, Response response) throws IOException {
        // A body that fails to read still counts as a success, with null content. A non-2xx body
        // is closed after logging because it is never read.
        if (response.isSuccessful()) {
            String content = null;
            try {
                content = response.body().string();
            } catch (IOException ex) {
                ex.printStackTrace() ;
            }
            dispatch(obtainMessage(SUCCESS_WHAT, new Object[]{content}));
        } else {
            dispatch(obtainMessage(FAILURE_WHAT, new Object[]{response.code(), response.message()}));
            reportRequest(call, response.code(), response.message(), response.headers()) ;
            response.body().close();
        }
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        // Transport failures use code -1 and the exception's message, which may be null.
        dispatch(obtainMessage(FAILURE_WHAT, new Object[]{-1, null == e ? "" : e.getMessage()}));
        if(e != null) {
            reportRequest(call, -1, e.toString(), call.request().headers()) ;
        }
    }

    // Logs the failed request with its "do" and "m" body parameters
    private void reportRequest(okhttp3.Call call, int code, String msg, Headers headers){
        String doParam = null ;
        String method = null ;
        try {
            // Takes the text after do= or m= up to any next =, and stops once both are found; a
            // body of "do=user&m=login" logs url?do=user&m=login, while a missing body or
            // parameter leaves null. Failures here are printed and never reach the caller.
            RequestBody requestBody = call.request().body();
            okio.Buffer buffer = new okio.Buffer() ;
            requestBody.writeTo(buffer);

            for (String param : buffer.readUtf8().split("&")){
                if(doParam != null && method != null){
                    break;
                }

                if(param.startsWith("do=")){
                    doParam = param.split("=")[1] ;
                }
                else if(param.startsWith("m=")){
                    method = param.split("=")[1] ;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LogWriter.getInstance().writeLog(LogWriter.LogType.REQUEST
                    , call.request().url().toString() + "?do=" + doParam + "&m=" + method
                    , String.valueOf(code)
                    , (headers == null ? "" : headers.toString()) + "\n" + msg) ;
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With no handler, processMessage runs on the calling thread.
     */
    protected void dispatch(Message msg) {
        if (null == handler) {
            processMessage(msg);
        } else {
            handler.sendMessage(msg);
        }
    }

    protected Message obtainMessage(int what, Object obj) {
        return Message.obtain(handler, what, obj);
    }

    /**
     * Exceptions from onSuccess or onError are printed and swallowed here, and arrays shorter than
     * expected produce no callback.
     */
    protected void processMessage(Message msg) {
        Object[] objs;
        try {
            switch (msg.what) {
                case SUCCESS_WHAT:
                    objs = (Object[]) msg.obj;
                    if (objs.length >= 1) {
                        onSuccess((String)objs[0]);
                    }
                    break;
                case FAILURE_WHAT:
                    objs = (Object[]) msg.obj;
                    if (objs.length >= 2) {
                        onError((Integer) objs[0],(String)objs[1]);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onError(int code, String message) ;
    public abstract void onSuccess(String content) ;

    /**
     * Handles messages on whatever looper it was given, which need not be the main one.
     */
    private static class MainThreadHandler extends Handler {
        private final ResponseHandler owner;
        MainThreadHandler(ResponseHandler owner, Looper looper) {
            super(looper);
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.processMessage(msg);
            try {
                // Clears everything still queued on this handler after each message, so a second
                // result already queued would be dropped.
                removeCallbacksAndMessages(null);
                removeMessages(msg.what);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
