/*
 * Integer codes for item provider kinds. They match the cellStyleTypes keys in
 * KankanTopicItemAdapter except miscType, so a topic item with style 9 is filtered out. The value
 * 5 is not defined.
 */
package com.zenvevel.discovery.constants;

public class ItemProviderConstans {
    //多张图新闻
    public static final int multiplePicture = 0;


    public static final int recommendNews = 1;

    public static final int adWindowNews = 2;
    public static final int kankanAdvertising = 3;

    public static final int expandableImageText = 4;

    //1+2图文混排
    public static final int picTextAd = 7;


    public static final int onlyTitle = 8;


    public static final int expandableText = 6;
    //杂类型
    public static final int miscType = 9;



}
