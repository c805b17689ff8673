/*
 * Supplies the pages of a fragment pager. For type 3 it yields an EmojiPageFragment followed by
 * one FacePageFragment per folder path, each given its folder in the face_folder_path argument;
 * for any other type it yields a single ChatFunctionFragment. Each page gets the listener held at
 * the moment it is created.
 */
package com.alrelix.grouputil.ui.chat.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alrelix.grouputil.ui.chat.ChatFunctionFragment;
import com.alrelix.grouputil.ui.chat.FacePageFragment;
import com.alrelix.grouputil.ui.chat.action.ChatPanelListener;
import com.alrelix.grouputil.ui.chat.emoji.EmojiPageFragment;

import java.util.List;

/**
 * 表情页Pager适配器
 * 
 */
public class FaceCategroyAdapter extends FragmentStatePagerAdapter{
	/**
	 * 3 selects the emoji and face pages; any other value gives the one-page ChatFunctionFragment
	 * pager.
	 */
	private final int type;

	public FaceCategroyAdapter(FragmentManager fm,int type) {
		super(fm);
		this.type = type;
	}

	private List<String> faceFolders;
	private ChatPanelListener faceListener;
	
	@Override
	public int getCount() {
		int count = 1;
		// 表情页：emoji页加上每个表情目录一页
		if (type == 3) {
			count  = 1;
			if(faceFolders!=null)
				count += faceFolders.size();
		}
		return count;
	}

	/**
	 * Page 0 of the face panel is the emoji page, so folder pages read faceFolders at position - 1;
	 * with three folders, pages 1 to 3 map to indexes 0 to 2.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (type==3) {
			if(position == 0){
				fragment = new EmojiPageFragment();
				((EmojiPageFragment)fragment).setListener(faceListener);
			}else{
				fragment = new FacePageFragment();
				((FacePageFragment)fragment).setListener(faceListener);
				Bundle bundle = new Bundle();
				bundle.putString("face_folder_path", faceFolders.get(position - 1));
				fragment.setArguments(bundle);
			}
		
		} 
		else {
			fragment = new ChatFunctionFragment();
			((ChatFunctionFragment)fragment).setListener(faceListener);
		}
		return fragment;
	}
	
	/**
	 * Set this before pages are built; getItem hands the current listener only to fragments it
	 * creates afterwards.
	 */
	public void setFaceListener(ChatPanelListener faceListener) {
		this.faceListener = faceListener;
	}
	
	public void setFaceFolders(List<String> faceFolders) {
		this.faceFolders = faceFolders;
		// Notifying makes the pager ask getCount again for the new number of folder pages.
		notifyDataSetChanged();
	}
	
}
