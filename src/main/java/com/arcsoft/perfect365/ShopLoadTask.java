/*
 * Requests shop data on a background thread through activity.requestShopData, using the user id
 * and kit id passed as the first and second arguments. A kit id of "-1", in any letter case, skips
 * the request. The task produces no result.
 */
package com.arcsoft.perfect365;

import android.os.AsyncTask;

/**
 * 异步加载数据
 */
public final class ShopLoadTask extends AsyncTask<String, Object, Object>{

    final ShopActivity activity;

    /**
     * 构造函数
     */
    public ShopLoadTask(final ShopActivity _da){

        this.activity = _da;
    }

    @Override
    protected Object doInBackground(final String... arg)
    {
        String userId = arg[0];
        String kitId = arg[1];
        // kitId为-1时不进行查询
        if("-1".equalsIgnoreCase(kitId)) return null;
        // 请求服务数据更新
        activity.requestShopData(userId, kitId);
        return null;
    }

}
