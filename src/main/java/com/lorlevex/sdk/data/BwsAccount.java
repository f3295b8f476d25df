/*
 * Holds one user account's data (user id, token and expiry, names, email, status, error fields and
 * any linked third-party profiles) as plain fields with getters and setters. Two derived getters
 * combine the fields: getBindStatus maps status and the presence of third-party entries to a code
 * from 0 to 3, and getShowName uses that code to pick which name to display.
 */
package com.lorlevex.sdk.data;

public class BwsAccount {

    private String userId;
    private String token;
    private String tokenExpire;
    private String loginName;
    private String resetPwdToken;
    private String email;
    private int status;
    private int errorCode;
    private String sign;
    private String errorMessage;
    private int formalBind;
    private ThirdPartyInfo[] third;

    private int tpOpen = 0;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenExpire() {
        return tokenExpire;
    }

    public void setTokenExpire(String tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getResetPwdToken() {
        return resetPwdToken;
    }

    public void setResetPwdToken(String resetPwdToken) {
        this.resetPwdToken = resetPwdToken;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the display name chosen by getBindStatus: 0 gives loginName, 1 or 2 a "Facebook: "
     * label built from the first third-party entry, and 3 the email. getBindStatus only returns 0
     * to 3, so the initial empty string is always replaced, although a null loginName or email
     * passes through as null.
     */
    public String getShowName() {
        String showName = "";
        switch (getBindStatus()) {
            case 0:
                showName = loginName;
                break;
            case 1:
            case 2:
                // Codes 1 and 2 are only produced when third is non-null and non-empty, so
                // third[0] exists here.
                showName = "Facebook: " + third[0].getDisplayName();
                break;
            case 3:
                showName = email;
                break;
        }
        return showName;
    }

    /**
     * Derives a bind code: status 2 gives 2 with third-party entries or 3 without, status 1 gives
     * 1 with entries or 0 without, and any other status gives 0. For example, status 2 with an
     * empty third array gives 3, so getShowName shows the email.
     */
    public int getBindStatus() {
        int bindStatus = 0;
        if (status == 2) {
            if (null != third && third.length > 0) {
                bindStatus = 2;
            } else {
                bindStatus = 3;
            }
        } else if (status == 1) {
            if (null != third && third.length > 0) {
                bindStatus = 1;
            } else {
                bindStatus = 0;
            }
        }
        return bindStatus;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getFormalBind() {
        return formalBind;
    }

    public void setFormalBind(int formalBind) {
        this.formalBind = formalBind;
    }

    public ThirdPartyInfo[] getThird() {
        return third;
    }

    public void setThird(ThirdPartyInfo[] third) {
        this.third = third;
    }

    public int getTpOpen() {
        return tpOpen;
    }

    public void setTpOpen(int tpOpen) {
        this.tpOpen = tpOpen;
    }
}
