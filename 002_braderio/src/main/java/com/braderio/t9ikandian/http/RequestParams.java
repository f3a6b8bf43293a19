package com.braderio.t9ikandian.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个服务器请求：方法（Request.Method）、地址和表单参数
 */
public class RequestParams {
    public int method;
    public StringBuffer url = new StringBuffer();
    public Map<String, String> params = new HashMap<>();
}
