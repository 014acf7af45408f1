/*
 * A container activity without a title bar, whose getMainView returns null.
 */
package com.garnetec.main;

import android.framework.singleinstance.AbstractContainerActivity;
import android.os.Bundle;
import android.view.Window;

public class ContainerActivity extends AbstractContainerActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	// Window features must be requested before any content is added, so this call runs ahead
    	// of super.onCreate.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    }

	@Override
	public Class<?> getMainView() {
		return null;
	}


}
