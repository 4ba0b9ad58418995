/*
 * Shows one company executive with a round avatar, a combined name-and-position line and an
 * introduction, plus delete, edit, move-up and move-down buttons. initItem stores the
 * CompanyExecutivesInfo and listener and posts loadData, which starts the image load, fills the
 * text and installs click handlers that pass the same data item back to the listener. Ordering and
 * removal are left to the listener; the view only reports which button was tapped.
 */
package com.pm.product.zp.ui.boss.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.CompanyExecutivesInfo;

/**
 * ManagerCompanyExecutivesItemView 公司高管
 *
 **/

public class ManagerCompanyExecutivesItemView extends LinearLayout {

	/**
	 * Bound to the constructing thread's Looper, so loadData runs there after initItem returns.
	 */
	private Handler   handler = null;
	private Context             mContext;

	private View root;

	public ImageView  ivExecutivesAvatar;  // 头像
	public PmTextView tvExecutivesName;       // 姓名
	public PmTextView tvExecutivesDesc;       // 描述
	public PmTextView tvRemove;        // 删除
	public PmTextView tvEdit;          // 编辑
	public PmTextView tvUp;            // 向上
	public PmTextView tvDown;          // 向下

	private        CompanyExecutivesInfo  dataItem;         // 显示数据
	protected      OnItemEventListener onItemEventListener;

	public ManagerCompanyExecutivesItemView(Context context) {
		this(context, null);
	}

	public ManagerCompanyExecutivesItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		handler = new Handler();

		// With this as the parent, the inflated children are attached here and root refers to this
		// view.
		root = LayoutInflater.from(context).inflate(R.layout.activity_manager_company_executives_item, this);

		ivExecutivesAvatar = (ImageView) root.findViewById(R.id.iv_executives_avatar);
		tvExecutivesName = (PmTextView) root.findViewById(R.id.tv_executives_name);
		tvExecutivesDesc = (PmTextView) root.findViewById(R.id.tv_executives_desc);

		tvRemove = (PmTextView) root.findViewById(R.id.tv_remove);
		tvEdit = (PmTextView) root.findViewById(R.id.tv_edit);
		tvUp = (PmTextView) root.findViewById(R.id.tv_up);
		tvDown = (PmTextView) root.findViewById(R.id.tv_down);


	}

	/**
	 * Rebinding replaces dataItem and the listener; any pending post uses the new values, because
	 * it reads the fields when it runs.
	 */
	public void initItem(CompanyExecutivesInfo itemData, OnItemEventListener onItemEventListener){
		this.dataItem = itemData;
		this.onItemEventListener = onItemEventListener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
	}

	private void loadData() {
		// The request uses AppUtils.getContext() rather than mContext. CenterCrop fills the target
		// size first, and GlideCircleTransform then works on the cropped bitmap.
		// DiskCacheStrategy.ALL keeps both the source and the transformed result on disk, and a
		// failed load shows the default avatar drawable.
		Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(dataItem.getAvatar()))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(R.drawable.icon_default_user_avatar)
				.transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
				.crossFade()
				.into(ivExecutivesAvatar);

		// For name "A" and position "B" this shows "A | B"; Java string concatenation writes a
		// null part as the text null.
		tvExecutivesName.setText(dataItem.getName() + " | " + dataItem.getPosition());

		tvExecutivesDesc.setText(dataItem.getIntroduction());

		// Each handler checks the listener at tap time, so a null listener turns taps into no-ops.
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
		void onDeleteClick(CompanyExecutivesInfo dataItem);

		void onEditClick(CompanyExecutivesInfo dataItem);

		void onUpClick(CompanyExecutivesInfo dataItem);

		void onDownClick(CompanyExecutivesInfo dataItem);
	}

}
