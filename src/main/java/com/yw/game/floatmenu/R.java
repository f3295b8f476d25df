package com.yw.game.floatmenu;

public final class R {

    private R()
    {
        
    }
    
    public static final class string
    {
        public static final int app_name = 2131492902;
        private string(){};
    }
}
