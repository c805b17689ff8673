/*
 * Holds the action a push notification points to: message type, subtype, target id and a url. It
 * is filled either by Gson from the push payload or from a Parcel. It is parcelled so it can
 * travel as an Intent extra to the screen that handles the tap.
 */
package com.alrelix.grouputil.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyActionTarget implements Parcelable {
    /**
     * These field names are the JSON keys Gson reads from the push payload, so renaming one
     * changes the accepted payload format.
     */
    int msgType;
    int subType;
    long targetId;
    String url;

    public int getMsgType() {
        return msgType;
    }

    public int getSubType() {
        return subType;
    }

    public long getTargetId() {
        return targetId;
    }

    public String getUrl() {
        return url;
    }

    public NotifyActionTarget(int msgType, int subType, long targetId, String url) {
        this.msgType = msgType;
        this.subType = subType;
        this.targetId = targetId;
        this.url = url;
    }

    /**
     * Fields are read in the same order writeToParcel writes them, int, int, long, string;
     * changing one order without the other corrupts every read.
     */
    public NotifyActionTarget(Parcel parcel) {
        msgType = parcel.readInt();
        subType = parcel.readInt();
        targetId = parcel.readLong();
        url = parcel.readString();
    }
    public String toString(){
        return "NotifyActionTarget{msgType:"+msgType+",subType:"+subType+",targetId:"+targetId+",url:"+url+"}";
    }
    public static final Parcelable.Creator<NotifyActionTarget> CREATOR
            = new Parcelable.Creator<NotifyActionTarget>() {
        @Override
        public NotifyActionTarget createFromParcel(Parcel in) {
            return new NotifyActionTarget(in);
        }

        @Override
        public NotifyActionTarget[] newArray(int size) {
            return new NotifyActionTarget[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgType);
        dest.writeInt(subType);
        dest.writeLong(targetId);
        dest.writeString(url);
    }
}
