/*
 * Immutable settings for one MessageBar, filled through a chained builder. Fields are public and
 * final, so MessageBar reads them directly and cannot change them after build.
 */
package com.fenvolin.lib.im.notify;

import android.content.Intent;
import android.net.Uri;

public class MessageBarConfig
{
	public final String avatarUrl;
	public final String title;
	public final String content;
	/**
	 * Zero or less hides the time view.
	 */
	public final long time;
	/**
	 * Shows the mention marker and turns on disk caching for the avatar.
	 */
	public final boolean showMention;
	public final boolean vibrate;
	/**
	 * Only when true is the banner inflated and attached; vibration and sound do not depend on it.
	 */
	public final boolean showOverlay;
	/**
	 * Started from the bar's context when the bar is tapped; null makes a tap do nothing.
	 */
	public final Intent intent;
	/**
	 * Null means no sound is played.
	 */
	public final Uri soundUri;

	private MessageBarConfig(MessageBarConfigBuilder builder)
	{
		this.avatarUrl = builder.avatarUrl;
		this.title = builder.title;
		this.content = builder.content;
		this.time = builder.time;
		this.showMention = builder.showMention;
		this.soundUri = builder.soundUri;
		this.vibrate = builder.vibrate;
		this.showOverlay = builder.showOverlay;
		this.intent = builder.intent;
	}

	public static class MessageBarConfigBuilder
	{
		private String avatarUrl;
		private String title;
		private String content;
		private long time;
		private boolean showMention;
		private boolean vibrate;
		private boolean showOverlay;
		private Intent intent;
		private Uri soundUri;
		/**
		 * Unset fields stay null, false or 0, so a builder with no calls yields a config that
		 * attaches no banner and makes no alert.
		 */
		public MessageBarConfigBuilder()
		{
		}

		public MessageBarConfigBuilder withAvatarUrl(final String url)
		{
			this.avatarUrl = url;
			return this;
		}

		public MessageBarConfigBuilder withTitle(final String title)
		{
			this.title = title;
			return this;
		}

		public MessageBarConfigBuilder withContent(final String content)
		{
			this.content = content;
			return this;
		}

		public MessageBarConfigBuilder withIntent(final Intent intent)
		{
			this.intent = intent;
			return this;
		}

		public MessageBarConfigBuilder withTime(final long time)
		{
			this.time = time;
			return this;
		}

		public MessageBarConfigBuilder withShowMention(final boolean showMention)
		{
			this.showMention = showMention;
			return this;
		}

		public MessageBarConfigBuilder withVibrate(final boolean vibrate){
			this.vibrate = vibrate;
			return this;
		}

		public MessageBarConfigBuilder withShowOverlay(final boolean showOverlay){
			this.showOverlay = showOverlay;
			return this;
		}

		public  MessageBarConfigBuilder withSoundUri(Uri uri){
			this.soundUri = uri;
			return this;
		}

		/**
		 * Each call copies the current builder values into a new config.
		 */
		public MessageBarConfig  build(){
			return new MessageBarConfig(this);
		}
	}
}
