/*
 * Converts a non-negative int into its Chinese reading, digit by digit from the left. Each digit's
 * power of ten picks its place unit within a four-digit group, and groupSuffix adds the group unit
 * (万, 亿). A zero counter collapses runs of zeros into one 零 and drops empty groups. For example,
 * 105 gives 一百零五, 10005 gives 一万零五, and 100000 gives 十万.
 */
package app.download;

public class TextFormatUtils {

    public static final String[] GROUP_UNITS = {"", "万", "亿", "兆"};
    public static final String[] TENS_UNITS = {"", "十", "百", "千"};
    public static final char[] DIGITS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    public static final char[] FORMAL_DIGITS = {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'};

    /**
     * 根据每一小节后面不同的单位
     */
    public static String groupSuffix(int position) {
        // Position 4 gives 万 (4 / 4 % 2 = 1). Position 8 gives an empty first part plus
        // GROUP_UNITS[2], 亿. Position 0 gives an empty string.
        StringBuilder sb = new StringBuilder();
        sb.append(GROUP_UNITS[position / 4 % 2]);
        if (position % 8 == 0 && position > 0) {
            sb.append(GROUP_UNITS[position / 8 + 1]);
        }
        return sb.toString();
    }

    /**
     * 将数字转为中文读法
     */
    public static String toChineseNumeral(int input) {
        long number = input;
        if (number == 0) {
            return String.valueOf(DIGITS[0]);
        }
        String num_str = String.valueOf(number);
        char[] cn = num_str.toCharArray();
        int len = num_str.length();
        StringBuffer cn_str = new StringBuffer();
        int zero = 0;
        for (int i = 0; i < len; i++) {
            // 当前字符
            int num = Integer.parseInt(String.valueOf(cn[i]));
            // 根据自己实际情况书写,只用于汉字权位数
            int level = len - i - 1;
            int tensUnit = level % 4;
            if (num == 0) {
                zero++;
                // A zero at a group boundary still emits the group unit unless three places before
                // it were zero as well. In 1000000000 the all-zero 万 group adds nothing, giving
                // 十亿.
                if (tensUnit == 0 && zero < 4) {
                    //万位 亿位 小节要加上个权位单位
                    cn_str.append(groupSuffix(level));
                    zero = 0;
                    continue;
                }
                // Reached at level 0 or 8 after a longer run of zeros. Appending the suffix here
                // resets the count, so no stray 零 follows.
                if (level % 8 == 0 && zero < 8) {
                    cn_str.append(groupSuffix(level));
                    zero = 0;
                }
            } else {
                // 前面有零时补一个零
                if (zero > 0) {
                    cn_str.append(DIGITS[0]);
                }
                if (tensUnit == 0) {
                    cn_str.append(DIGITS[num] + TENS_UNITS[tensUnit] + groupSuffix(level));
                } else if (tensUnit == 1 && i == 0 && num == 1) {
                    //首位十
                    cn_str.append(TENS_UNITS[tensUnit]);
                } else {
                    cn_str.append(DIGITS[num] + TENS_UNITS[tensUnit]);
                }
                zero = 0;
            }
        }
        return new String(cn_str);
    }
}
