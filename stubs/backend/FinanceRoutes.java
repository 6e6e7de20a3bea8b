package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Reply;
import backend.BackendServer.Req;

import static backend.BackendServer.err;
import static backend.BackendServer.info;
import static backend.BackendServer.log;
import static backend.BackendServer.needLogin;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

/**
 * Part of the backend stand-in (see BackendServer, whose lock guards this state too): the
 * adopted-bike claim (activities.finance: FinancePreClaimActivity, FinanceClaimBillActivity,
 * ClaimTestimonialActivity). The app's code names no server path for the code check and the Alipay
 * deposit: they are named after their request classes (api.Request.CheckFrCode, DepositByAlipay).
 * <ul>
 * <li>privilege codes (frcode) are held with the claim fee each gives (adoptMoney, whole yuan);
 * "ofo", the code the claim page falls back to, gives the fee of the payment-5 deposit option
 * (DEPOSIT_AMOUNTS). /ofo/Api/checkFrCode answers a held code's fee and refuses any other (40001).</li>
 * <li>a claim is a deposit with a code: /ofo/Api/deposit (BackendServer, WeChat) and
 * /ofo/Api/depositByAlipay (here, answering the Alipay order string) refuse an unknown code and
 * open an unpaid deposit trade of the code's fee (paid only by BackendServer.payDeposit, as no
 * payment stand-in pays); the code of each trade is kept (claimCodes).</li>
 * <li>a paid claim adopts: the user gets the adopted-owner title (clsList cls 2 in
 * /ofo/Api/v4/info/user) and an own code (pricode), held as a privilege code for friends; each
 * claim paid with it rebates the owner REBATE yuan. /ofo/Api/adoptedDays answers the days since
 * the adoption, its end (one year on, as the claim bill shows) and the rebates.</li>
 * </ul>
 */
public class FinanceRoutes {

    static final float REBATE = 50f;

    private final BackendServer s;
    private final Map<String, Integer> frCodes = new LinkedHashMap<String, Integer>(); // frcode -> claim fee, yuan
    private final List<String[]> claims = new ArrayList<String[]>();                  // {tel, trade, frcode}
    private final Map<String, Long> adoptedAt = new HashMap<String, Long>();           // tel -> time paid
    private final Map<String, String> pricodes = new HashMap<String, String>();        // tel -> own code
    private final Map<String, Integer> rebates = new HashMap<String, Integer>();       // tel -> claims by its code

    FinanceRoutes(BackendServer s) {
        this.s = s;
        frCodes.put("ofo", BackendServer.DEPOSIT_AMOUNTS.get(5));
    }

    /** Holds a privilege code and the claim fee it gives. */
    public void addFrCode(String code, int fee) {
        synchronized (s) {
            frCodes.put(code, fee);
        }
    }

    /** The privilege codes of the deposit trades the user opened with one (the claims), oldest first. */
    public List<String> claimCodes(String tel) {
        synchronized (s) {
            List<String> codes = new ArrayList<String>();
            for (String[] c : claims) {
                if (c[0].equals(tel)) {
                    codes.add(c[2]);
                }
            }
            return codes;
        }
    }

    /** The refusal of a deposit naming a code that is not held; null when there is no code or it is held. */
    Reply checkCode(String frcode) {
        return frcode == null || frCodes.containsKey(frcode) ? null : err(40001, "特权码无效");
    }

    /** The amount of a deposit trade: the code's fee for a claim, else the option's amount. */
    Integer amount(String frcode, Integer optionAmount) {
        return frcode == null ? optionAmount : frCodes.get(frcode);
    }

    /** Keeps the code of a deposit trade opened with one. */
    void opened(String tel, String trade, String frcode) {
        if (frcode != null) {
            claims.add(new String[]{tel, trade, frcode});
            log("claim " + frcode + " in trade " + trade + " of " + tel);
        }
    }

    /** A deposit trade was paid: a claim adopts its user and rebates the owner of its code. */
    void paid(String trade) {
        for (String[] c : claims) {
            if (!c[1].equals(trade)) {
                continue;
            }
            String tel = c[0];
            if (!pricodes.containsKey(tel)) {
                String own = "P" + s.users.get(tel).cid;
                pricodes.put(tel, own);
                frCodes.put(own, frCodes.get("ofo"));
            }
            adoptedAt.put(tel, System.currentTimeMillis());
            for (Map.Entry<String, String> e : pricodes.entrySet()) {
                if (e.getValue().equals(c[2]) && !e.getKey().equals(tel)) {
                    rebates.put(e.getKey(), rebates.containsKey(e.getKey()) ? rebates.get(e.getKey()) + 1 : 1);
                }
            }
            log("claim " + trade + " paid: " + tel + " adopted, code " + pricodes.get(tel));
        }
    }

    /**
     * The user's titles for v4/info/user, each with its description (clsDes): the certified user (cls 4) while the
     * user's oauth says the identity check passed, the adopted owner (cls 2) once a claim is paid.
     */
    JsonArray clsList(String tel) {
        JsonArray a = new JsonArray();
        if (s.users.get(tel).oauth == 1) {
            a.add(obj("cls", 4, "clsDes", "认证用户"));
        }
        if (adoptedAt.containsKey(tel)) {
            a.add(obj("cls", 2, "clsDes", "领养车主"));
        }
        return a;
    }

    /** The user's own privilege code ("" before an adoption). */
    String pricode(String tel) {
        return pricodes.containsKey(tel) ? pricodes.get(tel) : "";
    }

    void register() {
        s.on("/ofo/Api/checkFrCode", (Req r) -> {
            if (r.user == null) {
                return needLogin();
            }
            Integer fee = r.p("frcode") == null ? null : frCodes.get(r.p("frcode"));
            return fee == null ? err(40001, "特权码无效") : ok(obj("adoptMoney", (float) fee));
        });
        s.on("/ofo/Api/depositByAlipay", (Req r) -> {
            if (r.user == null) {
                return needLogin();
            }
            Integer amount = BackendServer.DEPOSIT_AMOUNTS.get((int) r.d("payment", -1));
            if (amount == null) {
                return err(40002, "不支持的押金类型");
            }
            Reply refused = checkCode(r.p("frcode"));
            if (refused != null) {
                return refused;
            }
            amount = amount(r.p("frcode"), amount);
            String trade = s.tradeNo("DA");
            s.pendingDeposits.put(trade, new Object[]{r.user.phone, amount});
            opened(r.user.phone, trade, r.p("frcode"));
            log("deposit trade " + trade + " opened for " + r.user.phone + ": " + amount + " yuan by Alipay (unpaid)");
            return ok(info(new JsonPrimitive(String.format(Locale.US,
                    "out_trade_no=%s&total_amount=%.2f&subject=deposit", trade, (float) amount))));
        });
        s.on("/ofo/Api/adoptedDays", (Req r) -> {
            if (r.user == null) {
                return needLogin();
            }
            Long at = adoptedAt.get(r.user.phone);
            if (at == null) {
                return ok(obj("adoptedDays", 0, "rebateAmount", 0f, "expiredDate", ""));
            }
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(at);
            end.add(Calendar.YEAR, 1);
            Integer n = rebates.get(r.user.phone);
            return ok(obj("adoptedDays", (int) ((System.currentTimeMillis() - at) / 86400000L),
                    "rebateAmount", (n == null ? 0 : n) * REBATE,
                    "expiredDate", new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(end.getTime())));
        });
    }
}
