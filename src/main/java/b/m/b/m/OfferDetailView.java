/*
 * Builds a full-screen detail page for one offer ad in code, fills it from an OfferAd, and runs
 * its download and install flow. The constructor converts sizes to pixels and builds the view tree
 * with initlinearLayout. Only when an ad is given does it then call setDataTop, setDataMiddle and
 * setDataBottom, which write into the fields that tree created. Download progress comes from
 * FdFactory through fdProgressListener, is posted to mHandler and shown on the bottom button,
 * whose label also decides what the next click does. Type 1 ads instead go through AppConnect, and
 * an inner receiver records the install in the ad database and credits the ad's score.
 */
package b.m.b.m;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.framework.file.FdFactory;
import android.framework.file.FdProgressListener;
import android.framework.singleinstance.BaseLinearLayout;
import android.framework.util.AndroidBitMapUrlLoadUtil;
import android.framework.util.AndroidBitMapUrlLoadUtil.ImageCallback;
import android.framework.util.AndroidFileUtil;
import android.framework.util.DateUtil;
import android.framework.util.DimensionUtil;
import android.framework.util.FileUtil;
import android.framework.util.Mylog;
import android.framework.util.UrlUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import b.a.d.AppConnect;
import b.m.b.m.d.e.TbAdInstall;
import b.m.b.m.d.s.TbAdInstallService;

public class OfferDetailView extends BaseLinearLayout {
	/**
	 * Strip inside the horizontal scroll view; setDataTop adds one screenshot image to it for each
	 * entry of the ad's image list.
	 */
	private LinearLayout linearLayout_hor;
	/**
	 * These start as dp figures; the constructor replaces all four with pixel sizes for this
	 * screen, and the image loads use them as target sizes.
	 */
	int ICON_WIDTH = 48;
	int ICON_HEIGHT = 48;
	int VIEW_PAGER_WIDTH = 160;
	private int VIEW_PAGER_HEIGHT = 240;

	private ImageView offerdetail_view_close;
	private TextView offerdetail_view_title;
	private TextView offerdetail_view_title2;
	private TextView offerdetail_view_text_score;
	private TextView offerdetail_view_essay;
	private ImageView offerdetail_view_icon;
	private TextView offerdetail_view_downtimes;
	private TextView offerdetail_view_version;
	private TextView offerdetail_view_size;
	/**
	 * Its label doubles as the download state: the click handler and mHandler both test it for
	 * "免费下载", "下载完成" or "取消" to choose what to do.
	 */
	Button offerdetail_view_button;

	Handler mHandler;
	OfferAd offerAd;
	OfferListViewHandler offerListViewHandler;
	FdProgressListener fdProgressListener;
	/**
	 * Holds at most one receiver: downLoadAndAddReceiver unregisters the old one before
	 * registering a new one, and the receiver clears this field when it unregisters itself.
	 */
	private OInstallReceiverWaps offerInstallReceiverWaps;
	/**
	 * what codes of the messages that fdProgressListener posts to mHandler.
	 */
	private static final int SHOW_DOWNLOAD_PROGRESS = 102;
	private static final int SHOW_DOWNLOAD_ERROR = 103;

	/**
	 * The layout is built before any data is set, because the set methods write into views that
	 * initlinearLayout creates. With a null offerAd the page keeps its placeholder text and
	 * neither button gets a click listener.
	 */
	public OfferDetailView(Activity context,
			OfferListViewHandler offerListViewHandler, OfferAd offerAd) {
		super(context, null);

		ICON_WIDTH = DimensionUtil.dip2px(getContext(), 48f);
		ICON_HEIGHT = DimensionUtil.dip2px(getContext(), 48f);

		VIEW_PAGER_WIDTH = DimensionUtil.dip2px(getContext(), 160f);
		VIEW_PAGER_HEIGHT = DimensionUtil.dip2px(getContext(), 240f);

		// Created without a Looper, so it runs on the thread that builds this view; the download
		// callbacks post here so that the button is only changed on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SHOW_DOWNLOAD_ERROR) {
					// This label contains "取消", so the next click on the button takes the cancel
					// branch in setDataBottom.
					offerdetail_view_button.setText("出错了 取消");
				}
				else if (msg.what == SHOW_DOWNLOAD_PROGRESS) {
					// While the label shows "免费下载" (before a start or after a cancel), late
					// progress messages are dropped so they cannot overwrite it.
					if (offerdetail_view_button.getText().toString()
							.indexOf("免费下载") != -1) {
						return;
					}
					Bundle bundle = msg.getData();
					String adId = bundle.getString("adId");
					OfferAd ad;
					// adId must be a decimal integer string, or Integer.parseInt throws; the same
					// number is the task id given to FdFactory.
					int fdsID = Integer.parseInt(adId);

					// The ad was serialized to this file when its download was started, so
					// progress for an ad not started that way, or one whose file fails to load, is
					// ignored.
					String objectFileName = ConfigUtil.getAbOfferAdObjectFileName(
							getContext(), adId);
					if (FileUtil.exists(objectFileName)) {
						ad = (OfferAd) FileUtil.loadFileToObject(objectFileName);
					} else {
						return;
					}
					if (ad == null)
						return;

					int downSize = msg.getData().getInt("downSize");
					int totalSize = msg.getData().getInt("totalSize");

					// A total of 0 or less leaves the label as it is, which also avoids dividing
					// by zero. For 512 of 2048 bytes the quotient is 0.25, times 100 gives 25, and
					// the label reads "25% 取消".
					if (totalSize > 0) {
						offerdetail_view_button
								.setText(""
										+ (int) (downSize * 1.0f / totalSize * 100)
										+ "% 取消");

						// Only an exact match of the two counts counts as finished: the task is
						// then dropped from FdFactory, the end is reported for the ad's package,
						// and the progress data is copied into a what 104 message for the list
						// handler.
						if (downSize == totalSize) {
							Message m = new Message();
							m.what = 104;
							m.obj = msg.obj;
							FdFactory.remove(fdsID);
							offerdetail_view_button.setText("下载完成");

							ConsoleUtil.adDownEnd(getContext(),
									ad.getPackageName());

							m.getData()
									.putInt("fdsId",
											msg.getData().getInt("fdsId"));
							m.getData().putInt("downSize",
									msg.getData().getInt("downSize"));
							m.getData().putInt("totalSize",
									msg.getData().getInt("totalSize"));

							m.getData().putString("fileName",
									msg.getData().getString("fileName"));

							m.getData().putString("adId",
									msg.getData().getString("adId"));

							offerListViewHandler.sendMessage(m);
						}
					}
				}
				super.handleMessage(msg);
			}
		};

		// Turns downloader callbacks into Messages so the view is updated on mHandler's thread. A
		// cancel posts nothing, and an error posts only its what code with no data.
		fdProgressListener = new FdProgressListener() {
			@Override
			public void onProgressChange(int fdsId, int downSize, int totalSize,
					String fileName, String adId) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("fdsId", fdsId);
				data.putInt("downSize", downSize);
				data.putInt("totalSize", totalSize);
				data.putString("fileName", fileName);
				data.putString("adId", adId);
				msg.setData(data);
				msg.what = SHOW_DOWNLOAD_PROGRESS;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onCancel(int fdsId, int downSize, int totalSize,
					final String fileName, String adId) {
			}

			@Override
			public void onError(int fdsId, int downSize, int totalSize,
					String fileName, String adId, int errorCode) {
				Message msg = new Message();
				msg.what = SHOW_DOWNLOAD_ERROR;
				mHandler.sendMessage(msg);
			}
		};

		// The root fills its parent and holds the single tree that initlinearLayout returns.
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(initlinearLayout(), new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// Assigned after the tree is built; only the click handlers and mHandler read these, and
		// both run later.
		this.offerListViewHandler = offerListViewHandler;
		this.offerAd = offerAd;

		if (offerAd != null) {
			setDataTop();
			setDataMiddle();
			setDataBottom(getContext());
		}
	}

	static final String tag = OfferDetailView.class.getSimpleName();

	/**
	 * Builds the whole view tree in code: a 50 dp header with a centered title and a close icon at
	 * its right, a scroll area with the offer's details, and a 50 dp footer holding the download
	 * button. The fields keep the views that the set methods fill later; every other view is fixed
	 * decoration.
	 */
	private LinearLayout initlinearLayout() {
		// Each "n * density" size below is n dp, rounded to whole pixels for this screen's density.
		float density = getResources().getDisplayMetrics().density;

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		linearLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		linearLayout.setOrientation(LinearLayout.VERTICAL);// 直向排列
		{
			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			relativeLayout.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, Math.round(50 * density)));
			relativeLayout.setBackgroundDrawable(AssetsDrawableUtil
					.getDrawableFromAssetsFile(getContext(),
							"offerdetail_top.png"));
			{
				offerdetail_view_title = new TextView(getContext());
				RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				offerdetail_view_title.setLayoutParams(relativeLayoutParams);
				offerdetail_view_title.setText("应用名称");
				offerdetail_view_title.setTextSize(20);
				offerdetail_view_title.setTextColor(Color.parseColor("#90000000"));
				relativeLayout.addView(offerdetail_view_title);

				offerdetail_view_close = new ImageView(getContext());
				relativeLayoutParams = new RelativeLayout.LayoutParams(
						Math.round(30 * density), Math.round(30 * density));
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				relativeLayoutParams.setMargins(0, 0, 15, 0);
				offerdetail_view_close.setLayoutParams(relativeLayoutParams);
				offerdetail_view_close.setImageDrawable(DrawableUtil
						.getSelectorNormal(getContext(),
								"offerdetail_close_normal.png",
								"offerdetail_close_press.png"));

				relativeLayout.addView(offerdetail_view_close);
			}
			linearLayout.addView(relativeLayout);

			ScrollView scrollView = new ScrollView(getContext());
			// A height weight of 1 makes the scroll area take the space left between the header
			// and the footer.
			scrollView.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

			LinearLayout linearLayout_v = new LinearLayout(getContext());
			linearLayout_v.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			linearLayout_v.setOrientation(LinearLayout.VERTICAL);// 直向排列

			{

				LinearLayout linearLayout_zhong = new LinearLayout(
						getContext());
				// Row with the icon and a column of three lines: the name, then rating and size,
				// then version and download count.
				LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, Math.round(90 * density));
				layoutParams.setMargins(5, 5, 5, 0);
				linearLayout_zhong.setLayoutParams(layoutParams);
				linearLayout_zhong.setGravity(Gravity.CENTER_VERTICAL); // 设置垂直居中

				offerdetail_view_icon = new ImageView(getContext());
				layoutParams = new LayoutParams(Math.round(65 * density), Math.round(65 * density));
				offerdetail_view_icon.setLayoutParams(layoutParams);
				linearLayout_zhong.addView(offerdetail_view_icon);

				{

					LinearLayout linearLayout_zhong_v = new LinearLayout(
							getContext());
					layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
					layoutParams.setMargins(5, 0, 0, 0);
					linearLayout_zhong_v.setLayoutParams(layoutParams);
					linearLayout_zhong_v.setOrientation(LinearLayout.VERTICAL);// 二级直向排列
					linearLayout_zhong_v.setGravity(Gravity.CENTER_VERTICAL);

					{
						LinearLayout linearLayout_name = new LinearLayout(
								getContext());
						linearLayout_name.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));

						offerdetail_view_title2 = new TextView(getContext());
						offerdetail_view_title2
								.setLayoutParams(new LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT));
						offerdetail_view_title2.setTextSize(16);
						offerdetail_view_title2.setTextColor(Color
								.parseColor("#90000000"));

						linearLayout_name.addView(offerdetail_view_title2);

						linearLayout_zhong_v.addView(linearLayout_name);
					}

					{
						LinearLayout linearLayout_name = new LinearLayout(
								getContext());
						linearLayout_name.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						linearLayout_name.setGravity(Gravity.CENTER_VERTICAL);

						{
							// Always five star images using the same asset; the stars do not
							// depend on the ad.
							for (int a = 0; a < 5; a++) {
								ImageView imageView = new ImageView(
										getContext());
								LayoutParams layoutParams_v = new LayoutParams(
										Math.round(20 * density), Math.round(20 * density));
								layoutParams_v.setMargins(2, 0, 0, 0);
								imageView.setLayoutParams(layoutParams_v);

								imageView
										.setImageDrawable(AssetsDrawableUtil
												.getDrawableFromAssetsFile(
														getContext(),
														"offerdetail_rating_select.png"));

								linearLayout_name.addView(imageView);
							}
						}
						{
							ImageView imageView = new ImageView(getContext());
							// A 1 dp by 15 dp image that serves as a vertical divider before the
							// size text.
							LayoutParams layoutParams_v = new LayoutParams(Math.round(1
									* density), Math.round(15 * density));
							layoutParams_v.setMargins(5, 0, 0, 0);
							imageView.setLayoutParams(layoutParams_v);
							imageView
									.setBackgroundDrawable(AssetsDrawableUtil
											.getDrawableFromAssetsFile(
													getContext(),
													"offerdetail_vir.png"));

							linearLayout_name.addView(imageView);
						}

						{
							offerdetail_view_size = new TextView(getContext());
							LayoutParams layoutParams_v = new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							layoutParams_v.setMargins(5, 0, 0, 0);
							offerdetail_view_size
									.setLayoutParams(layoutParams_v);
							offerdetail_view_size.setTextSize(13);
							offerdetail_view_size.setTextColor(Color
									.parseColor("#50000000"));

							linearLayout_name.addView(offerdetail_view_size);
						}
						linearLayout_zhong_v.addView(linearLayout_name);
					}

					{
						LinearLayout linearLayout_name = new LinearLayout(
								getContext());
						linearLayout_name.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT));
						linearLayout_name.setGravity(Gravity.CENTER_VERTICAL);

						{

							TextView textView = new TextView(getContext());
							textView.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							textView.setText("版本号:");
							textView.setTextSize(13);
							textView.setTextColor(Color
									.parseColor("#50000000"));

							linearLayout_name.addView(textView);
						}

						{
							offerdetail_view_version = new TextView(getContext());
							LayoutParams layoutParams_v = new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							layoutParams_v.setMargins(5, 0, 5, 0);
							offerdetail_view_version
									.setLayoutParams(layoutParams_v);
							offerdetail_view_version.setTextColor(Color
									.parseColor("#50000000"));
							offerdetail_view_version.setTextSize(13);

							linearLayout_name.addView(offerdetail_view_version);
						}

						{

							TextView textView = new TextView(getContext());
							textView.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT));
							textView.setText("下载热度:");
							textView.setTextSize(13);
							textView.setTextColor(Color
									.parseColor("#50000000"));

							linearLayout_name.addView(textView);
						}

						{
							offerdetail_view_downtimes = new TextView(getContext());
							LayoutParams layoutParams_v = new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							layoutParams_v.setMargins(5, 0, 0, 0);
							offerdetail_view_downtimes
									.setLayoutParams(layoutParams_v);
							offerdetail_view_downtimes.setTextColor(Color
									.parseColor("#50000000"));
							offerdetail_view_downtimes.setTextSize(13);

							linearLayout_name.addView(offerdetail_view_downtimes);
						}
						linearLayout_zhong_v.addView(linearLayout_name);
					}
					linearLayout_zhong.addView(linearLayout_zhong_v);
				}
				linearLayout_v.addView(linearLayout_zhong);
			}
			{
				View separator = new View(getContext());
				// Separator is one pixel tall and not scaled by density.
				LayoutParams layout_line = new LayoutParams(
						LayoutParams.FILL_PARENT, 1);
				layout_line.setMargins(0, 5, 0, 0);
				separator.setLayoutParams(layout_line);
				separator.setBackgroundDrawable(AssetsDrawableUtil
						.getDrawableFromAssetsFile(getContext(),
								"offer_dividler_hor.png"));

				linearLayout_v.addView(separator);
			}

			{

				// Fixed badge row of three images and a line of text; nothing in it comes from the
				// ad.
				LinearLayout linearLayout_row = new LinearLayout(getContext());
				LayoutParams layout_linear_row = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layout_linear_row.setMargins(5, 5, 5, 5); // 左上右下
				linearLayout_row.setLayoutParams(layout_linear_row);
				linearLayout_row.setGravity(Gravity.CENTER_VERTICAL);

				ImageView imageView = new ImageView(getContext());
				LayoutParams layoutParams_v = new LayoutParams(Math.round(30 * density),
						Math.round(25 * density));
				imageView.setLayoutParams(layoutParams_v);
				imageView.setImageDrawable(AssetsDrawableUtil
						.getDrawableFromAssetsFile(getContext(),
								"offerdetail_offericial.png"));
				linearLayout_row.addView(imageView);

				imageView = new ImageView(getContext());
				layoutParams_v = new LayoutParams(Math.round(30 * density), Math.round(25 * density));
				layoutParams_v.setMargins(5, 0, 0, 0);
				imageView.setLayoutParams(layoutParams_v);
				imageView
						.setImageDrawable(AssetsDrawableUtil
								.getDrawableFromAssetsFile(getContext(),
										"offerdetail_safe.png"));
				linearLayout_row.addView(imageView);

				imageView = new ImageView(getContext());
				layoutParams_v = new LayoutParams(Math.round(30 * density), Math.round(25 * density));
				layoutParams_v.setMargins(5, 0, 0, 0);
				imageView.setLayoutParams(layoutParams_v);
				imageView
						.setImageDrawable(AssetsDrawableUtil
								.getDrawableFromAssetsFile(getContext(),
										"offerdetail_360.png"));
				linearLayout_row.addView(imageView);

				TextView textView = new TextView(getContext());
				layoutParams_v = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams_v.setMargins(5, 0, 0, 0);
				textView.setLayoutParams(layoutParams_v);
				textView.setText("通过360安全卫士检测");
				textView.setTextSize(15);
				textView.setTextColor(Color.parseColor("#50000000"));
				linearLayout_row.addView(textView);
				linearLayout_v.addView(linearLayout_row);

			}

			{
				View separator = new View(getContext());
				LayoutParams layout_line = new LayoutParams(
						LayoutParams.FILL_PARENT, 1);
				layout_line.setMargins(0, 5, 0, 0);
				separator.setLayoutParams(layout_line);
				separator.setBackgroundDrawable(AssetsDrawableUtil
						.getDrawableFromAssetsFile(getContext(),
								"offer_dividler_hor.png"));

				linearLayout_v.addView(separator);
			}

			{

				LinearLayout linearLayout_row = new LinearLayout(getContext());
				LayoutParams layout_linear_row = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layout_linear_row.setMargins(5, 5, 5, 5); // 左上右下
				linearLayout_row.setLayoutParams(layout_linear_row);

				// The scroll bar is hidden, so the screenshot strip scrolls by touch only.
				HorizontalScrollView scrollView_hor = new HorizontalScrollView(
						getContext());
				scrollView_hor.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				scrollView_hor.setHorizontalScrollBarEnabled(false);
				{

					linearLayout_hor = new LinearLayout(getContext());
					LayoutParams layout_linear = new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					layout_linear.setMargins(5, 5, 5, 5); // 左上右下
					linearLayout_hor.setLayoutParams(layout_linear);

					scrollView_hor.addView(linearLayout_hor);

				}

				linearLayout_row.addView(scrollView_hor);

				linearLayout_v.addView(linearLayout_row);
			}
			{

				View separator = new View(getContext());
				LayoutParams layout_line = new LayoutParams(
						LayoutParams.FILL_PARENT, 1);
				layout_line.setMargins(0, 5, 0, 0);
				separator.setLayoutParams(layout_line);
				separator.setBackgroundDrawable(AssetsDrawableUtil
						.getDrawableFromAssetsFile(getContext(),
								"offer_dividler_hor.png"));

				linearLayout_v.addView(separator);

			}

			{
				LinearLayout linearLayout_row = new LinearLayout(getContext());
				LayoutParams layout_linear_row = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				layout_linear_row.setMargins(5, 5, 5, 5); // 左上右下
				linearLayout_row.setLayoutParams(layout_linear_row);
				linearLayout_row.setGravity(Gravity.CENTER_VERTICAL);

				ImageView imageView = new ImageView(getContext());
				LayoutParams layoutParams_v = new LayoutParams(Math.round(30 * density),
						Math.round(25 * density));
				imageView.setLayoutParams(layoutParams_v);
				imageView.setImageDrawable(AssetsDrawableUtil
						.getDrawableFromAssetsFile(getContext(),
								"offerdetail_use.png"));
				linearLayout_row.addView(imageView);

				offerdetail_view_text_score = new TextView(getContext());
				offerdetail_view_text_score.setTextColor(Color
						.parseColor("#80000000"));
				offerdetail_view_text_score.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				linearLayout_row.addView(offerdetail_view_text_score);

				linearLayout_v.addView(linearLayout_row);
			}
			{
				// Description text, filled in by setDataMiddle.
				offerdetail_view_essay = new TextView(getContext());
				LayoutParams params_v = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params_v.setMargins(5, 5, 5, 5);
				offerdetail_view_essay.setLayoutParams(params_v);
				linearLayout_v.addView(offerdetail_view_essay);

			}

			scrollView.addView(linearLayout_v);
			linearLayout.addView(scrollView);
		}

		{
			RelativeLayout relativeLayout = new RelativeLayout(getContext());
			relativeLayout.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, Math.round(50 * density)));
			relativeLayout.setBackgroundDrawable(AssetsDrawableUtil
					.getDrawableFromAssetsFile(getContext(),
							"offerdetail_bottom.png"));
			relativeLayout.setGravity(Gravity.CENTER);
			{
				offerdetail_view_button = new Button(getContext());
				// Footer button; its starting label "免费下载" is the state that lets the first click
				// start a type 100 download.
				LayoutParams params_v = new LayoutParams(Math.round(100 * density), Math.round(40
						* density));
				params_v.setMargins(5, 5, 5, 5);
				offerdetail_view_button.setLayoutParams(params_v);
				offerdetail_view_button.setText("免费下载");
				offerdetail_view_button.setTextColor(Color.WHITE);
				offerdetail_view_button.setTextSize(16);
				offerdetail_view_button
						.setBackgroundDrawable(DrawableUtil.getSelector(
								getContext(),
								"offerdetail_download_normal.9.png",
								"offerdetail_download_press.9.png"));

				relativeLayout.addView(offerdetail_view_button);
			}
			linearLayout.addView(relativeLayout);
		}
		return linearLayout;
	}

	/**
	 * Sets both click listeners. On the download button every type but 100 reports a download
	 * start first; type 1 then hands off to downLoadAndAddReceiver, type 100 acts on the button
	 * label, and any other type gets only the report.
	 */
	private void setDataBottom(final Context context) {
		offerdetail_view_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (offerAd != null) {
					if (offerAd.getAdType() != 100) {
						ConsoleUtil.adDownBegin(context, offerAd.getPackageName());
					}
					if (offerAd.getAdType() == 1) {
						downLoadAndAddReceiver(offerAd);
					}
					else if (offerAd.getAdType() == 100) {
						// "download"
						int fdsID = Integer.parseInt(offerAd.getAdId());

						// "免费下载" or "下载完成" starts a download, or starts it again. "下载中..." matches
						// neither branch, so clicks do nothing from the start until the first
						// progress message replaces it with a percent label.
						if (offerdetail_view_button.getText().toString()
								.indexOf("免费下载") != -1
								|| offerdetail_view_button.getText().toString()
										.indexOf("下载完成") != -1) {
							// Saved before the task starts, because mHandler loads the ad back
							// from this file on every progress message.
							String objectFileName = ConfigUtil
									.getAbOfferAdObjectFileName(getContext(),
											offerAd.getAdId());
							FileUtil.saveObjectToFile(offerAd, objectFileName);
							String storeFilePath = AndroidFileUtil
									.getStorageFileAbPath(getContext(),
											"download");
							// Downloads the apk at the base URL plus apkFileName into the app's
							// download folder, reporting to fdProgressListener under the ad id and
							// fdsID.
							FdFactory.getInstance(
									UrlUtil.getAbsoluteUrl(
											offerAd.getBaseUrl(),
											offerAd.getApkFileName()),
									storeFilePath, 5, fdProgressListener,
									offerAd.getAdId(), fdsID).startDownTask();

							ConsoleUtil.adDownBegin(getContext(),
									offerAd.getPackageName());

							offerdetail_view_button.setText("下载中...");
						}
						else if (offerdetail_view_button.getText().toString()
								.indexOf("取消") != -1) {
							String storeFilePath = AndroidFileUtil
									.getStorageFileAbPath(getContext(),
											"download");
							FdFactory.getInstance(
									UrlUtil.getAbsoluteUrl(
											offerAd.getBaseUrl(),
											offerAd.getApkFileName()),
									storeFilePath, 5, fdProgressListener,
									offerAd.getAdId(), fdsID).startDownTask();
							FdFactory.remove(fdsID);
							offerdetail_view_button.setText("免费下载");
						}
					}
				}
			}
		});

		// Closing sends a what 106 message carrying the ad to the list handler for types 1 and
		// 100; type 100 first removes the download task for the ad id. Other types do nothing.
		offerdetail_view_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (offerAd.getAdType() == 1) {
					Message msg = new Message();
					msg.what = 106;
					msg.obj = offerAd;
					offerListViewHandler.sendMessage(msg);
				}
				else if (offerAd.getAdType() == 100) {
					// "download"
					if (offerAd != null) {
						int fdsID = Integer.parseInt(offerAd.getAdId());

						String storeFilePath = AndroidFileUtil
								.getStorageFileAbPath(getContext(),
										"download");

						FdFactory.getInstance(
								UrlUtil.getAbsoluteUrl(offerAd.getBaseUrl(),
										offerAd.getApkFileName()),
								storeFilePath, 5, fdProgressListener,
								offerAd.getAdId(), fdsID).startDownTask();
						FdFactory.remove(fdsID);
					}
					Message msg = new Message();
					msg.what = 106;
					msg.obj = offerAd;
					offerListViewHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * With a score of 50 the text reads "试用三分钟后获得50积分"; the four leading spaces indent the first
	 * line of the description.
	 */
	private void setDataMiddle() {
		offerdetail_view_text_score.setText("试用三分钟后获得"
				+ offerAd.getScore() + "积分");
		offerdetail_view_essay.setText("    " + offerAd.getDescription());
	}

	/**
	 * The icon is cached at iconFileName. If loading fails and the URL contains the cache server host
	 * after position 0, one retry is made against the other host. A failed retry is ignored, and a
	 * host match at index 0 is never retried.
	 */
	private void setDataTop() {
		{
			// Local cache file for the icon, keyed by the ad id.
			final String iconFileName = ConfigUtil.getAbOfferAdIconFileName(getContext(),
					offerAd.getAdId());
			String url = UrlUtil.getAbsoluteUrl(offerAd.getBaseUrl(),
					offerAd.getIconFileName());

			AndroidBitMapUrlLoadUtil.loadBitmap(getContext(),
					offerdetail_view_icon, ICON_WIDTH, ICON_HEIGHT, iconFileName, url,
					new ImageCallback() {
						@Override
						public void imageLoadError(ImageView imageView, String url) {
							// 自动化主站换域名服务器
							if (url.indexOf(MaliWapsConfig
									.getCacheServer(getContext())) > 0) {
								url = url.replaceFirst(MaliWapsConfig
										.getCacheServer(getContext()),
										"www.backup-server.example");
								AndroidBitMapUrlLoadUtil.loadBitmap(
										getContext(), imageView, ICON_WIDTH,
										ICON_HEIGHT, iconFileName, url,
										new ImageCallback() {
											@Override
											public void imageLoadError(
													ImageView imageView,
													String url) {
											}

											@Override
											public void imageLoadSucc(
													ImageView imageView,
													String url) {

												if (imageView != null) {
													imageView
															.setImageBitmap(AndroidBitMapUrlLoadUtil
																	.getBitmap(url));
												}
											}
										});
							}
						}

						@Override
						public void imageLoadSucc(ImageView imageView, String url) {
							if (imageView != null) {
								imageView.setImageBitmap(AndroidBitMapUrlLoadUtil
										.getBitmap(url));
							}
						}
					});

			offerdetail_view_title.setText(offerAd.getTitle());
			offerdetail_view_title2.setText(offerAd.getTitle());
			
			// Download count shown in units of 万, derived from the apk size alone: 4,000,000 bytes
			// gives 100 / sqrt(4.0) = 50.0, and 9,000,000 bytes gives 33.33.. A size of 0 makes
			// the value infinite, and Math.round then clamps it to Integer.MAX_VALUE.
			float downTimes = (float) (100.0 / Math.sqrt(offerAd.getApkFileSize() * 1.0f / 1000000));

   		 	// Keeps one decimal place: 33.333 times 10 is 333.33, which rounds to 333 and divides
   		 	// back to 33.3.
   		 	float roundedDownTimes = (float) (Math.round(downTimes * 10) / 10.0);
			
			offerdetail_view_downtimes.setText(""+roundedDownTimes + "万");
			offerdetail_view_version.setText(""+offerAd.getApkVersion());
			offerdetail_view_size.setText("" + FileUtil.getFileSizeDesc(offerAd.getApkFileSize()));	
			// One image view of screenshot size for each comma-separated entry, so "a.png,b.png"
			// gives two. An empty string still splits into one entry, so one view is added with an
			// empty file name.
			String imageFileNames = offerAd.getImageFileNames();
			String[] imgs = imageFileNames.split(",");
			for (int i = 0; i < imgs.length; i++) {
				String img = imgs[i];
				ImageView imageView = new ImageView(getContext());
				LayoutParams layoutParams = new LayoutParams(VIEW_PAGER_WIDTH,
						VIEW_PAGER_HEIGHT);
				imageView.setLayoutParams(layoutParams);
				String imageUrl = UrlUtil.getAbsoluteUrl(offerAd.getBaseUrl(),
						img);
				// The cache file name depends on both the ad id and the image URL, so each
				// screenshot is cached separately.
				String imageFileName = ConfigUtil.getAbOfferAdImageFileName(getContext(),
						offerAd.getAdId(), imageUrl);
 				setImageForUrl(imageView, imageFileName, imageUrl);
				linearLayout_hor.addView(imageView);
			}
		}
	}

	/**
	 * Loads one screenshot the way setDataTop loads the icon, but at screenshot size. On an error,
	 * a URL with the cache server host after index 0 is tried once more against the backup host,
	 * and a second failure is ignored.
	 */
	private void setImageForUrl(ImageView imageView, final String fileName,
			String url) {
		AndroidBitMapUrlLoadUtil.loadBitmap(getContext(), imageView,
				VIEW_PAGER_WIDTH, VIEW_PAGER_HEIGHT, fileName, url,
				new ImageCallback() {
					@Override
					public void imageLoadError(ImageView imageView, String url) {
						// 自动化主站换域名服务器
						if (url.indexOf(MaliWapsConfig.getCacheServer(getContext())) > 0) {
							// replaceFirst reads the host as a regular expression, so any dots in
							// it match any character.
							url = url.replaceFirst(MaliWapsConfig
									.getCacheServer(getContext()),
									"www.backup-server.example");
							AndroidBitMapUrlLoadUtil.loadBitmap(getContext(),
									imageView, VIEW_PAGER_WIDTH,
									VIEW_PAGER_HEIGHT, fileName, url,
									new ImageCallback() {
										@Override
										public void imageLoadError(
												ImageView imageView, String url) {
										}

										@Override
										public void imageLoadSucc(
												ImageView imageView, String url) {
											if (imageView != null) {
												imageView
														.setImageBitmap(AndroidBitMapUrlLoadUtil
																.getBitmap(url));
											}

										}
									});
						}
					}

					@Override
					public void imageLoadSucc(ImageView imageView, String url) {

						if (imageView != null) {
							imageView.setImageBitmap(AndroidBitMapUrlLoadUtil
									.getBitmap(url));
						}
					}
				});
	}

	/**
	 * Starts a type 1 install: it removes a stale apk named after the title, asks AppConnect to
	 * download the ad, registers the install receiver and makes sure an install row exists in the
	 * ad database. An existing row is left unchanged and only logged.
	 */
	public void downLoadAndAddReceiver(OfferAd offerAd) {

		// The file name comes from the ad title, so the path is checked before anything is
		// deleted.
		String fileName = "download/" + offerAd.getTitle() + ".apk";
		String apkFileName = AndroidFileUtil.getSdcardPathFileName(fileName);
		String downloadDir = AndroidFileUtil.getSdcardPathFileName("download/");

		if (isInsideFolder(downloadDir, apkFileName)) {
			FileUtil.delete(apkFileName);
		}

		AppConnect.getInstance(getContext()).downloadAd(getContext(),
				offerAd.getAdId());

		// Unregistering first keeps repeated clicks from leaving several receivers registered.
		if (offerInstallReceiverWaps != null) {
			getContext().unregisterReceiver(offerInstallReceiverWaps);
		}
		offerInstallReceiverWaps = new OInstallReceiverWaps(
				offerAd);
		IntentFilter intentFilter = new IntentFilter(
				"android.intent.action.PACKAGE_ADDED");
		intentFilter.addDataScheme("package");
		// A new receiver replaces the one of an earlier call, and unregisters itself once its
		// package is installed.
		getContext().registerReceiver(offerInstallReceiverWaps, intentFilter);

		{
			String dbFileName = ConfigUtil
					.getAbAdDbFileName(getContext());

			TbAdInstallService tbAdInstallService = new TbAdInstallService(
					getContext(), dbFileName);
			TbAdInstall tbAdInstall = tbAdInstallService
					.findByPackageName(offerAd.getPackageName());
			Mylog.d(tag, "installApk---------1---------");
			// A new row starts as not installed, with no times and zero opens; auto open is set
			// only when the ad asks for it.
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
			}
			else {
				Mylog.d(tag, "installApk-----3------------"
						+ "tbAdInstall.getNeedAutoOpen="
						+ tbAdInstall.getNeedAutoOpen());
				Mylog.d(tag, "installApk-----3------------"
						+ "tbAdInstall.getHaveInstalled="
						+ tbAdInstall.getHaveInstalled());
			}
			Mylog.d(tag, "installApk------4------------");
			// Closed on both paths; a new service is created on each call.
			tbAdInstallService.closeDb();
		}
	}

	/**
	 * True only when path resolves to a file strictly inside folder. Canonical paths resolve ".."
	 * and links, so a title such as "../x" gives false. The appended separator stops
	 * "/sd/download2/a" from matching folder "/sd/download". An IOException also gives false, so
	 * nothing is deleted.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Listens for package installs on behalf of one type 1 ad; as an inner class, its getContext
	 * calls reach the enclosing view's context.
	 */
	class OInstallReceiverWaps extends BroadcastReceiver {

		private OfferAd offerAd;

		public OInstallReceiverWaps(OfferAd offerAd) {
			this.offerAd = offerAd;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.PACKAGE_ADDED")) {
				// The data string has the form "package:<name>", and the 8 characters of
				// "package:" are cut off, so "package:com.demo.app" gives "com.demo.app".
				String packageName = intent.getDataString().substring(8);

				if (offerAd.getAdType() == 1) {
					if (offerAd != null) {
						// Installs of other packages are ignored, and the receiver stays
						// registered for them.
						if (offerAd.getPackageName().equals(packageName)) {
							getContext().unregisterReceiver(this);
							offerInstallReceiverWaps = null;
							ConsoleUtil.adInstallEnd(context, packageName);

							Mylog.d(tag, "----------packageName---------"
									+ packageName);

							// needUpdate decides between merging an existing row and saving a new
							// one.
							boolean needUpdate = true;
							TbAdInstallService tbAdInstallService = new TbAdInstallService(
									context,
									ConfigUtil
											.getAbAdDbFileName(context));
							TbAdInstall tbAdInstall = tbAdInstallService
									.findByPackageName(offerAd.getPackageName());
							if (tbAdInstall == null) {
								needUpdate = false;
								tbAdInstall = new TbAdInstall();
								tbAdInstall.setName(offerAd.getTitle());
								tbAdInstall.setPackageName(offerAd
										.getPackageName());
							}

							// The first matching install sets the install time to today; later
							// ones keep it. Every one resets the open count to 1.
							String time = DateUtil.getToday();
							tbAdInstall.setHaveInstalled(1);
							if (tbAdInstall.getInstallTime() == null) {
								tbAdInstall.setInstallTime(time);
							}

							// Auto open is only ever switched on here, never off.
							if (offerAd.getAutoOpen() > 0) {
								tbAdInstall.setNeedAutoOpen(1);
							}
							tbAdInstall.setLastOpenTime(null);
							tbAdInstall.setOpenTimes(1);
							if (needUpdate) {
								tbAdInstallService.merge(tbAdInstall);
							}
							else {
								tbAdInstallService.save(tbAdInstall);
							}
							tbAdInstallService.closeDb();

							// The check reads the first install time, so a later install is
							// rewarded only within 30 minutes of it.
							boolean isInstalledWithin30Minutes = DateUtil
									.isDateNowInMinutes(
											tbAdInstall.getInstallTime(), 30);

							// Within the window, the ad's score is added to the stored total
							// between init and save and is also sent through ConsoleUtil. Outside
							// it, the install is still recorded but no score is given.
							if (isInstalledWithin30Minutes) {
								Mylog.d(tag, "----------offerAd.getPackageName()---------"+offerAd.getPackageName());
								MaliWapsConfig.init(getContext());
								MaliWapsConfig.totalScore += offerAd.getScore();
								MaliWapsConfig.save(getContext());
								ConsoleUtil.addScoreToMaliServer(
										getContext(),
										offerAd.getScore(),
										100, "selfAd");
							}
							tbAdInstallService.closeDb();

						}
					}
				}
			}
		}
	}
}
