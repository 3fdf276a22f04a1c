/*
 * Prediction body carrying the partial text for the robot to match. keywords is stored as given.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVRobotPredictionRequest extends LIVRequest {
    private String msgType;
    private String keywords;

    public LIVRobotPredictionRequest(String keywords) {
        msgType = "prediction";
        this.keywords = keywords;
    }
}
