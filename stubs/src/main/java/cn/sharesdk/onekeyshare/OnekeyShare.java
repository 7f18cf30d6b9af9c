/*
 * Stand-in for the third-party share service (OnekeyShare), which cannot be had here.
 * Written from its only caller, util/ShareUtil: it collects what the caller sets and
 * show(Context) hands the title, text and url on to Android's ACTION_SEND chooser.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	/** No single sign-on exists in the stand-in, so there is nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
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

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Opens the system share chooser. The text carries the set text and the url (when the text
	 * does not hold it already); the image goes as EXTRA_STREAM when its file exists.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		String shareUrl = url != null ? url : (titleUrl != null ? titleUrl : siteUrl);
		String body = text != null ? text : (comment != null ? comment : "");
		if (shareUrl != null && shareUrl.length() > 0 && !body.contains(shareUrl)) {
			body = body.length() > 0 ? body + " " + shareUrl : shareUrl;
		}
		String subject = title != null ? title : site;
		if (subject != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, subject);
			send.putExtra(Intent.EXTRA_TITLE, subject);
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		if (imagePath != null && new File(imagePath).exists()) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			send.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(send, subject);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
