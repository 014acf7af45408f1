/*
 * Builds, entirely in code, the body of the score-needed dialog: a titled header, a prompt filled
 * in from a template, and a ListView whose rows come from NeedViewAdapter. The package-private
 * fields are read directly by that adapter's click handlers. refreshTotalScore rewrites both
 * totalScore and the prompt, so the shown balance and the adapter's spend check stay in step. The
 * whole tree is built once, from the constructor.
 */
package s.b.c.w;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import b.m.b.m.AssetsDrawableUtil;

import java.util.List;

import s.b.c.w.w.b.AdIdCode;
import s.b.c.w.w.c.ApkConfig;

public class ScoreNeedView extends LinearLayout {

	private static final String tag = ScoreNeedView.class.getSimpleName();

	Activity activity;
	Handler handler;
	private List<AdIdCode> adIdCodes;
	String sureStr;
	/**
	 * This is the current balance. refreshTotalScore changes it, and it is compared against
	 * needScore when the spend button is tapped.
	 */
	int totalScore;
	int needScore;
	/**
	 * The template's placeholders needScore, totalScore and CURRENCY_NAME are replaced before
	 * display. It must not be null, since replace is called on it directly.
	 */
	private String needScorePromt;
	String scoreFileName;
	private TextView need_view_essay;

	public ScoreNeedView(final Activity activity, final Handler handler,
			final List<AdIdCode> adIdCodes, final String sureStr,
			final int totalScore, final int needScore,
			final String needScorePromt, final String scoreFileName) {
		// The view is created on the application context, while the activity is kept separately
		// for the adapter's toasts and offer screens.
		super(activity.getApplicationContext());
		this.activity = activity;
		this.handler = handler;
		this.adIdCodes = adIdCodes;
		this.sureStr = sureStr;
		this.totalScore = totalScore;
		this.needScore = needScore;
		this.needScorePromt = needScorePromt;
		this.scoreFileName = scoreFileName;

		initCircleCornerView();
	}

	private void initCircleCornerView() {
		LayoutParams containerParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(containerParams);
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(initView(), params);
	}

	private LinearLayout initView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout bodyLayout = new LinearLayout(getContext());
		LayoutParams bodyLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		bodyLayout.setLayoutParams(bodyLayoutParams);
		bodyLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
		bodyLayout.setOrientation(LinearLayout.VERTICAL);

		// 顶上标题
		LinearLayout headerLayout = new LinearLayout(getContext());
		LayoutParams headerLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		headerLayout.setLayoutParams(headerLayoutParams);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setBackgroundDrawable(AssetsDrawableUtil
				.getDrawableFromAssetsFile(getContext(), "need_view_top.png"));
		TextView mHeaderTitle = new TextView(getContext());
		mHeaderTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		mHeaderTitle.setText("操作指南");
		mHeaderTitle.setTextSize(20);
		mHeaderTitle.setTextColor(Color.parseColor("#80000000"));
		headerLayout.addView(mHeaderTitle);

		bodyLayout.addView(headerLayout);

		LinearLayout essayLayout = new LinearLayout(getContext());
		LayoutParams essayLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		essayLayoutParams.setMargins(10, 10, 10, 10);

		essayLayout.setLayoutParams(essayLayoutParams);
		essayLayout.setOrientation(LinearLayout.VERTICAL);

		// 文字描述
		need_view_essay = new TextView(getContext());
		need_view_essay.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Example: with 100 needed and 30 held, the template "needScore/totalScore" becomes
		// "100/totalScore", then "100/30". CURRENCY_NAME becomes the configured currency name.
		String prompt = needScorePromt.replace("needScore",
				String.valueOf(needScore));
		prompt = prompt.replace("totalScore", String.valueOf(totalScore));
		prompt = prompt.replace("CURRENCY_NAME", ApkConfig.getCurrency_name());
		need_view_essay.setText(prompt);
		need_view_essay.setTextSize(16);
		need_view_essay.setTextColor(Color.parseColor("#60000000"));
		essayLayout.addView(need_view_essay);

		bodyLayout.addView(essayLayout);

		ListView listView = new ListView(getContext(), null);
		
		
		listView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		// With no divider and a transparent cache colour hint, the rows sit directly on the
		// #f5f5f5 body background.
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		NeedViewAdapter needViewAdapter = new NeedViewAdapter(this,
				getContext(), adIdCodes);
		listView.setAdapter(needViewAdapter);
		listView.setSelection(0);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		
		bodyLayout.addView(listView);
		// 下边距
		View bodyLayoutfoot = new View(getContext());
		LayoutParams bodyLayoutfootParams = new LayoutParams(
				LayoutParams.FILL_PARENT, 10);
		bodyLayoutfoot.setLayoutParams(bodyLayoutfootParams);
		bodyLayout.addView(bodyLayoutfoot);

		layout.addView(bodyLayout, params);

		return layout;
	}

	public void refreshTotalScore(final int totalScore) {
		if (need_view_essay != null) {
			String prompt = needScorePromt.replace("needScore",
					String.valueOf(needScore));
			// totalScore is stored before the text is rebuilt, so the adapter's next spend check
			// uses the new balance. The template and needScore are unchanged, so only the balance
			// figure moves.
			this.totalScore = totalScore;
			prompt = prompt.replace("totalScore", String.valueOf(this.totalScore));
			prompt = prompt.replace("CURRENCY_NAME",
					ApkConfig.getCurrency_name());
			need_view_essay.setText(prompt);
		}
	}
}
