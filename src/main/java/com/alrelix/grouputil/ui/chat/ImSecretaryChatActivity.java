/*
 * Reuses the one-to-one chat for a secretary conversation. It has a back button only, no profile
 * action, and no bottom input bar. The title falls back to a string resource, and user info for
 * ids 0 and 10086 is ignored.
 */
package com.alrelix.grouputil.ui.chat;

import android.view.View;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil_core.user.bean.UserInfo;

public class ImSecretaryChatActivity extends ImChatActivity {
	@Override
	public void onBeforeInit() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		
		titleBar.setLeftImageResource(R.drawable.icon_nav_back);
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImSecretaryChatActivity.this.finish();
			}
		});
	}

	@Override
	public void initRefreshView() {
		super.initRefreshView();
		// Hiding the bottom bar after the parent builds the refresh view removes the input area.
		bottomBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onInitView() {
		// Uses the nick only when the profile and nick are both present.
		UserInfo userInfo = initInputListeners();
		if (userInfo != null && userInfo.getNick() != null) {
			titleBar.setTitle(userInfo.getNick());
		} else {
			titleBar.setTitle(getString(R.string.text_secretary));
		}
	}
	
	@Override
	public void showUserInfo(long userId) {
		if (isValidUserId(userId)) {
			super.showUserInfo(userId);
		}
	}
	
	/**
	 * Only 0 and 10086 are rejected; every other id passes.
	 */
	private boolean isValidUserId(long userId) {
		if (userId != 0 && userId != 10086) {
			return true;
		}
		return false;
	}
}
