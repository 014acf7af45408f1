package b.m.b.m;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class OfferListViewHandler extends Handler {
	private final OfferListView offerListView;

	public OfferListViewHandler(OfferListView offerListView) {
		super(Looper.getMainLooper());
		this.offerListView = offerListView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 99:
			offerListView.showOfferDetailDialog((OfferAd) msg.obj);
			break;
		case 104:
			// Both senders carry the ad id and the downloaded file in the data bundle.
			offerListView.installApk(msg.getData().getString("adId"), msg.getData().getString("fileName"));
			break;
		case 106:
			offerListView.closeDialog();
			break;
		case 101:
		case 111:
			offerListView.refreshData();
			break;
		}
	}
}
