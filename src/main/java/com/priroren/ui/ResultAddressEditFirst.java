/*
 * This is the first step of an address form: it collects a consignee name, a landline and a mobile
 * number, then passes them to ResultAddressEditSecond. The "EditType" extra picks the mode. In
 * mode 1 a new address is added, and the fields go on in a Bundle. In mode 2 an AddressEdit from
 * the "data" extra is edited: the fields start with its values, and the changes are written back
 * into that object before it is passed on. To go on, the consignee and at least one phone number
 * must be filled in.
 */
package com.priroren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priroren.R;
import com.priroren.bean.AddressEdit;

public class ResultAddressEditFirst extends BaseActivity {

	public static ResultAddressEditFirst instance_addressEditFirst = null;

	private TextView title, titleLeft;
	
	private EditText result_edit_address_consignee;
	private EditText result_edit_address_tel;
	private EditText result_edit_address_mobile;
	private EditText result_edit_address_province_name;	//暂时没有用
	private Button nextPageBtn;
	
	private AddressEdit addressInfo;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_activity_address_edit_first);
		initView();
		// Assigned only after initView has found the views and read the intent.
		instance_addressEditFirst = this;
	}

	public void initView() {
		title = (TextView)findViewById(R.id.title_title);
		titleLeft = (TextView)findViewById(R.id.title_back);
		titleLeft.setOnClickListener(new onTitleCilckListener());
		
		result_edit_address_consignee = (EditText)findViewById(R.id.result_edit_address_consignee);
		result_edit_address_tel = (EditText)findViewById(R.id.result_edit_address_tel);
		result_edit_address_mobile = (EditText)findViewById(R.id.result_edit_address_mobile);
		result_edit_address_province_name = (EditText)findViewById(R.id.result_edit_address_province_name);
		
		nextPageBtn = (Button)findViewById(R.id.result_edit_address_nextPageBtn);
		
		// The value is 0 when the extra is missing; then the title is not set, and the next button
		// starts nothing, because its switch ends in default.
		type = this.getIntent().getIntExtra("EditType", 0);
		if (type == 1) {
			title.setText("新增地址");
		} else if (type == 2) {
			title.setText("修改地址");
			
			// In mode 2, the "data" extra must be an AddressEdit with non-null address info,
			// because its getters are called right away.
			addressInfo = (AddressEdit)(this.getIntent().getSerializableExtra("data"));
			result_edit_address_consignee.setText(addressInfo.getAddress_info().getConsignee());
			result_edit_address_tel.setText(addressInfo.getAddress_info().getTel());
			result_edit_address_mobile.setText(addressInfo.getAddress_info().getMobile());
		}
		
		nextPageBtn.setOnClickListener(new onNextPageListener());
	}
	
	private class onTitleCilckListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			}
		}
		
	}
	
	private boolean editViewCanUse(EditText et) {
		// A null view or whitespace-only text counts as unusable.
		return et != null && !et.getText().toString().trim().equals("");
	}
	
	private class onNextPageListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			
			// Example: consignee "Li", empty tel and a filled mobile pass; a blank consignee fails
			// and shows the same phone-number toast.
			if (editViewCanUse(result_edit_address_consignee)
					&& (editViewCanUse(result_edit_address_tel) || editViewCanUse(result_edit_address_mobile))) {
				Intent intent = new Intent(ResultAddressEditFirst.this, ResultAddressEditSecond.class);
				switch (type) {
				case 1:
				{
					Bundle bundle = new Bundle();
					// Mode 1 sends a Bundle under "data", but mode 2 sends an AddressEdit under
					// the same key, so the receiver must read "EditType" to know which to expect.
					bundle.putString("consignee",result_edit_address_consignee.getText().toString().trim());
					bundle.putString("tel", result_edit_address_tel.getText().toString().trim());
					bundle.putString("mobile", result_edit_address_mobile.getText().toString().trim());
					
					intent.putExtra("data", bundle);
					intent.putExtra("EditType", 1);
					startActivity(intent);
					break;
				}
				case 2:
				{
					// This changes the AddressEdit taken from the intent, and that changed object
					// is then sent on.
					addressInfo.getAddress_info().setConsignee(result_edit_address_consignee.getText().toString().trim());
					addressInfo.getAddress_info().setTel(result_edit_address_tel.getText().toString().trim());
					addressInfo.getAddress_info().setMobile(result_edit_address_mobile.getText().toString().trim());
					
					intent.putExtra("data", addressInfo);
					intent.putExtra("EditType", 2);
					startActivity(intent);
					break;
				}
				default:
					break;
				}
			} else {
				Toast.makeText(ResultAddressEditFirst.this, "电话、手机至少填写一项", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
