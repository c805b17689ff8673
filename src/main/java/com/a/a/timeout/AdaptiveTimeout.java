/*
 * Keeps a timeout as an exponential moving average of samples: starting at 1000 with factor 0.7, a
 * 2000 sample gives 1000*0.7 + 0.3*2000 = 1300.
 */
package com.a.a.timeout;

import com.bradaza.sdk.BradaZaConstants.TimedValue;

public class AdaptiveTimeout implements TimeoutEstimator {
	public long timeout = 1000;
	public float factor = 0.7f;

	@Override
	public long getTimeout() {
		return timeout;
	}

	@Override
	public void update(TimedValue tv) {
		timeout = (long) (timeout * factor + (1 - factor) * tv.value);
	}

	@Override
	public void setTimeout(long t) {
		timeout = t;
	}
}
