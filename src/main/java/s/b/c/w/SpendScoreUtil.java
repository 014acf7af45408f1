/*
 * Gates a feature behind a one-time score spend and offers two ways to ask for it. hasSpendOffer
 * decides from a per-package properties file whether enough has already been spent. Otherwise,
 * depending on connectivity and ServerConfig.isActiveOpen, it opens the ScoreNeedDialog or a
 * network alert. showNeedScoreDialog is a plain AlertDialog form of the same spend, without offer
 * rows. showNeedScoreDialogView opens the full dialog and keeps it in a static field, so
 * refreshTotalScore can push new balances into it.
 */
package s.b.c.w;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.framework.util.AndroidUIUtil;
import android.framework.util.AndroidUtil;
import android.framework.util.FileCloseUtil;
import android.framework.util.FileUtil;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import b.m.b.m.ConfigUtil;
import b.m.b.m.ConsoleUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import s.b.c.w.c.ServerConfig;
import s.b.c.w.w.ScoreConfig;
import s.b.c.w.w.b.AdIdCode;
import s.b.c.w.w.c.ApkConfig;

public class SpendScoreUtil {
	/**
	 * NeedViewAdapter posts this message code to the dialog's handler after a successful spend.
	 */
	public static final int SPEND_SUCCESS = 8012;

	/**
	 * At most one dialog is held here. showNeedScoreDialogView cancels the previous one before
	 * replacing it.
	 */
	static ScoreNeedDialog scoreNeedDialog = null;

	public static boolean hasSpendOffer(final Activity activity,
			final List<AdIdCode> adIdCodes, final String sureStr,
			final int needScore, final String needScorePromt,
			final String scoreFileName) {
		boolean hasSpend = false;

		// With no offer codes, the check passes without reading the file.
		if (adIdCodes == null || adIdCodes.isEmpty()) {
			hasSpend = true;
		} else {
			final Context context = activity.getApplicationContext();
			final String fileName = ConfigUtil
					.getAbPackageNamePropertiesFileName(context, context
							.getPackageName(), scoreFileName);

			if (FileUtil.exists(fileName)) {
				final Properties properties = new Properties();
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(fileName);
					properties.load(fis);
					// A missing key reads as 0. For example, a stored 100 passes for a needScore
					// of 100 but not for 150. An IOException leaves hasSpend false.
					final int spendScore = Integer.parseInt(properties
							.getProperty("spendScore", "0"));
					hasSpend = spendScore >= needScore;
				} catch (IOException e1) {
				} finally {
					FileCloseUtil.closeFileInputStream(fis);
				}
			}

			// When the stored spend falls short, there are three outcomes. Online with
			// isActiveOpen above 0 opens the dialog and returns false. Online otherwise returns
			// true. Offline shows an alert and returns false, so in both false cases the user is
			// shown a dialog.
			if (!hasSpend) {
				if (AndroidUtil.isConnectInternet(context)) {
					if (ServerConfig.isActiveOpen > 0) {
						showNeedScoreDialogView(activity, adIdCodes, sureStr,
								needScore, needScorePromt, scoreFileName);
					} else {
						hasSpend = true;
					}
				} else {
					AndroidUIUtil
							.openAlertDialog(
									activity,
									"温馨提示",
									"请检查网络是否正常？联网获取数据之后才能离线使用.",
									"确定", new OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}, null, null);
				}
			}
		}
		return hasSpend;
	}

	public static void refreshTotalScore(final int totalScore) {
		if (scoreNeedDialog != null) {
			scoreNeedDialog.refreshTotalScore(totalScore);
		}
	}

	public static void showNeedScoreDialog(final Activity activity,
			final int needScore, final String needScorePromt,
			final String scoreFileName) {
		ScoreConfig.init(activity.getApplicationContext());
		// The balance is read once, so the positive button compares and reports against this
		// snapshot, not against later refreshes.
		final int totalScore = ScoreConfig.getTotalScore();

		final Context context = activity.getApplicationContext();
		final OnClickListener negativeButtonClickListener = new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("操作指南");
		String msg = needScorePromt;
		msg = msg.replace("needScore", String.valueOf(needScore));
		msg = msg.replace("totalScore", String.valueOf(totalScore));
		msg = msg.replace("CURRENCY_NAME", ApkConfig.getCurrency_name());
		builder.setMessage(msg);
		builder.setPositiveButton("消费" + ApkConfig.getCurrency_name(),
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (totalScore >= needScore) {
							final Properties properties = new Properties();
							properties.setProperty("spendScore",
									String.valueOf(needScore));
							final String fileName = ConfigUtil
									.getAbPackageNamePropertiesFileName(context,
											context.getPackageName(),
											scoreFileName);

							FileOutputStream fos = null;
							try {
								// This writes the same record as the list's spend button. The file
								// is overwritten with spendScore equal to needScore for
								// hasSpendOffer to read, and the balance below is lowered even
								// when the write fails.
								fos = new FileOutputStream(fileName);
								properties.store(fos, "");
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								FileCloseUtil.closeFileOutputStream(fos);
							}

							ScoreConfig.localTotalScore -= needScore;
							ScoreConfig.save(activity.getApplicationContext());
							final String displayMsg = String
									.valueOf(needScore)
									+ ApkConfig.getCurrency_name() + "消费成功，感谢您的支持！";
							AndroidUIUtil.toastShort(context, displayMsg,
									Gravity.CENTER, 0, 0);

							ConsoleUtil.spendScoreToMaliServer(context, null,
									needScore);
						} else {
							final int delta = needScore - totalScore;
							final String displayMsg = "当前" + ApkConfig.getCurrency_name() + totalScore
									+ "，不够" + needScore + "请再获取" + delta
									+ ApkConfig.getCurrency_name() + "！";
							AndroidUIUtil.toastShort(context, displayMsg,
									Gravity.CENTER, 0, 0);
						}
					}
				});
		// The listener does nothing, so tapping this button only closes the dialog.
		builder.setNegativeButton("免费获取更多 " + ApkConfig.getCurrency_name(),
				negativeButtonClickListener);
		builder.create().show();
	}

	public static void showNeedScoreDialogView(final Activity activity,
			final List<AdIdCode> adIdCodes, final String sureStr,
			final int needScore, final String needScorePromt,
			final String scoreFileName) {
		ScoreConfig.init(activity.getApplicationContext());
		final int totalScore = ScoreConfig.getTotalScore();

		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one, such as the main thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SpendScoreUtil.SPEND_SUCCESS:
					break;
				default:
					break;
				}
			}
		};

		if (scoreNeedDialog != null) {
			scoreNeedDialog.cancel();
			scoreNeedDialog = null;
		}
		scoreNeedDialog = new ScoreNeedDialog(activity, handler, adIdCodes,
				sureStr, totalScore, needScore, needScorePromt, scoreFileName);

		scoreNeedDialog.show();
	}

}
