/*
 * Runs the chat screen: it restores recent messages from the local database into uIMessageList,
 * shows them through IMAdapter, and loads older pages when the user pulls to refresh.
 * ChattingPresenter receives user actions and calls back through the IChattingView methods here to
 * update the list, the input view and the title. onCreate has to call initInputView before
 * viewInit, because viewInit reads inputView, and viewInit before the presenter connects, because
 * it parses userInfo. Lifecycle methods start and stop the receiver service based on the cached
 * connect response. Album, camera and video actions return through onActivityResult and are sent
 * by the presenter.
 */
package com.lornetec.live800lib.live800sdk.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornetec.live800lib.chat.click.LinkClickRouter;
import com.lornetec.live800lib.core.theme.DrawableProvider;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.session.MessageServiceConnector;
import com.lornetec.live800lib.session.FeatureFlags;
import com.lornetec.live800lib.session2.EmojiManager;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.util.TaskExecutor;
import com.lornetec.live800lib.util.KeyboardDetector;
import com.lornetec.live800lib.util.LogProxy;
import com.lornetec.live800lib.util.CacheFileManager;
import com.lornetec.live800lib.permission.PermissionRequest;
import com.lornetec.live800lib.permission.PermissionUtils;
import com.lornetec.live800lib.permission.PermissionCallback;
import com.lornetec.live800lib.live800sdk.db.bean.Account;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.IMAdapter;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.inputview.InputView1;
import com.lornetec.live800lib.live800sdk.lib.inputview.KeyboardUtils;
import com.lornetec.live800lib.live800sdk.listener.LIVCloseChattingListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendRobotMessageListener;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatStatusMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVCSRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotBeginRequest;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;
import com.lornetec.live800lib.live800sdk.sdk.TakeAlbumListener;
import com.lornetec.live800lib.live800sdk.ui.view.VoiceInfoView;
import com.lornetec.live800lib.live800sdk.ui.view.actionbar.ActionbarView;
import com.lornetec.live800lib.live800sdk.ui.view.closeviewdialog.CloseViewDialog;
import com.lornetec.live800lib.live800sdk.ui.view.loadingdialog.LoadingDialog;
import com.lornetec.live800sdk.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lornetec.third.luban.Luban;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天的activity
 */
public class LIVChatActivity extends BaseActivity implements IChattingView {
    /**
     * Request code for picking from the album, used both by a configured TakeAlbumListener and by
     * AlbumActivity, and matched in onActivityResult to read the list of selected paths.
     */
    public static final int REQUEST_CODE_CHOOSE = 101;
    private static final String TAG = "LIVChatActivity";
    /**
     * Requested together on Android M and above before MediaActivity opens for video recording;
     * all of them must be granted to proceed.
     */
    private static final String[] MANDATORY_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Storage read permission requested in openAlbum; the album opens only when every entry in
     * this array is granted.
     */
    private static final String[] STATE_FILE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 拍照后的保存路径
     */
    private String cameraPath;

    /**
     * 整个聊天页面的布局
     */
    private LinearLayout chatView = null;
    /**
     * actionbar
     */
    private ActionbarView actionbarView = null;
    /**
     * 消息列表
     */
    private ListView chatListView = null;
    /**
     * 连接坐席dialog
     */
    private Dialog cliConnectDialog = null;

    /**
     * 提示坐席重连dialog
     */
    private Dialog cliReConnectDialog = null;

    /**
     * 用户主动关闭的dialog
     */
    private Dialog cliCloseDialog = null;

    /**
     * 定位dialog
     */
    private Dialog cliLocationDialog = null;

    /**
     * 语音的显示
     */
    private VoiceInfoView voiceInfoView;

    /**
     * 自带的inputview
     */
    private InputView1 inputView;

    /**
     * 标签数据
     */
    private LIVUserInfo userInfo = null;

    private int firstViewPosition;
    /**
     * Pixel top of the first visible list child, written by saveFirstViewPosition after each
     * scroll to the end.
     */
    private int firstViewTopPosition;

    /**
     * robot显示标签
     */
    private ArrayList<LIVRobotBeginRequest.RobotInfoBean.QaListBean> qaList = new ArrayList<>();

    /**
     * Emoji keys and map taken from EmojiManager in initInputView and passed to EmojiConfigImpl,
     * with the key count as the number of emoji.
     */
    private Map<String, String> emoticonMap;
    private List<String> emoticonList;
    /**
     * Created in viewInit over uIMessageList, so every IChattingView method that calls adapter
     * must run only after onCreate has reached viewInit.
     */
    IMAdapter adapter = null;

    /**
     * 显示的消息列表
     */
    private ArrayList<IMessage> uIMessageList = new ArrayList<>();

    /**
     * 键盘管理器
     */
    private KeyboardDetector mKeyboardPopupUtil;
    /**
     * Built when the activity is constructed, so it posts to the thread that created it; the
     * pull-to-refresh loader uses it to run the page query after a delay.
     */
    private Handler handler = new Handler();

    /**
     * 谷歌下拉刷新，主要用于分页加载
     */
    SwipeRefreshLayout swipeLy;

    /**
     * 未读消息滚动按钮
     */
    private Button newMessageBtn;

    /**
     * Routes taps on links inside message bubbles to the presenter; handed to the message list
     * config in viewInit.
     */
    private LinkClickRouter richTextClickHandler;

    /**
     * Created with this activity as its view, so the presenter can drive the IChattingView
     * callbacks as soon as onCreate starts calling it.
     */
    ChattingPresenter chattingPresenter = new ChattingPresenter(this);


    /**
     * Request code shared by camera capture and video recording; onActivityResult tells them apart
     * by result code, RESULT_OK plus a cameraPath for a photo and 2 for a video.
     */
    public static final int LIV_CHAT_ACTIVITY = 1;
    public static final int LIV_MEID_ACTIVITY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the cached connect response, so the status checks in back handling, onResume and
        // auto-FAQ see no service until a new response is stored.
        SdkManager.getInstance().setResponse(null);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.liv_activity_live800_chat);
        //键盘监听类
        mKeyboardPopupUtil = new KeyboardDetector(LIVChatActivity.this, new KeyboardDetector.KeyboardPopupListener() {
            @Override
            public void onKeyboardPopup() {
                // Each time the keyboard opens, the list jumps to the newest message so that it is
                // not covered.
                smoothScrollToEnd();
            }
        });

        voiceInfoView = findViewById(R.id.voiceInfoView);

        // Runs before viewInit, which reads inputView.getSecondView(), and before the scroll
        // listener, which uses inputView.
        initInputView();

        /**
         * 以下属于消息分页处理逻辑
         */
        swipeLy = findViewById(R.id.swipe_ly);
        // These checks read the app's targetSdkVersion, not the device's SDK level.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            swipeLy.setProgressBackgroundColorSchemeResource(R.color.white);
        }
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            swipeLy.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                    R.color.colorPrimary);
        }

        swipeLy.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays visible for the delay below and is always cleared at the end,
                // even when the query returns nothing.
                swipeLy.setRefreshing(true);
                // Waits 1000 ms before querying, so the spinner is visible for a moment even when
                // the database answers at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int currentMessageId;
                        // The oldest message shown is the paging cursor; -1 is used when the list
                        // is empty, the first item is null or its id is negative. Example: top
                        // message id 57 leads to queryMessagesById(57, 20).
                        boolean hasMessageId = uIMessageList.size() > 0 && uIMessageList.get(0) != null && uIMessageList.get(0).getId() >= 0;
                        if (hasMessageId) {
                            //有消息
                            currentMessageId = (int) uIMessageList.get(0).getId();
                        } else {
                            //还没有获取到id
                            currentMessageId = -1;
                            Log.d(TAG, "没有获取到id");
                        }

                        // The same query with cursor -1 is what showMessage uses for the first
                        // screen, with a count argument of 20 in both places.
                        List<Message> messages = SQLModule.getInstance().getMessageSQLModule().queryMessagesById(currentMessageId, 20);
                        if (messages != null && messages.size() > 0) {
                            // i is the insertion index, so converted rows go in at 0, 1, 2… in
                            // query order, ahead of what is already shown. Example: three rows
                            // push the old first item to index 3.
                            int i = 0;
                            for (int n = 0; n < messages.size(); n++) {
                                //Message转uiMessage
                                Message message = messages.get(n);
                                // Before conversion, stored history gets fixed statuses: outgoing
                                // rows (direction 1) get sent status 6, all others get received
                                // status 2.
                                if (message.getDirection() == 1) {
                                    message.setSentStatus(6);
                                } else {
                                    message.setReceivedStatus(2);
                                }
                                IMessage uiMessage = MessageFactory.convert(messages.get(n));
                                // A row that MessageFactory cannot convert is skipped without
                                // advancing i, so the inserted block has no gaps.
                                if (uiMessage != null) {
                                    uIMessageList.add(i, uiMessage);
                                    i++;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Scrolls to the top to show the page that was just added above the
                            // old first message.
                            chatListView.smoothScrollToPosition(0);
                        }
                        swipeLy.setRefreshing(false);
                    }
                }, 1000);

            }
        });

        // Parses userInfo from the intent, so the connect call below receives the parsed value
        // instead of the initial null.
        viewInit();
        //设置actionbar
        chattingPresenter.setActionbarView(View.GONE);
        chattingPresenter.connect(userInfo, null);

        // Attached only after viewInit has assigned chatListView.
        handleListViewScrollUp(chatListView);

        MessageServiceConnector.getInstance().bindService(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the keyboard detector, stops the receiver service and removes the presenter's
        // listener; each dialog is then dismissed only if it is showing, and its reference is
        // cleared.
        super.onDestroy();

        mKeyboardPopupUtil.release();
        // 停止接收服务
        LIVHelper.stopReceiverService();
        Log.d(TAG, "停止轮训");
        //注销消息监听器
        chattingPresenter.removeReceiverListener();
        if (cliConnectDialog != null && cliConnectDialog.isShowing()) {
            cliConnectDialog.dismiss();
            cliConnectDialog = null;
        }

        if (cliReConnectDialog != null && cliReConnectDialog.isShowing()) {
            cliReConnectDialog.dismiss();
            cliReConnectDialog = null;
        }

        if (cliCloseDialog != null && cliCloseDialog.isShowing()) {
            cliCloseDialog.dismiss();
            cliCloseDialog = null;
        }

        if (cliLocationDialog != null && cliLocationDialog.isShowing()) {
            cliLocationDialog.dismiss();
            cliLocationDialog = null;
        }
    }


    /**
     * 聊天窗口整体的初始化布局
     */
    private void viewInit() {

        // 标签数据
        userInfo = new Gson().fromJson(getIntent().getStringExtra("userInfo"), LIVUserInfo.class);
        // The parsed user info is stored in the shared config, and its user id is then saved as an
        // Account with an empty token.
        SdkManager.getConfig().setUserInfo(userInfo);
        // 账号保存
        saveUserAccount(userInfo.getUserId(), "");


        // Root layout of the chat page; the actionbar is added at index 0 so it sits above the
        // layout's existing children.
        chatView = findViewById(R.id.liv_chat_view);


        actionbarView = new ActionbarView(this);
        // The title comes from config; showNotConnectStatusByUI later adds a suffix to the same
        // text and showConnectStatusByUI restores it.
        actionbarView.titleTv.setText(SdkManager.getConfig().getTitle());
        actionbarView.userBtn.setVisibility(View.GONE);

        actionbarView.setListener(new BackClick());
        // The switch button asks the presenter to transfer to a human agent with a null argument,
        // and hides the auto-FAQ suggestion panel.
        actionbarView.setSwitchListener(new ActionbarView.SwitchListener() {
            @Override
            public void onSwitch() {
                chattingPresenter.transferOfArtificialService(null);
                inputView.setAutoFaqRlGone();
            }
        });
        chatView.addView(actionbarView, 0);


        chatListView = findViewById(R.id.liv_chat_lv);

        newMessageBtn = findViewById(R.id.liv_chat_lv_new_message_button);

        String color = DrawableProvider.getThemeColor();
        // Color.parseColor throws IllegalArgumentException if the theme color string is not in a
        // format it accepts.
        newMessageBtn.setTextColor(Color.parseColor(color));
        newMessageBtn.setBackground(DrawableProvider.createRoundedBackground());

        // Tapping the new-message button hides it and smooth-scrolls to the last item; an empty
        // list only hides it.
        newMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newMessageBtn.setVisibility(View.GONE);
                int messageCount = adapter.getCount();
                if (messageCount > 0) {
                    //如果消息不为空则滚到最下方
                    chatListView.smoothScrollToPosition(messageCount - 1);
                }
            }
        });
        // Fills uIMessageList before the adapter is built, so the adapter starts out with the
        // stored history.
        showMessage();
        Drawable sentBubbleDrawable = DrawableProvider.getSentBubble();
        Drawable sentBubbleAltDrawable = DrawableProvider.getSentBubbleAlt();
        Drawable playIconDrawable = DrawableProvider.getPlayIcon();
        Drawable suspendIconDrawable = DrawableProvider.getSuspendIcon();
        EvaluationListenerImpl evaluationImpl = new EvaluationListenerImpl(LIVChatActivity.this);
        richTextClickHandler = new LinkClickRouter(chattingPresenter);

        // Bundles the theme color, the bubble and play/suspend drawables, the evaluation listener,
        // the link router and the presenter for how the adapter draws each message.
        MessageListConfigImpl messageListConfig = new MessageListConfigImpl(
                this,
                color,
                sentBubbleDrawable,
                sentBubbleAltDrawable,
                playIconDrawable,
                suspendIconDrawable,
                evaluationImpl,
                richTextClickHandler,
                chattingPresenter,
                this
        );

        // The adapter is given uIMessageList itself; the methods below change that list and then
        // call notifyDataSetChanged to redraw.
        adapter = new IMAdapter(this, uIMessageList, messageListConfig);

        chatListView.setAdapter(adapter);
        // setSelection jumps straight to the last row without animation, unlike the smooth scrolls
        // used later.
        int messageCount = adapter.getCount();
        if (messageCount > 0) {
            //如果消息不为空则滚到最下方
            chatListView.setSelection(messageCount - 1);
        }
        // The config flag can hide the second input icon; setInputViewVisibility follows the same
        // rule when visibility changes.
        if (!SdkManager.getConfig().isSecondViewEnabled()) {
            ImageView secondView = inputView.getSecondView();
            if (secondView != null) {
                secondView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores an Account row with the given account name and token, and returns the result of
     * saveData, which the caller ignores.
     */
    private long saveUserAccount(String userAccount, String token) {
        Account account = new Account();
        account.setUserAccount(userAccount);
        account.setToken(token);
        return SQLModule.getInstance().getAccountSQLModule().saveData(account);
    }


    /**
     * 更新聊天界面记录
     */
    private void showMessage() {
        // Cursor -1 requests the newest page, with the same count as pull-to-refresh.
        List<Message> messages = SQLModule.getInstance().getMessageSQLModule().queryMessagesById(-1, 20);
        if (messages != null && messages.size() > 0) {
            int i = 0;
            for (int n = 0; n < messages.size(); n++) {
                //Message转uiMessage
                Message message = messages.get(n);
                // Only stale states are rewritten: outgoing at sent status 5 become 7, and for
                // direction 2 the check reads sent status 1 and then writes received status 3.
                if (message.getDirection() == 1 && message.getSentStatus() == 5) {
                    //上次未得到回执的发送消息刷成发送失败
                    message.setSentStatus(7);
                } else if (message.getDirection() == 2 && message.getSentStatus() == 1) {
                    //未得到回执的接收消息刷成其他接收状态
                    message.setReceivedStatus(3);
                }
                IMessage uiMessage = MessageFactory.convert(messages.get(n));
                if (uiMessage != null) {
                    // Inserted at the running index i, so the converted rows keep the order the
                    // query returned.
                    this.uIMessageList.add(i, uiMessage);
                    i++;
                } else {
                    Log.d(TAG, "有不对的地方");
                }
            }
        }
    }

    //*********************************以下为IChattingView接口************************************
    @Override
    public void smoothScrollToEnd() {
        // Jumps to the last row only when there are at least two; the position is then recorded in
        // a posted task, which runs after the list has laid out its new selection.
        int messageCount = adapter.getCount();
        if (messageCount > 1) {
            chatListView.setSelection(messageCount - 1);
        }
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                saveFirstViewPosition();
            }
        });
    }

    /**
     * Cancels the toast held in mToast, if there is one; onBackPressed calls this first.
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void setInputViewStatus(int status) {
        inputView.setViewVisibilityForType(status);
    }

    @Override
    public void showLoadingDialog() {
        // A new loading dialog is created on each call; closeDialog dismisses it and onDestroy
        // dismisses it and clears the reference.
        cliConnectDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.waiting_to_loading));
        cliConnectDialog.show();
    }

    @Override
    public void reductionFirstViewPosition(int offset) {
    }

    @Override
    public void getAutoFaqMessage(String keyword) {
        // Suggestions are requested only when a connect response exists, its current service
        // status is "1", the keyword is non-empty and the suggest flag is "1".
        LIVConnectResponse response = SdkManager.getInstance().getResponse();
        boolean isOpenServiceSearch = response != null && "1".equals(response.getContent().getCurrentServiceStatus());
        if (isOpenServiceSearch && !TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(response.getContent().getIsOpenSuggest()) && response.getContent().getIsOpenSuggest().equals("1")) {
            // The keyword goes out as a robot prediction message, and suggestions come back in the
            // robot reply in onSendMessageSuccess.
            LIVHelper.sendRobotMessage(MessageFactory.createMessage(new LIVRobotPredictionMessage(keyword), 2, System.currentTimeMillis(), ""), new LIVSendRobotMessageListener() {
                @Override
                public void onSendMessageStart(com.lornetec.live800lib.live800sdk.db.bean.Message message) {

                }

                @Override
                public void onSendMessageSuccess(com.lornetec.live800lib.live800sdk.db.bean.Message message, com.lornetec.live800lib.live800sdk.db.bean.Message robotMessage) {
                    if (robotMessage != null) {
                        LIVMessageContent LIVMessageContent = robotMessage.getMessageContent();
                        if (LIVMessageContent instanceof LIVCSRobotPredictionMessage) {
                            // Only a reply whose content is a CS robot prediction with a non-null
                            // prediction list is shown.
                            final ArrayList<String> predictions = ((LIVCSRobotPredictionMessage) LIVMessageContent).getPredictions();
                            if (predictions != null) {
                                // Posted to the UI thread because it touches the input view.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String keyword = ((LIVRobotPredictionMessage) message.getMessageContent()).getKeywords();
                                        // Suggestions are shown only if the input still equals the
                                        // keyword that was sent, so late replies are dropped.
                                        // Example: a reply for "ab" that arrives after the text
                                        // became "abc" is ignored.
                                        if (!TextUtils.isEmpty(inputView.getInputViewContent()) && keyword.equals(inputView.getInputViewContent())) {
                                            inputView.openAutoFaq(predictions, keyword);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onSendMessageError(com.lornetec.live800lib.live800sdk.db.bean.Message message, LIVError error) {

                }
            });
        }
        // An empty keyword closes the suggestion panel, whatever the service status.
        if (TextUtils.isEmpty(keyword)) {
            inputView.setAutoFaqRlGone();
        }
    }

    @Override
    public void deleteMessageAndNotifyDataSetChanged(IMessage uiMessage) {
        // Null is ignored; List.remove(Object) deletes the first element equal to the given
        // message.
        if (uiMessage == null) {
            return;
        }
        uIMessageList.remove(uiMessage);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeSearchPanel() {
        inputView.setAutoFaqRlGone();
    }

    @Override
    public void saveFirstViewPosition() {
        // Reads only the first attached child; when the list has no children the saved value stays
        // as it was.
        View v = chatListView.getChildAt(0);
        if (v != null) {
            firstViewTopPosition = v.getTop();
        }
    }

    @Override
    public void setContentByInputView(String str) {
        inputView.setContent(str);
    }

    @Override
    public String getContentByInputView() {
        return inputView.getInputViewContent();
    }

    @Override
    public void setInputViewVisibility(int visibility) {
        // Any visibility other than VISIBLE puts the input view in robot mode.
        inputView.setRobot(visibility == View.VISIBLE ? false : true);
        ImageView secondView = inputView.getSecondView();
        ImageView firstView = inputView.getFirstView();
        if (firstView != null) {
            firstView.setVisibility(visibility);
        }
        if (secondView != null) {
            // When the config disables the second view, it stays hidden whatever visibility is
            // passed.
            if (!SdkManager.getConfig().isSecondViewEnabled()) {
                secondView.setVisibility(View.GONE);
            } else {
                secondView.setVisibility(visibility);
            }
        }
    }

    @Override
    public void setActionbarView(int visibility) {
        actionbarView.setLivInfoVisible(visibility);
    }

    @Override
    public void closeDialog() {
        // Runs on the UI thread, so it may be called from background callbacks; the dialog is
        // dismissed but its reference is kept.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cliConnectDialog != null && cliConnectDialog.isShowing()) {
                    cliConnectDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void setViewVisibilityForType(int type) {
        inputView.setViewVisibilityForType(type);
    }

    @Override
    public void showConnectStatusByUI() {
        actionbarView.titleTv.setText(SdkManager.getConfig().getTitle());
    }

    @Override
    public void showNotConnectStatusByUI() {
        // Adds the unconnected prompt in parentheses to the configured title. Example: title
        // "Service" becomes "Service(" + prompt + ")".
        actionbarView.titleTv.setText(SdkManager.getConfig().getTitle() + "(" + getResources().getString(R.string.unconnected_status_prompt) + ")");
    }

    @Override
    public void setUIByVoiceStatus() {
        inputView.setViewVisibilityForType(InputView1.EDIT_NOVICE_VOICE);
    }

    @Override
    public void setUIByDefaultStatus() {
        inputView.setViewVisibilityForType(InputView1.DEFAULT_TYPE);
    }

    @Override
    public Context getContext() {
        return LIVChatActivity.this;
    }

    @Override
    public int getMessageListSize() {
        return uIMessageList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChangedByUiMessage(final IMessage uiMessage, final int idx) {
        // Null is ignored. A negative idx appends the message and smooth-scrolls to the end;
        // otherwise it replaces position idx, which must be a valid index of uIMessageList or set
        // throws IndexOutOfBoundsException.
        if (uiMessage == null) {
            return;
        }
        // Changes to the list and the adapter are posted to the UI thread, so presenter callbacks
        // from other threads can call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (idx < 0) {
                    uIMessageList.add(uiMessage);
                    // adapter需刷新界面
                    adapter.notifyDataSetChanged();
                    // 滚动到最底部
                    chatListView.smoothScrollToPosition(adapter.getCount() - 1);
                } else {
                    uIMessageList.set(idx, uiMessage);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean isVoice() {
        return inputView.isVoice();
    }

    //*********************************以上全为IChattingView接口方法************************************

    /**
     * 返回按钮点击处理
     */
    class BackClick implements ActionbarView.BackListener {

        /**
         * Same rule as the back key: with service status "2" and a stored conversation that has a
         * message id, the close dialog opens; in every other case the activity finishes.
         */
        @Override
        public void onBack() {
            LIVConnectResponse mLivConnectResponse = SdkManager.getInstance().getResponse();
            Conversation conversation = SQLModule.getInstance().getConversationForDB();
            boolean isServiceStatus = mLivConnectResponse != null && mLivConnectResponse.getContent() != null && "2".equals(mLivConnectResponse.getContent().getCurrentServiceStatus());
            if (isServiceStatus && conversation != null && !TextUtils.isEmpty(conversation.getMsgId())) {
                createCloseView();
            } else {
                finish();
            }
        }
    }

    /**
     * Toast cancelled by cancelToast before back handling.
     */
    private Toast mToast;

    @Override
    public void onBackPressed() {
        cancelToast();
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true), so the closing decision below replaces the
        // default back action; all other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LIVConnectResponse mLivConnectResponse = SdkManager.getInstance().getResponse();
                Conversation conversation = SQLModule.getInstance().getConversationForDB();
                // Service status "2" together with a conversation message id means a chat is open,
                // so the user is asked before leaving.
                boolean isServiceStatus = mLivConnectResponse != null && mLivConnectResponse.getContent() != null && "2".equals(mLivConnectResponse.getContent().getCurrentServiceStatus());
                if (isServiceStatus && conversation != null && !TextUtils.isEmpty(conversation.getMsgId())) {
                    createCloseView();
                } else {
                    finish();
                }
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver service starts only when the cached response reports service status "2";
        // onStop stops it.
        LIVConnectResponse mLivConnectResponse = SdkManager.getInstance().getResponse();
        boolean isServiceStatus = mLivConnectResponse != null && mLivConnectResponse.getContent() != null && "2".equals(mLivConnectResponse.getContent().getCurrentServiceStatus());
        if (isServiceStatus) {
            LIVHelper.startReceiverService();
        }
        // The page is marked visible here and marked not visible again in onStop.
        FeatureFlags.setChatPageVisible(true);
        // Hides the keyboard every time the page resumes.
        inputView.concealKeyboard();

        // A pending evaluation opens EvaluateWebActivity with type 1 after 1000 ms; the flag is
        // cleared inside the task, before the page opens, so that a later resume does not open it
        // again.
        if (FeatureFlags.isEvaluationPending()) {
            // A local Handler that hides the field of the same name; it posts to the main thread,
            // like the field.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    //在这里跳转到评价页
                    FeatureFlags.setEvaluationPending(false);
                    Intent intent = new Intent(LIVChatActivity.this, EvaluateWebActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }, 1000);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs each time the activity stops, including when it goes to the background: it marks
        // the page hidden, stops the receiver and sends a chat status message whose result is only
        // logged.
        FeatureFlags.setChatPageVisible(false);
        LIVHelper.stopReceiverService();
        //退出时通知后端
        LIVHelper.sendMessage(MessageFactory.createMessage(new LIVChatStatusMessage(), 2, System.currentTimeMillis(), ""), new LIVSendMessageListener() {
            @Override
            public void onSendMessageStart(Message message) {
            }

            @Override
            public void onSendMessageSuccess(Message message) {
                Log.d(TAG, "通知服务器成功");
            }

            @Override
            public void onSendMessageError(Message message, LIVError error) {
                Log.d(TAG, "通知服务器失败");
            }
        });
    }

    /**
     * Builds the close dialog. onFinish stops the polling timer, sets chat status to 0 and
     * finishes. onClose asks the server to close the chat and ignores both results, dismisses the
     * dialog, and then either opens the evaluation page or finishes.
     */
    private void createCloseView() {
        cliCloseDialog = LoadingDialog.createCloseViewDialog(this, new CloseViewDialog.CloseViewDialogListener() {
            @Override
            public void onFinish() {
                //停止轮询任务
                MessageServiceConnector.getInstance().stopTimer();
                SdkManager.getChatStatus().setStatus(0);
                finish();
            }

            @Override
            public void onClose() {
                LIVHelper.closeChatting(new LIVCloseChattingListener() {
                    @Override
                    public void onCloseChattingSuccess() {
                    }

                    @Override
                    public void onCloseChattingError(LIVError error) {
                    }
                });
                if (cliCloseDialog != null && cliCloseDialog.isShowing()) {
                    cliCloseDialog.dismiss();
                }
                LIVConnectResponse mLivConnectResponse = SdkManager.getInstance().getResponse();
                Conversation conversation = SQLModule.getInstance().getConversationForDB();
                boolean isServiceStatus = mLivConnectResponse != null && "2".equals(mLivConnectResponse.getContent().getCurrentServiceStatus());
                // The evaluation page opens only for service status "2" and a conversation that is
                // not yet evaluated, has sent a message and has a message id; in that branch this
                // activity does not finish.
                if (isServiceStatus && conversation != null && !conversation.getHasEvaluated() && conversation.getHasSendMsg() && !TextUtils.isEmpty(conversation.getMsgId())) {
                    Intent intent = new Intent();
                    intent.setClass(LIVChatActivity.this, EvaluateWebActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        cliCloseDialog.show();
    }

    /**
     * Detects upward scrolling by the user: while the state is touch-scroll or fling, a drop in
     * the first visible index hides the keyboard and resets the input panel to its default type.
     */
    private void handleListViewScrollUp(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at -1, so the first onScroll never counts as upward. Example: a first visible
            // index going from 10 to 9 while dragging hides the keyboard.
            private int mOlderVisibleItem = -1;
            private boolean mScrollFlag = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mScrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mScrollFlag = true;
                        break;
                    default:
                        // Idle and other states clear the flag, so scroll callbacks outside touch
                        // or fling are ignored.
                        mScrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollFlag && firstVisibleItem < mOlderVisibleItem) {
                    KeyboardUtils.hideSoftInput(inputView.getInputEditView(), LIVChatActivity.this);
                    if (inputView.getShowType() != InputView1.DEFAULT_TYPE) {
                        inputView.setViewVisibilityForType(InputView1.DEFAULT_TYPE);
                    }
                }
                // Updated on every callback, so each comparison is against the previous frame
                // only.
                mOlderVisibleItem = firstVisibleItem;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initInputView() {
        // The input view gets a config bundling the voice, emoticon, more and multi-panel settings
        // plus the emoji setup, which is tied to the same edit text.
        inputView = findViewById(R.id.input_view);
        VoiceIconConfigImpl voiceIconConfig = new VoiceIconConfigImpl(this);
        EmoticonIconConfigImpl emoticonIconConfig = new EmoticonIconConfigImpl(this);
        MoreIconConfigImpl moreIconConfigImpl = new MoreIconConfigImpl(this, chattingPresenter);
        MultiPanelConfigImpl multiPanelConfig = new MultiPanelConfigImpl(this);
        EmojiManager emojiManager = EmojiManager.getInstance();
        emoticonList = emojiManager.getEmojiKeys();
        emoticonMap = emojiManager.getEmojiMap();
        // The emoji count given to the config is the number of keys from EmojiManager.
        EmojiConfigImpl emojiConfig = new EmojiConfigImpl(emoticonList, emoticonMap, emoticonList.size(), this);
        emojiConfig.setEditText(inputView.getInputEditView());
        InputViewConfigImpl inputViewConfig = new InputViewConfigImpl(this, voiceIconConfig, emoticonIconConfig, moreIconConfigImpl, multiPanelConfig, emojiConfig, this);
        inputView.setConfig(inputViewConfig);
        // Holding the input button records voice through VoiceTouch, which passes the file and its
        // duration to the presenter to send, or to connect first.
        inputView.getInputButton().setOnTouchListener(new VoiceTouch(this, voiceInfoView, new VoiceTouch.SendMessageVoiceListener() {
            @Override
            public void sendVoiceMessage(File file, int duration) {
                chattingPresenter.sendVoiceMessageOrConnect(file, duration);
            }
        }));
    }

    /**
     * 发送图片消息
     *
     * @param photoPath 图片的原始存储路径
     */
    public void photoProcessing(final String photoPath) {
        // Compresses on TaskExecutor's worker with Luban, then onComplete sends the result through
        // the presenter; a null result, from an IOException, shows a file error toast instead.
        TaskExecutor.getInstance().execute(
                new TaskExecutor.Task<File>() {
                    @Override
                    public File run() {
                        try {
                            /**
                             * 压缩图片
                             */
                            List<File> result = Luban.with(LIVChatActivity.this).load(new File(photoPath)).get();
                            // One file is loaded, so only the first compressed result is used.
                            return result.get(0);
                        } catch (IOException e) {
                            LogProxy.logErrorWithCause(TAG, "Luban error.", e);
                            return null;
                        }
                    }

                    @Override
                    public void onComplete(File imageFile) {
                        if (imageFile != null) {
                            /**
                             * 发送图片
                             */
                            chattingPresenter.sendImageMessageOrConnect(imageFile);
                        } else {
                            /**
                             * 提示文件错误
                             */
                            Toast.makeText(LIVChatActivity.this, R.string.file_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Last list of album paths received in onActivityResult.
     */
    List<String> mSelected;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: it needs RESULT_OK and the cameraPath set by createTakePhotoFile before
        // the camera was launched.
        if (requestCode == LIV_CHAT_ACTIVITY && resultCode == RESULT_OK && !TextUtils.isEmpty(cameraPath)) {

            if (!TextUtils.isEmpty(cameraPath)) {
                photoProcessing(cameraPath);
            }
        }
        // Album result: paths come from the configured TakeAlbumListener if there is one,
        // otherwise from the JSON string array in the "SendPhotoManager" extra.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            String json = null;
            List<String> mList = null;
            TakeAlbumListener takeAlbumListener = SdkManager.getConfig().getTakeAlbumListener();
            if (takeAlbumListener != null) {
                mList = takeAlbumListener.getPhotoPathList(data);
            } else {
                json = data.getStringExtra("SendPhotoManager");
                mList = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
            }

            mSelected = mList;
            // Each selected path is compressed and sent on its own, so N photos produce N image
            // messages.
            for (int i = 0; i < mSelected.size(); i++) {
                photoProcessing(mSelected.get(i));
            }
        }
        // Video result: MediaActivity answers with result code 2; the message is sent only when
        // the video path, thumbnail path and duration are all non-empty, and a missing width or
        // height defaults to 0.
        if (requestCode == LIV_CHAT_ACTIVITY && resultCode == 2 && data != null) {
            String videoPath = data.getStringExtra("SendVideoManager");
            String thumbnailPath = data.getStringExtra("SendVideoManagerThumbnail");
            String duration = data.getStringExtra("SendVideoManagerTime");
            int mWidth = data.getIntExtra("thumbnail_photo_width", 0);
            int mHeight = data.getIntExtra("thumbnail_photo_height", 0);
            if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(thumbnailPath) && !TextUtils.isEmpty(duration)) {
                chattingPresenter.sendVideoMessageOrConnect(videoPath, thumbnailPath, duration, mWidth, mHeight);
            }
        }
    }

    /**
     * After the storage permission check, a configured TakeAlbumListener opens the album;
     * otherwise AlbumActivity does. Both answer with REQUEST_CODE_CHOOSE.
     */
    @Override
    public void openAlbum() {
        /**
         * 调取相册
         */
        PermissionRequest.of(this)
                .permissions(STATE_FILE)
                .request(new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            TakeAlbumListener takeAlbumListener = SdkManager.getConfig().getTakeAlbumListener();
                            if (takeAlbumListener != null) {
                                takeAlbumListener.openAlbum(LIVChatActivity.this, REQUEST_CODE_CHOOSE);
                            } else {
                                Intent intent = new Intent(LIVChatActivity.this, AlbumActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_CHOOSE);
                            }
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, List<String> granted, boolean quick) {
                        // The denial dialog appears only when the callback's quick flag is set;
                        // other denials do nothing.
                        if (quick) {
                            /**
                             * 没权限，Dialog弹框，提示用户
                             */
                            PermissionUtils.showPermissionDeniedDialog(LIVChatActivity.this, false);
                        }
                    }
                });

    }

    @Override
    public void openCamera() {
        // Android M and above ask for the camera permission at runtime; older levels only check it
        // through PermissionUtils and show the denial dialog if it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionRequest.of(this)
                    .permission(Manifest.permission.CAMERA)
                    .request(new PermissionCallback() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            if (all) {
                                takePhoto();//照相
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, List<String> granted, boolean quick) {
                            if (quick) {
                                /**
                                 * 没权限，Dialog弹框，提示用户
                                 */
                                PermissionUtils.showPermissionDeniedDialog(LIVChatActivity.this, false);
                            }
                        }
                    });
        } else {
            /**
             * 具体权限处理交给PermissionUtils
             */
            boolean isAllGranted = PermissionUtils.haveCameraPermission();
            if (isAllGranted) {
                takePhoto();
            } else {
                /**
                 * 没权限，Dialog弹框，提示用户
                 */
                PermissionUtils.showPermissionDeniedDialog(LIVChatActivity.this, false);
            }
        }

    }

    @Override
    public void recordVideo() {
        // Below M, both the camera and record permissions must already be held; from M on they are
        // requested together. Either path opens MediaActivity, which answers through
        // LIV_CHAT_ACTIVITY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            boolean isAllGranted = PermissionUtils.haveCameraPermission() && PermissionUtils.haveRecordPermission();
            if (isAllGranted) {
                Intent intent = new Intent(LIVChatActivity.this, MediaActivity.class);
                startActivityForResult(intent, LIV_CHAT_ACTIVITY);
            } else {
                /**
                 * Dialog弹框，提示用户权限被拒绝
                 */
                PermissionUtils.showPermissionDeniedDialog(LIVChatActivity.this, false);
            }
        } else {
            /**
             * 录制视频
             */
            PermissionRequest.of(this)
                    .permissions(MANDATORY_PERMISSIONS)
                    .request(new PermissionCallback() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            if (all) {
                                Intent intent = new Intent(LIVChatActivity.this, MediaActivity.class);
                                startActivityForResult(intent, LIV_CHAT_ACTIVITY);
                            }
                        }

                        @Override
                        public void noPermission(List<String> denied, List<String> granted, boolean quick) {
                            if (quick) {
                                /**
                                 * 没权限，Dialog弹框，提示用户
                                 */
                                PermissionUtils.showPermissionDeniedDialog(LIVChatActivity.this, false);
                            }
                        }
                    });
        }

    }

    @NonNull
    private File createTakePhotoFile() {
        // Sets cameraPath as a side effect; onActivityResult reads it to find the captured photo.
        cameraPath = CacheFileManager.getInstance().createJpgFilePath();
        return new File(cameraPath);
    }

    public void takePhoto() {
        // The FileProvider authority comes from SdkManager and must match a provider the app
        // declares, or getUriForFile throws IllegalArgumentException.
        String FILE_PROVIDER_AUTHORITY = SdkManager.getInstance().getFileProviderAuthority();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing happens when no camera app resolves the intent, and in that case cameraPath is
        // not changed.
        if (intent.resolveActivity(getPackageManager()) != null) {
            Uri pictureUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, createTakePhotoFile());
            List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            //授权给相机应用访问写入Uri
            for (ResolveInfo resolveInfo : activities) {
                String packageName = resolveInfo.activityInfo.packageName;
                // Every activity that can handle the capture intent gets write access to the Uri,
                // because the package that will handle it is not known in advance.
                grantUriPermission(packageName, pictureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // With EXTRA_OUTPUT, the camera writes the full image to the cameraPath file rather
            // than returning it in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            //直接从相机获取
            startActivityForResult(intent, LIV_CHAT_ACTIVITY);
        }
    }
}
