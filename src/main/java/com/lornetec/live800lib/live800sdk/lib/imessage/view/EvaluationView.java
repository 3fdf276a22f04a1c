/*
 * Shows a pair of resolved/unresolved icons under a message and records one evaluation per view.
 * Each icon's click handler, installed in initView, accepts a choice only while viewStatus is
 * still DEFAULT. It then writes the new status into the attached IMessage when that message is one
 * of three known classes, and reports messageId to the listener. Callers set messageId, the
 * IMessage and the listener before a click can carry them. setViewStatus restores a stored state
 * and redraws the icons through initViewByStatusCode, which the click handlers do not call.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.lib.imessage.listener.EvaluationListener;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultImageAndTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultMoreImageAndTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EvaluationView extends LinearLayout {

    /**
     * The same numbers 1, 2 and 3 act as the view's state and as the evaluation code written into
     * the message by setEvaluationCode.
     */
    public static final int EVALUATION_VIEW_STATUS_DEFAULT = 1;
    public static final int EVALUATION_VIEW_STATUS_RESOLVED = 2;
    public static final int EVALUATION_VIEW_STATUS_UNRESOLVED = 3;

    /**
     * It has no members and is dropped after compilation, so it only marks which ints are meant to
     * hold the status constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EvaluationViewStatus {
    }

    private ImageView resolvedIv;
    private ImageView unresolvedIv;

    /**
     * Starts at DEFAULT so the first click is accepted. Once a click moves it to 2 or 3, later
     * clicks on either icon return early until setViewStatus puts it back to 1.
     */
    private @EvaluationViewStatus
    int viewStatus = EVALUATION_VIEW_STATUS_DEFAULT;

    /**
     * Stays 0 if setMessageId is never called, and is passed unchanged to onResolved or
     * onUnresolved.
     */
    private long messageId;

    private EvaluationListener evaluationListener;

    public EvaluationView(Context context) {
        super(context);
        initView(context);
    }

    public EvaluationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvaluationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * IMessage
     */
    private IMessage iMessage;

    /**
     * Every constructor runs this, so both icons are found before setViewStatus or a click can use
     * them; inflating with this as root attaches the layout directly to this view.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.liv_view_evaluation, this);
        resolvedIv = rootView.findViewById(R.id.resolved_iv);
        resolvedIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //已经选择过评价
                if (viewStatus != EVALUATION_VIEW_STATUS_DEFAULT) {
                    return;
                }
                // The status is set before the message and listener are told, so by the time
                // onResolved runs the message already holds code 2.
                viewStatus = EVALUATION_VIEW_STATUS_RESOLVED;
                if (iMessage != null) {
                    // Only these three message classes take the code; any other IMessage is left
                    // as it is, but the listener below is still called.
                    if (iMessage instanceof DefaultTextMessage1) {
                        ((DefaultTextMessage1) iMessage).setEvaluationCode(viewStatus);
                    } else if (iMessage instanceof DefaultImageAndTextMessage1){
                    	((DefaultImageAndTextMessage1) iMessage).setEvaluationCode(viewStatus);
                    } else if (iMessage instanceof DefaultMoreImageAndTextMessage1){
                    	((DefaultMoreImageAndTextMessage1) iMessage).setEvaluationCode(viewStatus);
                    }
                }

                if (evaluationListener != null) {
                    evaluationListener.onResolved(messageId);
                }
            }
        });
        // Mirrors the resolved handler with code 3 and onUnresolved; for example, a first tap here
        // stores 3, and any later tap on either icon returns early.
        unresolvedIv = rootView.findViewById(R.id.unresolved_iv);
        unresolvedIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //已经选择过评价
                if (viewStatus != EVALUATION_VIEW_STATUS_DEFAULT) {
                    return;
                }
                viewStatus = EVALUATION_VIEW_STATUS_UNRESOLVED;
                if (iMessage != null) {
                    if (iMessage instanceof DefaultTextMessage1) {
                        ((DefaultTextMessage1) iMessage).setEvaluationCode(viewStatus);
                    }  else if (iMessage instanceof DefaultImageAndTextMessage1){
                    	((DefaultImageAndTextMessage1) iMessage).setEvaluationCode(viewStatus);
                    } else if (iMessage instanceof DefaultMoreImageAndTextMessage1){
                    	((DefaultMoreImageAndTextMessage1) iMessage).setEvaluationCode(viewStatus);
                    }
                }
                if (evaluationListener != null) {
                    evaluationListener.onUnresolved(messageId);
                }
            }
        });
    }

    /**
     * Redraws the icons for a status without touching the message or the listener.
     */
    private void initViewByStatusCode(@EvaluationViewStatus int viewStatus) {
        switch (viewStatus) {
            case EVALUATION_VIEW_STATUS_DEFAULT:
                //默认
                resolvedIv.setImageResource(R.drawable.liv_chat_resolved_no);
                unresolvedIv.setImageResource(R.drawable.liv_chat_unresolved_no);
                // Undoes the GONE set by the two chosen-status cases, so going back to DEFAULT
                // shows both icons again.
                unresolvedIv.setVisibility(VISIBLE);
                break;
            case EVALUATION_VIEW_STATUS_RESOLVED:
                //满意
                resolvedIv.setImageResource(R.drawable.liv_chat_resolved);
                unresolvedIv.setVisibility(GONE);
                break;
            case EVALUATION_VIEW_STATUS_UNRESOLVED:
                //不满意
                resolvedIv.setImageResource(R.drawable.liv_chat_unresolved);
                unresolvedIv.setVisibility(GONE);
                break;
            // Any other int leaves both icons as they were.
            default:
                break;
        }
    }


    public IMessage getIMessage() {
        return iMessage;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setEvaluationListener(EvaluationListener evaluationListener) {
        this.evaluationListener = evaluationListener;
    }

    public void setIMessage(IMessage iMessage) {
        this.iMessage = iMessage;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * Restores a stored state: setViewStatus(2) shows the resolved icon alone, and later clicks
     * are ignored because the status is no longer DEFAULT.
     */
    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
        initViewByStatusCode(this.viewStatus);
    }
}
