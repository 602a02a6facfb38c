package kd.scm.bid.business.bill.serviceImpl;

public class BidOpenServiceImpl {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private static final String[] UNITS = {"", "十", "百", "千"};

    /**
     * Writes a number from 1 to 9999 in Chinese numerals, as in 第%s轮开标: 10 is 十, 105 is 一百零五.
     */
    public static String toChinese(String number) {
        String digits = String.valueOf(Integer.parseInt(number));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            if (digit != 0) {
                text.append(DIGITS[digit]).append(UNITS[digits.length() - 1 - i]);
            } else if (text.charAt(text.length() - 1) != '零') {
                text.append('零');
            }
        }
        while (text.length() > 1 && text.charAt(text.length() - 1) == '零') {
            text.deleteCharAt(text.length() - 1);
        }
        // 10 to 19 are read 十, 十一 ... without the leading 一
        if (digits.length() == 2 && digits.charAt(0) == '1') {
            text.deleteCharAt(0);
        }
        return text.toString();
    }
}
