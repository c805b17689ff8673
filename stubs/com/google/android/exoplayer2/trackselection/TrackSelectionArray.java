/*
 * Plain stand-in for ExoPlayer 2's track selection array
 * (com.google.android.exoplayer2.trackselection.TrackSelectionArray), not its source.
 */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
