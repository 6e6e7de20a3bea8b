/*
 * Lists the network environments the app can target; every enum constant carries a string label
 * identical to its own name.
 */
package so.ofo.labofo.constants;

public class HttpConstants {
    public enum NetworkEnv {
        PROD("PROD"),
        DEV("DEV"),
        QA("QA"),
        ApiTest("ApiTest"),
        Stresstest("Stresstest"),
        QAForWechat("QAForWechat"),
        DEVForWechat("DEVForWechat"),
        QATest("QATest"),
        QAMasterApi("QAMasterApi"),
        QASpecial("QASpecial"),
        QASpecialForWechat("QASpecialForWechat"),
        QATestForWechat("QATestForWechat"),
        QAMasterApiForWechat("QAMasterApiForWechat");

        /**
         * Set only through the constructor, from the literal given with each constant above.
         */
        private String env;

        NetworkEnv(String env) {
            this.env = env;
        }
    }
}
