/*
 * Contract for a timeout that can be set directly or updated from timed samples.
 */
package com.a.a.timeout;

import com.bradaza.sdk.BradaZaConstants.TimedValue;

public interface TimeoutEstimator {
	
	public long getTimeout();
	
	public void update(TimedValue value);
	
	public void setTimeout(long timeout);

}
