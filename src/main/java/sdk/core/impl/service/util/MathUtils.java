/*
 * Numeric helpers for flooring, parsing that falls back to 0, dp-to-pixel rounding and thousands
 * grouping with a locale-dependent separator.
 */
package sdk.core.impl.service.util;

import app.util.LocaleUtils;

import android.content.Context;

import java.util.regex.Pattern;

public class MathUtils {
    public static long lastTime;

    public static int floorToInt(double num) {
        return (int) Math.floor(num);
    }

    public static int parseIntSafe(String string) {
        try {
            // Integer.valueOf rejects decimals, so "3.5" gives 0, as does null.
            return Integer.valueOf(string);
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDoubleSafe(String string) {
        try {
            return Double.valueOf(string);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String floorToIntString(String string) {
        return String.valueOf((int) Math.floor(parseDoubleSafe(string)));
    }

    public static int dpToPx(Context ctx, int dp) {
        //乘以屏幕密度得像素值，再+0.5是四舍五入
        float density = ctx.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static String formatThousands(String num) {
        String lang = LocaleUtils.getWordCountry();

        String ret;
        // Example: "1234567.8" floors to 1234567, reverses to "7654321", gets a separator after
        // each group of three that a digit follows ("765,432,1") and reverses to "1,234,567". The
        // separator is "." when the locale code is "1". A non-numeric num throws here.
        StringBuffer reversed = new StringBuffer().append(floorToInt(Double.parseDouble(num)))
                .reverse(); // 先将字符串颠倒顺序
        if ("1".equals(lang)) {
            ret = Pattern.compile("(\\d{3})(?=\\d)").matcher(reversed.toString()).replaceAll("$1.");
        } else {
            ret = Pattern.compile("(\\d{3})(?=\\d)").matcher(reversed.toString()).replaceAll("$1,");
        }
        return new StringBuffer(ret).reverse().toString(); // 将刚才的字符串再颠倒顺序


    }
}
