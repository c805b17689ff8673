package com.alrelix.grouputil.ui.scan.model;

import android.net.Uri;

/**
 * A song found on the device (MediaStore audio row): duration in seconds, size in bytes.
 */
public class LocalSongInfo {

    private long localId;
    private String songName;
    private String artistName;
    private String albumName;
    private String year;
    private long duration;
    private long size;
    private String localUri;
    private Uri albumUri;

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }


    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }


    public void setYear(String year) {
        this.year = year;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public Uri getAlbumUri() {
        return albumUri;
    }

    public void setAlbumUri(Uri albumUri) {
        this.albumUri = albumUri;
    }
}
