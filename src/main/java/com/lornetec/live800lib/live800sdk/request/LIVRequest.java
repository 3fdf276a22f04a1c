package com.lornetec.live800lib.live800sdk.request;

/**
 * Base of the request bodies that Gson turns into the JSON sent to the server.
 */
public abstract class LIVRequest {
}
