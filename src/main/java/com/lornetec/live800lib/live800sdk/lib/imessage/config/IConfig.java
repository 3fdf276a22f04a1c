/*
 * An abstract settings object handed to the chat adapter and its holders. It carries the theme
 * colour, bubble and playback drawables, two listeners and the context. It also declares callbacks
 * for clicks, resends, file downloads, emoticon text, file display and routing to an agent.
 * createConfig, supplied by a subclass, returns the type-to-Resources map that decides which
 * layout and IHolder serve each message type. The constructor only stores its arguments, and the
 * getters return those same references.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.lib.imessage.holder.IHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.listener.EvaluationListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultFileMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultImageMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultVideoMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultVoiceMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IFileMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.SizeUtils;
import com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext.RichTextClickListener;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

/**
 * 适配器配置，包含消息的分类，资源文件
 */

public abstract class IConfig {

    private String themColor;

    private Drawable BubbleColour;
    private Drawable BubbleColour2;
    private Drawable chatPlayWhite;
    private Drawable chatVoiceSuspendB;

    private EvaluationListener evaluationListener;

    private RichTextClickListener richTextClickListener;

    /**
     * One entry of the createConfig map: the row layout to inflate and the IHolder that binds it.
     * It is a non-static inner class, so it can only be created through an IConfig instance, as
     * DefaultConfig does inside createConfig.
     */
    public class Resources {
        private int layoutResId;
        private IHolder IHolder;

        public int getLayoutResId() {
            return layoutResId;
        }

        public com.lornetec.live800lib.live800sdk.lib.imessage.holder.IHolder getIHolder() {
            return IHolder;
        }

        public void setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public void setIHolder(com.lornetec.live800lib.live800sdk.lib.imessage.holder.IHolder IHolder) {
            this.IHolder = IHolder;
        }

        public Resources(int layoutResId, com.lornetec.live800lib.live800sdk.lib.imessage.holder.IHolder IHolder) {
            this.layoutResId = layoutResId;
            this.IHolder = IHolder;
        }
    }

    /**
     * Arguments are stored as given, and the getters return them unchanged, so a null passed here
     * comes back as null.
     */
    public IConfig(Context context,
                   String themColor,
                   Drawable BubbleColour,
                   Drawable BubbleColour2,
                   Drawable chatPlayWhite,
                   Drawable chatVoiceSuspendB,
                   EvaluationListener evaluationListener,
                   RichTextClickListener richTextClickListener){
        // context is declared further down as a public field. Assigning it here is valid because
        // field declaration order does not restrict constructor code.
        this.context = context;
        this.themColor = themColor;
        this.BubbleColour = BubbleColour;
        this.BubbleColour2 = BubbleColour2;
        this.chatPlayWhite = chatPlayWhite;
        this.chatVoiceSuspendB = chatVoiceSuspendB;
        this.evaluationListener = evaluationListener;
        this.richTextClickListener = richTextClickListener;
    }

    /**
     * 配置消息的样式,消息的解析器以及对应消息的资源文件
     *
     * @return SparseArray
     */
    @NonNull
    public abstract SparseArray<Resources> createConfig();


    /**
     * 获取屏幕宽度
     *
     * @return 宽度
     */
    public int getScreenWidth() {
        // Measures on every call; DefaultConfig overrides this with a value cached at
        // construction.
        return SizeUtils.getWidth(context);
    }

    //region 以下回调，请实现，用户配置
    public abstract void onClickBlank();

    public abstract void onClickUrl(String url,String text);

    public abstract void onLinkSynchronizationClickItem(String id);

    public abstract void onRelatedIssuesListenerClickItem(String id);

    public abstract void onClickProductLink();

    /**
     * Each resend callback receives the renewId and the earlier message object together with the
     * fields needed to send the content again.
     */
    public abstract void reSendImageMessage(long renewId,String path,DefaultImageMessage1 lastMessage);

    public abstract void reSendVideoMessage(long renewId,String path,String title,String url,int duration,int size,DefaultVideoMessage1 lastMessage);

    public abstract void reSendVoiceMessage(long renewId,String url,long length,DefaultVoiceMessage1 lastMessage);

    public abstract void reSendTextMessage(long renewId,String message,DefaultTextMessage1 lastMessage);

    public abstract void reReceiveMediaMessage(int itemType,IFileMessage message);

    public abstract void onImageMessageClick(String path);

    public abstract void onVideoMessageClickListener(String url, int position, int mode);

    public abstract void onVoiceMessageClick(long localId);

    public abstract void onFileMessageClick(String id);

    public abstract void downFile(DefaultFileMessage message);

    /**
     * Returns a SpannableString built from the given text, a form to which spans such as images
     * can be attached.
     */
    public abstract SpannableString onContent2EmoticonContentListen(String text);

    public abstract void loadDisplayFile(ImageView view, String uid, @DrawableRes int resId );

    public abstract void onTurnToManListener(RoutingInfo info);

    /**
     * The field is public and also exposed through getContext, so callers can read or replace it
     * directly; the constructor sets it.
     */
    public Context context;

    public Drawable getBubbleColour() {
        return BubbleColour;
    }

    public Drawable getBubbleColour2() {
        return BubbleColour2;
    }

    public Drawable getChatPlayWhite() {
        return chatPlayWhite;
    }

    public Drawable getChatVoiceSuspendB() {
        return chatVoiceSuspendB;
    }

    public String getThemColor() {
        return themColor;
    }

    public EvaluationListener getEvaluationListener() {
        return evaluationListener;
    }

    public  RichTextClickListener getRichTextClickListener(){
        return richTextClickListener;
    }

    public Context getContext(){
        return context;
    }



//endregion
}
