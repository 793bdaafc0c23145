// Stand-in for the share SDK's one-click share panel: opens Android's share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {
	private String title, text, imagePath, url;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Ignored here, as are the two site setters below; the share SDK passes these values to
	 * platforms such as QQ.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.contains(url) ? text : text + " " + url);
		if (imagePath != null && new File(imagePath).exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		context.startActivity(Intent.createChooser(intent, title));
	}
}
