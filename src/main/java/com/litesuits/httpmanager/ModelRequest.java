/*
 * Carries what one queued request needs: the URL used to spot duplicates and match completions,
 * GET or POST, parser, callbacks and POST form data; RequestQueue.poll sets handler.
 */
package com.litesuits.httpmanager;

import com.litesuits.http.parser.DataParser;
import com.litesuits.http.response.handler.HttpResponseHandler;
import com.litesuits.httpmanager.HttpClientManager.OnRequestListener;

import java.util.List;

/**
 * 一个请求的所有信息
 * 
 */
class ModelRequest {
    
    int id;
    String url;
    HttpResponseHandler handler;
    OnRequestListener listener;
    boolean isGet = true;
    DataParser parser = null;
    
    ModelRequest(String url) {
        this.url = url;
    }
    
    List<ModelRequestParameter> parameters;
    String dataname;
    List<byte[]> data;
    
}
