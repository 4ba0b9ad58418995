/*
 * Shows a centered popup for writing a useful phrase, dims the activity behind it, and saves the
 * text through the API as either an edit or an add. The constructor inflates the layout, wires the
 * buttons and sizes the window. showPopup then stores the item and posts the filling of the editor
 * and the show to the handler. Save validates the text, closes the keyboard and sends the request.
 * A successful reply is handed to the OnEventListener and the popup is dismissed, and the dismiss
 * listener restores full activity brightness.
 */
package com.pm.product.zp.im.session.usefulPhrase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.UsefulPhraseInfo;

import java.util.HashMap;

import retrofit2.Response;

public class EditUsefulPhrasePopupWindow extends PopupWindow {

    private View conentView;
    private BaseActivity mActivity;
    /**
     * Item being edited. An id above 0 selects the edit path in initData and saveData; otherwise
     * saving adds a new phrase.
     */
    private UsefulPhraseInfo editData = new UsefulPhraseInfo();

	private RelativeLayout rlContent;
	private PmClearEditText cetContent;
	private PmTextView tvContentWordsCount;

	private PmTextView tvCancel, tvSave;

    /**
     * Created on the constructing thread, so showPopup's runnable runs on that thread's looper.
     */
    private Handler handler = null;
    private ApiService apiService = null;

    public EditUsefulPhrasePopupWindow(final BaseActivity context) {
        super();
        mActivity = context;
        handler = new Handler();
        apiService = AppTools.getRetrofit().create(ApiService.class);

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_edit_useful_phrase_window, null);

		//键盘弹出时调整窗口大小
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initView();
        initEvent();


        ScreenUtils.getScreenHeight();
        int w = ScreenUtils.getScreenWidth();
		int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.space_px_dp_232);

        setContentView(conentView);
        // Width is the screen width minus a dimension resource. For example, a 1080 px screen and
        // a 200 px dimension give an 880 px wide popup.
        setWidth(w - padding);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the edit text can take keyboard input, while touches outside may close the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        setBackgroundDrawable(dw);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming applied in showPopupWindow, however the popup was closed.
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Builds a new popup on every call. Listeners and edit data are never carried over from an
     * earlier instance.
     */
    public static EditUsefulPhrasePopupWindow getInstance(final BaseActivity context) {
        return new EditUsefulPhrasePopupWindow(context);
    }

    private void initView() {
		rlContent = (RelativeLayout) conentView.findViewById(R.id.rl_content);
		cetContent = (PmClearEditText)conentView.findViewById(R.id.cet_message_content);
		tvContentWordsCount = (PmTextView) conentView.findViewById(R.id.tv_content_words_count);

		tvCancel = (PmTextView) conentView.findViewById(R.id.tv_cancel);
		tvSave = (PmTextView) conentView.findViewById(R.id.tv_save);
    }

    /**
     * Prefills only for an existing item and puts the cursor after the last character; for a new
     * item the editor keeps whatever it holds.
     */
    private void initData() {
		if (editData.getId() > 0) {
			cetContent.setText(editData.getMessage());
			cetContent.setSelection(editData.getMessage().length());
		}
    }

    private void initEvent() {

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing is sent when the trimmed text is empty. The keyboard closes before the
				// request, so it is gone when the popup dismisses on success.
				if (checkData()) {
					KeyBoardUtils.closeKeyBord(cetContent, mActivity);
					saveData();
				}
			}
		});

		cetContent.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
			@Override
			public void change(String textValue) {
				// Shows the character count of the trimmed text, so "  hi  " shows 2.
				tvContentWordsCount.setText(String.valueOf(textValue.trim().length()));
			}
		});

		// Tapping anywhere in the content area focuses the editor and raises the keyboard.
		rlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cetContent.requestFocus();
				KeyBoardUtils.openKeyBord(cetContent, mActivity);
			}
		});
    }

    /**
     * Returns false and shows a tip when the text is empty after trimming, so input of only spaces
     * is rejected.
     */
    private boolean checkData() {
    	boolean checkResult = true;
    	String inputContent = cetContent.getText().toString().trim();

		//判断是不是空
    	if (StringUtils.isEmpty(inputContent)) {
			AppUtils.showTips("常用语不能为空");
			checkResult = false;
		}
		return checkResult;
	}

	/**
	 * Sends the trimmed text with the user's last login role. An existing item also sends its id
	 * and calls the edit endpoint; otherwise the add endpoint is called. Only the success callback
	 * reacts: it passes the returned item to the listener and closes the popup.
	 */
	private void saveData() {
		try {
			HashMap<String, Object> params = AppTools.getDefaultParams();
			params.put("role", UserDataUtil.getUserInfo().getLastLoginRole());
			params.put("msg", cetContent.getText().toString().trim());

			//编辑
			if (editData.getId() > 0) {
				params.put("id", editData.getId());

				apiService.editUsefulPhrase(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<UsefulPhraseInfo>>(mActivity) {
					@Override
					public void onSuc(Response<BaseCallModel<UsefulPhraseInfo>> response) {
						if (onEventListener != null) onEventListener.onNewData(response.body().data);
						dismiss();
					}
				});
			}
			//添加
			else {
				apiService.addUsefulPhrase(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<UsefulPhraseInfo>>(mActivity) {
					@Override
					public void onSuc(Response<BaseCallModel<UsefulPhraseInfo>> response) {
						if (onEventListener != null) onEventListener.onNewData(response.body().data);
						dismiss();
					}
				});
			}
		} catch (Exception e) {

		}
	}


    /**
     * Sets the activity window's alpha: 0.5 while the popup shows and 1 after dismissal.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Acts as a toggle: shows the popup centered and dims the activity when it is not already
     * showing and a parent is given; otherwise it dismisses.
     */
    private void showPopupWindow(View parent) {
        if (!this.isShowing() && parent != null) {
            backgroundAlpha(0.5f);
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }

    /**
     * Opens with a fresh info object as the edit data, which takes the add path as long as its id
     * is not above 0.
     */
    public void showPopup() {
        showPopup(new UsefulPhraseInfo());
    }

	public void showPopup(UsefulPhraseInfo editData) {
        try {
            this.editData = editData;
            // Deferred to the handler, so hiding the loading view, filling the editor and showing
            // the window happen on its looper thread after this call returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity instanceof AppBaseActivity) {
                        mActivity.hideLoading();
                    }
                    initData();
                    showPopupWindow(conentView.getRootView());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }


	/**
	 * Receives the saved item from the server reply. When no listener is set, saving still
	 * dismisses the popup.
	 */
	protected OnEventListener onEventListener;
	public interface OnEventListener {
    	void onNewData(UsefulPhraseInfo dataItem);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
