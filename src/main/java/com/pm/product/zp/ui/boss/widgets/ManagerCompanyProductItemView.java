/*
 * Shows one company product with a rounded logo, name and introduction, plus delete, edit, move-up
 * and move-down buttons. initItem stores the CompanyProductInfo and listener and posts loadData
 * through a handler on the constructing thread, so the logo request, text and click handlers are
 * applied after initItem returns. Each click passes the bound data item to the matching
 * OnItemEventListener method, and reordering and removal are up to the listener.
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
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.CompanyProductInfo;

/**
 * ManagerCompanyProductItemView 公司产品
 *
 **/

public class ManagerCompanyProductItemView extends LinearLayout {

	/**
	 * A Handler built with no arguments ties posts to the current thread's Looper; constructing
	 * the view on a thread without one throws.
	 */
	private Handler   handler = null;
	private Context             mContext;

	private View root;

	public ImageView ivProductLogo;   // 产品icon
	public PmTextView tvProductName;     // 产品名称
	public PmTextView tvProductDesc;     // 产品描述
	public PmTextView tvRemove;        // 删除
	public PmTextView tvEdit;          // 编辑
	public PmTextView tvUp;            // 向上
	public PmTextView tvDown;          // 向下

	private        CompanyProductInfo     dataItem;         // 显示数据
	protected      OnItemEventListener    onItemEventListener;

	public ManagerCompanyProductItemView(Context context) {
		this(context, null);
	}

	public ManagerCompanyProductItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		handler = new Handler();

		// With this as the parent, the inflated children are attached here, so root refers to this
		// view.
		root = LayoutInflater.from(context).inflate(R.layout.activity_manager_company_product_item, this);

		ivProductLogo = (ImageView) root.findViewById(R.id.iv_product_logo);
		tvProductName = (PmTextView) root.findViewById(R.id.tv_product_name);
		tvProductDesc = (PmTextView) root.findViewById(R.id.tv_product_desc);
		tvRemove = (PmTextView) root.findViewById(R.id.tv_remove);
		tvEdit = (PmTextView) root.findViewById(R.id.tv_edit);
		tvUp = (PmTextView) root.findViewById(R.id.tv_up);
		tvDown = (PmTextView) root.findViewById(R.id.tv_down);


	}

	/**
	 * loadData reads dataItem and onItemEventListener when it runs, so the values from the latest
	 * initItem call are the ones bound.
	 */
	public void initItem(CompanyProductInfo itemData, OnItemEventListener onItemEventListener){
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
		// The logo goes through CenterCrop, then GlideRoundTransform with a radius equal to
		// space_px_dp_12 in whole pixels. Failures show the default image, and both the source and
		// the result are cached on disk.
		Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(dataItem.getLogo()))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(R.drawable.icon_default_img)
				.transform(new CenterCrop(mContext),
						new GlideRoundTransform(mContext
								, mContext.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12)))
				.crossFade()
				.into(ivProductLogo);

		// These texts change only once loadData executes, so when the view is rebound the old text
		// stays visible until then.
		tvProductName.setText(dataItem.getName());

		tvProductDesc.setText(dataItem.getIntroduction());

		// Null listeners are checked at tap time, making taps no-ops rather than errors.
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
		void onDeleteClick(CompanyProductInfo dataItem);

		void onEditClick(CompanyProductInfo dataItem);

		void onUpClick(CompanyProductInfo dataItem);

		void onDownClick(CompanyProductInfo dataItem);
	}

}
