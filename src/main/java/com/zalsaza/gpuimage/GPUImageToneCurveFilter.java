package com.zalsaza.gpuimage;

import android.opengl.GLES20;
import android.util.Log;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Photoshop curves (.acv): each channel goes through its own curve, then through the composite
 * curve. The curves become a 256x1 lookup texture.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    /**
     * Reads the 256x1 table at x = channel value and keeps only the matching channel of that
     * texel. Alpha passes through.
     */
    public static final String TONE_CURVE_FRAGMENT_SHADER = "" +
            " varying highp vec2 textureCoordinate;\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D toneCurveTexture;\n" +
            "\n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n" +
            "     lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n" +
            "     lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n" +
            "     gl_FragColor = vec4(redCurveValue, greenCurveValue, blueCurveValue, textureColor.a);\n" +
            " }";

    /**
     * Two points give zero second derivatives and so a straight line: values[i] = i.
     */
    private static final int[][] IDENTITY = {{0, 0}, {255, 255}};

    /**
     * -1 means there is no GL texture yet; onDestroy and onDrawArraysPre check for it.
     */
    private final int[] mToneCurveTexture = new int[]{-1};
    private int mToneCurveTextureUniformLocation;
    private int[] mRed = curve(IDENTITY);
    private int[] mGreen = curve(IDENTITY);
    private int[] mBlue = curve(IDENTITY);
    private int[] mComposite = curve(IDENTITY);

    public GPUImageToneCurveFilter() {
        super(NO_FILTER_VERTEX_SHADER, TONE_CURVE_FRAGMENT_SHADER);
    }

    /**
     * Curves from an .acv file; a file that cannot be read leaves the image unchanged.
     */
    public GPUImageToneCurveFilter(String acvPath) {
        this();
        InputStream in = null;
        try {
            in = new FileInputStream(acvPath);
            // Curves are only assigned after the whole file has been read, so a read error leaves
            // all four at identity.
            setFromCurveFileInputStream(in);
        } catch (IOException e) {
            Log.e("GPUImageToneCurveFilter", "cannot read curves " + acvPath, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        mToneCurveTextureUniformLocation = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
        // The curve texture lives on unit 3, and unit 0 is made active again afterwards. The
        // texture gets its pixels only when updateToneCurveTexture runs.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glGenTextures(1, mToneCurveTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture[0]);
        com.zalsaza.utils.OpenGlUtils.setTextureParameters();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Curves set before init are uploaded here, now that the texture exists.
        updateToneCurveTexture();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mToneCurveTexture[0] != -1) {
            GLES20.glDeleteTextures(1, mToneCurveTexture, 0);
            mToneCurveTexture[0] = -1;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        if (mToneCurveTexture[0] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture[0]);
            // Points the sampler at unit 3 on every draw, matching where the texture is bound.
            GLES20.glUniform1i(mToneCurveTextureUniformLocation, 3);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    /**
     * Reads an .acv stream: a version, a curve count, then per curve a point count and (y, x)
     * pairs, all big-endian 16-bit. The curves are composite, red, green, blue.
     */
    public void setFromCurveFileInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        // The version is read and ignored.
        in.readShort();
        int curveCount = in.readShort();
        ArrayList<int[]> curves = new ArrayList<int[]>();
        for (int i = 0; i < curveCount; i++) {
            // A count of 0 gives an identity curve.
            int pointCount = in.readShort();
            int[][] points = new int[pointCount][2];
            for (int j = 0; j < pointCount; j++) {
                // Stored as {x, y}, although the file gives y first.
                points[j][1] = in.readShort();
                points[j][0] = in.readShort();
            }
            curves.add(curve(points));
        }
        // Curves after the fourth are read but unused. With fewer curves, the remaining channels
        // keep their previous curves.
        if (curves.size() > 0) {
            mComposite = curves.get(0);
        }
        if (curves.size() > 1) {
            mRed = curves.get(1);
        }
        if (curves.size() > 2) {
            mGreen = curves.get(2);
        }
        if (curves.size() > 3) {
            mBlue = curves.get(3);
        }
        updateToneCurveTexture();
    }

    private void updateToneCurveTexture() {
        // Runs at the next draw on the GL thread and reads the fields then, so the latest curves
        // are the ones uploaded.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ByteBuffer table = ByteBuffer.allocateDirect(256 * 4);
                for (int i = 0; i < 256; i++) {
                    // The composite applies after the channel curve. If red maps 100 to 120 and
                    // the composite maps 120 to 130, texel 100 has red 130. The index is in range
                    // because curve() clamps to 0..255. The byte cast keeps the low 8 bits, which
                    // GL reads as unsigned.
                    table.put((byte) mComposite[mRed[i]]);
                    table.put((byte) mComposite[mGreen[i]]);
                    table.put((byte) mComposite[mBlue[i]]);
                    table.put((byte) 255);
                }
                table.position(0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture[0]);
                // Replaces the whole 256x1 image each time.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, table);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            }
        });
    }

    /**
     * The 256 values of the natural cubic spline through the points ({x, y} in 0..255), flat
     * beyond the first and last point and clamped to 0..255.
     */
    static int[] curve(int[][] input) {
        // A shallow copy: sorting reorders the copy, not the caller's array. The point arrays are
        // shared but never written.
        int[][] points = input.clone();
        Arrays.sort(points, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return a[0] - b[0];
            }
        });
        int n = points.length;
        int[] values = new int[256];
        if (n == 0) {
            for (int i = 0; i < 256; i++) {
                values[i] = i;
            }
            return values;
        }
        double[] second = secondDerivatives(points);
        for (int x = 0; x < 256; x++) {
            double y;
            // Flat before the first point and after the last; a single point makes the whole curve
            // constant.
            if (x <= points[0][0]) {
                y = points[0][1];
            } else if (x >= points[n - 1][0]) {
                y = points[n - 1][1];
            } else {
                int k = 0;
                // Stops at n - 2 so that k + 1 is always a valid point. x then lies in
                // (points[k][0], points[k + 1][0]].
                while (k < n - 2 && x > points[k + 1][0]) {
                    k++;
                }
                double x0 = points[k][0];
                double x1 = points[k + 1][0];
                double h = x1 - x0;
                double a = (x1 - x) / h;
                double b = (x - x0) / h;
                // With zero second derivatives this is linear: points (64, 0) and (192, 255) give
                // 127.5 at x = 128, which rounds to 128.
                y = a * points[k][1] + b * points[k + 1][1]
                        + ((a * a * a - a) * second[k] + (b * b * b - b) * second[k + 1]) * h * h / 6.0;
            }
            // The spline can overshoot between points. Clamping keeps every value a valid byte and
            // table index.
            values[x] = (int) Math.max(0, Math.min(255, Math.round(y)));
        }
        return values;
    }

    /**
     * Second derivatives of the natural cubic spline, found by a tridiagonal solve with y2 zero at
     * both ends. Fewer than three points, or collinear points such as (0, 0), (128, 128), (255,
     * 255), give all zeros.
     */
    private static double[] secondDerivatives(int[][] p) {
        int n = p.length;
        double[] y2 = new double[n];
        if (n < 3) {
            return y2;
        }
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (double) (p[i][0] - p[i - 1][0]) / (p[i + 1][0] - p[i - 1][0]);
            double q = sig * y2[i - 1] + 2.0;
            y2[i] = (sig - 1.0) / q;
            double d = (double) (p[i + 1][1] - p[i][1]) / (p[i + 1][0] - p[i][0])
                    - (double) (p[i][1] - p[i - 1][1]) / (p[i][0] - p[i - 1][0]);
            u[i] = (6.0 * d / (p[i + 1][0] - p[i - 1][0]) - sig * u[i - 1]) / q;
        }
        // Back substitution. y2[n - 1] stays 0, and y2[0] comes out 0 because both of its terms
        // are 0.
        for (int k = n - 2; k >= 0; k--) {
            y2[k] = y2[k] * y2[k + 1] + u[k];
        }
        return y2;
    }
}
