/*
 * Supplies the rows of the score-spending list. Row 0 is a button that spends the needed score,
 * and each later row opens the offer for one AdIdCode. Every row reads and changes state on the
 * owning ScoreNeedView (balance, needed score, activity, handler, file name) and on ScoreConfig. A
 * spend does five things: it writes the needed amount to a per-package properties file that
 * SpendScoreUtil.hasSpendOffer reads back, lowers and saves the stored balance, refreshes the
 * shown balance, reports the spend, and posts SPEND_SUCCESS when a handler is set.
 */
package s.b.c.w;

import android.content.Context;
import android.framework.util.AndroidUIUtil;
import b.m.b.m.DrawableUtil;
import android.framework.util.FileCloseUtil;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import b.m.b.m.ConfigUtil;
import b.m.b.m.ConsoleUtil;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

import s.b.c.w.w.IOffer;
import s.b.c.w.w.IOfferFactory;
import s.b.c.w.w.ScoreConfig;
import s.b.c.w.w.b.AdIdCode;
import s.b.c.w.w.c.ApkConfig;

class NeedViewAdapter extends BaseAdapter {

	private Context context;

	private List<AdIdCode> adIdCodes;

	private final ScoreNeedView scoreNeedView;

	public NeedViewAdapter(ScoreNeedView scoreNeedView, Context context,
			List<AdIdCode> adIdCodes) {
		this.scoreNeedView = scoreNeedView;
		this.context = context;
		this.adIdCodes = adIdCodes;
	}

	@Override
	public int getCount() {
		// One extra row sits ahead of the codes for the spend button, so two codes give three
		// rows. A null list gives no rows, not even the spend button.
		return adIdCodes == null ? 0 : adIdCodes.size() + 1;
	}

	@Override
	public AdIdCode getItem(int position) {
		// Row 0 carries no code, and row n maps to code n-1.
		if (position == 0 || adIdCodes == null) {
			return null;
		}
		return adIdCodes.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		float density = scoreNeedView.getResources().getDisplayMetrics().density;

		int margin = 20;

		LinearLayout layout = new LinearLayout(scoreNeedView.getContext());
		layout.setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		Button button = new Button(scoreNeedView.getContext());
		// Sizes are in dp scaled by density. At density 1.5 the button is 75 px tall, with 30 px
		// side margins and a 15 px bottom margin (margin / 2 is integer division, giving 10).
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				Math.round(50 * density));
		params.setMargins(Math.round(margin * density), 0,
				Math.round(margin * density), Math.round(margin / 2 * density));
		button.setLayoutParams(params);
		button.setBackgroundDrawable(DrawableUtil.getSelector(context,
				"need_view_button_normal.9.png",
				"need_view_button_press.9.png"));
		button.setTextColor(Color.parseColor("#ffffff"));
		button.setTextSize(16);
		layout.addView(button);

		// 第一个按钮用于消费积分，其余按钮打开对应的免费积分通道
		if (position == 0) {
			button.setText(scoreNeedView.sureStr);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The check reads the view's totalScore field, which refreshTotalScore keeps
					// current, so a balance refreshed while the list is shown counts here.
					if (scoreNeedView.totalScore >= scoreNeedView.needScore) {
						final Properties properties = new Properties();
						properties.setProperty("spendScore",
								String.valueOf(scoreNeedView.needScore));
						final String fileName = ConfigUtil
								.getAbPackageNamePropertiesFileName(
										scoreNeedView.activity
												.getApplicationContext(),
										scoreNeedView.activity
												.getApplicationContext()
												.getPackageName(),
										scoreNeedView.scoreFileName);

						FileOutputStream fos = null;
						try {
							// The stream is opened without append, so the file is replaced and
							// holds only spendScore, set to the needed amount. hasSpendOffer later
							// passes when that value is at least its own needScore.
							fos = new FileOutputStream(fileName);
							properties.store(fos, "");
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							FileCloseUtil.closeFileOutputStream(fos);
						}

						// The catch above only logs, so the balance is still lowered and saved
						// when the write fails.
						ScoreConfig.localTotalScore -= scoreNeedView.needScore;
						ScoreConfig.save(scoreNeedView.activity
								.getApplicationContext());
						// Updates the prompt and the view's totalScore, so a second tap compares
						// against the lowered figure.
						scoreNeedView.refreshTotalScore(ScoreConfig.localTotalScore);

						final String displayMsg = String
								.valueOf(scoreNeedView.needScore)
								+ ApkConfig.getCurrency_name() + "消费成功，感谢您的支持！";
						AndroidUIUtil.toastShort(
								scoreNeedView.activity, displayMsg,
								Gravity.CENTER, 0, 0);
						ConsoleUtil
								.spendScoreToMaliServer(
										scoreNeedView.activity,
										null,
										scoreNeedView.needScore);
						if (scoreNeedView.handler != null) {
							scoreNeedView.handler
									.sendEmptyMessage(SpendScoreUtil.SPEND_SUCCESS);
						}
					} else {
						// Example: a balance of 30 against 100 needed gives a delta of 70, which
						// the toast asks the user to earn.
						final int delta = scoreNeedView.needScore
								- scoreNeedView.totalScore;

						final String displayMsg = "当前" + ApkConfig.getCurrency_name()
								+ scoreNeedView.totalScore + "，不够"
								+ scoreNeedView.needScore + "请再获取"
								+ delta + ApkConfig.getCurrency_name() + "！";
						AndroidUIUtil.toastShort(
								scoreNeedView.activity, displayMsg,
								Gravity.CENTER, 0, 0);
					}
				}
			});
		} else {
			// With a single code (two rows) the label has no number. With more codes the row
			// position is appended, so channels read 1, 2, 3 in list order.
			final int rowCount = getCount();
			if (rowCount == 2) {
				button.setText("免费" + ApkConfig.getCurrency_name() + "通道");
			} else if (rowCount > 2) {
				button.setText("免费" + ApkConfig.getCurrency_name() + "通道"
						+ position);
			}
			final AdIdCode adIdCode = getItem(position);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offers are cached in IOfferFactory under the code's ad id as a string. On a
					// miss, one is built from the code and cached so later taps reuse it. If
					// building fails, the tap does nothing.
					IOffer offer = IOfferFactory.get(
							scoreNeedView.activity, String.valueOf(adIdCode
									.getAdId()));
					if (offer == null) {
						offer = IOfferFactory.initOffer(scoreNeedView.activity,
								adIdCode);
						if (offer == null) {
							return;
						}
						IOfferFactory.add(scoreNeedView.getContext(), offer);
					}
					offer.showOffers(scoreNeedView.activity);
				}
			});
		}

		return layout;
	}

}
