/*
 * Lists the server environments a build flavor can select. ConfigModule.init picks one with
 * valueOf on the flavor name, so flavor names must match these constant names exactly, case
 * included.
 */
package com.zenvevel.config.network;

public enum NetworkEnv {
    PROD("PROD"),
    DEV("DEV"),
    QA("QA"),
    ApiTest("ApiTest"),
    Stresstest("Stresstest"),
    QAForWechat("QAForWechat"),
    DEVForWechat("DEVForWechat"),
    QATest("QATest"),
    QATestForAd("QATestForAd"),
    QAMasterApi("QAMasterApi"),
    QASpecial("QASpecial"),
    QASpecialForWechat("QASpecialForWechat"),
    QATestForWechat("QATestForWechat"),
    QAMasterApiForWechat("QAMasterApiForWechat"),
    QATestForData("QATestForData");

    private String env;

    NetworkEnv(String env) {
        this.env = env;
    }
}
