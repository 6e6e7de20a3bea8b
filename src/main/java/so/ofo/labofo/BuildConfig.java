package so.ofo.labofo;

import java.util.HashMap;
import java.util.Map;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "so.ofo.labofo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "common";
  public static final int VERSION_CODE = 18089;
  public static final String VERSION_NAME = "3.18.1";
  public static final String ENVIRONMENT = "PROD";
  public static final Map<String, String> API_URLS_PROD = new HashMap<String, String>() {{
    put("map", "https://map.api.bikeshare.example");
    put("base", "https://base.api.bikeshare.example");
    put("config", "https://config.api.bikeshare.example");
    put("activity", "https://activity.api.bikeshare.example");
    put("order", "https://order.api.bikeshare.example");
    put("ads", "https://ma.bikeshare.example");
    put("log", "https://log.api.bikeshare.example");
    put("user", "https://user.api.bikeshare.example");
    put("kankan", "https://kankan.api.bikeshare.example");
    put("angel", "https://angel.api.bikeshare.example");
    put("push", "https://push.api.bikeshare.example");
    put("commercialB2B", "https://b2b.api.bikeshare.example");
    put("deposit", "https://deposit.api.bikeshare.example");
    put("youzan", "https://coop.api.bikeshare.example/");
    put("foodCards", "https://api-ll.bikeshare.example");
    put("path", "https://path.api.bikeshare.example");
    put("glance", "http://news.api.bikeshare.example/");
  }};
  public static final Map<String, String> API_URLS_BACKUP = new HashMap<String, String>() {{
    put("map", "https://map2.api.bikeshare.example");
    put("base", "https://base2.api.bikeshare.example");
    put("config", "https://config.api.bikeshare.example");
    put("activity", "https://activity2.api.bikeshare.example");
    put("order", "https://order2.api.bikeshare.example");
    put("ads", "https://ma.bikeshare.example");
    put("log", "https://log2.api.bikeshare.example");
    put("user", "https://user2.api.bikeshare.example");
    put("kankan", "https://kankan.api.bikeshare.example/");
    put("angel", "https://angel.api.bikeshare.example");
    put("push", "https://push.api.bikeshare.example");
    put("commercialB2B", "https://b2b.api.bikeshare.example");
    put("deposit", "https://deposit2.api.bikeshare.example");
    put("youzan", "https://coop.api.bikeshare.example/");
    put("foodCards", "https://api-ll.bikeshare.example");
    put("path", "https://path2.api.bikeshare.example");
    put("glance", "http://news.api.bikeshare.example/");
  }};
  public static final Map<String, String> API_URLS_QA = new HashMap<String, String>() {{
    put("glance", "http://qamaster.news.api.bikeshare.example/");
    put("QATestForWechat", "http://qatest.api.bikeshare.example");
    put("QAMasterApiForWechat", "http://qamaster.api.bikeshare.example/");
    put("QASpecial", "http://qaspecial.api.bikeshare.example");
    put("QA", "https://qa-mastertest.bikeshare-dev.example/bike/Api/");
    put("QASpecialForWechat", "http://qaspecial.api.bikeshare.example/");
    put("kankan", "https://kankan-dev.api.bikeshare.example/");
    put("ads", "https://adunion.bikeshare.example");
    put("QATestForData", "http://qatest.api.bikeshare.example");
    put("DEV", "http://testonline.bikeshare-dev.example/bike/Api/");
    put("QAMasterApi", "http://qamaster.api.bikeshare.example/");
    put("foodCards", "https://qatest.api.bikeshare.example");
    put("Stresstest", "http://api-stresstest.bikeshare-dev.example/bike/Api/");
    put("DEVForWechat", "http://testonline.bikeshare-dev.example/bike/Api/");
    put("commercialB2B", "http://qatest.api.bikeshare.example");
    put("QAForWechat", "https://qa-mastertest.bikeshare-dev.example/bike/Api/");
    put("ApiTest", "https://api-test.bikeshare-dev.example/bike/Api/");
    put("QATest", "http://qatest.api.bikeshare.example");
    put("youzan", "http://qatest.api.bikeshare.example");
  }};
  public static final String BUILD_DATE = "2019-04-23";
  public static final String BUILD_NUMBER = "18089";
}
