/*
 * Top-of-screen banner for an incoming message, attached inside an activity's content view. show
 * reads its MessageBarConfig and inflates the banner layout into the bar itself. It binds the
 * title, content, mention marker and avatar, and adds the bar above its siblings. A 3-second timer
 * then removes it. Vibration and sound are throttled across all bars by a shared timestamp. A
 * swipe dismisses the bar, and a tap starts the configured intent.
 */
package com.fenvolin.lib.im.notify;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityEventCompat;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.util.others.DensityUtil;
import com.fenvolin.lib.im.util.others.SoundPlayer;
import com.fenvolin.lib.im.util.others.WindowInsetsHelper;

public class MessageBar extends FrameLayout implements View.OnTouchListener
{

	private MessageBarConfig config;
	/**
	 * Shared by every bar: the time of the last vibration or sound, used by the 2-second throttle
	 * in show.
	 */
	private static long lastShownTime;
	/**
	 * downX and downY hold the press point and are overwritten with the release point on
	 * ACTION_UP. moveX holds the absolute horizontal distance and moveY the signed vertical
	 * distance at the last ACTION_MOVE.
	 */
	int downX = 0;
	int downY = 0;
	int moveX = 0;
	int moveY = 0;

	public MessageBar(Context context)
	{
		super(context);
	}

	public MessageBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MessageBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public static MessageBar create(Context context)
	{
		return new MessageBar(context);
	}

	/**
	 * A null config is ignored and the old one kept. show and bindViews read config without a null
	 * check, so a config must be set before show.
	 */
	public MessageBar setConfig(MessageBarConfig config)
	{
		if (config != null && this.config != config)
		{
			this.config = config;
		}
		return this;
	}

	public void dismiss()
	{
		removeFromParent();
	}

	/**
	 * With no parent this only clears the animation, so a later timer dismiss after a swipe
	 * dismiss has no further effect.
	 */
	private void removeFromParent()
	{
		clearAnimation();
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null)
		{
			parent.removeView(this);
		}
	}

	public void show(Activity activity)
	{
		ViewGroup group = (ViewGroup) activity.findViewById(android.R.id.content);
		// With showOverlay false nothing is inflated or attached; only the vibration and sound
		// steps below can still run.
		if (config.showOverlay)
		{

			Context context = IMHelper.getInstance().getAppContext();
			// Returning here also skips the alerts and leaves lastShownTime unchanged.
			if (context == null)
			{
				return;
			}
			final ViewGroup.MarginLayoutParams params = buildLayout(context, activity, group);
			attachTo(params, group);
		}

		// The throttle guards only the alerts, not the banner. A show 1500 ms after the last alert
		// still attaches, but 1500 < 2000 keeps it silent, and lastShownTime is not moved.
		if (Math.abs(System.currentTimeMillis() - lastShownTime) < 2000)
		{
			return;
		}

		if (config.vibrate)
		{
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(100);
		}

		if (config.soundUri != null)
		{
			SoundPlayer.getInstance().play(config.soundUri,activity.getApplicationContext());
		}

		lastShownTime = System.currentTimeMillis();

	}

	private ViewGroup.MarginLayoutParams buildLayout(Context context, Activity activity, ViewGroup group)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout is added into this bar itself; a second show replaces
		// the content of the first.
		removeAllViews();
		View view = inflater.inflate(R.layout.lib_im_inner_notify, this, true);
		bindViews(context, activity, view);
		// createLayoutParams throws unless the content view is a FrameLayout, RelativeLayout or
		// LinearLayout.
		return createLayoutParams(group, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void bindViews(Context context, Activity activity, View rootView)
	{
		TextView titleView = rootView.findViewById(R.id.txt_title);
		TextView contentView = rootView.findViewById(R.id.txt_content);
		TextView timeView = rootView.findViewById(R.id.txt_time);
		TextView atView = rootView.findViewById(R.id.txt_at);
		RelativeLayout avatarView = rootView.findViewById(R.id.img_avator);

		if (!TextUtils.isEmpty(config.title))
		{
			titleView.setText(config.title);
		}
		else
		{
			titleView.setVisibility(GONE);
		}

		if (!TextUtils.isEmpty(config.content))
		{
			contentView.setText(config.content);
		}
		else
		{
			contentView.setVisibility(GONE);
		}

		// A time of zero or less hides the time view.
		if (config.time <= 0)
		{
			timeView.setVisibility(GONE);
		}

		// needBlur becomes true only when the mention marker is shown, and it is passed on as the
		// disk-cache flag.
		boolean needBlur = false;
		if (config.showMention)
		{
			atView.setVisibility(VISIBLE);
			needBlur = true;
		}
		else
		{
			atView.setVisibility(GONE);
		}

		if (!TextUtils.isEmpty(config.avatarUrl))
		{
			// The loader comes from IMLoadImageUtil. With the default loader the avatar gets a
			// transparent drawable and the load reports failure.
			ImageView imageView = IMLoadImageUtil.getImageLoader().createImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int imgSize = context.getResources().getDimensionPixelSize(R.dimen.im_inner_notify_img_size);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
			avatarView.addView(imageView, params);

			ImageOptions opt = new ImageOptions.ImageOptionsBuilder()
				.withImageUrl(config.avatarUrl)
				.withHeight(avatarView.getHeight())
				.withCornerRadius(DensityUtil.dp2px(context, 6.0F))
				.withCacheOnDisk(needBlur)
				.build();
			IMLoadImageUtil.getImageLoader().display(imageView, opt, null);
		}
		else
		{
			avatarView.setVisibility(GONE);
		}

		WindowInsetsHelper.attach(rootView.findViewById(R.id.ly_header));
	}

	/**
	 * Picks LayoutParams of the parent's own type so addView accepts them, and pins the bar to the
	 * top edge.
	 */
	private static ViewGroup.MarginLayoutParams createLayoutParams(ViewGroup parent, int width, int height)
	{
		if (parent instanceof FrameLayout)
		{
			final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
			frameLayoutParams.gravity = Gravity.TOP;
			return frameLayoutParams;
		}
		else if (parent instanceof RelativeLayout)
		{
			final RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(width, height);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			return relativeLayoutParams;
		}
		else if (parent instanceof LinearLayout)
		{
			final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width, height);
			linearLayoutParams.gravity = Gravity.TOP;
			return linearLayoutParams;
		}
		throw new IllegalStateException("Requires FrameLayout or RelativeLayout for the parent of Snackbar");
	}

	private void attachTo(ViewGroup.MarginLayoutParams params, ViewGroup parent)
	{
		// Removing first keeps addView from failing when the bar is already a child of this
		// parent.
		parent.removeView(this);
		if (Build.VERSION.SDK_INT >= 21)
		{
			// raise the elevation to the highest among siblings so the view is shown on top
			for (int i = 0; i < parent.getChildCount(); i++)
			{
				float childElevation = parent.getChildAt(i).getElevation();
				// With sibling elevations 0, 4 and 2 and the bar at 0, the bar ends at 4; a tie
				// does not raise it.
				if (childElevation > getElevation())
				{
					setElevation(childElevation);
				}
			}
		}
		parent.addView(this, params);
		this.setOnTouchListener(this);
		bringToFront();
		if (Build.VERSION.SDK_INT < 19)
		{
			parent.requestLayout();
			parent.invalidate();
		}
		sendAccessibilityEvent(this);
		scheduleDismiss();
	}

	private void scheduleDismiss()
	{

		MessageBar thiz = this;
		// Runs on the UI thread about 3000 ms after attaching and removes the bar from whatever
		// parent it has then.
		postDelayed(() -> thiz.dismissDelayed(), 3000);
	}

	private void dismissDelayed()
	{
		dismiss();
	}

	private void sendAccessibilityEvent(View view)
	{
		// An IllegalStateException from sending the event is swallowed, so attaching still goes on
		// to schedule the dismiss.
		final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
		AccessibilityEventCompat.asRecord(event).setSource(view);
		try
		{
			view.sendAccessibilityEventUnchecked(event);
		}
		catch (IllegalStateException ignore)
		{
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			// Returning true claims the gesture so the MOVE and UP events reach this listener.
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				IMLog.log("-lz-touch down x: " + downX + ", y: " + downY);
				return true;
			case MotionEvent.ACTION_UP:
				downX = (int) event.getX();
				downY = (int) event.getY();
				IMLog.log("-lz-touch up x: " + downX + ", y: " + downY + ", moveX: " + moveX + ", moveY: " + moveY);
				// For a press at y=200 and a last move at y=30, moveY is -170, so the bar is
				// dismissed; a horizontal drag over 150 px either way also dismisses it.
				if (moveX > 150 || moveY < -150)
				{
					dismiss();
				}
				else
				{
					// downY now holds the release Y in the bar's coordinates. A release within the
					// bar's height counts as a tap, and with no intent the bar stays.
					if (downY <= getHeight())
					{
						if (config.intent != null)
						{
							getContext().startActivity(config.intent);
							dismiss();
						}
					}
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				int nowX = (int) event.getX();
				int nowY = (int) event.getY();
				moveX = Math.abs(nowX - downX);
				moveY = nowY - downY;
				return false;
		}
		return false;
	}
}
