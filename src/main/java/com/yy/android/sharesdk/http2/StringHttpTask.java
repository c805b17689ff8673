/*
 * An HttpTask whose parseResponse reads the whole response body into one String.
 */
package com.yy.android.sharesdk.http2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @ClassName: StringHttpTask
 */
public class StringHttpTask extends HttpTask {
	private static final String TAG = StringHttpTask.class.getClass()
			.getSimpleName();

	private Integer mode = 0;

	public StringHttpTask(String url, String method, Integer mode,
			ResultCallback callback) {
		this.url = url;
		this.callback = callback;
		this.mode = mode;
		this.method = method;
	}

	@Override
	protected Object parseResponse(InputStream in) throws IOException {
		Object result = null;
		if (in != null) {
			// 讀取內容
			InputStreamReader inReader = new InputStreamReader(in);
			BufferedReader bufReader = new BufferedReader(inReader);
			StringBuffer strCont = new StringBuffer();
			String line = null;
			// readLine drops line terminators, so lines are joined with nothing between them:
			// "a\nb" becomes "ab".
			while ((line = bufReader.readLine()) != null) {
				strCont.append(line);
			}
			bufReader.close();
			inReader.close();

			// Every mode value falls to the default branch and returns the text.
			switch (mode) {
			default:
				result = strCont.toString();
				break;
			}
		}
		return result;
	}
}
