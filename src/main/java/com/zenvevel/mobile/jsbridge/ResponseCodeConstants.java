/*
 * Status messages and numeric codes for bridge responses; the fields are public, static and not
 * final, so any code can reassign them.
 */
package com.zenvevel.mobile.jsbridge;

public class ResponseCodeConstants {
   public static String  SUCCESS_MESSAGE  = "成功";
   public static String  FAILURE_MESSAGE  = "失败";

   public static int STATUS_OK = 200;
   public static int STATUS_ERROR = 600;

   public static int STATUS_ERROR_PARAM = 601;
   public static int STATUS_ERROR_HANDLER = 602;
   public static int STATUS_UNKNOWN = 666;

   public static int CODE_1001 = 1001;

   public static int CODE_1100 = 1100;
}
