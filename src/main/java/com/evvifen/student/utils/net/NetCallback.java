package com.evvifen.student.utils.net;

/**
 * ResponseParser.ResponseCallback的别名
 */
public class NetCallback {

    public interface ResponseCallback extends ResponseParser.ResponseCallback {
    }
}
