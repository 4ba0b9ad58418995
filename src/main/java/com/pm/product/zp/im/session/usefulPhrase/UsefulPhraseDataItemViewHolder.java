/*
 * Holds a phrase row's message text and its edit and delete icons, looked up once from the row
 * layout so binding does not search the view tree again.
 */
package com.pm.product.zp.im.session.usefulPhrase;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

public class UsefulPhraseDataItemViewHolder extends RecyclerView.ViewHolder{

	private int mPosition;
    public View itemView;
    public PmTextView tvMessageContent;
	public ImageView ivEdit, ivDelete;

    public UsefulPhraseDataItemViewHolder(final View itemView) {
		super(itemView);
        this.itemView = itemView;

		tvMessageContent = (PmTextView) itemView.findViewById(R.id.tv_message_content);
		ivEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
		ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
	}



    /**
     * Set by the adapter on each bind; getItemPosition returns the last position recorded here.
     */
    public void setItemPosition(int position) {
        this.mPosition = position;
    }

	public View getItemView() {
		return itemView;
	}

	public int getItemPosition() {
		return mPosition;
	}
}
