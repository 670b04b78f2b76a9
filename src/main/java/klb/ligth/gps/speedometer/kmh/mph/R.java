package klb.ligth.gps.speedometer.kmh.mph;

public final class R {
    public static final class array {
        public static final int dileColor=0x7f050002;
        public static final int dileColorValues=0x7f050003;
        public static final int gaugeColor=0x7f050004;
        public static final int gaugeColorValues=0x7f050005;
        public static final int sizeColor=0x7f050006;
        public static final int sizeColorValues=0x7f050007;
        public static final int syncFrequency=0x7f050000;
        public static final int syncFrequencyValues=0x7f050001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int back=0x7f020001;
        public static final int backone=0x7f020002;
        public static final int backtwo=0x7f020003;
        public static final int bann=0x7f020004;
        public static final int compassred=0x7f020005;
        public static final int compblue=0x7f020006;
        public static final int compgreen=0x7f020007;
        public static final int grey=0x7f020008;
        public static final int hud=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int limiter=0x7f02000b;
        public static final int needle=0x7f02000c;
        public static final int needlered=0x7f02000d;
        public static final int needlewh=0x7f02000e;
        public static final int power=0x7f02000f;
        public static final int ringback=0x7f020010;
        public static final int speedblue=0x7f020011;
        public static final int speede=0x7f020012;
        public static final int speedmphblue=0x7f020013;
        public static final int speedmphe=0x7f020014;
        public static final int speedmphred=0x7f020015;
        public static final int speedred=0x7f020016;
        public static final int tools=0x7f020017;
        public static final int warn=0x7f020018;
    }
    public static final class id {
        public static final int adMob=0x7f0a000a;
        public static final int bg=0x7f0a0000;
        public static final int btOk=0x7f0a000f;
        public static final int cancel=0x7f0a0012;
        public static final int compass=0x7f0a000c;
        public static final int enableGps=0x7f0a0011;
        public static final int exit=0x7f0a0014;
        public static final int imageView1=0x7f0a0002;
        public static final int imageView2=0x7f0a0006;
        public static final int imageView3=0x7f0a0003;
        public static final int limiter=0x7f0a0005;
        public static final int menu_settings=0x7f0a0013;
        public static final int needle=0x7f0a0004;
        public static final int scrollView1=0x7f0a000e;
        public static final int seekBar1=0x7f0a000d;
        public static final int settings=0x7f0a0010;
        public static final int t1=0x7f0a0001;
        public static final int textView1=0x7f0a0007;
        public static final int textView2=0x7f0a0008;
        public static final int units=0x7f0a0009;
        public static final int warning=0x7f0a000b;
    }
    public static final class layout {
        public static final int activity_speed=0x7f030000;
        public static final int agreement=0x7f030001;
        public static final int enablegps=0x7f030002;
        public static final int normal=0x7f030003;
        public static final int settings=0x7f030004;
        public static final int small=0x7f030005;
    }
    public static final class menu {
        public static final int menu=0x7f090000;
        public static final int settings=0x7f090001;
        public static final int speed=0x7f090002;
    }
    public static final class raw {
        public static final int beep=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int dile=0x7f07000d;
        public static final int dile_summary=0x7f07000e;
        public static final int gauge=0x7f07000f;
        public static final int gauge_summary=0x7f070010;
        public static final int hello_world=0x7f070002;
        public static final int kso=0x7f070007;
        public static final int kso_summary=0x7f070008;
        public static final int menu_settings=0x7f070001;
        public static final int pref_send_report=0x7f070003;
        public static final int pref_send_report_summary=0x7f070004;
        public static final int pref_sync_frequency=0x7f07000b;
        public static final int pref_sync_frequency_summary=0x7f07000c;
        public static final int pref_update_setting=0x7f070014;
        public static final int pref_user_profile=0x7f070013;
        public static final int promptGps=0x7f070009;
        public static final int promptGps_summapy=0x7f07000a;
        public static final int showPos=0x7f070005;
        public static final int showPos_summary=0x7f070006;
        public static final int size=0x7f070011;
        public static final int size_summary=0x7f070012;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
