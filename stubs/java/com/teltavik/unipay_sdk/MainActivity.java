/*
 * Stand-in for the UniPay SDK's sample screen: it initialises UniPay with the sample's game bean
 * and shows one button for each of the sample's click listeners.
 */
package com.teltavik.unipay_sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teltavik.beans.GameBaseBean;
import com.teltavik.beans.PayValueBean;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UniPay.getInstance().init(this, new GameBaseBean("YOUR_APP_ID", "YOUR_PRM_CODE",
				"YOUR_CP_ID", "YOUR_COMPANY", "YOUR_TELEPHONE", "YOUR_GAME"));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addButton(layout, "支付", new PayClickListener(this, new PayValueBean("YOUR_SERVICE_ID",
				"YOUR_APP_ID", "金币10", 100, "1234567891")));
		addButton(layout, "Bean支付", new BeanPayClickListener(this, new PayValueBean(
				"YOUR_SERVICE_ID", "YOUR_APP_ID", "金币20", 200, "1234567892")));
		addButton(layout, "测试支付", new TestPayClickListener(this));
		addButton(layout, "退出", new ExitClickListener(this));
		setContentView(layout);
	}

	private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
	}
}
