/*
 * Hosts a ScoreNeedView in a modal AlertDialog. The constructor only stores its arguments;
 * onCreate, run when the dialog is first shown, builds the view and sizes the window. Until then
 * scoreNeedView is null, so refreshTotalScore checks it before forwarding a new balance.
 */
package s.b.c.w;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import s.b.c.w.w.b.AdIdCode;

public class ScoreNeedDialog extends AlertDialog {

	private Activity activity;
	private Handler handler;
	private List<AdIdCode> adIdCodes;
	private String sureStr;
	private int totalScore;
	private int needScore;
	private String needScorePromt;
	private String scoreFileName;

	private ScoreNeedView scoreNeedView;
	private TextView scDialogTitle;
	private TextView scDialogDesc;
	private ListView scDialogListView;

	public ScoreNeedDialog(final Activity activity, final Handler handler,
			final List<AdIdCode> adIdCodes, final String sureStr,
			final int totalScore, final int needScore,
			final String needScorePromt, final String scoreFileName) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		this.adIdCodes = adIdCodes;
		this.sureStr = sureStr;
		this.totalScore = totalScore;
		this.needScore = needScore;
		this.needScorePromt = needScorePromt;
		this.scoreFileName = scoreFileName;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		scoreNeedView = new ScoreNeedView(activity, handler, adIdCodes,
				sureStr, totalScore, needScore, needScorePromt, scoreFileName);
		setContentView(scoreNeedView);

		setCanceledOnTouchOutside(false);// 点窗口外部不让窗口消失
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		params.alpha = 1.0f;
		params.dimAmount = 0.8f;
		params.gravity = Gravity.CENTER;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The window takes 70% of the screen width, for example 756 px on a 1080 px wide screen,
		// and wraps its content in height. A dimAmount of 0.8 darkens what lies behind it.
		params.width = (int) (dm.widthPixels * 0.7f);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	/**
	 * Before onCreate has run, this does nothing, and the view later shows the balance that was
	 * passed to the constructor.
	 */
	public void refreshTotalScore(final int totalScore) {
		if (scoreNeedView != null) {
			scoreNeedView.refreshTotalScore(totalScore);
		}
	}

	@Override
	public void show() {
		super.show();
	}
}
