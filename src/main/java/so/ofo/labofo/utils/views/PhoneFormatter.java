package so.ofo.labofo.utils.views;

/**
 * Formats a mobile number for display in groups of 3-4-4, e.g. "13812345678" becomes
 * "138 1234 5678". Spaces already in the input are dropped first; null gives "".
 */
public final class PhoneFormatter {

    private PhoneFormatter() {
    }

    public static String format(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replace(" ", "");
        StringBuilder out = new StringBuilder(digits.length() + 2);
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}
