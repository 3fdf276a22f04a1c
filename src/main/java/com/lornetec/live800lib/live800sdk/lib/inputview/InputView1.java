/*
 * A chat input bar made of a text field, three buttons, a voice-mode button, an emoticon panel, a
 * multi-function panel and an auto-FAQ suggestion list. setConfig must be called before any
 * interaction, because it wires every listener and every handler reads config and firstIconConfig.
 * showType records which panel is open, and isVoice, isRobot and isInputViewEmpty track the mode.
 * setViewVisibilityForType is the central switch for panels, keyboard and voice mode. Text edits
 * go through textChange, which turns the third button into a send button while text exists, or
 * keeps it that way at all times in robot mode.
 */
package com.lornetec.live800lib.live800sdk.lib.inputview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.live800sdk.lib.emoticon.EmoticonView;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.DrawableCompatUtil;
import com.lornetec.live800lib.live800sdk.lib.inputview.config.EmoticonConfig;
import com.lornetec.live800lib.live800sdk.lib.inputview.config.IconConfig;
import com.lornetec.live800lib.live800sdk.lib.inputview.config.InputViewConfig;
import com.lornetec.live800lib.live800sdk.lib.multipanel.AbstractMultiPanelConfig;
import com.lornetec.live800lib.live800sdk.lib.multipanel.MultiPanelView;
import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.util.DisplayUtils2;
import com.lornetec.live800sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Locale;

public class InputView1 extends RelativeLayout {

    /**
     * 默认类型
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * 表情类型
     */
    public static final int EMOTION_TYPE = 1;

    /**
     * 扩展栏类型
     */
    public static final int MORE_TYPE = 2;

    /**
     * 文本
     */
    public static final int EDIT_TYPE = 3;
    /**
     * 语音
     */
    public static final int EDIT_VOICE = 4;

    /**
     * 新手语音
     */
    public static final int EDIT_NOVICE_VOICE = 5;

    public static final int INPUT_VIEW_CONFIG_SAAS_VISITOR = 1;
    public static final int INPUT_VIEW_CONFIG_SAAS_IM_VISITOR = 2;
    /**
     * 聊天界面的输入框
     */
    public static final int INPUT_VIEW_CONFIG_SDK_CHAT = 3;
    /**
     * 机器人界面的输入框
     */
    public static final int INPUT_VIEW_CONFIG_SDK_ROBOT = 4;

    /**
     * Its images come from the emoticon icon config. It shows the select image only while voice
     * mode is on.
     */
    private ImageView firstView;
    private ImageView secondView;
    /**
     * A Button, so it can carry the send label. editIsEmpty and setSendView switch it between a
     * 25dp icon and a labelled send button.
     */
    private Button thirdView;
    private ChatEditText inputEt;
    /**
     * Shown in place of inputEt only in EDIT_VOICE, and hidden again by the emoticon, more and
     * novice-voice switches.
     */
    private TextView inputButton;
    private MultiPanelView multiPanelView;
    private EmoticonView emoticonView;
    private InputViewConfig config;

    private RelativeLayout autoFaqRl;
    private ListView autoFaqRv;
    /**
     * openAutoFaq refills this same list, and the item click handler reads it by position.
     */
    private ArrayList<String> faqSpinnerList;
    private FaqSpinnerAdapter faqSpinnerAdapter;

    /**
     * Set true only by EDIT_VOICE and reset by EMOTION_TYPE, MORE_TYPE and EDIT_NOVICE_VOICE.
     * secondView's touch-up picks its image from it.
     */
    boolean isVoice = false;
    /**
     * While true, textChange leaves the third button alone, so it stays a send button, and the
     * third button's touch feedback is skipped.
     */
    private boolean isRobot = false;

    /**
     * Only DEFAULT_TYPE, EMOTION_TYPE or MORE_TYPE is ever stored here. The voice and edit types
     * change other state but never this field.
     */
    private int showType = DEFAULT_TYPE;
    /**
     * Holds the last of the three buttons clicked (1, 2 or 3), or 0 before any click. The
     * emoticon-closing paths reset firstView's image only when this is 1.
     */
    private int onClickViewForPosition = 0;

    /**
     * Cached by initFirstView, so the panel switches that touch firstView depend on setConfig
     * having run.
     */
    private IconConfig firstIconConfig;

    /**
     * Tracks whether the third button is in its icon layout, so setSendView runs once per
     * empty-to-text change instead of on every keystroke.
     */
    private boolean isInputViewEmpty = true;

    public InputView1(Context context) {
        super(context);
        initView(context);
    }

    public InputView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Restores the third button to a 25x25dp unlabelled "more" icon and widens secondView's right
     * margin to 19dp. It is called when the text becomes empty and when voice mode starts.
     */
    private void editIsEmpty() {
        isInputViewEmpty = true;
        ViewGroup.LayoutParams layoutParams = thirdView.getLayoutParams();
        layoutParams.width = DisplayUtils2.dpToPx(25.0F);
        layoutParams.height = DisplayUtils2.dpToPx(25.0F);
        thirdView.setText("");
        thirdView.setBackgroundResource(config.getMoreIconConfig().getNormalRes());
        thirdView.requestLayout();

        // The cast requires secondView's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondView.getLayoutParams();
        params.setMargins(0, 0, DisplayUtils2.dpToPx(19.0F), DisplayUtils2.dpToPx(11.0F));
        secondView.requestLayout();
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initEditView() {
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // textChange runs before config.onTextChange, so the button layout is already
                // updated when the config hears about the new text.
                String result = s != null && s.length() > 0 ? s.toString() : "";
                textChange(result);
                config.onTextChange(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Any touch on the field, including moves and lifts, closes an open panel through
        // EDIT_TYPE. Returning false lets the field still take focus, place the cursor and raise
        // the keyboard.
        inputEt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setViewVisibilityForType(EDIT_TYPE);
                config.onInputViewGetFocus();
                return false;
            }
        });
    }

    private void initEmoticonView(InputViewConfig config) {
        emoticonView.setConfig(config.getEmojiConfig());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initFirstView() {
        firstIconConfig = config.getEmoticonIconConfig();
        firstView.setBackgroundResource(firstIconConfig.getNormalRes());
        firstView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                }
                return false;
            }

        });
        // A click only records position 1 and delegates. Any panel change is left to the config's
        // handler.
        firstView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickViewForPosition = 1;
                firstIconConfig.onClick();
            }
        });
    }

    private void initMultiPanelView(InputViewConfig config) {
        AbstractMultiPanelConfig abstractMultiPanelConfig = config.getAbstractMultiPanelConfig();
        multiPanelView.setConfig(abstractMultiPanelConfig);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSecondView() {
        final IconConfig secondIconConfig = config.getVoiceIconConfig();
        secondView.setBackgroundResource(secondIconConfig.getNormalRes());
        // Down shows the highlight image. Up shows the select image when voice mode is off and the
        // normal image when it is on. Returning false lets the click listener still fire after the
        // lift.
        secondView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        secondView.setBackgroundResource(secondIconConfig.getHighlightRes());
                        break;
                    case MotionEvent.ACTION_UP:
                        int res = (!isVoice) ?
                                secondIconConfig.getSelectRes() :
                                secondIconConfig.getNormalRes();
                        secondView.setBackgroundResource(res);
                        break;
                }
                return false;
            }

        });
        secondView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // EDIT_NOVICE_VOICE leaves voice mode and closes any panel before the config's own
                // handler runs.
                onClickViewForPosition = 2;
                setViewVisibilityForType(EDIT_NOVICE_VOICE);
                secondIconConfig.onClick();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initThirdView() {
        final IconConfig thirdIconConfig = config.getMoreIconConfig();
        thirdView.setBackgroundResource(thirdIconConfig.getNormalRes());
        thirdView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // With text present the button is acting as send, so its tinted background
                        // is left untouched and the touch passes on to the click.
                        if (!TextUtils.isEmpty(getInputViewContent())) {
                            return false;
                        }
                        // In robot mode the button stays a send button, so the pressed-state image
                        // is skipped.
                        if (!isRobot) {
                            thirdView.setBackgroundResource(thirdIconConfig.getHighlightRes());
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        if (!TextUtils.isEmpty(getInputViewContent())) {
                            return false;
                        }
                        if (!isRobot) {
                            int imageRes = thirdIconConfig.isHaveSelectStatus() ?
                                    thirdIconConfig.getSelectRes() :
                                    thirdIconConfig.getNormalRes();
                            thirdView.setBackgroundResource(imageRes);
                        }
                        break;
                }
                return false;
            }
        });
        thirdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click always reaches the config. The select image is applied only when the
                // config declares a select state.
                onClickViewForPosition = 3;
                thirdIconConfig.onClick();
                if (thirdIconConfig.isHaveSelectStatus()) {
                    thirdView.setBackgroundResource(thirdIconConfig.getSelectRes());
                }
            }
        });
    }


    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout here, and every child id below
        // is looked up inside it.
        View inflate = LayoutInflater.from(context).inflate(R.layout.liv_view_input_view1, this);
        firstView = inflate.findViewById(R.id.first_iv);
        secondView = inflate.findViewById(R.id.second_iv);
        thirdView = inflate.findViewById(R.id.third_iv);
        inputEt = inflate.findViewById(R.id.input_et);
        inputButton = inflate.findViewById(R.id.input_button);
        emoticonView = inflate.findViewById(R.id.emoticon_view);
        multiPanelView = inflate.findViewById(R.id.multi_panel_view);
        autoFaqRl = inflate.findViewById(R.id.rl);
        autoFaqRv = inflate.findViewById(R.id.rl1);

        faqSpinnerList = new ArrayList<>();
        faqSpinnerAdapter = new FaqSpinnerAdapter(context, faqSpinnerList);
        autoFaqRv.setAdapter(faqSpinnerAdapter);
        autoFaqRv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first sends the watcher an empty string, which resets the third button;
                // the suggestion's text then switches it back to send. The cursor moves to the
                // end, and the list closes only for a non-empty suggestion.
                inputEt.setText("");
                String s1 = faqSpinnerList.get(position);
                inputEt.setText(s1);
                if (!TextUtils.isEmpty(s1)) {
                    setSelection(s1.length());
                    autoFaqRl.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 设置发送按钮
     */
    private void setSendView() {
        // The send button is 42dp wide with an 8dp gap before secondView. When the default
        // language is English it becomes 45dp with a 5dp gap for the longer label.
        int sizeWidth = 42;
        int margins = 8;
        String language = Locale.getDefault().getLanguage();
        if(Locale.ENGLISH.getLanguage().equals(language)) {
            sizeWidth = 45;
            margins = 5;
        }
        ViewGroup.LayoutParams layoutParams = thirdView.getLayoutParams();
        layoutParams.width = DisplayUtils2.dpToPx(sizeWidth);
        layoutParams.height = DisplayUtils2.dpToPx(27.0F);
        // The padding values are raw pixels, not dp.
        thirdView.setPadding(5, 5, 5, 5);
        thirdView.setText(getResources().getString(R.string.lib_input_send));
        // Text and background colours come from the SDK theme config, and the rounded shape is
        // tinted with the background colour.
        thirdView.setTextColor(SdkManager.getConfig().getThemeConfig().getLIVSendButtonTextColor());
        Drawable drawable = getResources().getDrawable(R.drawable.liv_shape_corners_button);
        drawable = DrawableCompatUtil.tintColor(drawable, SdkManager.getConfig().getThemeConfig().getLIVSendButtonBackgroundColor());
        thirdView.setBackground(drawable);
        thirdView.requestLayout();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondView.getLayoutParams();
        params.setMargins(0, 0, DisplayUtils2.dpToPx(margins), DisplayUtils2.dpToPx(11.0F));
        secondView.requestLayout();
    }

    /**
     * 数据变化
     */
    private void textChange(String result) {
        // Robot mode returns early, so the send layout set by setRobot stays. For example, typing
        // "a" into an empty field clears isInputViewEmpty and calls setSendView, typing "b" does
        // nothing, and deleting everything calls editIsEmpty.
        if (isRobot) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            editIsEmpty();
        } else {
            if (isInputViewEmpty) {
                isInputViewEmpty = false;
                setSendView();
            }
        }
    }

    /**
     * 根据类型，将布局隐藏
     */
    private void viewForGone() {
        // Hides only the panel matching the current showType and leaves showType as it is, so
        // callers must update it themselves.
        if (showType == EMOTION_TYPE) {
            emoticonView.setVisibility(GONE);
            if (onClickViewForPosition == 1) {
                if (firstIconConfig.isHaveSelectStatus()) {
                    firstView.setBackgroundResource(firstIconConfig.getNormalRes());
                }
            }
        } else if (showType == MORE_TYPE) {
            multiPanelView.setVisibility(GONE);
        }
    }

    /**
     * 隐藏键盘
     */
    public void concealKeyboard() {
        // getContext() must be an Activity or the cast throws. If the window has no decor view
        // yet, nothing happens.
        View view = ((Activity) getContext()).getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public ImageView getFirstView() {
        return firstView;
    }

    public TextView getInputButton() {
        return inputButton;
    }

    public EditText getInputEditView() {
        return inputEt;
    }

    public String getInputViewContent() {
        Editable text = inputEt.getText();
        return text == null ? "" :text.toString();
    }

    public ImageView getSecondView() {
        return secondView;
    }

    public int getShowType() {
        return showType;
    }

    public Button getThirdView() {
        return thirdView;
    }

    public void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftInput(inputEt, activity);
    }

    public boolean isRobot() {
        return isRobot;
    }

    public boolean isVoice() {
        return isVoice;
    }

    /**
     * A null or empty list hides the suggestions. Otherwise the list is refilled in place and the
     * height is 38dp per entry, capped at three: one entry gives 38dp, two give 76dp, and five
     * give 114dp.
     */
    public void openAutoFaq(ArrayList<String> list, String patternStr) {
        if (list != null && list.size() > 0) {
            faqSpinnerList.clear();
            faqSpinnerList.addAll(list);
            faqSpinnerAdapter.setKey(patternStr);
            faqSpinnerAdapter.notifyDataSetChanged();

            //动态设置高度
            ViewGroup.LayoutParams layoutParams = autoFaqRl.getLayoutParams();
            layoutParams.height = DisplayUtils2.dpToPx((list.size() == 1) ? 38.0F :
                    (list.size() == 2) ? 76.0F : 114.0F);
            autoFaqRl.setLayoutParams(layoutParams);

            autoFaqRl.setVisibility(VISIBLE);
        } else {
            autoFaqRl.setVisibility(GONE);
        }
    }

    /**
     * 打开键盘
     */
    public void openKeyboard() {
        KeyboardUtils.openKeyboard(inputEt, getContext());
    }

    public void setAutoFaqRlGone() {
        autoFaqRl.setVisibility(GONE);
    }

    /**
     * Each init step reads this.config, so it is assigned first. Every call adds another text
     * watcher to the field, so it is meant to be called once.
     */
    public void setConfig(InputViewConfig config) {
        this.config = config;
        initFirstView();
        initSecondView();
        initThirdView();
        initEditView();
        initMultiPanelView(config);
        initEmoticonView(config);
        // Wraps the emoji config's converter, so text pasted into the field is converted the same
        // way the emoticon panel's config converts content.
        inputEt.setEmoticonConfig(new EmoticonConfig() {
            @Override
            public SpannableString onContent2Emoticon(String content) {
                return config.getEmojiConfig().onContent2Emoticon(content);
            }
        });
    }

    /**
     * Setting text fires the watcher, so the third button and config.onTextChange react exactly as
     * they do to typing.
     */
    public void setContent(SpannableString content) {
        inputEt.setText(content);
    }

    public void setContent(String content) {
        inputEt.setText(content);
    }

    /**
     * Turning robot mode off recomputes the button from the current text, showing the icon when
     * the field is empty and the send button otherwise.
     */
    public void setRobot(boolean robot) {
        isRobot = robot;
        if (robot) {
            setSendView();
        } else {
            Editable text = inputEt.getText();
            textChange(text == null ? "" :  text.toString());
        }
    }

    /**
     * The length must lie within the current text, or EditText throws IndexOutOfBoundsException.
     */
    public void setSelection(int length) {
        inputEt.setSelection(length);
    }

    /**
     * 根据类型显示
     * @param type
     */
    public void setViewVisibilityForType(final int type) {
        // EDIT_TYPE runs at once and keeps the keyboard, closing any open panel. Every other type
        // hides the keyboard and posts its work, so getShowType read straight after this call
        // still returns the old value.
        if (type == EDIT_TYPE) {
            if (showType != DEFAULT_TYPE) {
                viewForGone();
                showType = DEFAULT_TYPE;
            }
            return;
        } else {
            concealKeyboard();
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                // DEFAULT_TYPE closes any panel and the FAQ list.
                if (type == DEFAULT_TYPE) {
                    viewForGone();
                    showType = DEFAULT_TYPE;
                    setAutoFaqRlGone();
                }
                // EMOTION_TYPE toggles: from default it opens the emoticon panel, from emotion it
                // closes it, and from more it closes the multi panel before opening the emoticon
                // panel. Each branch also leaves voice mode.
                if (type == EMOTION_TYPE) {
                    isVoice = false;
                    firstView.setBackgroundResource(firstIconConfig.getNormalRes());
                    inputButton.setVisibility(GONE);
                    inputEt.setVisibility(VISIBLE);
                    secondView.setBackgroundResource(config.getVoiceIconConfig().getNormalRes());
                    if (showType == DEFAULT_TYPE) {
                        emoticonView.setVisibility(VISIBLE);
                        showType = EMOTION_TYPE;
                    } else if (showType == EMOTION_TYPE) {
                        emoticonView.setVisibility(GONE);
                        if (onClickViewForPosition == 1) {
                            if (firstIconConfig.isHaveSelectStatus()) {
                                firstView.setBackgroundResource(firstIconConfig.getNormalRes());
                            }
                        }
                        showType = DEFAULT_TYPE;
                    } else {
                        viewForGone();
                        emoticonView.setVisibility(VISIBLE);
                        showType = EMOTION_TYPE;
                    }

                }
                // MORE_TYPE follows the same three-way toggle for the multi panel.
                if (type == MORE_TYPE) {
                    isVoice = false;
                    firstView.setBackgroundResource(firstIconConfig.getNormalRes());
                    inputButton.setVisibility(GONE);
                    inputEt.setVisibility(VISIBLE);
                    secondView.setBackgroundResource(config.getVoiceIconConfig().getNormalRes());
                    if (showType == DEFAULT_TYPE) {
                        multiPanelView.setVisibility(VISIBLE);
                        showType = MORE_TYPE;
                    } else if (showType == MORE_TYPE) {
                        multiPanelView.setVisibility(GONE);
                        showType = DEFAULT_TYPE;
                    } else {
                        viewForGone();
                        multiPanelView.setVisibility(VISIBLE);
                        showType = MORE_TYPE;
                    }

                }
                // Voice mode hides the field and forces the third button back to its icon even
                // when text remains. showType is left as it is.
                if (type == EDIT_VOICE) {
                    isVoice = true;
                    firstView.setBackgroundResource(firstIconConfig.getSelectRes());
                    inputButton.setVisibility(VISIBLE);
                    inputEt.setVisibility(GONE);
                    concealKeyboard();
                    editIsEmpty();

                }
                // Leaving voice mode recomputes the third button from the kept text, since
                // EDIT_VOICE forced it to the icon.
                if (type == EDIT_NOVICE_VOICE) {
                    viewForGone();
                    showType = DEFAULT_TYPE;
                    isVoice = false;
                    firstView.setBackgroundResource(firstIconConfig.getNormalRes());
                    inputButton.setVisibility(GONE);
                    inputEt.setVisibility(VISIBLE);
                    Editable text = inputEt.getText();
                    String result = text != null && !TextUtils.isEmpty(text.toString()) ? text.toString() : "";
                    textChange(result);
                }
            }
        }, 0);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface inputViewShowType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface InputViewConfigType {

    }

}
