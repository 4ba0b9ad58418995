/*
 * Inflates one company address entry with delete, edit, move-up and move-down buttons and forwards
 * each tap, with the bound CompanyAddressInfo, to an OnItemEventListener. initItem stores the data
 * and listener, then posts loadData to the handler, so the text and click handlers are applied on
 * a later turn of the constructing thread's message loop, not during the call. The view never
 * changes the data or the list order itself; the listener does.
 */
package com.pm.product.zp.ui.boss.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.model.CompanyAddressInfo;

/**
 * ManagerCompanyAddressItemView 公司地址
 *
 **/

public class ManagerCompanyAddressItemView extends LinearLayout {

	/**
	 * Created in the constructor with no Looper argument, so it posts to the thread that built the
	 * view, and that thread must have a Looper.
	 */
	private Handler   handler = null;
	private Context             mContext;

	private View root;

	public PmTextView tvAddress;       // 地址
	public PmTextView tvRemove;        // 删除
	public PmTextView tvEdit;          // 编辑
	public PmTextView tvUp;            // 向上
	public PmTextView tvDown;          // 向下

	private        CompanyAddressInfo       dataItem;         // 显示数据
	protected      OnItemEventListener      onItemEventListener;

	public ManagerCompanyAddressItemView(Context context) {
		this(context, null);
	}

	public ManagerCompanyAddressItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		handler = new Handler();

		// Passing this as the parent attaches the layout's children to this LinearLayout and
		// returns this, so root is the view itself.
		root = LayoutInflater.from(context).inflate(R.layout.activity_manager_company_address_item, this);

		tvAddress = (PmTextView) root.findViewById(R.id.tv_address);
		tvRemove = (PmTextView) root.findViewById(R.id.tv_remove);
		tvEdit = (PmTextView) root.findViewById(R.id.tv_edit);
		tvUp = (PmTextView) root.findViewById(R.id.tv_up);
		tvDown = (PmTextView) root.findViewById(R.id.tv_down);


	}

	/**
	 * loadData reads both fields when it runs, so if initItem is called twice before the post
	 * runs, both queued runs bind the latest data and listener.
	 */
	public void initItem(CompanyAddressInfo itemData, OnItemEventListener onItemEventListener){
		this.dataItem = itemData;
		this.onItemEventListener = onItemEventListener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
	}

	/**
	 * Taps made before this runs do nothing, because no click handlers exist yet; after that, each
	 * handler checks the listener at tap time, so a null listener makes taps no-ops.
	 */
	private void loadData() {
		tvAddress.setText(dataItem.getCompanyAddress());

		tvRemove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemEventListener != null){
					onItemEventListener.onDeleteClick(dataItem);
				}
			}
		});

		tvEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemEventListener != null){
					onItemEventListener.onEditClick(dataItem);
				}
			}
		});

		tvUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemEventListener != null){
					onItemEventListener.onUpClick(dataItem);
				}
			}
		});

		tvDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemEventListener != null){
					onItemEventListener.onDownClick(dataItem);
				}
			}
		});
	}

	public interface OnItemEventListener{
		void onDeleteClick(CompanyAddressInfo dataItem);

		void onEditClick(CompanyAddressInfo dataItem);

		void onUpClick(CompanyAddressInfo dataItem);

		void onDownClick(CompanyAddressInfo dataItem);
	}

}
