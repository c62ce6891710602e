/*
 * Handles clicks and the long-press menu for image messages. A click reads the bundle from
 * ImageMsgItemViewProxy.buildClickEventData and first offers the position and image list to a
 * configured custom callback. If no callback takes it, the click opens MsgScanImageActivity with
 * the same extras. The long-press menu may gain one entry, and choosing it calls essence().
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.ui.image.MsgScanImageActivity;
import com.fenvolin.lib.im.ui.image.ScanImageItem;

import java.util.ArrayList;

public class ImageMsgEvent extends MsgEventProxy {
	
	private static final int ID_ESSENCE = 1;
	
	
	@Override
	public void click(final Context context ,Bundle clickData) {
		
		// Only a bundle built while the adapter had a conversation carries this flag; an empty
		// bundle defaults to false and the click does nothing.
		boolean isExecConvert = clickData.getBoolean("is_exec_convert", false);
		if (!isExecConvert) {
			return;
		}
		int pos = clickData.getInt("image_current_pos", 0);
		ArrayList<ScanImageItem> imgList = clickData.getParcelableArrayList("image_urls");
		
		// A registered callback that returns true consumes the click, and the built-in viewer is
		// not started.
		if (IMChatConfig.mOnCustomIntentCallback != null && IMChatConfig.mOnCustomIntentCallback.scanImageList(pos, imgList)) {
			return;
		}
		Intent intent = new Intent(context, MsgScanImageActivity.class);
		// All extras are forwarded, including the position and the ScanImageItem list.
		intent.putExtras(clickData);
		context.startActivity(intent);
	}
	
	
	@Override
	public void setupLongItem() {
		try {
			// A result of 1 or 2 picks the entry's label, and any other value adds no entry. A
			// failure is printed and swallowed so that the items from super are still added.
			int essence = enableEssence();
			if (essence == 1) {
				addItem(ID_ESSENCE, "设为精华");
			} else if (essence == 2) {
				addItem(ID_ESSENCE, "移除精华");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.setupLongItem();
	}
	
	@Override
	public void onItemClick(int itemId) {
		// Only the essence entry is acted on here.
		if (itemId == ID_ESSENCE) {
			essence();
		}
	}
}
