/*
 * Draws an image message bubble with three rounded corners. bindData caps the stored width and
 * height, shows the left or right image view, picks the source (a thumbnail URL for remote images,
 * or for sent images a local file first), and loads it through ThreeRoundCornerImageLoader; once
 * the corners are applied the callback resizes the view to the bitmap.
 */
package com.alrelix.grouputil.ui.chat.adapter.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.util.ThreeRoundCornerImageLoader;
import com.alrelix.grouputil.util.ThreeRoundCornerImageLoader.NoRoundCorner;
import com.alrelix.grouputil.util.ThreeRoundCornerImageLoader.RoundCornerCallback;
import com.alrelix.grouputil.widget.loading.CircleProgressBar;
import com.alrelix.grouputil_core.im.bean.PhotoInfo;
import com.alrelix.grouputil_framework.image.ImageUrlUtils;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.utils.DisplayUtils;
import com.alrelix.grouputil_framework.utils.StringUtils;

/**
 * 聊天列表，图片样式
 */
public class PhotoMessageView extends MessageItemView<PhotoInfo> {

    private ImageView leftImage;
    private ImageView rightImage;
    CircleProgressBar progressBar;
    /**
     * maxWidth and maxHeight are set in initView, which runs inside the base constructor before
     * this class's field initializers; adding initializers here would overwrite them.
     */
    private int maxWidth;

    private int maxHeight;

    public PhotoMessageView(Context context, boolean showLeft, PhotoInfo aMessage) {
        super(context, showLeft, aMessage);
    }

    @Override
    protected void initView() {
    	maxWidth = 520;
    	maxHeight = 480;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_photo_view, this, true);
    	leftImage = (ImageView) findViewById(R.id.chat_item_photo_left);
        rightImage = (ImageView) findViewById(R.id.chat_item_photo_right);
        progressBar = (CircleProgressBar)findViewById(R.id.loading_progress);
    }




	@Override
	public int getViewType() {
		return 1;
	}

	@Override
	public void bindData() {
		if(object!=null){
	        String imgUrl = object.getUrl();
	        String filePath = object.getLocalPath();
	        int w,h;
            // Each side is capped on its own, so aspect ratio is not kept: a 1000x300 photo gives
            // w=520, h=300, and 400x900 gives 400x480.
            if(object.getWidth() > maxWidth){
            	w = maxWidth;
            }else {
            	w = object.getWidth();
            }
            if( object.getHeight() > maxHeight){
            	h = maxHeight;
            }else {
            	h = object.getHeight();
            }
	        
	        if (showLeft) {
	        	findViewById(R.id.chat_item_photo_right).setVisibility(View.GONE);
                findViewById(R.id.chat_item_photo_left).setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
 				// Only a URL containing http and no query string is rewritten to a JPEG thumbnail
 				// sized to half the screen width; URLs with a query are used as they are.
 				if (imgUrl.contains("http") && !imgUrl.contains("?")) {
 					imgUrl = ImageUrlUtils.jpegThumbnailUrlForView(imgUrl, leftImage, DisplayUtils.getScreenWidth(getContext())/2);
 				}

 				// In this branch showLeft is true, so the uncut corner is always the top left.
 				ThreeRoundCornerImageLoader.loadRoundCorner(getContext(), imgUrl, leftImage,
 						showLeft ? NoRoundCorner.TOP_LEFT : NoRoundCorner.TOP_RIGHT,w,h, new RoundCornerCallback() {
 							@Override
 							public void onCornerApplied(Bitmap bitmap, ImageView v) {
 								setImageSize(v, bitmap.getWidth(),bitmap.getHeight());
 							}
 						});

	        }else{
	        	findViewById(R.id.chat_item_photo_left).setVisibility(View.GONE);
	            findViewById(R.id.chat_item_photo_right).setVisibility(View.VISIBLE);
	            
	            // Only the sent side shows upload progress; the left branch hides the bar.
	            progressBar.setPercent(sendPercent);
	            
	            // A local file, when present, is loaded instead of the URL, and the early return
	            // also skips the debug log below.
	            if (!StringUtils.isEmpty(filePath)) {
	            	ThreeRoundCornerImageLoader.loadRoundCorner(getContext(), filePath, rightImage,
	            			showLeft ? NoRoundCorner.TOP_LEFT : NoRoundCorner.TOP_RIGHT,w,h, new RoundCornerCallback() {
	            				@Override
	            				public void onCornerApplied(Bitmap bitmap, ImageView v) {
	            					setImageSize(v, bitmap.getWidth(),bitmap.getHeight());
	            				}
	            			});
	            	return;
	            }
	            if (imgUrl.contains("http") && !imgUrl.contains("?")) {
	            	imgUrl = ImageUrlUtils.jpegThumbnailUrlForView(imgUrl, rightImage, DisplayUtils.getScreenWidth(getContext())/2);
	            }
	            ThreeRoundCornerImageLoader.loadRoundCorner(getContext(), imgUrl , rightImage,
						showLeft ? NoRoundCorner.TOP_LEFT : NoRoundCorner.TOP_RIGHT,w,h, new RoundCornerCallback() {
							@Override
							public void onCornerApplied(Bitmap bitmap, ImageView v) {
								setImageSize(v, bitmap.getWidth(),bitmap.getHeight());
							}
						});
	        }
	        Logger2.debug("FFFF", "notifyInvalidate URL: %s", imgUrl);
			
		}
	}
	
	
    private void setImageSize(ImageView view,int width,int height){
 		// The cast needs RelativeLayout params on the view, as it has when its parent is a
 		// RelativeLayout; when no params exist yet, new ones are made at the bitmap size.
 		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
 		if(params==null)
 			params = new RelativeLayout.LayoutParams(width, height);
 		if(params!=null){
 			params.width = width;
 			params.height = height;
 		}
 		
 		view.setLayoutParams(params);
 	}
	

}
