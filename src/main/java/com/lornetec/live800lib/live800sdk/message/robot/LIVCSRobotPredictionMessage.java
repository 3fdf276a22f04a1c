package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

import java.util.ArrayList;

/**
 * The robotPrediction reply, filled by Gson from the reply element.
 */
public class LIVCSRobotPredictionMessage extends LIVMessageContent {
    private ArrayList<String> predictions;

    public ArrayList<String> getPredictions() {
        return predictions;
    }
}
