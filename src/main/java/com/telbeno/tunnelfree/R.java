package com.telbeno.tunnelfree;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int aspectSeekBar=0x7f060010;
        public static final int backgroundColorButton=0x7f060008;
        public static final int bendsFactorSeekBar=0x7f060014;
        public static final int bendsLengthSeekBar=0x7f060016;
        public static final int bendsProbSeekBar=0x7f060012;
        public static final int classicTheme=0x7f060006;
        public static final int fogDensitySeekBar=0x7f06000c;
        public static final int fpsSeekBar=0x7f06001a;
        public static final int goPro=0x7f060001;
        public static final int gridColorButton=0x7f060007;
        public static final int lightSeekBar=0x7f06000e;
        public static final int plainLengthSeekBar=0x7f060018;
        public static final int radioGroup1=0x7f060004;
        public static final int rateIt=0x7f060000;
        public static final int retroTheme=0x7f060005;
        public static final int smartWall=0x7f060002;
        public static final int speedSeekBar=0x7f06000a;
        public static final int textView0=0x7f060003;
        public static final int textView1=0x7f060009;
        public static final int textView2=0x7f06000b;
        public static final int textView3=0x7f06000d;
        public static final int textView4=0x7f06000f;
        public static final int textView5=0x7f060011;
        public static final int textView6=0x7f060013;
        public static final int textView61=0x7f060015;
        public static final int textView62=0x7f060017;
        public static final int textView7=0x7f060019;
    }
    public static final class layout {
        public static final int settings=0x7f030000;
        public static final int settings_samsung=0x7f030001;
        public static final int settings_slideme=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int app_settings=0x7f050001;
        public static final int aspect=0x7f050009;
        public static final int background=0x7f050013;
        public static final int bends_factor=0x7f05000b;
        public static final int bends_length=0x7f05000c;
        public static final int bends_prob=0x7f05000a;
        public static final int classicTheme=0x7f050010;
        public static final int description=0x7f050002;
        public static final int fog_density=0x7f050007;
        public static final int fps=0x7f05000e;
        public static final int go_pro=0x7f050005;
        public static final int grid=0x7f050012;
        public static final int light=0x7f050008;
        public static final int plain_length=0x7f05000d;
        public static final int rate_it=0x7f050004;
        public static final int retroTheme=0x7f050011;
        public static final int settings_bg_color_confirm=0x7f050015;
        public static final int settings_bg_color_dialog=0x7f050014;
        public static final int settings_default_color_confirm=0x7f050016;
        public static final int smart_wall=0x7f050006;
        public static final int speed=0x7f050003;
        public static final int theme=0x7f05000f;
    }
    public static final class xml {
        public static final int livewallpaper=0x7f040000;
    }
}
