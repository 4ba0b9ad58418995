/*
 * Runs the message area of a chat screen. The chat partner, session type and an optional anchor
 * message come from the host activity's intent. History is loaded backwards in pages, while NIM
 * observers append incoming messages and add or refresh messages whose send status changes,
 * deduplicated by uuid. The input bar switches between text input with a useful phrase panel and a
 * press-to-talk button that drives RecordAudioPopupWindow, whose results return through
 * audioRecordCallback. Resume and pause tell NIM whether this session is being viewed.
 */
package com.pm.product.zp.im.session.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.ClipboardUtil;
import com.pm.product.zp.base.utils.PermissionUtil;
import com.pm.product.zp.im.base.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.pm.product.zp.im.helper.MessageHelper;
import com.pm.product.zp.im.session.module.Container;
import com.pm.product.zp.im.session.module.list.MsgAdapter;
import com.pm.product.zp.im.session.usefulPhrase.IUsefulPhraseSelectedListener;
import com.pm.product.zp.im.session.usefulPhrase.UsefulPhraseManagerView;
import com.pm.product.zp.ui.common.popup.RecordAudioPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面的会话部分：消息列表（最新在下）、文字输入、常用语、按住说话
 */
public class MessageFragment extends Fragment {

    // 每次加载的历史消息数
    private static final int LOAD_MESSAGE_COUNT = 20;
    // 正在输入的通知最少间隔
    private static final long TYPING_INTERVAL = 5000;

    private RecyclerView messageListView;
    private EditText etMessageInput;
    private ImageView ivVoice;
    private TextView tvAudioRecord;
    private TextView tvUsefulPhrase;
    private TextView tvSend;
    private FrameLayout flUsefulPhrase;
    private UsefulPhraseManagerView usefulPhraseManagerView;
    private RecordAudioPopupWindow recordAudioPopupWindow;

    // 聊天对象
    private String sessionId;
    private SessionTypeEnum sessionType;
    // 定位消息，可为空
    private IMMessage anchor;
    /**
     * Passed to every recording call on the popup window.
     */
    private Container container;

    /**
     * Holds messages in time order, oldest first. Older pages are fetched starting from its first
     * element, and new messages are appended at its end.
     */
    private final List<IMMessage> items = new ArrayList<>();
    private MsgAdapter adapter;
    /**
     * Time in milliseconds of the last typing notification; starting at 0 makes the first
     * keystroke always send one.
     */
    private long typingTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_message_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        sessionId = intent.getStringExtra("account");
        // A missing type extra falls back to P2P, which isMyMessage and all outgoing messages then
        // use.
        sessionType = (SessionTypeEnum) intent.getSerializableExtra("type");
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        anchor = (IMMessage) intent.getSerializableExtra("anchor");
        container = new Container(getActivity(), sessionId, sessionType);

        // initView must run before initEvent, which attaches listeners to the adapter that
        // initView creates. Observers are registered before the first load, and uuid checks stop a
        // message delivered both ways from appearing twice.
        initView();
        initEvent();
        registerObservers(true);
        loadMessages(true);
    }

    private void initView() {
        View root = getView();
        messageListView = (RecyclerView) root.findViewById(R.id.message_list_view);
        etMessageInput = (EditText) root.findViewById(R.id.et_message_input);
        ivVoice = (ImageView) root.findViewById(R.id.iv_voice);
        tvAudioRecord = (TextView) root.findViewById(R.id.tv_audio_record);
        tvUsefulPhrase = (TextView) root.findViewById(R.id.tv_useful_phrase);
        tvSend = (TextView) root.findViewById(R.id.tv_send);
        flUsefulPhrase = (FrameLayout) root.findViewById(R.id.fl_useful_phrase);

        messageListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given the items list; later code changes items and then notifies the
        // adapter at the same index.
        adapter = new MsgAdapter(messageListView, items);
        messageListView.setAdapter(adapter);
    }

    private void initEvent() {
        adapter.setOnFetchMoreListener(new BaseMultiItemFetchLoadAdapter.RequestFetchMoreListener() {
            @Override
            public void onFetchMoreRequested() {
                // Each fetch-more request from the adapter loads the page before the oldest
                // message shown.
                loadMessages(false);
            }
        });
        adapter.setEventListener(new MsgAdapter.ViewHolderEventListener() {
            // Tapping a failed message's button resends that same message with the resend flag
            // set; its new status reaches messageStatusObserver, which refreshes the row.
            @Override
            public void onFailedBtnClick(IMMessage message) {
                // 重发
                NIMClient.getService(MsgService.class).sendMessage(message, true);
            }

            @Override
            public void onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item) {
                // 长按复制文字
                if (item.getMsgType() == MsgTypeEnum.text) {
                    // Other message types ignore the long press, and the copy is followed by a
                    // short confirmation.
                    ClipboardUtil.clipboardCopyText(getActivity(), item.getContent());
                    AppUtils.showTips("已复制");
                }
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etMessageInput.getText().toString().trim();
                // Whitespace-only input is dropped. The sent message is not added here; it arrives
                // through messageStatusObserver.
                if (text.isEmpty()) {
                    return;
                }
                MessageHelper.sendTextMsg(text, sessionId);
                // Clearing the box fires the text watcher with empty text, which never sends a
                // typing notification.
                etMessageInput.setText("");
            }
        });

        // 正在输入：通知对方
        etMessageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text counts, and at most one notification is sent per
                // TYPING_INTERVAL; keystrokes at 0 s, 2 s and 6 s send at 0 s and 6 s.
                if (s.length() > 0 && System.currentTimeMillis() - typingTime > TYPING_INTERVAL) {
                    typingTime = System.currentTimeMillis();
                    sendTypingCommand();
                }
            }
        });

        tvUsefulPhrase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleUsefulPhrase();
            }
        });

        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible record button means audio mode is on, so the tap returns to text
                // input. Otherwise, audio mode needs the microphone permission, which is requested
                // first when it is missing.
                if (tvAudioRecord.getVisibility() == View.VISIBLE) {
                    switchToAudio(false);
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    switchToAudio(true);
                } else {
                    PermissionUtil.getPermissionRecordAudio(new PermissionUtil.OnGetPermissionFinishListener() {
                        @Override
                        public void onFinish() {
                            switchToAudio(true);
                        }
                    });
                }
            }
        });

        // 按住说话，上滑取消
        tvAudioRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true below consumes the whole gesture, so the later move, up and
                // cancel events reach this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The popup is fetched and bound to audioRecordCallback only once, on the
                        // first press, and is reused afterwards.
                        if (recordAudioPopupWindow == null) {
                            recordAudioPopupWindow = RecordAudioPopupWindow.getInstance((BaseActivity) getActivity());
                            recordAudioPopupWindow.initAudioRecord(container, audioRecordCallback);
                        }
                        recordAudioPopupWindow.onStartAudioRecord(container);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Move events go to cancelAudioRecord with the button and the event, since
                        // sliding up is the cancel gesture.
                        recordAudioPopupWindow.cancelAudioRecord(container, v, event);
                        break;
                    case MotionEvent.ACTION_UP:
                    // Lifting the finger and a cancelled gesture both end the recording through
                    // the popup.
                    case MotionEvent.ACTION_CANCEL:
                        recordAudioPopupWindow.onEndAudioRecord(container, v, event);
                        break;
                }
                return true;
            }
        });
    }

    private void switchToAudio(boolean audio) {
        // Audio mode and text mode are exclusive: the record button replaces both the input box
        // and the send button.
        tvAudioRecord.setVisibility(audio ? View.VISIBLE : View.GONE);
        etMessageInput.setVisibility(audio ? View.GONE : View.VISIBLE);
        tvSend.setVisibility(audio ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示/隐藏常用语，选中的常用语填入输入框
     */
    private void toggleUsefulPhrase() {
        if (flUsefulPhrase.getVisibility() == View.VISIBLE) {
            flUsefulPhrase.setVisibility(View.GONE);
            return;
        }
        // 每次打开都重新建：管理界面只在创建时取一次列表，增删改只改了它的显示，再 show 会还原成旧列表
        flUsefulPhrase.removeAllViews();
        usefulPhraseManagerView = new UsefulPhraseManagerView(getActivity());
        flUsefulPhrase.addView(usefulPhraseManagerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flUsefulPhrase.setVisibility(View.VISIBLE);
        usefulPhraseManagerView.show(new IUsefulPhraseSelectedListener() {
            @Override
            public void onUsefulPhraseSelected(String phraseMsg) {
                // Picking a phrase leaves audio mode, puts the phrase in the box with the caret at
                // its end and closes the panel; the text change can also send a typing
                // notification.
                switchToAudio(false);
                etMessageInput.setText(phraseMsg);
                etMessageInput.setSelection(phraseMsg.length());
                flUsefulPhrase.setVisibility(View.GONE);
            }
        });
    }

    private void sendTypingCommand() {
        JSONObject command = new JSONObject();
        // The content is a small JSON object sent to the same session as a custom notification,
        // not as a chat message.
        command.put("id", 1);
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(sessionType);
        notification.setContent(command.toJSONString());
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    private IAudioRecordCallback audioRecordCallback = new IAudioRecordCallback() {
        @Override
        public void onRecordReady() {
        }

        @Override
        public void onRecordStart(File audioFile, RecordType recordType) {
            // Start, failure and max-time events are forwarded to the popup, which owns the
            // recording display.
            recordAudioPopupWindow.onRecordStart(audioFile, recordType);
        }

        @Override
        public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
            // A successful recording becomes an audio message for this session and is sent as new;
            // it reaches the list through messageStatusObserver.
            IMMessage message = MessageBuilder.createAudioMessage(sessionId, sessionType, audioFile, audioLength);
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }

        @Override
        public void onRecordFail() {
            recordAudioPopupWindow.onRecordFail();
        }

        // Ready and cancel events need no action here.
        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordReachedMaxTime(int maxTime) {
            recordAudioPopupWindow.onRecordReachedMaxTime(container, maxTime);
        }
    };

    /**
     * 加载历史消息：first 为最新一页，否则为列表第一条之前的一页
     */
    private void loadMessages(final boolean first) {
        // The first page, or any fetch with no messages yet, starts from an empty message stamped
        // Long.MAX_VALUE so that the newest messages come back; later pages start from the oldest
        // message shown.
        IMMessage from = first || items.isEmpty()
                ? MessageBuilder.createEmptyMessage(sessionId, sessionType, Long.MAX_VALUE) : items.get(0);
        // Asks for up to LOAD_MESSAGE_COUNT messages older than the anchor; the last argument
        // requests ascending time order, so the page can go before the current list.
        NIMClient.getService(MsgService.class).queryMessageListEx(from, QueryDirectionEnum.QUERY_OLD, LOAD_MESSAGE_COUNT, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        // The reply can arrive after the fragment has left its activity; the list
                        // is then not touched.
                        if (getActivity() == null) {
                            return;
                        }
                        List<IMMessage> older = new ArrayList<>();
                        for (IMMessage message : messages) {
                            // Messages already in the list, for example one that arrived through
                            // an observer during the query, are skipped.
                            if (indexOf(message) < 0) {
                                older.add(message);
                            }
                        }
                        // More pages are assumed exactly when the raw reply was full: 20 messages
                        // keep fetching enabled and 13 end it, however many were skipped as
                        // duplicates.
                        adapter.fetchMoreComplete(older, messages.size() == LOAD_MESSAGE_COUNT);
                        if (first) {
                            int anchorIndex = anchor == null ? -1 : indexOf(anchor);
                            // On the first page, the list jumps to the anchor message when it was
                            // loaded, and otherwise to the newest message at the bottom.
                            messageListView.scrollToPosition(anchorIndex >= 0 ? anchorIndex : items.size() - 1);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * Matches by uuid with a linear scan, so the same message delivered as a different object is
     * still found; returns -1 when the message is absent.
     */
    private int indexOf(IMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(message.getUuid())) {
                return i;
            }
        }
        return -1;
    }

    private boolean isMyMessage(IMMessage message) {
        // Both session type and id must match this session; a null sessionId matches nothing.
        return message.getSessionType() == sessionType && sessionId != null && sessionId.equals(message.getSessionId());
    }

    private void addMessage(IMMessage message) {
        items.add(message);
        // New messages always go to the bottom, and the list scrolls to show them.
        adapter.notifyItemInserted(items.size() - 1);
        messageListView.scrollToPosition(items.size() - 1);
    }

    /**
     * Called with true once after the views are set up and with false in onDestroy, so both
     * observers stay active for the fragment's whole life.
     */
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMsgStatus(messageStatusObserver, register);
    }

    /**
     * 收到的新消息
     */
    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                // Messages from other sessions and messages already listed are ignored.
                if (isMyMessage(message) && indexOf(message) < 0) {
                    addMessage(message);
                }
            }
        }
    };

    /**
     * 消息状态变化：发出的消息（包括其他界面发出的）加入列表，已有的刷新
     */
    private Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (!isMyMessage(message)) {
                return;
            }
            int index = indexOf(message);
            if (index < 0) {
                addMessage(message);
            } else {
                // A known message is replaced by the newer object so that its status is redrawn at
                // the same position.
                items.set(index, message);
                adapter.notifyItemChanged(index);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // 正在和对方聊天：消息即读，不再提醒
        MsgService msgService = NIMClient.getService(MsgService.class);
        // This runs on every resume, so returning from another screen also clears the count of
        // messages received meanwhile.
        msgService.setChattingAccount(sessionId, sessionType);
        msgService.clearUnreadCount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting to no chatting account lets messages from this session notify again while the
        // screen is hidden, and a recording in progress is handed to the popup's pause handling.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        if (recordAudioPopupWindow != null && recordAudioPopupWindow.isRecording()) {
            recordAudioPopupWindow.onPause(container);
        }
    }

    @Override
    public void onDestroy() {
        // Observers are removed and the popup is released before the fragment is destroyed.
        registerObservers(false);
        if (recordAudioPopupWindow != null) {
            recordAudioPopupWindow.onDestroy();
        }
        super.onDestroy();
    }
}
