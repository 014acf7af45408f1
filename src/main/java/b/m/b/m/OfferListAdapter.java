/*
 * Shows a list of offer ads, one code-built row per ad, and runs each ad's download and install
 * tracking from that row's button. getView hands each OfferAd to an OfferAdView, whose setOfferAd
 * fills the texts and binds the click handler. For ad type 100 the row downloads the APK itself:
 * the click saves the ad to a file and starts an FdFactory task whose listener posts progress to
 * the row's Handler, which updates the button and reports completion to the list's handler. For ad
 * type 1, AppConnect downloads, and a per-ad receiver waits for the install, records it and
 * credits the score.
 */
package b.m.b.m;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.framework.file.FdFactory;
import android.framework.file.FdProgressListener;
import android.framework.util.AndroidBitMapUrlLoadUtil;
import android.framework.util.AndroidBitMapUrlLoadUtil.ImageCallback;
import android.framework.util.AndroidFileUtil;
import android.framework.util.DateUtil;
import android.framework.util.DimensionUtil;
import android.framework.util.FileUtil;
import android.framework.util.Mylog;
import android.framework.util.UrlUtil;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import b.a.d.AppConnect;
import b.m.b.m.d.e.TbAdInstall;
import b.m.b.m.d.s.TbAdInstallService;

/**
 * Adapter whose rows are OfferAdView instances; every row shares this adapter's activity, list
 * handler and installReceivers map.
 */
public class OfferListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list reference, which may be
	 * null; getCount and getItem treat null like an empty list.
	 */
	private List<OfferAd> mItems = new ArrayList<OfferAd>();
	Activity activity;
	static final String tag = OfferListAdapter.class.getSimpleName();
	private OfferListViewHandler offerListViewHandler;
	/**
	 * Keyed by ad id, so each ad has at most one install receiver registered at a time across all
	 * rows of this adapter.
	 */
	private final Map<String, BroadcastReceiver> installReceivers = new HashMap<String, BroadcastReceiver>();

	public OfferListAdapter(Activity context, List<OfferAd> items, OfferListViewHandler offerListViewHandler) {

		activity = context;
		mItems = items;
		this.offerListViewHandler = offerListViewHandler;
	}

	public int getCount() {
		// A null or empty list yields 0 rows, so getView is never asked for a position in that
		// case.
		if (mItems == null || mItems.isEmpty()) {
			return 0;
		}

		return mItems.size();
	}

	public Object getItem(int position) {
		// Returns null on a null or empty list; a position outside a non-empty list still throws
		// from List.get.
		if (mItems == null || mItems.isEmpty()) {
			return null;
		}

		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		OfferAd offerAd = mItems.get(position);
		OfferAdView offerAdView;
		// A recycled row is reused only when it already shows this exact OfferAd instance, so its
		// button text, handler and download listener stay tied to one ad; any other recycled row
		// is discarded and a fresh view is built.
		if (convertView == null || ((OfferAdView) convertView).offerAd != offerAd) {
			offerAdView = new OfferAdView(activity, offerListViewHandler);
		} else {
			offerAdView = (OfferAdView) convertView;
		}
		// Called for reused rows too, which refreshes the texts and rebinds the click listener to
		// the current ad.
		offerAdView.setOfferAd(offerAd);
		return offerAdView;
	}

	/**
	 * One list row laid out horizontally; it also owns the Handler and download listener that tie
	 * a running download to this row's button.
	 */
	class OfferAdView extends LinearLayout {
		private static final int SHOW_DOWNLOAD_ERROR = 103;
		private static final int SHOW_DOWNLOAD_PROGRESS = 102;
		Button offer_listview_item_button;
		private TextView offer_listview_item_download_time;
		private TextView offer_listview_item_essay;
		private ImageView offer_listview_item_image;
		private TextView offer_listview_item_score;
		private TextView offer_listview_item_score_left;
		private TextView offer_listview_item_score_right;
		private TextView offer_listview_item_size;
		private TextView offer_listview_item_title;
		/**
		 * Starts as 48 but the constructor overwrites it with the pixel equivalent of 48dp; it is
		 * the target width and height for icon loading.
		 */
		int dip48 = 48;
		/**
		 * Set by setOfferAd and compared by identity in getView to decide whether this row can be
		 * reused.
		 */
		OfferAd offerAd;

		/**
		 * 更新下载按钮上的进度, 下载完成后通知列表
		 */
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// An error keeps the cancel word in the text, so the next click takes the cancel
				// branch and resets the button.
				if (msg.what == SHOW_DOWNLOAD_ERROR) {
					offer_listview_item_button.setText("出错了 取消");
				} else if (msg.what == SHOW_DOWNLOAD_PROGRESS) {
					// Once the button is back to the free-download text, as after a cancel, late
					// progress messages are dropped so they can't overwrite it.
					if (offer_listview_item_button.getText().toString().indexOf("免费下载") != -1) {
						Mylog.d("mHandler", "handleMessage-----return-------.");
						return;
					}
					Mylog.d("mHandler", "handleMessage-----1-------.");
					String adId = msg.getData().getString("adId");
					// The ad id must be a decimal integer; it is the task id later removed from
					// FdFactory.
					int fdsId = Integer.parseInt(adId);
					String abOfferAdObjectFileName = ConfigUtil.getAbOfferAdObjectFileName(getContext(), adId);
					Mylog.d("mHandler", "handleMessage-----1-------abOfferAdObjectFileName=" + abOfferAdObjectFileName);
					// Progress is applied only when the ad object saved by the click handler
					// exists on disk, which is why the click saves it before starting the task.
					if (FileUtil.exists(abOfferAdObjectFileName)) {
						Mylog.d("mHandler", "handleMessage-----2-------.");
						OfferAd offerAd = (OfferAd) FileUtil.loadFileToObject(abOfferAdObjectFileName);
						if (offerAd != null) {
							int downSize = msg.getData().getInt("downSize");
							int totalSize = msg.getData().getInt("totalSize");
							if (totalSize > 0) {
								// Example: downSize 512 and totalSize 2048 give 0.25 * 100 = 25,
								// so the button reads "25% 取消"; the int cast truncates, so 99.9%
								// shows 99.
								String percent = String.valueOf((int) (downSize * 1.0F / totalSize * 100.0F));
								offer_listview_item_button.setText(percent + "% 取消");
								// At completion the task is removed from FdFactory, the button
								// shows the done text, and a copy of the progress data is sent
								// with what 104 to the list's handler, since the original
								// message's Bundle belongs to this Handler's message.
								if (downSize == totalSize) {
									Message message = new Message();
									message.what = 104;
									message.obj = msg.obj;
									FdFactory.remove(fdsId);
									offer_listview_item_button.setText("下载完成");
									ConsoleUtil.adDownEnd(activity.getApplicationContext(), offerAd.getPackageName());
									message.getData().putInt("fdsId", msg.getData().getInt("fdsId"));
									message.getData().putInt("downSize", msg.getData().getInt("downSize"));
									message.getData().putInt("totalSize", msg.getData().getInt("totalSize"));
									message.getData().putString("fileName", msg.getData().getString("fileName"));
									message.getData().putString("adId", msg.getData().getString("adId"));
									offerListViewHandler.sendMessage(message);
								}
							}
						}
					}
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * 把下载进度和错误转发给 mHandler
		 */
		FdProgressListener fdProgressListener = new FdProgressListener() {
			@Override
			public void onProgressChange(int fdsId, int downSize, int totalSize, String fileName, String adId) {
				Message message = new Message();
				message.what = SHOW_DOWNLOAD_PROGRESS;
				message.getData().putInt("fdsId", fdsId);
				message.getData().putInt("downSize", downSize);
				message.getData().putInt("totalSize", totalSize);
				message.getData().putString("fileName", fileName);
				message.getData().putString("adId", adId);
				mHandler.sendMessage(message);
			}

			@Override
			public void onCancel(int fdsId, int downSize, int totalSize, String fileName, String adId) {
			}

			@Override
			public void onError(int fdsId, int downSize, int totalSize, String fileName, String adId, int errorCode) {
				// Error messages carry only fdsId and adId, which is all the error branch of
				// mHandler needs.
				Message message = new Message();
				message.what = SHOW_DOWNLOAD_ERROR;
				message.getData().putInt("fdsId", fdsId);
				message.getData().putString("adId", adId);
				mHandler.sendMessage(message);
			}
		};
		Context context;
		/**
		 * Typed as Handler and set from the adapter's list handler; it receives the completion
		 * message with what 104.
		 */
		Handler offerListViewHandler;

		public OfferAdView(Context context, Handler offerListViewHandler) {
			super(context);
			this.context = context;
			this.offerListViewHandler = offerListViewHandler;
			this.setOrientation(LinearLayout.HORIZONTAL);
			// Converts 48dp to pixels once per row, e.g. 96 px at density 2.0.
			dip48 = DimensionUtil.dip2px(context, 48);
			initView();
		}

		/**
		 * 初始化 view
		 */
		private void initView() {
			float density = getResources().getDisplayMetrics().density;

			LinearLayout offer_listview_item_main = new LinearLayout(getContext());
			offer_listview_item_main.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			offer_listview_item_main.setBackgroundDrawable(DrawableUtil.getSelectorColor(getContext()));
			offer_listview_item_main.setGravity(Gravity.CENTER_VERTICAL); // 纵向居中

			LinearLayout offer_listview_item_image_layout = new LinearLayout(getContext());
			// At density 2.0 the box is round(75 * 2.0) = 150 px square.
			LayoutParams image_LayoutParams = new LayoutParams(Math.round(75 * density), Math.round(75 * density));
			image_LayoutParams.setMargins(5, 5, 5, 5); // left, top, right, bottom
			offer_listview_item_image_layout.setLayoutParams(image_LayoutParams);
			offer_listview_item_image_layout.setGravity(Gravity.CENTER); // 水平垂直居中

			offer_listview_item_image = new ImageView(getContext());
			offer_listview_item_image.setLayoutParams(new LinearLayout.LayoutParams(Math.round(65 * density), Math.round(65 * density)));
			offer_listview_item_image_layout.addView(offer_listview_item_image);
			offer_listview_item_main.addView(offer_listview_item_image_layout);
			// --------------------------------------------------------------------

			LinearLayout offer_listview_item_context = new LinearLayout(getContext());
			// Weight 1.0 lets the middle column take the width left after the icon box and button
			// column.
			LayoutParams context_LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.FILL_PARENT, 1.0f);
			context_LayoutParams.setMargins(5, 0, 0, 0);
			offer_listview_item_context.setLayoutParams(context_LayoutParams);
			offer_listview_item_context.setGravity(Gravity.CENTER_VERTICAL); // 纵向居中
			offer_listview_item_context.setOrientation(LinearLayout.VERTICAL);

			LinearLayout offer_listview_item_context_upper = new LinearLayout(getContext());
			offer_listview_item_context_upper
					.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			offer_listview_item_context_upper.setGravity(Gravity.CENTER_VERTICAL); // 纵向居中

			ImageView official_icon = new ImageView(getContext());
			official_icon.setLayoutParams(new LayoutParams(Math.round(25 * density), Math.round(25 * density)));
			official_icon.setImageDrawable(AssetsDrawableUtil.getDrawableFromAssetsFile(getContext(),
					"offer_official_icon.png"));

			ImageView icon_360 = new ImageView(getContext());
			icon_360.setLayoutParams(new LayoutParams(Math.round(20 * density), Math.round(20 * density)));
			icon_360.setImageDrawable(AssetsDrawableUtil.getDrawableFromAssetsFile(getContext(), "offer_360_icon.png"));

			offer_listview_item_title = new TextView(getContext());
			LayoutParams title_LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			title_LayoutParams.setMargins(5, 0, 0, 0);
			offer_listview_item_title.setLayoutParams(title_LayoutParams);
			offer_listview_item_title.setTextColor(Color.parseColor("#90000000"));
			offer_listview_item_title.setTextSize(13.0F);

			offer_listview_item_context_upper.addView(official_icon);
			offer_listview_item_context_upper.addView(icon_360);
			offer_listview_item_context_upper.addView(offer_listview_item_title);
			offer_listview_item_context.addView(offer_listview_item_context_upper);

			LinearLayout offer_listview_item_context_middle = new LinearLayout(getContext());
			LayoutParams middle_LayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			middle_LayoutParams.setMargins(0, 0, 0, 0);
			offer_listview_item_context_middle.setLayoutParams(middle_LayoutParams);
			offer_listview_item_context_middle.setGravity(Gravity.CENTER_VERTICAL); // 纵向居中

			offer_listview_item_score_left = new TextView(getContext());
			offer_listview_item_score_left
					.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			offer_listview_item_score_left.setTextColor(Color.parseColor("#50000000"));
			offer_listview_item_score_left.setTextSize(11.0F);
			offer_listview_item_context_middle.addView(offer_listview_item_score_left);

			offer_listview_item_score = new TextView(getContext());
			LayoutParams score_LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			score_LayoutParams.setMargins(5, 0, 0, 0);
			offer_listview_item_score.setLayoutParams(score_LayoutParams);
			offer_listview_item_score.setTextColor(Color.RED);
			offer_listview_item_score.setTextSize(13.0F);
			offer_listview_item_context_middle.addView(offer_listview_item_score);

			offer_listview_item_score_right = new TextView(getContext());
			LayoutParams score_right_LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			score_right_LayoutParams.setMargins(5, 0, 0, 0);
			offer_listview_item_score_right.setLayoutParams(score_right_LayoutParams);
			offer_listview_item_score_right.setTextColor(Color.parseColor("#50000000"));
			offer_listview_item_score_right.setTextSize(11.0F);
			offer_listview_item_context_middle.addView(offer_listview_item_score_right);

			ImageView divider = new ImageView(getContext());
			LayoutParams divider_LayoutParams = new LayoutParams(Math.round(1 * density), Math.round(15 * density));
			divider_LayoutParams.setMargins(5, 0, 0, 0);
			divider.setLayoutParams(divider_LayoutParams);
			divider.setImageDrawable(AssetsDrawableUtil.getDrawableFromAssetsFile(getContext(),
					"offer_dividler_vir.png"));
			offer_listview_item_context_middle.addView(divider);

			offer_listview_item_size = new TextView(getContext());
			LayoutParams size_LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			size_LayoutParams.setMargins(5, 0, 0, 0);
			offer_listview_item_size.setLayoutParams(size_LayoutParams);
			offer_listview_item_size.setTextColor(Color.parseColor("#50000000"));
			offer_listview_item_size.setTextSize(11.0F);
			offer_listview_item_context_middle.addView(offer_listview_item_size);
			offer_listview_item_context.addView(offer_listview_item_context_middle);

			LinearLayout offer_listview_item_context_lower = new LinearLayout(getContext());
			LayoutParams lower_LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lower_LayoutParams.setMargins(0, 0, 0, 0);
			offer_listview_item_context_lower.setLayoutParams(lower_LayoutParams);
			offer_listview_item_context_lower.setGravity(Gravity.CENTER_VERTICAL); // 纵向居中
			offer_listview_item_context_lower.setOrientation(LinearLayout.VERTICAL);

			offer_listview_item_essay = new TextView(getContext());
			offer_listview_item_essay
					.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			offer_listview_item_essay.setTextColor(Color.parseColor("#50000000"));
			offer_listview_item_essay.setTextSize(11.0F);
			offer_listview_item_context_lower.addView(offer_listview_item_essay);
			offer_listview_item_context.addView(offer_listview_item_context_lower);
			offer_listview_item_main.addView(offer_listview_item_context);
			// --------------------------------------------------------------------

			LinearLayout offer_listview_item_button_layout = new LinearLayout(getContext());
			LayoutParams button_layout_LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			button_layout_LayoutParams.setMargins(5, 5, 5, 5);
			offer_listview_item_button_layout.setLayoutParams(button_layout_LayoutParams);
			offer_listview_item_button_layout.setGravity(Gravity.CENTER);
			offer_listview_item_button_layout.setOrientation(LinearLayout.VERTICAL);

			offer_listview_item_button = new Button(getContext());
			offer_listview_item_button.setLayoutParams(new LayoutParams(Math.round(100 * density), Math.round(40 * density)));
			offer_listview_item_button.setTextColor(Color.WHITE);
			offer_listview_item_button.setTextSize(15.0F);
			// This initial text is the idle state that both the click handler and mHandler test
			// for.
			offer_listview_item_button.setText("免费下载");
			offer_listview_item_button.setBackgroundDrawable(DrawableUtil.getSelector(getContext(),
					"offerdetail_download_normal.9.png", "offerdetail_download_press.9.png"));
			offer_listview_item_button_layout.addView(offer_listview_item_button);

			offer_listview_item_download_time = new TextView(getContext());
			LayoutParams download_time_LayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			download_time_LayoutParams.setMargins(0, 3, 0, 0);
			offer_listview_item_download_time.setLayoutParams(download_time_LayoutParams);
			offer_listview_item_download_time.setTextColor(Color.parseColor("#50000000"));
			offer_listview_item_download_time.setTextSize(10.0F);
			offer_listview_item_button_layout.addView(offer_listview_item_download_time);
			offer_listview_item_main.addView(offer_listview_item_button_layout);

			addView(offer_listview_item_main, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		public void setOfferAd(OfferAd offerAd) {
			// offerAd is stored before the texts and listener are refreshed, so getView's identity
			// check sees the current ad.
			this.offerAd = offerAd;
			initOfferAd(offerAd);
			initCommon(offerAd);
		}

		/**
		 * 初始化common
		 * 
		 * @param offerAd
		 */
		public void initCommon(final OfferAd offerAd) {
			// A focusable button inside a list row would take focus from the row, so it is made
			// non-focusable to keep row item clicks working.
			offer_listview_item_button.setFocusable(false);
			offer_listview_item_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Type 1 delegates downloading to AppConnect and watches for the install; type
					// 100 downloads in this row with the button text as its state; other types do
					// nothing on click.
					if (offerAd.getAdType() == 1) {
						downLoadAndAddReceiver(offerAd);
					} else if (offerAd.getAdType() == 100) {
						final int fdsId = Integer.parseInt(offerAd.getAdId());
						// Starting is allowed from the idle text or the done text, so a finished
						// download can be started again. "下载中..." matches neither branch, so
						// clicks are ignored until the first progress update.
						if (offer_listview_item_button.getText().toString().indexOf("免费下载") != -1
								|| offer_listview_item_button.getText().toString().indexOf("下载完成") != -1) {
							String abOfferAdObjectFileName = ConfigUtil.getAbOfferAdObjectFileName(context,
									offerAd.getAdId());
							// Must happen before startDownTask, because mHandler reloads this file
							// on every progress message and skips the update if it is missing.
							FileUtil.saveObjectToFile(offerAd, abOfferAdObjectFileName);

							String localFilePath = AndroidFileUtil.getStorageFileAbPath(context, "download");
							String absoluteUrl = UrlUtil.getAbsoluteUrl(offerAd.getBaseUrl(), offerAd.getApkFileName());
							FdFactory.getInstance(absoluteUrl, localFilePath, 5, fdProgressListener, offerAd.getAdId(),
									fdsId).startDownTask();
							ConsoleUtil.adDownBegin(context, offerAd.getPackageName());
							offer_listview_item_button.setText("下载中...");
						} else if (offer_listview_item_button.getText().toString().indexOf("取消") != -1) {
							String localFilePath = AndroidFileUtil.getStorageFileAbPath(context, "download");
							String absoluteUrl = UrlUtil.getAbsoluteUrl(offerAd.getBaseUrl(), offerAd.getApkFileName());
							FdFactory.getInstance(absoluteUrl, localFilePath, 5, fdProgressListener, offerAd.getAdId(),
									fdsId).startDownTask();
							FdFactory.remove(fdsId);
							// Resetting to the idle text also makes mHandler drop any progress
							// messages still queued for this task.
							offer_listview_item_button.setText("免费下载");
						}
					}
				}
			});

		}

		/**
		 * 初始化offerAd
		 * 
		 * @param offerAd
		 */
		public void initOfferAd(OfferAd offerAd) {
			// The icon is cached under a path derived from the ad id, and ImageLoadCallback keeps
			// that path for a retry on a failed load.
			String iconFileNamePath = ConfigUtil.getAbOfferAdIconFileName(context, offerAd.getAdId());
			String iconUrl = UrlUtil.getAbsoluteUrl(offerAd.getBaseUrl(), offerAd.getIconFileName());
			AndroidBitMapUrlLoadUtil.loadBitmap(context, offer_listview_item_image, dip48, dip48, iconFileNamePath,
					iconUrl, new ImageLoadCallback(iconFileNamePath));
			offer_listview_item_title.setText(offerAd.getTitle());
			offer_listview_item_essay.setText(offerAd.getIntroduce());
			offer_listview_item_score_left.setText(offerAd.getAction() + "送");
			offer_listview_item_score.setText(String.valueOf(offerAd.getScore()));
			offer_listview_item_score_right.setText(String.valueOf(MaliWapsConfig.getCurrencyName(getContext())));
			// The install figure is derived only from the APK size: 4,000,000 bytes gives
			// sqrt(4.0) = 2, 100 / 2 = 50, and round(500) / 10 = 50.0, shown as "50.0万人安装". Larger
			// APKs show smaller figures.
			float result = Math.round((float) (100.0 / Math.sqrt((long) offerAd.getApkFileSize() * 1.0F / 1000000F))
					* 10.0F) / 10.0F;
			offer_listview_item_size.setText(FileUtil.getFileSizeDesc(offerAd.getApkFileSize()));
			offer_listview_item_download_time.setText(result + "万人安装");

		}

		/**
		 * 下载apk并且注册安装广播
		 * 
		 * @param offerAd
		 */
		public void downLoadAndAddReceiver(final OfferAd offerAd) {
			// The stale APK path is built from the ad title, so it is deleted only when its
			// canonical path lies inside the download folder; a title containing ".." segments
			// cannot point the delete elsewhere.
			String downloadFolder = AndroidFileUtil.getSdcardPathFileName("download");
			String apkFileName = AndroidFileUtil.getSdcardPathFileName("download/" + offerAd.getTitle() + ".apk");
			if (isInsideFolder(downloadFolder, apkFileName)) {
				FileUtil.delete(apkFileName);
			}

			AppConnect.getInstance(context).downloadAd(context, offerAd.getAdId());
			ConsoleUtil.adDownBegin(context, offerAd.getPackageName());

			// 注册监听程序安装的广播
			BroadcastReceiver receiver = new OInstallReceiverWaps(offerAd);
			IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
			filter.addDataScheme("package");
			// Replacing an earlier receiver for the same ad unregisters it, so repeated clicks
			// don't stack receivers that would each fire on one install.
			BroadcastReceiver previous = installReceivers.put(offerAd.getAdId(), receiver);
			if (previous != null) {
				getContext().unregisterReceiver(previous);
			}
			getContext().registerReceiver(receiver, filter);

			TbAdInstallService tbAdInstallService = new TbAdInstallService(getContext(),
					ConfigUtil.getAbAdDbFileName(getContext()));
			TbAdInstall tbAdInstall = tbAdInstallService.findByPackageName(offerAd.getPackageName());
			Mylog.d(tag, "installApk---------1---------");
			// A tracking row is created only for a package with no record yet, marked not
			// installed and with no install time; an existing record is left unchanged.
			if (tbAdInstall == null) {
				Mylog.d(tag, "installApk------2------------");
				tbAdInstall = new TbAdInstall();
				tbAdInstall.setName(offerAd.getTitle());
				tbAdInstall.setPackageName(offerAd.getPackageName());
				tbAdInstall.setHaveInstalled(0);
				tbAdInstall.setInstallTime(null);
				if (offerAd.getAutoOpen() > 0) {
					tbAdInstall.setNeedAutoOpen(1);
				}
				tbAdInstall.setLastOpenTime(null);
				tbAdInstall.setOpenTimes(0);
				tbAdInstallService.save(tbAdInstall);
			} else {
				Mylog.d(tag, "installApk-----3------------tbAdInstall.getNeedAutoOpen=" + tbAdInstall.getNeedAutoOpen());
				Mylog.d(tag, "installApk-----3------------tbAdInstall.getHaveInstalled=" + tbAdInstall.getHaveInstalled());
			}
			Mylog.d(tag, "installApk------4------------");
			tbAdInstallService.closeDb();
		}

		/**
		 * Appending the separator makes "/x/download2/a.apk" fail against "/x/download", and a
		 * path equal to the folder itself also returns false; if resolving either path throws, the
		 * answer is false and nothing is deleted.
		 */
		private boolean isInsideFolder(String folder, String path) {
			try {
				String base = new File(folder).getCanonicalPath();
				String target = new File(path).getCanonicalPath();
				return target.startsWith(base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Retries a failed icon load once on another host, writing into the same local cache path.
		 */
		class ImageLoadCallback implements ImageCallback {

			private final String localIconFileNamePath;


			ImageLoadCallback(String localIconFileNamePath) {
				this.localIconFileNamePath = localIconFileNamePath;
			}


			@Override
			public void imageLoadError(ImageView imageView, String url) {
				// The cache host must appear after the first character of the URL, as it does
				// after a scheme; only its first occurrence is replaced. The retry's own error
				// handler does nothing, so failures never loop.
				if (url.indexOf(MaliWapsConfig.getCacheServer(getContext())) > 0) {
					url = url.replaceFirst(MaliWapsConfig.getCacheServer(getContext()), "www.image-mirror.example");
					AndroidBitMapUrlLoadUtil.loadBitmap(context, imageView, dip48, dip48, localIconFileNamePath, url,
							new ImageCallback() {
								@Override
								public void imageLoadSucc(ImageView imageView, String url) {
									if (imageView != null) {
										imageView.setImageBitmap(AndroidBitMapUrlLoadUtil.getBitmap(url));
									}
								}

								@Override
								public void imageLoadError(ImageView imageView, String url) {
								}
							});
				}
			}

			@Override
			public void imageLoadSucc(ImageView imageView, String url) {
				if (imageView != null) {
					imageView.setImageBitmap(AndroidBitMapUrlLoadUtil.getBitmap(url));
				}
			}
		}


		/**
		 * One-shot receiver for a single ad: it reacts only to the install of that ad's package
		 * and then unregisters itself.
		 */
		class OInstallReceiverWaps extends BroadcastReceiver {

			private OfferAd offerAd;


			public OInstallReceiverWaps(OfferAd offerAd) {
				this.offerAd = offerAd;
			}


			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
					String data = intent.getDataString();
					// PACKAGE_ADDED data has the form "package:<name>", so dropping the first 8
					// characters leaves the name, e.g. "package:a.b.c" gives "a.b.c".
					String packageName = data.substring(8);
					if (offerAd.getAdType() == 1 && offerAd != null
							&& offerAd.getPackageName().equals(packageName)) {
						// Removing the map entry together with unregistering keeps the map
						// consistent with what is registered, so a later click won't unregister
						// this receiver again.
						installReceivers.remove(offerAd.getAdId());
						getContext().unregisterReceiver(this);
						ConsoleUtil.adInstallEnd(context, packageName);
						Mylog.d(tag, "----------packageName---------" + packageName);
						TbAdInstallService tbAdInstallService = new TbAdInstallService(context,
								ConfigUtil.getAbAdDbFileName(context));
						TbAdInstall tbAdInstall = tbAdInstallService.findByPackageName(offerAd.getPackageName());

						// An existing tracking row is updated in place; otherwise a new row is
						// inserted.
						boolean merge = true;
						if (tbAdInstall == null) {
							merge = false;
							tbAdInstall = new TbAdInstall();
							tbAdInstall.setName(offerAd.getTitle());
							tbAdInstall.setPackageName(offerAd.getPackageName());
						}
						String nowDate = DateUtil.getToday();
						tbAdInstall.setHaveInstalled(1);
						// The install time is only ever set once, so a later reinstall keeps the
						// first time and fails the 30-minute check below, which stops the score
						// from being credited again.
						if (tbAdInstall.getInstallTime() == null) {
							tbAdInstall.setInstallTime(nowDate);
						}
						if (offerAd.getAutoOpen() > 0) {
							tbAdInstall.setNeedAutoOpen(1);
						}
						tbAdInstall.setLastOpenTime(null);
						tbAdInstall.setOpenTimes(1);

						if (merge) {
							tbAdInstallService.merge(tbAdInstall);
						} else {
							tbAdInstallService.save(tbAdInstall);
						}
						tbAdInstallService.closeDb();
						if (DateUtil.isDateNowInMinutes(tbAdInstall.getInstallTime(), 30)) {
							Mylog.d(tag, "----------offerAd.getPackageName()---------" + offerAd.getPackageName());
							// The stored config is loaded before adding the ad's score, so the
							// saved total builds on the persisted value rather than on stale
							// memory.
							MaliWapsConfig.init(getContext());
							MaliWapsConfig.totalScore += offerAd.getScore();
							MaliWapsConfig.save(getContext());
							// 最新分数
							ConsoleUtil.addScoreToMaliServer(getContext(), offerAd.getScore(), 100, "selfAd");
						}
						tbAdInstallService.closeDb();
					}
				}
			}
		}
	}
}
