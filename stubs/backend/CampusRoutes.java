package backend;

import com.google.gson.JsonArray;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer.Req;

import static backend.BackendServer.err;
import static backend.BackendServer.info;
import static backend.BackendServer.needLogin;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Part of the backend stand-in (see BackendServer, whose lock guards this state too): schools and
 * the freshman certification.
 * <ul>
 * <li>/ofo/Api/campusList lists the schools held here (code and name; so.ofo.labofo.adt.UniversityList).</li>
 * <li>/ofo/Api/newStudentOauth takes the user's real name and a school code of that list and keeps
 * them as the user's certification; an empty name or a code not in the list is refused (40001).
 * /ofo/Api/v4/info/user then answers the school's code (schoolCode), /ofo/Api/v4/info/profile its
 * name (school).</li>
 * <li>/ofo/Api/email takes a school email address (ending in .edu.cn, else refused with 40001),
 * keeps it as the user's pending email certification (emailOf) and answers that a mail was sent.</li>
 * </ul>
 */
public class CampusRoutes {

    private final BackendServer s;
    private final Map<String, String> schools = new LinkedHashMap<String, String>();     // code -> name
    private final Map<String, String[]> certified = new HashMap<String, String[]>();     // tel -> {name, code}
    private final Map<String, String> emails = new HashMap<String, String>();            // tel -> school email

    CampusRoutes(BackendServer s) {
        this.s = s;
        schools.put("10001", "北京大学");
        schools.put("10003", "清华大学");
        schools.put("10027", "北京师范大学");
        schools.put("10246", "复旦大学");
        schools.put("10248", "上海交通大学");
    }

    /** The certification kept for a user: {real name, school code}, or null. */
    public String[] certification(String tel) {
        synchronized (s) {
            return certified.get(tel);
        }
    }

    /** The school email a user last sent for certification, or null. */
    public String emailOf(String tel) {
        synchronized (s) {
            return emails.get(tel);
        }
    }

    /** The certified school's code of a user ("" when none). */
    String schoolCode(String tel) {
        String[] c = certified.get(tel);
        return c == null ? "" : c[1];
    }

    /** The certified school's name of a user ("" when none). */
    String schoolName(String tel) {
        String[] c = certified.get(tel);
        return c == null ? "" : schools.get(c[1]);
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    void register() {
        s.on("/ofo/Api/campusList", r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> e : schools.entrySet()) {
                list.add(obj("code", e.getKey(), "name", e.getValue()));
            }
            return ok(info(list));
        });
        s.on("/ofo/Api/newStudentOauth", (Req r) -> {
            if (r.user == null) {
                return needLogin();
            }
            if (empty(r.p("name")) || !schools.containsKey(r.p("school"))) {
                return err(40001, "请填写姓名并选择列表中的学校");
            }
            certified.put(r.user.phone, new String[]{r.p("name").trim(), r.p("school")});
            return ok(obj());
        });
        s.on("/ofo/Api/email", (Req r) -> {
            if (r.user == null) {
                return needLogin();
            }
            String email = r.p("email") == null ? "" : r.p("email").trim();
            if (!email.endsWith(".edu.cn") || email.indexOf('@') < 1) {
                return err(40001, "请输入有效的学校邮箱");
            }
            emails.put(r.user.phone, email);
            return new BackendServer.Reply(200, "认证邮件已发送至 " + email + "，请查收", obj());
        });
    }
}
