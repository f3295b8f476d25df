package com.lorlevex.udwf.bean;

import com.lorlevex.sdk.data.BwsRoleInfo;

/**
 * The game's role report (r): the role, and type 1 sign-up, 2 login, 3 level-up.
 */
public class GameRole extends BwsRoleInfo {
    private int type;

    public int getType() {
        return type;
    }
}
