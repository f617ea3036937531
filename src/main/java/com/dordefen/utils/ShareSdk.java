package com.dordefen.utils;

import android.content.Context;
import android.content.Intent;

import com.dordefen.entity.OnekeyShareEntity;

/**
 * Share helper: hands the title, text, link and picture on to the framework's share sheet
 * (an ACTION_SEND chooser). Mode 0 shares the text with its link and picture, mode 1 the text only.
 */
public class ShareSdk {

	public static void showShare(Context context, OnekeyShareEntity oks, int mode) {
		// Null text is treated as empty so the link and picture still go out.
		String text = oks.getText() == null ? "" : oks.getText();
		if (mode == 0) {
			// In mode 0 the link and picture go as extra lines of text, not as an attachment,
			// since the type is text/plain.
			if (oks.getUrl() != null)
				text += "\n" + oks.getUrl();
			if (oks.getImage() != null)
				text += "\n" + oks.getImage();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, oks.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// A chooser every time, so no default app is remembered.
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
