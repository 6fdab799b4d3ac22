/*
 * Shows a recharge-amount screen where three radio groups act as one preset picker that fills an
 * editable amount field, and submit validates the field before handing the amount to
 * TelroliaCharge. Layout and view ids are looked up by name in the host package, so the radio
 * groups, amount field and submit button must exist there; only the close button is optional.
 * Every toast and finish goes through the static context, which onCreate sets. Both the close
 * button and back send an exit-recharge SPCallback to the controller before finishing.
 */
package com.telrolia.sdk.charge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.TelroliaCharge;
import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.callback.SPCallback;
import com.telrolia.sdk.component.BaseActivity;
import com.telrolia.sdk.util.Validator;

public class MoneyActivity extends BaseActivity implements
		OnCheckedChangeListener, OnClickListener {

	/**
	 * Holds the most recently created instance.
	 */
	public static MoneyActivity context;

	private EditText moneyValue;

	private Button submitButton;

	private RadioGroup money_small,money_middle,money_large;
	
	/**
	 * 避免RadioButton反复调用
	 */
	private Boolean changeGroup = false;

	/**
	 * 校验金额是否符合规则
	 * 
	 * @param amount
	 * @return
	 */
	private boolean checkString(String amount) {
		// One to four digits with no leading zero, so 1 to 9999; the range check in doSubmit
		// narrows this further.
		return amount.matches("^[1-9]\\d{0,3}$");
	}

	/**
	 * Checks the field for blank, then format, then range; each failure shows its own toast and
	 * returns early. For example, "5000" passes the regex but fails the 4999 limit, while "0" and
	 * "12a" fail the format check. On success the trimmed amount is stored before the charge SDK
	 * starts, and this screen closes.
	 */
	private void doSubmit() {
		final String amount = moneyValue.getText().toString();
		if (Validator.isBlank(amount)) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "请选择或输入金额。", Toast.LENGTH_SHORT)
							.show();
				}
			});
			return;
		}
		
		if(!checkString(amount.trim())){
			context.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "您输入的金额格式不正确。", Toast.LENGTH_SHORT)
							.show();
				}
			});
			return;
		}
		
		// This parse cannot throw, because the regex has already limited the text to 1 through
		// 9999.
		int a = Integer.parseInt(amount.trim());
		if(a < 1 || a > 4999){
			context.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(context, "单笔充值金额最低1元，最高4999元。", Toast.LENGTH_SHORT)
							.show();
				}
			});
			return;
		}

		// The stored value is trimmed, so surrounding spaces never reach the charge.
		TelroliaCharge.amount = amount.trim();

		TelroliaCharge.startChargeSDK(null);

		context.finish();
	}

	private void initUI() {
		int id = getResources().getIdentifier("telrolia_window_close", "id",
				getPackageName());
		ImageButton closeButton = (ImageButton) findViewById(id);
		if (closeButton != null) {
			closeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_EXIT_RECHARGE, "关闭充值页面");
					TelroliaSDK.getController().sendMSG(callback);
					context.finish();
				}
			});
		}

		id = getResources().getIdentifier("telrolia_charge_money_small", "id", getPackageName());
		money_small = (RadioGroup) findViewById(id);
		id = getResources().getIdentifier("telrolia_charge_money_middle", "id", getPackageName());
		money_middle = (RadioGroup) findViewById(id);
		id = getResources().getIdentifier("telrolia_charge_money_large", "id", getPackageName());
		money_large = (RadioGroup) findViewById(id);
		
		// All three groups report to this activity so that onCheckedChanged can keep a single
		// selection across them.
		money_small.setOnCheckedChangeListener(this);
		money_middle.setOnCheckedChangeListener(this);
		money_large.setOnCheckedChangeListener(this);

		id = getResources().getIdentifier("telrolia_charge_money_value", "id",
				getPackageName());
		moneyValue = (EditText) findViewById(id);
		// Puts the cursor after any prefilled text.
		String amount = moneyValue.getText().toString();
		if (!Validator.isBlank(amount)) {
			int pos = amount.length();
			moneyValue.setSelection(pos);
		}

		id = getResources().getIdentifier("telrolia_charge_money_submit", "id",
				getPackageName());
		submitButton = (Button) findViewById(id);
		submitButton.setOnClickListener(this);

	}

	/**
	 * Does not call super, so the controller is always told the recharge was exited before the
	 * screen finishes.
	 */
	public void onBackPressed() {
		SPCallback callback = new SPCallback(Constants.CALLBACK_TYPE_RECHARGE, Constants.CALLBACK_CODE_EXIT_RECHARGE, "关闭充值页面");
		TelroliaSDK.getController().sendMSG(callback);
		context.finish();
	}

	/**
	 * A check in one group clears the other two. clearCheck calls this listener again, so
	 * changeGroup is raised around the clears to make those nested calls skip the clearing.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group != null && checkedId > -1 && !changeGroup){
			if(group == money_small){
				changeGroup = true;
				money_middle.clearCheck();
				money_large.clearCheck();
				changeGroup = false;
			} else if (group == money_middle){
				changeGroup = true;
				money_small.clearCheck();
				money_large.clearCheck();
				changeGroup = false;
			} else if(group == money_large) {
				changeGroup = true;				
				money_small.clearCheck();
				money_middle.clearCheck();				
				changeGroup = false;
			}
		}
		
		// Maps the checked id to its preset by resource name; any id with no match, including -1,
		// keeps the default 10.
		String money = "10";
		
		if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_10", "id", getPackageName())){
			money = "10";
		} else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_30", "id", getPackageName())) {
			money = "30";
		} else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_50", "id", getPackageName())) {
			money = "50";
		} else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_100", "id", getPackageName())) {
			money = "100";
		} else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_200", "id", getPackageName())) {
			money = "200";
		} else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_500", "id", getPackageName())) {
			money = "500";
		} else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_1000", "id", getPackageName())) {
			money = "1000";
		} else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_2000", "id", getPackageName())) {
			money = "2000";
		} else if(checkedId == getResources().getIdentifier("telrolia_charge_money_id_3000", "id", getPackageName())) {
			money = "3000";
		}
		// A preset becomes ordinary field text, so submit validates it exactly like typed input.
		moneyValue.setText(money);
		moneyValue.setSelection(money.length());
	}

	public void onClick(View v) {
		doSubmit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout_id = getResources().getIdentifier("telrolia_charge_money",
				"layout", getPackageName());
		LayoutInflater inflater = getLayoutInflater();
		View root = inflater.inflate(layout_id, null);
		setContentView(root);

		context = this;

		initUI();
	}

}
