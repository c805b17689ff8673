/*
 * Parcelable feedback category holding a title, its SuggestInfo options and content text.
 */
package com.alrelix.grouputil_core.setting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SuggestClassify implements Parcelable
{
	private String title = "";
	private ArrayList<SuggestInfo> infos = new ArrayList<SuggestInfo>();
	private String remark = "";
	private String content = "";

	/**
	 * A null Parcel leaves the empty defaults. Otherwise title, the SuggestInfo list and content
	 * are read in the same order writeToParcel writes them, so both sides must change together.
	 */
	public SuggestClassify(Parcel in)
	{
		if (in != null)
		{
			title = in.readString();
			in.readTypedList(infos, SuggestInfo.CREATOR);
			content = in.readString();
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(title);
		dest.writeTypedList(infos);
		dest.writeString(content);
	}

	public static final Creator<SuggestClassify> CREATOR = new Creator<SuggestClassify>()
	{
		@Override
		public SuggestClassify createFromParcel(Parcel in)
		{
			return new SuggestClassify(in);
		}

		@Override
		public SuggestClassify[] newArray(int size)
		{
			return new SuggestClassify[size];
		}
	};
}
