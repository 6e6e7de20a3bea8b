package com.zenvevel.discovery.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;

/**
 * The Glance news detail page: the news URL ("url") in the common web page, titled "title".
 */
@Route(path = "/discover/news-detail")
public class NewsDetailWebViewActivity extends CommonWebViewActivity {
}
