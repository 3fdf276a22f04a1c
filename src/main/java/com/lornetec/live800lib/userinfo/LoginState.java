/*
 * Holds a token and a trusted flag behind getters only; the class has no way to set them.
 */
package com.lornetec.live800lib.userinfo;

public class LoginState {
    private String token;
    private boolean trusted;

    public String getToken()
    {
        return token;
    }

    public boolean isTrusted()
    {
        return trusted;
    }
}
