/*
 * View helpers: dp-to-pixel conversion with rounding, reading a whole text stream into one string,
 * and building ColorStateLists whose state rows are tried in order.
 */
package cn.qqtheme.framework.util;

import android.content.Context;
import android.content.res.ColorStateList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 视图工具类.
 */
public class ViewUtils {
    /**
     * dp转为px
     */
    public static int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 1 dp at
        // density 1.5 gives 2.0 and so 2 px.
        int px = (int) (dp * density + 0.5f);
        Logger2.verbose(dp + " dp == " + px + " px");
        return px;
    }

    public static String readStream(InputStream is, String charset) {
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a trailing newline, so the result ends with one even if the
                // input did not, and CRLF endings come back as a bare newline.
                builder.append(line).append("\n");
            }
            // Reader and stream are closed only on success; on IOException the text read so far is
            // returned and the error logged.
            reader.close();
            is.close();
        } catch (IOException e) {
            Logger2.error(e);
        }
        return builder.toString();
    }

    public static String readStream(InputStream is) {
        return readStream(is, "utf-8");
    }

    /**
     * 创建ColorStateList
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // ColorStateList uses the first row whose states all match, so order matters: pressed and
        // enabled wins over focused and enabled, row 3 covers a focused view that is not enabled,
        // row 4 covers any remaining view in a focused window, and the empty row matches
        // everything left.
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public static ColorStateList createColorStateList(int normal, int checked) {
        // Pressed and focused both take checked, while the disabled colour stays normal.
        return createColorStateList(normal, checked, checked, normal);
    }
}
